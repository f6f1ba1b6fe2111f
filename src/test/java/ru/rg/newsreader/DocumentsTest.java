/*
 * Drives the documents section of the main screen. documents() reaches it from the drawer, and the
 * tests then search, page and filter it, waiting each time for the list's item count to change.
 * documentTexts reads the text of the shown rows. The filter test opens DocumentFilterActivity,
 * toggles type rows and picks dates through its calendar dialog. It returns to the main screen
 * through a controller saved before opening the filter replaced AppRunner.controller.
 */
package ru.rg.newsreader;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.rg.newsreader.DocumentFilter.DocumentFilterActivity;
import ru.rg.newsreader.calendar.components.view.BaseCellView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /** From the start, the documents chosen in the drawer. */
    static MainActivity documents() throws Exception {
        MainActivity main = AppRunner.start();
        AppRunner.openDrawer(main);
        AppRunner.menuRow(main, "Документы").findViewById(R.id.text_title).performClick();
        // The wait holds until at least two document rows are shown.
        AppRunner.waitFor("the documents", () -> documentTexts(main).size() > 1);
        return main;
    }

    static List<String> documentTexts(MainActivity main) {
        RecyclerView list = AppRunner.currentList(main);
        // While no page is current this returns an empty list, not null, so the waits can call
        // size() on it.
        return list == null ? java.util.Collections.<String>emptyList() : AppRunner.texts(list, R.id.article_text_without_image);
    }

    /** A day before today, as the documents show it. */
    static String day(int daysAgo) {
        // The multiply is in long, so large day counts don't overflow int; Locale.US keeps the
        // digits ASCII, in the form day.month.year with two-digit day and month.
        return new java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.US).format(new java.util.Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static void menu(MainActivity main, int id) throws Exception {
        // Fires the toolbar item with that id as a tap would, then lets the screen settle.
        main.getToolbar().getMenu().performIdentifierAction(id, 0);
        AppRunner.settle();
    }

    @Test
    public void documentsLoadAndPage() throws Exception {
        MainActivity main = documents();
        assertEquals("Документы", AppRunner.toolbarTitle(main));
        assertTrue(documentTexts(main).get(0).startsWith("Опубликовано: " + day(0)));
        assertTrue(documentTexts(main).get(0).endsWith("Постановление № 101 «О вопросах: транспорт»"));
        RecyclerView list = AppRunner.currentList(main);
        assertEquals(13, list.getAdapter().getItemCount());
        // The first page holds 13 items, so index 12 is its last. Scrolling there loads the next
        // page, after which the adapter holds 25.
        list.scrollToPosition(12);
        AppRunner.waitFor("the next page, itself with a next one", () -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void searchShowsTheMatchingDocumentsAndCancelShowsAllAgain() throws Exception {
        MainActivity main = documents();
        menu(main, R.id.search_button);
        EditText search = (EditText) main.findViewById(R.id.toolbar_search_text);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("указ");
        // The search is submitted by the Enter key, not by a button, and the result is 5 decrees,
        // each containing "Указ №".
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppRunner.waitFor("the found documents", () -> AppRunner.currentList(main).getAdapter().getItemCount() == 5);
        for (String text : documentTexts(main))
            assertTrue(text, text.contains("Указ №"));

        main.findViewById(R.id.search_cancel).performClick();
        AppRunner.waitFor("all documents", () -> AppRunner.currentList(main).getAdapter().getItemCount() == 13);
        assertEquals(View.GONE, search.getVisibility());
    }

    private static View row(DocumentFilterActivity filter, String title) {
        // The rows list is the container's first child.
        RecyclerView rows = (RecyclerView) ((ViewGroup) filter.findViewById(R.id.container)).getChildAt(0);
        // Scrolling to every position in turn lets each row bind once; the loop ends at the bottom
        // of the list.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            AppRunner.settleQuickly();
        }
        // These three titles are not among the rows shown at the bottom, so the list is scrolled
        // back to the top before they are sought.
        if (title.equals("За период") || title.equals("От") || title.equals("До")) {
            rows.scrollToPosition(0);
            AppRunner.settleQuickly();
        }
        // Only the rows now laid out are searched, so a title off screen gives null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = (TextView) rows.getChildAt(i).findViewById(R.id.title);
            if (text.getText().toString().equals(title))
                return rows.getChildAt(i);
        }
        return null;
    }

    /** Picks a day in the filter's calendar, some days before today. */
    private static String pickDay(DocumentFilterActivity filter, String rowTitle, int daysAgo) throws Exception {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
        // The months array is indexed by Calendar.MONTH, which counts from 0, and the year is
        // appended, matching the calendar's month label. The drag below repeats until that label
        // reads this month.
        String month = filter.getResources().getStringArray(R.array.months)[day.get(java.util.Calendar.MONTH)] + " " + day.get(java.util.Calendar.YEAR);
        row(filter, rowTitle).performClick();
        AppRunner.settle();
        View calendar = ((android.support.v4.app.DialogFragment) filter.getSupportFragmentManager()
                .findFragmentByTag("DocumentFilterCalendarDialog")).getView();
        View monthView = calendar.findViewById(R.id.calendar_view);
        while (!((TextView) calendar.findViewById(R.id.months_named)).getText().toString().equals(month))
            AppRunner.drag(monthView, 20, 100, 250, 100);
        // The day cells are the grid that is the month view's second child.
        GridView grid = (GridView) ((ViewGroup) monthView).getChildAt(1);
        String number = String.valueOf(day.get(java.util.Calendar.DAY_OF_MONTH));
        // The first row may end the month before, the last ones begin the month after.
        for (int i = day.get(java.util.Calendar.DAY_OF_MONTH) < 15 ? 0 : 14; i < grid.getChildCount(); i++) {
            // For a day of 15 or later the search starts at cell 14, skipping the first two rows.
            // For example, the 28th could also appear there as the end of the month before.
            if (((BaseCellView) grid.getChildAt(i)).getText().toString().equals(number)) {
                grid.getChildAt(i).performClick();
                break;
            }
        }
        AppRunner.settle();
        // The date is passed through the app's own formatter as yyyyMMdd, so it can be compared
        // with what the From and To rows show.
        return ru.rg.newsreader.utils.SystemUtil.getRusDateFromYYYYMMDD(new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(day.getTime()));
    }

    private static DocumentFilterActivity openFilter(MainActivity main) throws Exception {
        // The filter button starts DocumentFilterActivity, whose intent is opened by hand; opening
        // it replaces AppRunner.controller.
        menu(main, R.id.filter_button);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return AppRunner.open(intent);
    }

    @Test
    public void theFilterKeepsTypesAndDatesAppliesThemAndCancelLeavesTheListAsItWas() throws Exception {
        MainActivity main = documents();
        // Kept here because openFilter replaces AppRunner.controller with the filter's controller.
        org.robolectric.android.controller.ActivityController<?> mainController = AppRunner.controller;
        DocumentFilterActivity filter = openFilter(main);
        // First round: "Указ" is ticked and the filter cancelled. Pulling the list afresh still
        // gives 13 items, so the cancel left the list unfiltered.
        row(filter, "Указ").performClick();
        filter.findViewById(R.id.cancel_filter).performClick();
        AppRunner.currentRefreshView(main);
        AppRunner.drag(AppRunner.currentRefreshView(main), 100, 20, 100, 300);
        AppRunner.waitFor("the pulled list", () -> !AppRunner.currentRefreshView(main).isRefreshing());
        assertEquals(13, AppRunner.currentList(main).getAdapter().getItemCount());

        filter = openFilter(main);
        row(filter, "Указ").performClick();
        // The period switch has to be on for the From and To dates to be applied.
        row(filter, "За период").findViewById(R.id.switch_view).performClick();
        // From 20 days ago to today, both days picked through the calendar dialog.
        String from = pickDay(filter, "От", 20);
        String to = pickDay(filter, "До", 0);
        assertEquals(from, ((TextView) row(filter, "От").findViewById(R.id.date)).getText().toString());
        assertEquals(to, ((TextView) row(filter, "До").findViewById(R.id.date)).getText().toString());
        filter.findViewById(R.id.apply_filter).performClick();
        // The main screen goes through pause and resume as on return from the filter, so its
        // resume work runs before the wait below.
        mainController.pause().resume();

        // Of the decrees, only two fall within the chosen dates: numbers 102 and 109.
        AppRunner.waitFor("the filtered documents", () -> AppRunner.currentList(main).getAdapter().getItemCount() == 2);
        assertTrue(documentTexts(main).get(0).endsWith("Указ № 102 «О вопросах: выборы»"));
        assertTrue(documentTexts(main).get(1).endsWith("Указ № 109 «О вопросах: торговля»"));
        ImageView icon = (ImageView) main.findViewById(R.id.open_filter_image);
        // The filter icon is checked by the drawable resource it was created from, which is the
        // active variant once a filter is applied.
        assertEquals(R.drawable.navigation_bar_filter_active, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
