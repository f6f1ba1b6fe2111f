/*
 * Stores ad placement configs fetched from the server in a dedicated Realm and decides, from
 * static timestamps kept in memory, whether a fullscreen or in-read banner may be refreshed now.
 * loadAdsConfig replaces the stored configs, the canRefresh methods run a chain of time and
 * network checks against the config for their place, and the WasShownNow methods must be called
 * after each display so later checks measure from it. Fullscreen banner kinds rotate through a
 * comma-separated priority list, one step per shown fullscreen banner. The timestamps live only in
 * static fields, so they restart at zero with each process.
 */
package ru.rg.newsreader.service;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.rg.newsreader.App;
import ru.rg.newsreader.AppPreferences;
import ru.rg.newsreader.service.realm.RealmAdPlaceConfig;
import ru.rg.newsreader.utils.SystemUtil;

public class AdsService {

    private static final String TAG = "AdsService";

    public static String ADS_MODE = "default";
    public static String ADS_REALM_NAME = "adconfig";

    public static String ADPLACE_FULLSCREEN = "fullscreen";
    public static String ADPLACE_INREAD = "inread";

    public static String FULLSCREEN_BANNER_KIND_EVRIVIA = "evrivia";
    public static String FULLSCREEN_BANNER_KIND_ADFOX = "adfox";

    /**
     * Minimum gap in seconds between two fullscreen banners, checked before the config's own
     * period.
     */
    private static int ADS_GUARD_FULLSCREEN_AFTER_FULLSCREEN_SEC = 60;

    /**
     * Zero means nothing shown yet in this process, so the elapsed time is the whole clock value
     * and these checks pass.
     */
    private static long mLastFullscreenShowTimeMillis = 0;
    private static long mLastInreadShowTimeMillis = 0;
    private static long mLastAdShowTimeMillis = 0;
    /**
     * May grow past the priority list length; getCurrentFullscreenBannerKind wraps it when read.
     */
    private static int mCurrentFullscreenTypeIndex = 0;

    public static Realm getAdsRealm() {
        return App.getRealm(ADS_REALM_NAME);
    }

