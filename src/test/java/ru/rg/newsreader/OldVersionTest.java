/*
 * Tests the older app's screens, built from com.rg.android.newspaper.main classes, against the
 * same local server. start() runs the server, builds the tab screen, opens the activity it starts
 * and waits until that activity's list fills. The static tabs field keeps the tab screen so that
 * tab() can click a tab button by its label and open what it starts. Screens reached by implicit
 * intents are resolved through the package manager and opened with follow(). The tests cover
 * sections, photo groups, the reader's pager, document feeds, saved materials, videos, an offline
 * start, the feed parser and the reader's options menu.
 */
package ru.rg.newsreader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rg.android.newspaper.main.DisplayDocCMaterial;
import com.rg.android.newspaper.main.DisplayMaterial;
import com.rg.android.newspaper.main.MaterialsActivity;
import com.rg.android.newspaper.main.PhotoGalleryActivity;
import com.rg.android.newspaper.main.R;
import com.rg.android.newspaper.main.SavedActivity;
import com.rg.android.newspaper.main.VideoPlayerActivity;
import com.rg.android.newspaper.main.adapters.ShortMaterialAdapter;
import com.rg.android.newspaper.main.objects.Item;
import com.rg.android.newspaper.main.rgAndroid;
import com.rg.android.newspaper.main.rgMainActivity;
import com.rg.android.newspaper.main.utilities.HorizontalPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OldVersionTest {
    /**
     * Set by start() and by the offline test and read by tab(), so a test must build the tab
     * screen before it calls tab().
     */
    static rgMainActivity tabs;

    /** The tab screen, and its first tab shown until it lists its materials. */
    static MaterialsActivity start() throws Exception {
        NewsServer.start();
        tabs = Robolectric.buildActivity(rgMainActivity.class).setup().get();
        // The tab screen starts its first tab as a separate activity; only the recorded intent
        // exists until AppRunner.open builds it.
        MaterialsActivity first = AppRunner.open(shadowOf(tabs).getNextStartedActivity());
        AppRunner.waitFor("the first tab's materials", () -> list(first).getCount() > 0);
        return first;
    }

    static ListView list(Activity tab) {
        return (ListView) tab.findViewById(R.id.list);
    }

    /** The tab of that name, chosen on the tab screen. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tab(String name) throws Exception {
        ViewGroup bar = (ViewGroup) tabs.findViewById(R.id.tabs);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The label must match the button text exactly; the loop does not stop at a match, and
            // the tab is then read from the intent the click made the tab screen start.
            if (((Button) bar.getChildAt(i)).getText().toString().equals(name))
                bar.getChildAt(i).performClick();
        }
        return (T) AppRunner.open(shadowOf(tabs).getNextStartedActivity());
    }

    /** The screen that an implicit intent names in the manifest, opened. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        return (T) AppRunner.open(resolved(from));
    }

    /** The intent the activity started last, with the screen the manifest names for it. */
    static Intent resolved(Activity from) {
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so each
        // started intent can be read only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Robolectric's package manager matches the implicit intent against the manifest, and the
        // copy keeps its action, data and extras while getting the matched activity as an explicit
        // class.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return new Intent(intent).setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    static List<String> sections(Activity tab) {
        // The names are read in order from the SectionName text of each child of the menu_items
        // bar.
        return AppRunner.texts((ViewGroup) tab.findViewById(R.id.menu_items), R.id.SectionName);
    }

    static View section(Activity tab, String name) {
        ViewGroup bar = (ViewGroup) tab.findViewById(R.id.menu_items);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // The first child whose SectionName text equals the name is returned, or null if none
            // does.
            if (((TextView) bar.getChildAt(i).findViewById(R.id.SectionName)).getText().toString().equals(name))
                return bar.getChildAt(i);
        }
        return null;
    }

    /** The titles of a tab's list. */
    static List<String> titles(Activity tab) {
        ListView list = list(tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            titles.add(((Item) list.getItemAtPosition(i)).getTitle2());
        return titles;
    }

    @Test
    public void eachTabShowsItsSectionsAndTheChosenSectionsMaterialsAndThePhotoGroupsOpen() throws Exception {
        MaterialsActivity news = start();
        assertEquals(java.util.Arrays.asList("Главное", "Экономика", "Фото"), sections(news));
        assertTrue(titles(news).get(0).startsWith("Новость"));
        section(news, "Экономика").performClick();
        // The wait ends once the list is refilled and its first title is no longer the main feed's
        // "Новость 11: строительство".
        AppRunner.waitFor("the economy feed", () -> !titles(news).isEmpty() && !titles(news).get(0).equals("Новость 11: строительство"));

        section(news, "Фото").performClick();
        AppRunner.waitFor("the photo groups", () -> list(news).getCount() == 3);
        // A null view with the id equal to the position acts as a tap on row 1, the second group,
        // which is why the gallery title ends in 2.
        list(news).performItemClick(null, 1, 1);
        PhotoGalleryActivity gallery = follow(news);
        assertEquals("Фотогруппа 2", ((TextView) gallery.findViewById(R.id.gallery_title)).getText().toString());
        ListView pictures = (ListView) gallery.findViewById(R.id.photos);
        assertEquals(3, pictures.getCount());
        assertEquals("Снимок 1 группы 2", ((com.rg.android.newspaper.main.objects.PhotosItem) pictures.getItemAtPosition(0)).getTitle());

        for (String name : new String[]{"Заголовки", "Рубрики"}) {
            Activity tab = tab(name);
            AppRunner.waitFor("the tab's materials", () -> list(tab).getCount() > 0);
            // tab() is called for each name, since every click starts a new activity; each of
            // these tabs shows two sections.
            assertEquals(2, sections(tab).size());
        }
    }

    /** The reader's page that is shown, once every page is built. */
    static View page(DisplayMaterial reader) throws Exception {
        HorizontalPager pages = (HorizontalPager) reader.findViewById(R.id.material_flip);
        // The last child's tag holding an Item is taken as the sign that all pages are filled.
        AppRunner.waitFor("the pages", () -> pages.getChildAt(pages.getChildCount() - 1).getTag() instanceof Item);
        // getCurrentScreen is an index into the pager's children, so the child at that index is
        // the page shown.
        return pages.getChildAt(pages.getCurrentScreen());
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aMaterialOpensInTheReaderWhichSwipesAndOpensTheCommentedDocument() throws Exception {
        MaterialsActivity news = start();
        list(news).performItemClick(null, 1, 1);
        DisplayMaterial reader = follow(news);
        assertEquals("Статья 12: бюджет", text(page(reader), R.id.title));

        HorizontalPager pages = (HorizontalPager) reader.findViewById(R.id.material_flip);
        // A leftward drag moves one page on, from screen 1 to 2, and the rightward drag returns to
        // 1, the page of list item 1.
        AppRunner.drag(pages, 300, 200, 20, 200);
        assertEquals(2, pages.getCurrentScreen());
        assertTrue(text(page(reader), R.id.title).startsWith("Новость 13"));
        AppRunner.drag(pages, 20, 200, 300, 200);
        assertEquals(1, pages.getCurrentScreen());

        // The page's doc_comment_text starts an implicit intent for the commented document, which
        // follow() resolves through the manifest.
        page(reader).findViewById(R.id.doc_comment_text).performClick();
        DisplayDocCMaterial document = follow(reader);
        // Fields are looked up from the window's decor view, which holds the whole document
        // screen.
        View shown = document.getWindow().getDecorView();
        assertEquals("Указ № 112 о вопросах: бюджет", text(shown, R.id.title));
        assertTrue(text(shown, R.id.publish_date).startsWith("Опубликовано: "));
        assertTrue(text(shown, R.id.effective_date).startsWith("Вступает в силу: "));
    }

    @Test
    public void anArticlePictureShowsAlsoWhenItIsInTheMemoryCache() throws Exception {
        MaterialsActivity news = start();
        // The same material is opened twice: the first pass loads its picture, the second finds it
        // in the memory cache, and both must show the image view.
        for (int time = 0; time < 2; time++) {
            list(news).performItemClick(null, 1, 1);
            DisplayMaterial reader = follow(news);
            assertEquals(View.VISIBLE, page(reader).findViewById(R.id.image).getVisibility());
        }
    }

    @Test
    public void aDummyDocumentsSectionOffersItsFeedsAndListsTheChosenOne() throws Exception {
        start();
        Activity documents = tab("Документы");
        AppRunner.waitFor("the documents", () -> list(documents).getCount() > 0);
        // Choosing "По видам" must fill the submenu spinner with two feeds and show the back
        // control, after which the first feed lists three documents.
        section(documents, "По видам").performClick();
        Spinner feeds = (Spinner) documents.findViewById(R.id.submenu_list);
        AppRunner.waitFor("the feeds", () -> feeds.getCount() == 2 && documents.findViewById(R.id.submenu_back).getVisibility() == View.VISIBLE);
        assertEquals("Указы", ((com.rg.android.newspaper.main.objects.section) feeds.getItemAtPosition(0)).getName());
        AppRunner.waitFor("the first feed", () -> list(documents).getCount() == 3);
        List<String> first = titles(documents);
        // Comparing with the first feed's titles tells the refilled list apart from the old one,
        // since both hold three entries.
        feeds.setSelection(1);
        AppRunner.waitFor("the second feed", () -> list(documents).getCount() == 3 && !titles(documents).equals(first));
        assertTrue(titles(documents).get(0).startsWith("Документ"));
    }

    @Test
    public void savingPutsAMaterialInTheSavedTabDeletingTakesItOutAndClearEmptiesIt() throws Exception {
        MaterialsActivity news = start();
        // Items 0 and 2 are each opened and saved, with page() waiting for the pages first, so the
        // saved tab then lists two materials.
        for (int index : new int[]{0, 2}) {
            list(news).performItemClick(null, index, index);
            DisplayMaterial reader = follow(news);
            page(reader);
            // Menu item id 5 saves and id 6 deletes, as the options-menu test below checks.
            shadowOf(reader).clickMenuItem(5);
        }
        SavedActivity saved = tab("Сохранённые");
        AppRunner.waitFor("the saved materials", () -> list(saved).getCount() == 2);

        list(saved).performItemClick(null, 0, 0);
        DisplayMaterial reader = follow(saved);
        page(reader);
        shadowOf(reader).clickMenuItem(6);
        // The saved tab is finished and opened anew, so its list is built again after the
        // deletion.
        saved.finish();
        SavedActivity again = tab("Сохранённые");
        AppRunner.waitFor("one saved material", () -> list(again).getCount() == 1);

        // Menu.FIRST + 1 on the saved tab must remove every saved material.
        shadowOf(again).clickMenuItem(android.view.Menu.FIRST + 1);
        AppRunner.waitFor("no saved material", () -> list(again).getCount() == 0);
    }

    @Test
    public void theVideoListsShowTheVideosAndPlayTheChosenOne() throws Exception {
        start();
        for (String name : new String[]{"Видео", "Видеопоиск"}) {
            Activity videos = tab(name);
            ListView list = (ListView) videos.findViewById(R.id.videos);
            // Each video tab lists four videos; position 2 is the third, so the player must show
            // "Видеосюжет 3" and the third video's address from the local server.
            assertEquals(4, list.getCount());
            list.performItemClick(null, 2, 2);
            VideoPlayerActivity player = follow(videos);
            assertEquals("Видеосюжет 3", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
            assertEquals("http://127.0.0.1:8642/video/old-3.mp4",
                    shadowOf((android.widget.VideoView) player.findViewById(R.id.video)).getVideoURIString());
        }
    }

    @Test
    public void withNoNetworkTheTabsOpenWithTheirLoadingClosed() throws Exception {
        // A null active network makes the connectivity service report no connection; opening each
        // tab must then leave no loading dialog showing.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // start() is not used here, as it waits for a filled list.
        tabs = Robolectric.buildActivity(rgMainActivity.class).setup().get();
        AppRunner.open(shadowOf(tabs).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (String name : new String[]{"Заголовки", "Рубрики", "Документы"}) {
            tab(name);
            assertFalse(name, ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aFeedEntryThatCannotBeReadIsLeftOutAndAnEntryOfAnyTypeIsListed() throws Exception {
        MaterialsActivity news = start();
        String url = "http://127.0.0.1:8642/old/feed/odd.xml";
        String date = "<pubDate>Mon, 11 Jan 2016 10:00:00 +0300</pubDate>";
        // Three entries are built: a news item, a news item with an empty description, and a dummy
        // item with its own title2.
        String feed = "<rss xmlns:rg=\"rg\"><channel>"
                + "<item><title>Первая</title><description>Текст</description>" + date + "<rg:itemtype>news</rg:itemtype></item>"
                + "<item><title>Пустая</title><description></description>" + date + "<rg:itemtype>news</rg:itemtype></item>"
                + "<item><title>Особая</title><description>Текст</description>" + date + "<rg:itemtype>dummy</rg:itemtype><rg:title2>Особая</rg:title2></item>"
                + "</channel></rss>";
        // The feed is put into rgAndroid's text cache under the URL that FillItems then reads.
        rgAndroid.cache.setTextCache(url, new java.io.ByteArrayInputStream(feed.getBytes("UTF-8")));
        ShortMaterialAdapter adapter = new ShortMaterialAdapter(news, R.layout.short_material_layout, new ArrayList<Item>());
        // FillItems must keep two of the three entries, with the dummy one at row 1 showing its
        // title.
        assertEquals(2, adapter.FillItems(url).size());
        // getView with no view to reuse builds row 1 fresh, using the news list as its parent.
        View row = adapter.getView(1, null, list(news));
        assertEquals("Особая", text(row, R.id.rg_title));
    }

    @Test
    public void theReadersMenuWaitsForThePagesAndOffersSaveOrDeleteForThePageShown() throws Exception {
        MaterialsActivity news = start();
        list(news).performItemClick(null, 1, 1);
        // The controller is only created, not started, so onPrepareOptionsMenu can be asked before
        // any page exists; RoboMenu is a plain menu to pass in.
        org.robolectric.android.controller.ActivityController<DisplayMaterial> controller =
                Robolectric.buildActivity(DisplayMaterial.class, resolved(news)).create();
        DisplayMaterial reader = controller.get();
        RoboMenu menu = new RoboMenu(reader);
        assertFalse("no menu on a page not yet built", reader.onPrepareOptionsMenu(menu));
        controller.start().resume().visible();
        page(reader);
        assertTrue(reader.onPrepareOptionsMenu(menu));
        assertTrue(menu.findItem(5) != null);
        shadowOf(reader).clickMenuItem(5);
        // After the shown page is saved, the menu holds delete (6) and not save (5); after a drag
        // to the next page it holds save again, so the menu follows the page shown.
        reader.onPrepareOptionsMenu(menu);
        assertTrue("delete for the saved page", menu.findItem(6) != null && menu.findItem(5) == null);
        AppRunner.drag((HorizontalPager) reader.findViewById(R.id.material_flip), 300, 200, 20, 200);
        reader.onPrepareOptionsMenu(menu);
        assertTrue("save for the next page", menu.findItem(5) != null && menu.findItem(6) == null);
    }
}
