/*
 * Exercises the main screen's topic pager and news lists. Each test starts the app through
 * AppRunner, drives it by drags, scrolls and clicks, and waits on the main looper for the list,
 * toolbar title or drawer to change. NewsServer.publish adds news between steps so the pull, the
 * next page and autorefresh have something new to load. Some checks read private fields by
 * reflection. The pager's topics are read by building its adapter's items at positions from 4992
 * on.
 */
package ru.rg.newsreader;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.rg.newsreader.data.Topic;
import ru.rg.newsreader.fragment.PagerItemFragment;
import ru.rg.newsreader.view.recyclerviewpager.FragmentStatePagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void newsListPullsAnewLoadsTheNextPageAndHoldsBackAutorefreshedNews() throws Exception {
        MainActivity main = AppRunner.start();
        final RecyclerView list = AppRunner.currentList(main);
        // The first page holds 13 items.
        assertEquals(13, list.getAdapter().getItemCount());

        // News is published first, so the pull drags down from the top and the list then starts
        // with the new "срочное сообщение" item.
        NewsServer.publish("daily-news");
        View refresh = AppRunner.currentRefreshView(main);
        AppRunner.drag(refresh, 100, 20, 100, 300);
        AppRunner.waitFor("the pulled list", () -> AppRunner.firstTitle(main).startsWith("Новости: срочное сообщение"));

        // Scrolling to the last item loads the next page, which brings the count to 25.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppRunner.waitFor("the next page", () -> list.getAdapter().getItemCount() == 25);

        // News is published again while the list rests away from the top, and 16 minutes of looper
        // time pass so autorefresh runs. The new items are expected behind the bar, not in the
        // list.
        NewsServer.publish("daily-news");
        list.scrollToPosition(10);
        ShadowLooper.idleMainLooper(16, TimeUnit.MINUTES);
        final View bar = AppRunner.currentPage(main).findViewById(R.id.view_have_news);
        AppRunner.waitFor("the new news bar", () -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        // Each pass scrolls back to the top, since the first shown row is what firstTitle reads;
        // either of two message numbers is accepted.
        AppRunner.waitFor("the new news", () -> {
            list.scrollToPosition(0);
            return AppRunner.firstTitle(main).endsWith("сообщение 2") || AppRunner.firstTitle(main).endsWith("сообщение 3");
        });
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void onlyThePairedCardsShowLanesAsRowsAreReusedAndAClosedScreenStopsAutorefresh() throws Exception {
        MainActivity main = AppRunner.start();
        RecyclerView list = AppRunner.currentList(main);
        int count = list.getAdapter().getItemCount();
        // Steps 0 to count-1 scroll forward and the rest scroll back. With 13 items, step 13 goes
        // to 12 and step 25 to 0, so rows are rebound in both directions.
        for (int step = 0; step < 2 * count; step++) {
            list.scrollToPosition(step < count ? step : 2 * count - 1 - step);
            AppRunner.settleQuickly();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                int position = list.getChildAdapterPosition(row);
                // Only positions 7 and 8 may show lanes; any other row that has lane views must
                // have both hidden, whichever item it showed before.
                if (position != 7 && position != 8 && row.findViewById(R.id.leftLane) != null) {
                    assertEquals("row " + position, View.GONE, row.findViewById(R.id.leftLane).getVisibility());
                    assertEquals("row " + position, View.GONE, row.findViewById(R.id.rightLane).getVisibility());
                }
            }
        }

        // The news pages are child fragments of the main screen's fragments, so they are gathered
        // from each child fragment manager.
        List<PagerItemFragment> pages = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getChildFragmentManager().getFragments() != null)
                for (Fragment child : fragment.getChildFragmentManager().getFragments())
                    if (child instanceof PagerItemFragment)
                        pages.add((PagerItemFragment) child);
        }
        assertFalse(pages.isEmpty());
        main.finish();
        // After the screen is destroyed, no page's handler may still hold its getDataRunnable,
        // which is the autorefresh chain.
        AppRunner.controller.pause().stop().destroy();
        for (PagerItemFragment page : pages) {
            Field handler = PagerItemFragment.class.getDeclaredField("handler");
            Field chain = PagerItemFragment.class.getDeclaredField("getDataRunnable");
            handler.setAccessible(true);
            chain.setAccessible(true);
            assertFalse(((Handler) handler.get(page)).hasCallbacks((Runnable) chain.get(page)));
        }
    }

    @Test
    public void swipingThePagerMovesBetweenActiveTopicsAndTheTitleFollows() throws Exception {
        MainActivity main = AppRunner.start();
        View pager = AppRunner.pager(main);
        // A leftward drag moves to the next topic, "Власть", and its news loads after the title
        // changes.
        AppRunner.drag(pager, 300, 200, 20, 200);
        AppRunner.waitFor("the next topic", () -> "Власть".equals(AppRunner.toolbarTitle(main)));
        AppRunner.waitFor("its news", () -> AppRunner.firstTitle(main).startsWith("Власть: "));

        AppRunner.drag(pager, 20, 200, 300, 200);
        AppRunner.waitFor("the topic before", () -> AppRunner.firstTitle(main).startsWith("Новости: "));
        // Back on the first topic the title may read either of the two names.
        assertTrue(AppRunner.toolbarTitle(main), AppRunner.toolbarTitle(main).matches("Главное за день|Новости"));
    }

    private static List<String> pagerTopics(MainActivity main) {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) AppRunner.pager(main).getAdapter();
        List<String> types = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Building the adapter's item for a position gives a fragment whose arguments carry
            // its Topic. The 12 positions from 4992 are reduced to distinct types in order, which
            // is 9 once "sport" is unchecked.
            Topic topic = adapter.getItem(4992 + i, null).getArguments().getParcelable("bundle_key_object");
            String type = topic.getType();
            if (!types.contains(type))
                types.add(type);
        }
        return types;
    }

    @Test
    public void drawerListsTopicsMovesThePagerAndKeepsAnUncheckedTopicOut() throws Exception {
        MainActivity main = AppRunner.start();
        AppRunner.openDrawer(main);
        List<String> menu = AppRunner.texts((ViewGroup) main.findViewById(R.id.menuList), R.id.text_title);
        assertEquals("Новости", menu.get(0));
        assertTrue(menu.contains("Экономика"));
        assertNotNull(AppRunner.menuRow(main, "Документы"));
        assertNotNull(AppRunner.menuRow(main, "Закладки"));

        // A tap on a topic's title moves the pager to that topic.
        AppRunner.menuRow(main, "Культура").findViewById(R.id.text_title).performClick();
        AppRunner.waitFor("the chosen topic", () -> AppRunner.firstTitle(main).startsWith("Культура: "));
        assertEquals("Культура", AppRunner.toolbarTitle(main));

        AppRunner.openDrawer(main);
        // A tap on the row's check box unchecks the topic; the pager is rebuilt only once the
        // drawer closes.
        AppRunner.menuRow(main, "Спорт").findViewById(R.id.check_text).performClick();
        AppRunner.closeDrawer(main);
        AppRunner.waitFor("the pager without the topic", () -> !pagerTopics(main).contains("sport"));
        assertEquals(9, pagerTopics(main).size());
        // The saved topics set is expected still to list "sport", although the pager no longer
        // shows it.
        assertTrue(AppPreferences.getAppSettings().getStringSet(AppPreferences.Settings.TOPICS.key(), new HashSet<String>()).contains("sport"));

        // A second start resets the static caches through newProcess but not the saved settings,
        // so the unchecked topic stays out of the pager and its box stays clear.
        MainActivity again = AppRunner.start();
        assertFalse(pagerTopics(again).contains("sport"));
        AppRunner.openDrawer(again);
        assertFalse(((CheckBox) AppRunner.menuRow(again, "Спорт").findViewById(R.id.check_text)).isChecked());
    }

    @Test
    public void theFirstOpeningOfTheDrawerShowsTheNavigationHint() throws Exception {
        MainActivity main = AppRunner.start();
        // The first opening shows the HintNavigation dialog and keeps the main hint hidden.
        AppRunner.openDrawer(main);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("HintNavigation"));
        assertEquals(View.GONE, main.findViewById(R.id.main_hint).getVisibility());
        ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("HintNavigation")).dismiss();
        AppRunner.closeDrawer(main);
        AppRunner.settle();

        // After the dialog is dismissed, a second opening shows no hint.
        AppRunner.openDrawer(main);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("HintNavigation"));
    }
}
