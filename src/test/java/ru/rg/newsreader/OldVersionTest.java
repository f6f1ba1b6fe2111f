package ru.rg.newsreader;

import android.app.Activity;
import android.widget.ListView;

import com.rg.android.newspaper.main.MaterialsActivity;
import com.rg.android.newspaper.main.rgMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldVersionTest {

    /** The tab screen, and its first tab shown until it lists its materials. */
    static MaterialsActivity start() throws Exception {
        NewsServer.start();
        rgMainActivity tabs = Robolectric.buildActivity(rgMainActivity.class).setup().get();
        MaterialsActivity first = AppRunner.open(shadowOf(tabs).getNextStartedActivity());
        AppRunner.waitFor("the first tab's materials", () -> list(first).getCount() > 0);
        return first;
    }

    static ListView list(Activity tab) {
        return (ListView) tab.findViewById(com.rg.android.newspaper.main.R.id.list);
    }

    @Test
    public void theFirstTabListsItsMaterials() throws Exception {
        MaterialsActivity first = start();
        assertTrue(list(first).getCount() > 0);
    }
}
