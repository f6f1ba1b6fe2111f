package ru.rg.newsreader;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ru.rg.newsreader.data.Topic;
import ru.rg.newsreader.fragment.FasciclePagerItemFragment;
import ru.rg.newsreader.fragment.PagerFragment;
import ru.rg.newsreader.refresh.PullToRefreshRecyclerView;
import ru.rg.newsreader.service.AdsService;
import ru.rg.newsreader.view.recyclerviewpager.RecyclerViewPager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as Android would, from the launcher activity, and looks at its screens.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** What a new process starts with: the static caches of the screens are empty. */
    static void newProcess() throws Exception {
        setStatic(Topic.class, "mNewsTopics", null);
        setStatic(AdsService.class, "mLastFullscreenShowTimeMillis", 0L);
        setStatic(AdsService.class, "mLastInreadShowTimeMillis", 0L);
        setStatic(AdsService.class, "mLastAdShowTimeMillis", 0L);
        setStatic(AdsService.class, "mCurrentFullscreenTypeIndex", 0);
        setStatic(PagerFragment.class, "mTopicsMode", 0);
        setStatic(PagerFragment.class, "currentPagePosition", 0);
    }

    static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field f = clazz.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper, a little fake time at once, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** The splash, then the main screen it opens, shown until the first news list has loaded. */
    public static MainActivity start() throws Exception {
        NewsServer.start();
        newProcess();
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // Activities started before the splash are passed over.
        waitFor("the splash to open the main screen", () -> {
            next[0] = shadowOf(splash).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(MainActivity.class.getName());
        });
        assertTrue(splash.isFinishing());
        // The newspaper page reads the stored issue dates when its class is first loaded, which
        // in a new process comes after the splash.
        setStatic(FasciclePagerItemFragment.class, "datesOfFascicles", App.listDatesOfFascicles());
        setStatic(FasciclePagerItemFragment.class, "date", FasciclePagerItemFragment.getLatestFascicleDate());
        return open(next[0]);
    }

    /** Builds and resumes the activity an intent names, and lets it lay out. */
    /** The controller of the activity opened last. */
    static ActivityController<?> controller;

    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> T open(Intent intent) throws Exception {
        Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        AppRunner.controller = controller;
        T activity = controller.get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        if (activity instanceof MainActivity)
            waitFor("the first news list", () -> currentList(activity) != null && currentList(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    static RecyclerViewPager pager(android.app.Activity activity) {
        return (RecyclerViewPager) activity.findViewById(R.id.view_pager);
    }

    /** The page the topic pager rests on. */
    static View currentPage(android.app.Activity activity) {
        RecyclerViewPager pager = pager(activity);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (Math.abs(child.getLeft()) < child.getWidth() / 2)
                return child;
        }
        return null;
    }

    /** The news list of the current page. */
    static RecyclerView currentList(android.app.Activity activity) {
        View page = currentPage(activity);
        if (page == null)
            return null;
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) page.findViewById(R.id.data_list);
        return list == null ? null : list.getRefreshableView();
    }

    static PullToRefreshRecyclerView currentRefreshView(android.app.Activity activity) {
        return (PullToRefreshRecyclerView) currentPage(activity).findViewById(R.id.data_list);
    }

    /** The texts of the views with that id in the shown rows of a list. */
    static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
                texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The title of the first shown item of the current list, or "". */
    static String firstTitle(android.app.Activity activity) {
        RecyclerView list = currentList(activity);
        List<String> titles = list == null ? null : texts(list, R.id.article_title);
        return titles == null || titles.isEmpty() ? "" : titles.get(0);
    }

    static String toolbarTitle(android.app.Activity activity) {
        TextView title = (TextView) activity.findViewById(R.id.toolbar_title);
        assertNotNull(title);
        return title.getText().toString();
    }

    static void settleQuickly() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Lets the screen settle: its delayed work runs and its pictures arrive. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
    }

    /** A finger drawn across the view, from one point to another, in a quarter of a second. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 25 * i, android.view.MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 250, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static View menuRow(MainActivity main, String title) {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.menuList);
        for (int row = 0; row < menu.getAdapter().getItemCount(); row++) {
            menu.scrollToPosition(row);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            for (int i = 0; i < menu.getChildCount(); i++) {
                TextView text = (TextView) menu.getChildAt(i).findViewById(R.id.text_title);
                if (text != null && text.getText().toString().equals(title))
                    return menu.getChildAt(i);
            }
        }
        return null;
    }

    static void openDrawer(MainActivity main) throws Exception {
        main.findViewById(R.id.open_drawer_layout).performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer slides as its window is drawn: each frame moves it on.
        AppRunner.waitFor("the drawer", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
    }

    static void closeDrawer(MainActivity main) throws Exception {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.LEFT);
        AppRunner.waitFor("the drawer to close", () -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.LEFT);
        });
    }

}
