/*
 * Drives the newspaper part of the main screen against the local server. Each test reaches the
 * latest issue through newspaper(), then works the toolbar menu and the calendar dialog.
 * calendar() opens the dialog by its menu action and waits for the fragment tagged
 * FascicleCalendarDialog, and day() finds one day cell in the dialog's grid. The tests cover the
 * issue's page strips and calendar icon, the marking of issue dates, moving between months but not
 * past March 2016, and opening an archive issue and returning. They also check that a date event
 * from a document filter is ignored and that an article opens in the reader.
 */
package ru.rg.newsreader;

import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.rg.newsreader.calendar.components.view.BaseCellView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewspaperTest {

    /** From the start, the pager swiped back from the daily news to the newspaper. */
    static MainActivity newspaper() throws Exception {
        MainActivity main = AppRunner.start();
        // A rightward drag, x from 20 to 300 at a fixed y, pages the pager back by one.
        AppRunner.drag(AppRunner.pager(main), 20, 200, 300, 200);
        AppRunner.waitFor("the latest issue", () -> AppRunner.firstTitle(main).startsWith("Номер 31.03.2016"));
        return main;
    }

    private static Menu menu(MainActivity main) {
        return main.getToolbar().getMenu();
    }

    private static View calendar(MainActivity main) throws Exception {
        menu(main).performIdentifierAction(R.id.calendar_day, 0);
        // The dialog is shown through the fragment manager, so the wait polls for its tag before
        // the view is read.
        AppRunner.waitFor("the calendar", () -> main.getSupportFragmentManager().findFragmentByTag("FascicleCalendarDialog") != null);
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FascicleCalendarDialog")).getView();
    }

    private static BaseCellView day(View calendar, String day) {
        // Child 1 of calendar_view is taken as the day grid, and each of its cells is read as a
        // BaseCellView.
        GridView grid = (GridView) ((ViewGroup) calendar.findViewById(R.id.calendar_view)).getChildAt(1);
        // The first days of the grid may be those of the month before.
        for (int i = 0; i < grid.getChildCount(); i++) {
            BaseCellView cell = (BaseCellView) grid.getChildAt(i);
            // A first-row cell (i from 0 to 6) counts only for days 1 to 7: for "28", a first-row
            // cell left over from the month before is passed over and a later row's 28 is
            // returned, while "3" is accepted in the first row.
            if (cell.getText().toString().equals(day) && (i > 6 || Integer.parseInt(day) < 8))
                return cell;
        }
        return null;
    }

    @Test
    public void latestIssueShowsItsArticlesUnderPageStripsWithItsDayOnTheCalendarIcon() throws Exception {
        MainActivity main = newspaper();
        assertEquals("Свежий номер", AppRunner.toolbarTitle(main));
        List<String> strips = AppRunner.texts(AppRunner.currentList(main), R.id.article_date);
        assertEquals("31.03.2016, полоса 1", strips.get(0).trim());
        Drawable icon = menu(main).findItem(R.id.calendar_day).getIcon();
        // The icon is checked by the drawable resource it was made from, calendar_31 matching the
        // issue day.
        assertEquals(R.drawable.calendar_31, shadowOf(icon).getCreatedFromResId());
    }

    @Test
    public void calendarMarksIssueDatesMovesBetweenMonthsAndOpensAnArchiveIssue() throws Exception {
        MainActivity main = newspaper();
        View calendar = calendar(main);
        TextView month = (TextView) calendar.findViewById(R.id.months_named);
        assertEquals("Март 2016", month.getText().toString());
        // A cell with events marks a day that has an issue: the 28th has one, the 27th has none.
        assertNotNull(day(calendar, "28").getEvents());
        assertNull(day(calendar, "27").getEvents());

        // A rightward drag on the calendar moves it to the month before.
        AppRunner.drag(calendar.findViewById(R.id.calendar_view), 20, 100, 250, 100);
        assertEquals("Февраль 2016", month.getText().toString());

        day(calendar, "15").performClick();
        AppRunner.waitFor("the archive issue", () -> AppRunner.firstTitle(main).startsWith("Номер 15.02.2016"));
        // An archive issue changes the toolbar title to "Архив" with the date on a second line,
        // and every page strip must carry that date.
        assertEquals("Архив\n15.02.2016", AppRunner.toolbarTitle(main));
        for (String strip : AppRunner.texts(AppRunner.currentList(main), R.id.article_date))
            assertTrue(strip, strip.trim().startsWith("15.02.2016"));

        // calendar_today goes back to the latest issue and must then be hidden from the menu.
        menu(main).performIdentifierAction(R.id.calendar_today, 0);
        AppRunner.waitFor("the latest issue again", () -> AppRunner.firstTitle(main).startsWith("Номер 31.03.2016"));
        assertEquals("Свежий номер", AppRunner.toolbarTitle(main));
        assertFalse(menu(main).findItem(R.id.calendar_today).isVisible());
    }

    @Test
    public void calendarNeverMovesPastTheLatestIssue() throws Exception {
        MainActivity main = newspaper();
        View calendar = calendar(main);
        // A leftward drag would go to the month after the latest issue, so the label must stay on
        // March and the go-to-current-issue control must not be visible.
        AppRunner.drag(calendar.findViewById(R.id.calendar_view), 250, 100, 20, 100);
        assertEquals("Март 2016", ((TextView) calendar.findViewById(R.id.months_named)).getText().toString());
        assertTrue(calendar.findViewById(R.id.goToCurrentIssue).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aDocumentFilterDateDoesNotSwitchTheIssue() throws Exception {
        MainActivity main = newspaper();
        // The event carries a date tagged "date-from", as a document filter would send; after
        // settle runs the posted work, the issue and title must be unchanged.
        ru.rg.newsreader.service.SingletonBus.getInstance().post(new ru.rg.newsreader.service.DateChangeEvent("20160215", "date-from"));
        AppRunner.settle();
        assertTrue(AppRunner.firstTitle(main).startsWith("Номер 31.03.2016"));
        assertEquals("Свежий номер", AppRunner.toolbarTitle(main));
    }

    @Test
    public void anIssueArticleOpensInTheReaderWithTheIssueDate() throws Exception {
        MainActivity main = newspaper();
        RecyclerView list = AppRunner.currentList(main);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.article_image).performClick();
        // The tap only records the intent, which must carry the issue date as bundle_date;
        // AppRunner.open then builds the reader from it.
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("20160331", intent.getStringExtra("bundle_date"));
        TopicActivity reader = AppRunner.open(intent);
        AppRunner.waitFor("the article", () -> ReaderTest.page(reader) != null);
        assertEquals("Номер 31.03.2016: полоса 1, материал 1", ReaderTest.text(ReaderTest.page(reader), R.id.text_title));
    }
}
