/*
 * Checks the bookmarks section end to end. Each test starts the app through AppRunner, opens items
 * in the reader through ReaderTest and bookmarks them from the reader's toolbar. It then switches
 * the main screen to the bookmarks from the drawer and reads the titles of the shown rows. Within
 * a test the helpers run in a set order: bookmark leaves the main screen in front again, and
 * bookmarks then replaces its current list. The last test bookmarks nothing and expects the empty
 * layout in place of a list.
 */
package ru.rg.newsreader;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    /**
     * Opens the item at that list position in the reader and fires the toolbar's bookmark item as
     * a tap would. It then finishes the reader so the main screen is in front for the next step.
     */
    private static void bookmark(MainActivity main, int position) throws Exception {
        TopicActivity reader = ReaderTest.open(main, position);
        ((android.support.v7.widget.Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bookmark, 0);
        reader.finish();
    }

    /**
     * The drawer has to be open first, because menuRow scrolls the drawer's menu list to find the
     * row. The wait holds until the toolbar reads the section name and the current page has a
     * list, and settle then lets the rows bind.
     */
    private static void bookmarks(MainActivity main) throws Exception {
        AppRunner.openDrawer(main);
        AppRunner.menuRow(main, "Закладки").findViewById(R.id.text_title).performClick();
        AppRunner.waitFor("the bookmarks", () -> "Закладки".equals(AppRunner.toolbarTitle(main)) && AppRunner.currentList(main) != null);
        AppRunner.settle();
    }

    /**
     * Only rows laid out on screen are read, so the result is the visible part of the list, not
     * the adapter's full count.
     */
    private static List<String> titles(MainActivity main) {
        return AppRunner.texts(AppRunner.currentList(main), R.id.title);
    }

    @Test
    public void aBookmarkedArticleIsListedAndOpensAgain() throws Exception {
        MainActivity main = AppRunner.start();
        // Position 1 is the second news item, whose title is the one expected below: "Новости:
        // выборы, материал 2".
        bookmark(main, 1);
        bookmarks(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bookmarks_type_chooser).getVisibility());
        assertEquals(java.util.Collections.singletonList("Новости: выборы, материал 2"), titles(main));

        RecyclerView list = AppRunner.currentList(main);
        list.getChildAt(0).findViewById(R.id.item_bookmark_layout).performClick();
        // Robolectric records the started activity but does not start it, so its intent is taken
        // from the shadow and opened by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        TopicActivity reader = AppRunner.open(intent);
        AppRunner.waitFor("the article", () -> ReaderTest.page(reader) != null);
        assertEquals("Новости: выборы, материал 2", ReaderTest.text(ReaderTest.page(reader), R.id.text_title));
    }

    @Test
    public void theChooserShowsAllOnlyArticlesOrOnlyDocuments() throws Exception {
        // A document is bookmarked first, then a news article after switching to the news. This
        // leaves two bookmarks of different kinds for the chooser to split.
        MainActivity main = DocumentsTest.documents();
        RecyclerView documents = AppRunner.currentList(main);
        documents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_document_layout).performClick();
        TopicActivity reader = AppRunner.open(shadowOf(main).getNextStartedActivity());
        AppRunner.waitFor("the document", () -> ReaderTest.page(reader) != null);
        ((android.support.v7.widget.Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.bookmark, 0);

        AppRunner.openDrawer(main);
        AppRunner.menuRow(main, "Новости").findViewById(R.id.text_title).performClick();
        AppRunner.waitFor("the news", () -> AppRunner.currentList(main) != null
                && !AppRunner.texts(AppRunner.currentList(main), R.id.article_title).isEmpty());
        // Position 0 is "Новости: транспорт, материал 1", the one title the articles choice shows
        // below.
        bookmark(main, 0);
        bookmarks(main);
        assertEquals(2, titles(main).size());

        // Each chooser button rebuilds the list, so the test waits for the expected row count
        // rather than asserting at once.
        main.findViewById(R.id.bookmarks_articles).performClick();
        AppRunner.waitFor("the articles", () -> AppRunner.currentList(main) != null && titles(main).size() == 1);
        assertEquals("Новости: транспорт, материал 1", titles(main).get(0));

        main.findViewById(R.id.bookmarks_documents).performClick();
        AppRunner.waitFor("the documents", () -> AppRunner.currentList(main) != null && titles(main).size() == 1
                && titles(main).get(0).startsWith("Постановление"));

        main.findViewById(R.id.bookmarks_all).performClick();
        AppRunner.waitFor("all", () -> AppRunner.currentList(main) != null && titles(main).size() == 2);
    }

    @Test
    public void withNoBookmarksTheEmptyViewShows() throws Exception {
        // Nothing is bookmarked here, so the current page shows its no-bookmarks layout.
        MainActivity main = AppRunner.start();
        bookmarks(main);
        assertEquals(View.VISIBLE, AppRunner.currentPage(main).findViewById(R.id.no_bookmarks_layout).getVisibility());
    }
}