    /**
     * The request is asynchronous. On success the whole RealmAdPlaceConfig table is cleared and
     * refilled in one transaction, so places missing from the new response disappear; on failure
     * the stored configs stay as they were.
     */
    public static void loadAdsConfig(String versionName, String versionCode) {
        final Realm realm = getAdsRealm();
        ApiClient.get().getAdsConfig(versionName, versionCode, ADS_MODE, new Callback<List<RealmAdPlaceConfig>>() {
            @Override
            public void success(List<RealmAdPlaceConfig> adPlaceConfigList, Response response) {
                 realm.beginTransaction();
                 realm.clear(RealmAdPlaceConfig.class);
                 realm.copyToRealm(adPlaceConfigList);
                 realm.commitTransaction();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "failure: " + error);
            }
        });
    }

    /**
     * Returns the first stored config for the place, or null when none is stored, such as before
     * any successful load.
     */
    private static RealmAdPlaceConfig getAdPlaceConfig(String place) {
        Realm realm = getAdsRealm();
        RealmQuery<RealmAdPlaceConfig> query = realm.where(RealmAdPlaceConfig.class)
                .equalTo("place", place);
        if (query.count() > 0) {
            return query.findFirst();
        }

        return null;
    }

    /**
     * Each check returns false as soon as it fails, so all must pass. Config values are seconds
     * and are multiplied by 1000 against millisecond clocks: with period 300 and the last
     * fullscreen show 200 s ago, the 60 s guard passes but the period check gives 200000 <=
     * 300000, so false.
     */
    public static boolean canRefreshFullscreenBanner() {
        long now_time = System.currentTimeMillis();
        // A missing key counts as first launch, which blocks fullscreen banners.
        boolean is_first_launch = AppPreferences.getAppSettings().getBoolean(AppPreferences.Settings.IS_FIRST_LAUNCH.key(), true);
        if (is_first_launch) {
            return false;
        }

        RealmAdPlaceConfig config = getAdPlaceConfig(ADPLACE_FULLSCREEN);
        if (config == null) {
            return false;
        }

        // Не чаще чем пауза после полноэкранное (последнее)
        if (now_time - mLastFullscreenShowTimeMillis <= ADS_GUARD_FULLSCREEN_AFTER_FULLSCREEN_SEC * 1000) {
            return false;
        }

        // A zero or negative period turns the place off.
        long period = config.getPeriod();
        if (period <= 0 ) {
            return false;
        }

        // pause after start
        long pause_after_start = config.getPauseAfterStart();
        // The start time comes from the LAST_CALENDAR_UPDATE_TS setting; when it is absent it is 0
        // and this check passes.
        long app_start_time = AppPreferences.getAppSettings().getLong(AppPreferences.Settings.LAST_CALENDAR_UPDATE_TS.key(), 0);
        if (now_time - app_start_time <= pause_after_start * 1000) {
            return false;
        }

        // последний любой показ
        long pause_after_ad = config.getPauseAfterAd();
        if (now_time - mLastAdShowTimeMillis <= pause_after_ad * 1000) {
            return false;
        }

        // период отображений (последний)
        if (now_time - mLastFullscreenShowTimeMillis <= period * 1000) {
            return false;
        }

        // сеть
        if (!isNetworkAllowedForBannerConfig(config)) {
            return false;
        }

        return true;
    }

    /**
     * A nonzero wifi flag allows the banner only while on WiFi; otherwise a nonzero gsm flag
     * allows it whatever the connection, including WiFi with the wifi flag at 0.
     */
    private static boolean isNetworkAllowedForBannerConfig(RealmAdPlaceConfig config) {
        if (config != null) {
            if (SystemUtil.isNetworkConnectedViaWiFi(App.getAppContext()) && config.getWifi() != 0) {
                // Wifi
                return true;
            } else if (config.getGsm() != 0) {
                // GSM
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the entry at the current index of the priority string split on commas, or null when
     * there is no config or the priority is empty. Entries are not trimmed, so "adfox, evrivia"
     * yields " evrivia".
     */
    public static String getCurrentFullscreenBannerKind() {
        RealmAdPlaceConfig config = getAdPlaceConfig(ADPLACE_FULLSCREEN);
        if (config == null) {
            return null;
        }

        String config_priority = config.getPriority();
        if (config_priority != null && config_priority.length() > 0) {
            String[] prioritets = config_priority.split(",");
            if (prioritets.length > 0) {
                // The index wraps around: with "adfox,evrivia" and an index of 2, it resets to 0.
                if (mCurrentFullscreenTypeIndex >= prioritets.length) {
                    mCurrentFullscreenTypeIndex = 0;
                }

                return prioritets[mCurrentFullscreenTypeIndex];
            }
        }

        return null;
    }

    /**
     * The index only grows here; it is brought back into range when read.
     */
    public static void switchToNextFullscreenBannerKind() {
        mCurrentFullscreenTypeIndex++;
    }

    /**
     * Both timestamps take the same moment, so the fullscreen guard, period and shared
     * pause_after_ad all count from this show, and the next fullscreen banner uses the next kind.
     */
    public static void fullscreenBannerWasShownNow() {
        mLastFullscreenShowTimeMillis = System.currentTimeMillis();
        mLastAdShowTimeMillis = mLastFullscreenShowTimeMillis;

        switchToNextFullscreenBannerKind();
    }

    /**
     * Same chain as the fullscreen check, minus the first-launch test and the 60 s guard, with the
     * period measured from the last in-read show.
     */
    public static boolean canRefreshInreadBanner() {
        long now_time = System.currentTimeMillis();

        RealmAdPlaceConfig config = getAdPlaceConfig(ADPLACE_INREAD);
        if (config == null) {
            return false;
        }

        long period = config.getPeriod();
        if (period <= 0 ) {
            return false;
        }

        // pause after start
        long pause_after_start = config.getPauseAfterStart();
        long app_start_time = AppPreferences.getAppSettings().getLong(AppPreferences.Settings.LAST_CALENDAR_UPDATE_TS.key(), 0);
        if (now_time - app_start_time <= pause_after_start * 1000) {
            return false;
        }

        // последний любой показ
        long pause_after_ad = config.getPauseAfterAd();
        if (now_time - mLastAdShowTimeMillis <= pause_after_ad * 1000) {
            return false;
        }

        // период отображений (последний)
        if (now_time - mLastInreadShowTimeMillis <= period * 1000) {
            return false;
        }

        // сеть
        if (!isNetworkAllowedForBannerConfig(config)) {
            return false;
        }

        return true;
    }

    /**
     * Also sets the shared last-ad time, so a following fullscreen banner must wait out its
     * pause_after_ad too.
     */
    public static void articleInreadBannerWasShownNow() {
        mLastInreadShowTimeMillis = System.currentTimeMillis();
        mLastAdShowTimeMillis = mLastInreadShowTimeMillis;
    }

}
