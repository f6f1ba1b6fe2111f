/*
 * Exercises the reader screen, TopicActivity, opened from the main screen's lists against the
 * local server. open() scrolls the current list to a position, taps that item's picture and builds
 * the reader from the recorded intent, waiting until the shown page has a visible title. page()
 * finds the shown page as the pager child whose left edge equals the scroll offset. text() returns
 * null for a missing or hidden view, so both helpers can serve as wait conditions. The tests cover
 * swiping and loading more articles, headers and the full version, documents and attachments, the
 * picture carousel and gallery, video, font size, sharing and bookmarks.
 */
package ru.rg.newsreader;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /** The reader, opened by a tap on the picture of an item of the shown list. */
    static TopicActivity open(Activity main, int position) throws Exception {
        RecyclerView list = AppRunner.currentList(main);
        ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        AppRunner.settle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.findViewById(R.id.article_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The tap must start TopicActivity explicitly by class name.
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());
        TopicActivity reader = AppRunner.open(intent);
        AppRunner.waitFor("the article", () -> page(reader) != null && text(page(reader), R.id.text_title) != null);
        return reader;
    }

    static ViewPager pager(Activity reader) {
        return (ViewPager) reader.findViewById(R.id.view_pager);
    }

    /** The page the reader shows. */
    static View page(Activity reader) {
        return page(pager(reader));
    }

    static String text(View page, int id) {
        TextView view = (TextView) page.findViewById(id);
        // A hidden field counts as not shown, just like one that is absent.
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    private static void swipe(TopicActivity reader, float from, float to) throws Exception {
        ViewPager pager = pager(reader);
        // The current item is read first, so the wait ends only when the pager has really changed
        // item.
        int before = pager.getCurrentItem();
        AppRunner.drag(pager, from, 300, to, 300);
        AppRunner.waitFor("the swipe", () -> {
            // computeScroll steps the pager's scroll on each poll, as a drawn frame would.
            pager.computeScroll();
            return pager.getCurrentItem() != before && page(reader) != null;
        });
    }

    @Test
    public void tappingAnArticleOpensItAndSwipingMovesThroughTheStoredOnesLoadingTheNextPage() throws Exception {
        MainActivity main = AppRunner.start();
        // Position 9 is the tenth item, "материал 10".
        TopicActivity reader = open(main, 9);
        assertEquals("Новости: энергетика, материал 10", text(page(reader), R.id.text_title));

        swipe(reader, 300, 20);
        assertEquals("Новости: строительство, материал 11", text(page(reader), R.id.text_title));
        swipe(reader, 20, 300);
        assertEquals("Новости: энергетика, материал 10", text(page(reader), R.id.text_title));

        // Two more forward swipes from item 10 reach item 12, and the adapter must then grow to 24
        // as the next page of the feed is loaded.
        swipe(reader, 300, 20);
        swipe(reader, 300, 20);
        AppRunner.waitFor("the next page", () -> pager(reader).getAdapter().getCount() == 24);
    }

    @Test
    public void anArticleShowsItsHeadersAndTextAndOpensItsFullVersion() throws Exception {
        MainActivity main = AppRunner.start();
        TopicActivity reader = open(main, 1);
        View page = page(reader);
        assertEquals("Новости: выборы, материал 2", text(page, R.id.text_title));
        assertEquals("Автор 3", text(page, R.id.text_author));
        assertNotNull(text(page, R.id.text_date));
        assertTrue(text(page, R.id.text_body1).startsWith("Абзац 1 о теме «выборы»"));
        // The body is split between text_body1 and text_body2, and the second starts at paragraph
        // 4.
        assertTrue(text(page, R.id.text_body2).startsWith("Абзац 4"));

        page.findViewById(R.id.read_full_version_layout).performClick();
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8642/daily-news/2.html", browser.getDataString());
    }

    private static void menu(TopicActivity reader, int id) throws Exception {
        ((android.support.v7.widget.Toolbar) reader.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        AppRunner.settle();
    }

    @Test
    public void aDocumentShowsItsDatesAndAttachmentsWhichOpenTheirAddress() throws Exception {
        MainActivity main = AppRunner.start();
        AppRunner.openDrawer(main);
        AppRunner.menuRow(main, "Документы").findViewById(R.id.text_title).performClick();
        // More than one document text is awaited, since the item at position 1 is clicked next.
        AppRunner.waitFor("the documents", () -> AppRunner.texts(AppRunner.currentList(main), R.id.article_text_without_image).size() > 1);
        RecyclerView list = AppRunner.currentList(main);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_document_layout).performClick();
        TopicActivity reader = AppRunner.open(shadowOf(main).getNextStartedActivity());
        AppRunner.waitFor("the document", () -> page(reader) != null && text(page(reader), R.id.document_title) != null);
        View page = page(reader);
        assertEquals("Указ № 102 «О вопросах: выборы»", text(page, R.id.document_title));
        // Both dates are built with DocumentsTest.day, for 2 and 5, so the expected text follows
        // that helper.
        assertEquals("Опубликовано: " + DocumentsTest.day(2) + "\nПодписано: " + DocumentsTest.day(5), text(page, R.id.document_date));
        ViewGroup attachments = (ViewGroup) page.findViewById(R.id.layout_document_attachments);
        assertEquals(2, attachments.getChildCount());
        assertEquals("Приложение 1 (pdf, 120 КБ)", text(attachments.getChildAt(0), R.id.document_attachment_title));
        attachments.getChildAt(1).performClick();
        assertEquals("http://127.0.0.1:8642/files/doc-2-1.pdf", shadowOf(reader).getNextStartedActivity().getDataString());
    }

    /** The text under the picture that the carousel rests on. */
    private static String pictureCount(View carousel) throws Exception {
        ViewPager pictures = (ViewPager) carousel;
        // The pager scrolls as its window is drawn: each frame moves it on, until it rests.
        int[] still = {0, Integer.MIN_VALUE};
        AppRunner.waitFor("the carousel to rest", () -> {
            pictures.computeScroll();
            still[0] = pictures.getScrollX() == still[1] ? still[0] + 1 : 0;
            still[1] = pictures.getScrollX();
            return still[0] > 3 && page(pictures) != null;
        });
        return text(page(pictures), R.id.fpp_text_count);
    }

    static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // While a scroll sits between pages no child matches and null is returned, which keeps
            // the waits polling.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        }
        return null;
    }

    private static void tap(View view) throws Exception {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private static void tap(View view, float x, float y) throws Exception {
        long down = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap that goes through the view's
        // touch handling, unlike performClick.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppRunner.settle();
    }

    @Test
    public void theCarouselMovesBothWaysAndTheGalleryComesBackOnItsPicture() throws Exception {
        MainActivity main = AppRunner.start();
        TopicActivity reader = open(main, 2);
        AppRunner.settle();
        View carousel = page(reader).findViewById(R.id.pager_image);
        // The carousel starts on the first of three pictures; a right tap moves to 2, and two left
        // taps go 2 to 1 to 3, so the left side wraps from the first picture to the last.
        assertEquals("1 из 3", pictureCount(carousel));
        tap(page(reader).findViewById(R.id.ext_frame_layout_right));
        assertEquals("2 из 3", pictureCount(carousel));
        tap(page(reader).findViewById(R.id.ext_frame_layout_left));
        tap(page(reader).findViewById(R.id.ext_frame_layout_left));
        assertEquals("3 из 3", pictureCount(carousel));
        // Beside the arrows no child takes the tap, and the side still pages.
        tap(page(reader).findViewById(R.id.ext_frame_layout_right), 2, 2);
        assertEquals("1 из 3", pictureCount(carousel));
        tap(page(reader).findViewById(R.id.ext_frame_layout_left), 2, 2);
        assertEquals("3 из 3", pictureCount(carousel));

        // Tapping the shown picture starts the gallery; the reader's controller is kept before
        // AppRunner.open so the reader can be resumed afterwards.
        page((ViewPager) carousel).performClick();
        Intent gallery = shadowOf(reader).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), gallery.getComponent().getClassName());
        AppRunner.controller.pause();
        org.robolectric.android.controller.ActivityController<?> readerController = AppRunner.controller;
        PhotoActivity photo = AppRunner.open(gallery);
        assertEquals("3 из 3", pictureCount(photo.findViewById(R.id.pager_image)));
        photo.findViewById(R.id.img_next).performClick();
        assertEquals("1 из 3", pictureCount(photo.findViewById(R.id.pager_image)));
        photo.onBackPressed();
        // The gallery's result intent is handed back to the reader, which is then resumed and must
        // show the picture the gallery ended on: 1 of 3, after the gallery's next button wrapped
        // from 3.
        shadowOf(reader).receiveResult(gallery, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
        readerController.resume();
        AppRunner.settle();
        assertEquals("1 из 3", pictureCount(page(reader).findViewById(R.id.pager_image)));
    }

    @Test
    public void aVideoOpensThePlayerWithItsAddress() throws Exception {
        MainActivity main = AppRunner.start();
        TopicActivity reader = open(main, 0);
        ViewGroup videos = (ViewGroup) page(reader).findViewById(R.id.layout_video);
        videos.getChildAt(0).findViewById(R.id.img_video_play).performClick();
        Intent player = shadowOf(reader).getNextStartedActivity();
        VideoActivity video = AppRunner.open(player);
        android.widget.VideoView view = (android.widget.VideoView) video.findViewById(R.id.video_view);
        assertEquals("http://127.0.0.1:8642/video/daily-news-1.mp4", shadowOf(view).getVideoURIString());
    }

    @Test
    public void theFontSizeChangesTheTextAtOnceAndIsKept() throws Exception {
        MainActivity main = AppRunner.start();
        TopicActivity reader = open(main, 1);
        TextView body = (TextView) page(reader).findViewById(R.id.text_body1);
        float before = body.getTextSize();
        menu(reader, R.id.font_size);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("FontDialog");
        dialog.getView().findViewById(R.id.img_font_plus).performClick();
        assertTrue(body.getTextSize() > before);
        // One tap on plus must both enlarge the text already shown and store FONT_INDEX 3; the
        // default of 2 passed to getInt applies only when nothing is stored.
        assertEquals(3, AppPreferences.getAppSettings().getInt(AppPreferences.Settings.FONT_INDEX.key(), 2));
    }

    @Test
    public void shareSendsTheTitleAndAddressAndBookmarkKeepsAndDropsTheArticle() throws Exception {
        MainActivity main = AppRunner.start();
        TopicActivity reader = open(main, 1);
        menu(reader, R.id.share);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        // The share action starts a chooser whose EXTRA_INTENT holds an ACTION_SEND intent with
        // the title and the address on two lines.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Новости: выборы, материал 2\nhttp://127.0.0.1:8642/daily-news/2.html", share.getStringExtra(Intent.EXTRA_TEXT));

        menu(reader, R.id.bookmark);
        io.realm.Realm bookmarks = App.getRealm("bookmarks");
        assertEquals("Новости: выборы, материал 2", bookmarks.where(ru.rg.newsreader.service.realm.RealmArticle.class).findFirst().getTitle());
        // A second bookmark action on the same article removes it and leaves the bookmarks store
        // empty.
        menu(reader, R.id.bookmark);
        assertEquals(0, bookmarks.where(ru.rg.newsreader.service.realm.RealmArticle.class).count());
    }
}
