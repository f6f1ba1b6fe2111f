/*
 * Shows the splash layout and, after a one-second delay, requests the ads config, empties cached
 * articles from the "gazeta" Realm, and fetches the publication calendar into that same Realm. The
 * calendar callback opens MainActivity on both success and failure, then closes this screen, so
 * navigation waits on that single request. Whether a full or a short calendar is downloaded
 * depends on a stored timestamp and on how many dates are already saved.
 */
package ru.rg.newsreader;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import io.realm.Realm;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.rg.newsreader.service.AdsService;
import ru.rg.newsreader.service.ApiClient;
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.service.realm.RealmCalendar;
import ru.rg.newsreader.service.realm.RealmDate;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Sixty days in milliseconds, 5,184,000,000; the L on the first factor keeps the product in
     * long, because it exceeds the int range.
     */
    private static final long LOAD_CALENDAR_TIME = 60L * 24 * 60 * 60 * 1000;
    /**
     * Having fewer stored dates than this forces a full download even within the sixty days.
     */
    private static final long MAX_DAYS_IN_SHORT_CALENDAR = 60L;
    private static final String SCREEN_NAME = "Loading";
    private static final String CALENDAR_FULL = "calendar-full";
    private static final String CALENDAR = "calendar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // All three steps run on the main thread after 1000 ms, while start tracking below happens
        // at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdsConfig();
                clearLastNews();
                loadCalendar();
            }
        }, 1000);

        ((App) getApplication()).trackApplicationStart();
    }

    private void clearLastNews() {
        Realm realm = App.getRealm("gazeta");
        // Clearing inside a transaction removes every stored RealmArticle.
        realm.beginTransaction();
        realm.clear(RealmArticle.class);
        realm.commitTransaction();
    }

    private void loadCalendar() {
        final Realm realm = App.getRealm("gazeta");
        long lastCalendarUpdateTs = AppPreferences.getAppSettings().getLong(AppPreferences.Settings.LAST_CALENDAR_UPDATE_TS.key(), 0L);
        String path = CALENDAR;
        // A full download is chosen when the last update is over sixty days old, which includes
        // the first run, since the timestamp then defaults to 0. It is also chosen when too few
        // dates are stored; otherwise the short path is used.
        if ((System.currentTimeMillis() - lastCalendarUpdateTs) > LOAD_CALENDAR_TIME) {
            path = CALENDAR_FULL;
        } else if (realm.allObjects(RealmDate.class).size() < MAX_DAYS_IN_SHORT_CALENDAR) {
            path = CALENDAR_FULL;
        }
        // Copied into a final local so the anonymous callback can read it.
        final String finalPath = path;
        ApiClient.get().getRealmCalendar(path, new Callback<RealmCalendar>() {
            @Override
            public void success(RealmCalendar realmCalendar, Response response) {
                realm.beginTransaction();
                // A full download replaces all stored dates, while a short one only inserts or
                // updates them by primary key.
                if (finalPath.equals(CALENDAR_FULL))
                    realm.clear(RealmDate.class);
                realm.copyToRealmOrUpdate(realmCalendar.getRealmDates());
                realm.commitTransaction();

                // The timestamp advances only when at least one date arrived, so an empty reply
                // does not restart the sixty-day count.
                if (realmCalendar.getRealmDates().size() > 0) {
                    AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.LAST_CALENDAR_UPDATE_TS, System.currentTimeMillis());
                }

                startActivity();
            }

            @Override
            public void failure(RetrofitError error) {
                startActivity();
            }
        });
    }

    private void loadAdsConfig() {
        String versionName;
        String versionCode;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = Integer.toString(pInfo.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        AdsService.loadAdsConfig(versionName, versionCode);
    }

    private void startActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }
}
