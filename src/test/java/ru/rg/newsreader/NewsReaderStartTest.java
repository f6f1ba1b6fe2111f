/*
 * Checks what the splash does at start against the local news server. One test seeds an old
 * article, then expects the start to wipe it and store 70 calendar dates ending with 20160331. It
 * also expects two ad place configs, a recorded calendar update time and a daily news list. The
 * other test stops the server and expects the splash still to start the main screen with no dates
 * stored, restarting the server afterwards so later tests in the JVM find it running.
 */
package ru.rg.newsreader;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;
import ru.rg.newsreader.service.realm.RealmAdPlaceConfig;
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.service.realm.RealmDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsReaderStartTest {

    @Test
    public void splashStoresCalendarAndAdsConfigClearsTheNewspaperAndOpensTheMainScreen() throws Exception {
        // The article is written before AppRunner.start, so the zero count below shows that the
        // start emptied the "gazeta" store.
        Realm gazeta = App.getRealm("gazeta");
        gazeta.beginTransaction();
        RealmArticle old = new RealmArticle();
        old.setObjId("old");
        gazeta.copyToRealm(java.util.Collections.singletonList(old));
        gazeta.commitTransaction();

        MainActivity main = AppRunner.start();

        assertEquals(0, gazeta.where(RealmArticle.class).count());
        assertEquals(70, gazeta.allObjects(RealmDate.class).size());
        assertEquals("20160331", App.listDatesOfFascicles().get(69));
        // Polled with waitFor, unlike the counts above, so the check does not depend on when the
        // two ad place configs land.
        AppRunner.waitFor("the ads config", () -> App.getRealm("adconfig").where(RealmAdPlaceConfig.class).count() == 2);
        assertTrue(AppPreferences.getAppSettings().getLong(AppPreferences.Settings.LAST_CALENDAR_UPDATE_TS.key(), 0) > 0);
        assertTrue(AppRunner.texts(AppRunner.currentList(main), R.id.article_title).get(0).startsWith("Новости: "));
    }

    @Test
    public void splashOpensTheMainScreenWhenTheServerCannotBeReached() throws Exception {
        NewsServer.stop();
        try {
            AppRunner.newProcess();
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            // The one-slot array lets the polling lambda keep the intent it found, so the
            // assertion after the wait can read it.
            Intent[] next = new Intent[1];
            AppRunner.waitFor("the main screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
            // With the server down, no calendar dates reach the "gazeta" store, yet the main
            // screen is still started.
            assertEquals(0, App.getRealm("gazeta").allObjects(RealmDate.class).size());
        } finally {
            NewsServer.start();
        }
    }
}
