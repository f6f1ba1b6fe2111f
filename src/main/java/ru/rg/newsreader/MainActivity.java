/*
 * Sets up the main screen: the toolbar with its own title view, the navigation drawer, the topic
 * pager, which starts at position 0, and the bookmarks type chooser. Each time the screen resumes
 * it may show one fullscreen banner. It tries the current banner kind first and moves to the next
 * kind when that one shows nothing. The static firstInit flag is up from onCreate to onDestroy,
 * and a finishing screen marks the first launch as over.
 */
package ru.rg.newsreader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rg.android.newspaper.main.FullScreenBannerActivity;

import ru.evrivia.sdk.DemandSource;
import ru.evrivia.sdk.Evrivia;
import ru.evrivia.sdk.EvriviaMediator;
import ru.evrivia.sdk.Format;
import ru.rg.newsreader.data.Topic;
import ru.rg.newsreader.fragment.NavigationDrawerFragment;
import ru.rg.newsreader.fragment.PagerFragment;
import ru.rg.newsreader.service.AdsService;

/**
 * The main screen: the toolbar, the drawer with the topics and the endless topic pager.
 */
public class MainActivity extends AppCompatActivity {

    /** Set while the main screen of this run is up: an empty daily news page loads at once. */
    public static boolean firstInit;

    private static final String EVRIVIA_INTERSTITIAL_AD_UNIT_ID = "YOUR_EVRIVIA_AD_UNIT_ID";

    private PagerFragment mPagerFragment;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private View mOpenDrawerImage;
    private boolean mSideMenuState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstInit = true;
        // Initialized here, before onResume can ask the Evrivia mediator for an interstitial.
        Evrivia.initialize(this);
        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The action bar's own title is turned off; onTitleChanged puts titles into the
        // toolbar_title view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mOpenDrawerImage = findViewById(R.id.open_drawer_image);

        mPagerFragment = (PagerFragment) getSupportFragmentManager().findFragmentById(R.id.pager_fragment);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // The drawer fragment is given its own container id, the DrawerLayout and the toolbar.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);

        findViewById(R.id.open_drawer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationDrawerFragment.openDrawer();
            }
        });

        setBookmarksChooser(R.id.bookmarks_all, Topic.BOOKMARKS_FILTER_ALL);
        setBookmarksChooser(R.id.bookmarks_articles, Topic.BOOKMARKS_FILTER_ARTICLES);
        setBookmarksChooser(R.id.bookmarks_documents, Topic.BOOKMARKS_FILTER_DOCUMENTS);

        // Starts the pager at its first position.
        mPagerFragment.firstSetItem(0);
    }

    /** A choice of the bookmarks chooser filters the bookmarks list, which is shown again. */
    private void setBookmarksChooser(int viewId, final int filter) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup chooser = (ViewGroup) findViewById(R.id.bookmarks_type_chooser);
                // Only the tapped child of the chooser stays selected; its siblings are cleared.
                for (int i = 0; i < chooser.getChildCount(); i++)
                    chooser.getChildAt(i).setSelected(chooser.getChildAt(i) == v);
                // The filter is kept on the shared bookmarks topic, and updateAll then redraws the
                // pager's pages.
                Topic.getBookmarksTopic().setBookmarksFilter(filter);
                mPagerFragment.updateAll();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a banner can appear whenever one is due.
        showFullscreenBanner();
    }

    /** Shows the fullscreen banner of the current kind when one is due. */
    private void showFullscreenBanner() {
        if (!AdsService.canRefreshFullscreenBanner())
            return;
        // A kind that has nothing to show gives way to the next one.
        for (int kinds = 0; kinds < 2; kinds++) {
            String kind = AdsService.getCurrentFullscreenBannerKind();
            if (AdsService.FULLSCREEN_BANNER_KIND_ADFOX.equals(kind)) {
                startActivity(new Intent(this, FullScreenBannerActivity.class));
            } else if (!AdsService.FULLSCREEN_BANNER_KIND_EVRIVIA.equals(kind) || !showEvriviaInterstitial()) {
                AdsService.switchToNextFullscreenBannerKind();
                continue;
            }
            // The time is recorded only after a banner was started or shown, so a failed attempt
            // does not count.
            AdsService.fullscreenBannerWasShownNow();
            return;
        }
    }

    private boolean showEvriviaInterstitial() {
        EvriviaMediator mediator = new EvriviaMediator(this, Format.INTERSTITIAL);
        mediator.addDemandSource(DemandSource.EVRIVIA_NETWORK, EVRIVIA_INTERSTITIAL_AD_UNIT_ID);
        // The mediator's result tells the caller whether anything was shown.
        return mediator.show();
    }

    /** The first run ends with its main screen; later runs may show fullscreen banners. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on every destroy, including one caused by rotation.
        firstInit = false;
        // isFinishing tells a real exit apart from a destroy for a configuration change, so
        // rotating the screen does not end the first launch.
        if (isFinishing())
            AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.IS_FIRST_LAUNCH, false);
    }

    /** The fragments name their topic through setTitle; the toolbar shows it. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Guarded because a title can arrive while the field is still null.
        if (mToolbarTitle != null)
            mToolbarTitle.setText(title);
    }

    public View getOpenDrawerImage() {
        return mOpenDrawerImage;
    }

    public void setSideMenuState(boolean sideMenuState) {
        mSideMenuState = sideMenuState;
    }

    public boolean isSideMenuState() {
        return mSideMenuState;
    }

    public void updateAll() {
        mPagerFragment.updateAll();
    }

    public View getFragmentContainer() {
        // The container is looked up on each call rather than kept in a field.
        return findViewById(R.id.container);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Hands the position to the pager; the two methods below likewise pass their topic on to it.
     */
    public void setPagerItem(int position) {
        mPagerFragment.setItem(position);
    }

    public void setDisabledItemWithTransition(Topic topic) {
        mPagerFragment.setDisabledItemWithTransition(topic);
    }

    public void setDisabledPagerItem(Topic topic) {
        mPagerFragment.setDisabledItem(topic);
    }
}
