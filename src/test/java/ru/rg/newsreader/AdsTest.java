/*
 * Robolectric tests for the app's ad placements. Each test starts from AppRunner.newProcess and
 * writes place configs straight into the ads Realm, then drives AdsService or the screens. The
 * tests cover the fullscreen banner's guards and kind rotation, the banner's launch and the return
 * to MainActivity, the inread slot in articles, and how the ad SDK copes with bad input and with
 * crashes. The checks read config times as seconds: 1000 s since start passes a 120 s pause but
 * not a 2000 s one.
 */
package ru.rg.newsreader;

import android.content.Intent;

import com.rg.android.newspaper.main.FullScreenBannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.Collections;

import com.mopub.common.AdReport;
import com.mopub.mobileads.MoPubInterstitialWrapper;

import io.realm.Realm;
import ru.evrivia.sdk.DemandSource;
import ru.evrivia.sdk.Evrivia;
import ru.evrivia.sdk.Format;
import ru.evrivia.sdk.activity.FullScreenVideoActivity;
import ru.evrivia.sdk.cache.CacheEntry;
import ru.evrivia.sdk.cache.EvriviaCache;
import ru.evrivia.sdk.events.AdEventDispatcher;
import ru.rg.newsreader.service.AdsService;
import ru.rg.newsreader.service.realm.RealmAdPlaceConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
    }

    /** The config of a place, stored as the splash stores the server's. */
    static void config(String place, int gsm, int wifi, String priority, long period, long pauseAfterAd, long pauseAfterStart) {
        RealmAdPlaceConfig config = new RealmAdPlaceConfig();
        config.setPlace(place);
        config.setGsm(gsm);
        config.setWifi(wifi);
        config.setPriority(priority);
        config.setPeriod(period);
        config.setPauseAfterAd(pauseAfterAd);
        config.setPauseAfterStart(pauseAfterStart);
        Realm realm = AdsService.getAdsRealm();
        realm.beginTransaction();
        // Deletes this place's stored config first, so each call leaves exactly one row for the
        // place and a test can change one value and call again.
        realm.where(RealmAdPlaceConfig.class).equalTo("place", place).findAll().clear();
        realm.copyToRealm(Collections.singletonList(config));
        realm.commitTransaction();
    }

    private static void startedSecondsAgo(long seconds) {
        // The start-pause guard measures from this timestamp: 1000 seconds back passes a
        // pauseAfterStart of 120 but not one of 2000.
        AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.LAST_CALENDAR_UPDATE_TS, System.currentTimeMillis() - seconds * 1000);
    }

    @Test
    public void fullscreenBannerGuards() throws Exception {
        startedSecondsAgo(1000);
        config("fullscreen", 1, 1, "adfox,evrivia", 300, 60, 120);
        // A fresh process counts as a first launch, and on a first launch the banner is refused
        // whatever the config says.
        assertFalse("first launch", AdsService.canRefreshFullscreenBanner());

        AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.IS_FIRST_LAUNCH, false);
        assertTrue(AdsService.canRefreshFullscreenBanner());

        // A period of 0 refuses the banner even when every other guard passes.
        config("fullscreen", 1, 1, "adfox,evrivia", 0, 60, 120);
        assertFalse("period 0", AdsService.canRefreshFullscreenBanner());
        // With gsm and wifi both 0, no connection type allows the banner.
        config("fullscreen", 0, 0, "adfox,evrivia", 300, 60, 120);
        assertFalse("no network allowed", AdsService.canRefreshFullscreenBanner());
        config("fullscreen", 1, 1, "adfox,evrivia", 300, 60, 2000);
        assertFalse("pause after start", AdsService.canRefreshFullscreenBanner());

        config("fullscreen", 1, 1, "adfox,evrivia", 300, 60, 120);
        // Showing any ad starts the pauseAfterAd wait, here 60 seconds, for the fullscreen banner
        // as well.
        AdsService.articleInreadBannerWasShownNow();
        assertFalse("pause after any ad", AdsService.canRefreshFullscreenBanner());
        config("fullscreen", 1, 1, "adfox,evrivia", 300, 0, 120);
        // With pauseAfterAd set to 0, the few milliseconds of sleep put the last ad's time behind
        // the check.
        Thread.sleep(5);
        assertTrue(AdsService.canRefreshFullscreenBanner());
        AdsService.fullscreenBannerWasShownNow();
        assertFalse("period since the last fullscreen", AdsService.canRefreshFullscreenBanner());

        Realm realm = AdsService.getAdsRealm();
        realm.beginTransaction();
        realm.clear(RealmAdPlaceConfig.class);
        realm.commitTransaction();
        assertFalse("no config", AdsService.canRefreshFullscreenBanner());
    }

    @Test
    public void fullscreenKindsRotateByPriority() {
        config("fullscreen", 1, 1, "adfox,evrivia", 300, 60, 120);
        // Kinds follow the order of the priority string: showing a banner moves to the next kind,
        // and switching past the last wraps back to the first.
        assertEquals("adfox", AdsService.getCurrentFullscreenBannerKind());
        AdsService.fullscreenBannerWasShownNow();
        assertEquals("evrivia", AdsService.getCurrentFullscreenBannerKind());
        AdsService.switchToNextFullscreenBannerKind();
        assertEquals("adfox", AdsService.getCurrentFullscreenBannerKind());
    }

    @Test
    public void laterRunsShowTheAdFoxBannerAndComeBackToTheSameMainScreen() throws Exception {
        MainActivity first = AppRunner.start();
        // Waits until the splash has stored configs for two places before one of them is
        // overwritten.
        AppRunner.waitFor("the ads config", () -> AdsService.getAdsRealm().where(RealmAdPlaceConfig.class).count() == 2);
        // A period of 1 and both pauses at 0 leave the first-launch guard as the only thing that
        // can stop the banner.
        config("fullscreen", 1, 1, "adfox,evrivia", 1, 0, 0);
        AppRunner.controller.pause().resume();
        assertNull("no banner on the first run", banner(first));
        first.finish();
        // Finishing and destroying the first activity ends that run, so the next start is a later
        // run.
        AppRunner.controller.pause().stop().destroy();

        MainActivity main = AppRunner.start();
        // The splash of this run loads the ads config again; the test's config follows it.
        AppRunner.settle();
        config("fullscreen", 1, 1, "adfox,evrivia", 1, 0, 0);
        AppRunner.controller.pause().resume();
        Intent banner = banner(main);
        assertEquals(FullScreenBannerActivity.class.getName(), banner.getComponent().getClassName());

        FullScreenBannerActivity shown = AppRunner.open(banner);
        AppRunner.settle();
        // After settling, the banner screen starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP,
        // which returns to the existing main screen instead of stacking a new one, and then
        // finishes itself.
        Intent back = shadowOf(shown).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(shown.isFinishing());
        assertEquals("evrivia", AdsService.getCurrentFullscreenBannerKind());

        AppRunner.controller.pause().resume();
        // Less than the 1-second period has passed since the banner was shown, so this resume
        // starts nothing.
        assertNull("none within the guard after a banner", banner(main));
    }

    /** The fullscreen banner the activity started, if any. */
    private static Intent banner(android.app.Activity activity) {
        Intent started;
        // Takes the started intents in order and drops those for other activities; each call
        // therefore consumes what it reads, and a later call sees only newer starts.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(FullScreenBannerActivity.class.getName()))
                return started;
        }
        return null;
    }

    @Test
    public void aLongArticleGetsTheInReadViewBetweenItsPartsHiddenWithNoAdAndAShortOneNone() throws Exception {
        MainActivity main = AppRunner.start();
        AppRunner.waitFor("the ads config", () -> AdsService.getAdsRealm().where(RealmAdPlaceConfig.class).count() == 2);
        config("inread", 1, 1, "evrivia", 1, 0, 0);
        TopicActivity reader = ReaderTest.open(main, 1);
        android.view.ViewGroup holder = (android.view.ViewGroup) ReaderTest.page(reader).findViewById(R.id.text_body_holder);
        // The long article's body holder is split into the first text part, the native ad view and
        // the second text part.
        assertEquals(3, holder.getChildCount());
        assertEquals(R.id.text_body1, holder.getChildAt(0).getId());
        assertTrue(holder.getChildAt(1) instanceof ru.evrivia.sdk.nativead.EvriviaNativeView);
        assertEquals(R.id.text_body2, holder.getChildAt(2).getId());
        AppRunner.settle();
        // Once settled with no ad delivered, the ad view is hidden while the second text part
        // stays visible.
        assertEquals(android.view.View.GONE, holder.getChildAt(1).getVisibility());
        assertEquals(android.view.View.VISIBLE, holder.getChildAt(2).getVisibility());

        main = AppRunner.start();
        reader = ReaderTest.open(main, 0);
        holder = (android.view.ViewGroup) ReaderTest.page(reader).findViewById(R.id.text_body_holder);
        // The short article at position 0 hides both the ad slot and the second text part.
        assertEquals(android.view.View.GONE, holder.getChildAt(1).getVisibility());
        assertEquals(android.view.View.GONE, holder.getChildAt(2).getVisibility());
    }

    @Test
    public void theAdSdkSurvivesOddPricesALargeFileAndCrashesOfTheHost() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Evrivia.initialize(activity);
        MoPubInterstitialWrapper mopub = new MoPubInterstitialWrapper(activity, "unit",
                new AdEventDispatcher(null, DemandSource.MOPUB, Format.INTERSTITIAL, "unit", activity)) {
            @Override
            public InterstitialView getMoPubInterstitialView() {
                return new InterstitialView() {
                    @Override
                    public AdViewController getAdViewController() {
                        return new AdViewController() {
                            @Override
                            public AdReport getAdReport() {
                                // A report whose bid price does not parse and whose charge price
                                // has no value; getBid and getCost are expected to return
                                // BigDecimal.ZERO rather than throw.
                                return new AdReport("bid_price=1..2\ncharge_price=");
                            }
                        };
                    }
                };
            }
        };
        assertEquals(BigDecimal.ZERO, mopub.getBid());
        mopub.onInterstitialLoaded(mopub);
        assertEquals(BigDecimal.ZERO, mopub.getCost());

        File big = new File(activity.getFilesDir(), "big.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // One megabyte over the cache size, with getCacheSize taken as megabytes: a size of 50
            // gives 51 × 1048576 = 53477376 bytes. The 1024L makes the product a long, and
            // setLength sets the file's length without writing its bytes.
            file.setLength((Evrivia.getCacheSize() + 1) * 1024L * 1024);
        }
        EvriviaCache.put(1L, new CacheEntry(big, 1L));

        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] reported = new Throwable[1];
        // Records whatever reaches the default handler, standing in for the host app's own
        // handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> reported[0] = ex);
        try {
            org.robolectric.android.controller.ActivityController<FullScreenVideoActivity> video =
                    Robolectric.buildActivity(FullScreenVideoActivity.class).create();
            RuntimeException crash = new RuntimeException("crash");
            // While the video activity is alive, the default handler must still pass crashes on to
            // the handler installed before it.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals("the host's handler hears of it", crash, reported[0]);
            video.destroy();
            // After destroy, a null exception overwrites the recorded crash only if the call
            // reaches the recorder.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), null);
            assertNull("the host's handler is back", reported[0]);
        } finally {
            // Restores the earlier handler so that later tests don't run with the recorder
            // installed.
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }
}
