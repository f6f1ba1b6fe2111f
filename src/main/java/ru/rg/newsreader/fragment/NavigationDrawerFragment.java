/*
 * Hosts the side menu of topics and moves the main screen along with the drawer. onViewCreated
 * fills a RecyclerView with the topic list and registers this fragment as the adapter's callback.
 * setUp must then be called with the DrawerLayout before the drawer can open, close or report
 * state. While the drawer slides, the activity's content and toolbar shift by the menu width and
 * an arrow image turns toward -90 degrees. Topic picks either switch the activity's pager page or
 * go through its disabled-topic path, coordinated through the activity's side menu state flag.
 */
package ru.rg.newsreader.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.List;

import ru.rg.newsreader.App;
import ru.rg.newsreader.AppPreferences;
import ru.rg.newsreader.MainActivity;
import ru.rg.newsreader.R;
import ru.rg.newsreader.adapter.MenuAdapter;
import ru.rg.newsreader.data.Topic;

public class NavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks{

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private RecyclerView mListMenu;
    /**
     * The drawer view itself, set in setUp; isDrawerOpen and closeDrawer are asked about this
     * view.
     */
    private View mFragmentContainerView;
    private MenuAdapter menuAdapter;
    private List<Topic> topicList;

    private RelativeLayout hintMain;
    private HintNavigationFragment hintNavigationFragment;

    /**
     * Last x offset applied by the pre-Honeycomb animation path, used as the start of the next
     * slide frame.
     */
    private float lastTranslate = 0.0f;
    private int menuPosition = 0;

    /**
     * Relies on setUp having run, as mDrawerLayout is null before it. Clearing the side menu state
     * keeps the next settling of the open drawer from calling the activity's updateAll.
     */
    public void openDrawer(){
        mDrawerLayout.openDrawer(Gravity.LEFT);
        ((MainActivity) getActivity()).getOpenDrawerImage().setRotation(-90);
        ((MainActivity) getActivity()).setSideMenuState(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets the fragment take part in the options menu, which the drawer listener invalidates
        // on open and close.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_drawer,container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListMenu = (RecyclerView) getView().findViewById(R.id.menuList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mListMenu.setLayoutManager(layoutManager);

        topicList = Topic.getTopicList();

        menuAdapter = new MenuAdapter(topicList);
        // The adapter reports menu events through the NavigationDrawerCallbacks methods of this
        // fragment.
        menuAdapter.setNavigationDrawerCallbacks(this);

        mListMenu.setAdapter(menuAdapter);
    }

    public boolean isDrawerOpen() {
        // Returns false until setUp has supplied the DrawerLayout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Wires the drawer to this fragment: fragmentId names the drawer view inside the activity, and
     * the toggle built here is installed as the layout's drawer listener.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // moveFactor follows the slide: with a 600 px menu list and slideOffset 0.5, the
                // content and toolbar shift 300 px. rotateFactor scales the slide_offset dimension
                // the same way, and a quarter of it becomes the arrow's negative rotation, applied
                // only while that quarter is under 91.
                final float moveFactor = (mListMenu.getWidth() * slideOffset);
                final float rotateFactor = (getResources().getDimension(R.dimen.slide_offset) * slideOffset);
                // Both branches apply the same rotation rule, so the arrow tracks the slide
                // whether the drawer counts as open or not.
                if (isDrawerOpen()) {
                    if ((rotateFactor / 4) < 91 && slideOffset > -0.12) {
                        ((MainActivity) getActivity()).getOpenDrawerImage().setRotation(-(rotateFactor / 4));
                    }
                } else {
                    if (!isDrawerOpen() && (rotateFactor / 4) < 91 && slideOffset > -0.12) {
                        ((MainActivity) getActivity()).getOpenDrawerImage().setRotation(-(rotateFactor / 4));
                    }
                }

                // Views gained setTranslationX in Honeycomb; older releases get the shift from an
                // animation instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ((MainActivity) getActivity()).getFragmentContainer().setTranslationX(moveFactor);
                    ((MainActivity) getActivity()).getToolbar().setTranslationX(moveFactor);
                } else {
                    // A zero-length animation from the previous offset to the new one, held after
                    // it ends by setFillAfter, moves both views at once for this frame.
                    TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0, 0);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    ((MainActivity) getActivity()).getFragmentContainer().startAnimation(anim);
                    ((MainActivity) getActivity()).getToolbar().startAnimation(anim);
                    lastTranslate = moveFactor;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                // Calls the activity's updateAll only when the open drawer starts settling while
                // the side menu state is set, and clears the flag right away so later state
                // changes do not repeat it.
                if(newState == DrawerLayout.STATE_SETTLING && isDrawerOpen() && ((MainActivity) getActivity()).isSideMenuState()){
                    ((MainActivity) getActivity()).updateAll();
                    ((MainActivity) getActivity()).setSideMenuState(false);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // The arrow and the options menu are left alone once the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                ((MainActivity) getActivity()).getOpenDrawerImage().setRotation(0);

                // Rebuilds the options menu to match the closed drawer.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                ((MainActivity) getActivity()).getOpenDrawerImage().setRotation(-90);

                App.setShowAnimation(false);

                // On the first opening, judged by a stored flag that defaults to true, the main
                // hint is hidden and the navigation hint dialog is shown. The flag is saved as
                // false first, so this happens once. This block runs before the isAdded check
                // below.
                if (AppPreferences.getAppSettings().getBoolean(AppPreferences.Settings.IS_FIRST_NAVIGATION_LAUNCH.key(), true)) {
                    AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.IS_FIRST_NAVIGATION_LAUNCH, false);
                    hintMain = (RelativeLayout) getActivity().findViewById(R.id.main_hint);
                    hintMain.setVisibility(View.GONE);
                    hintNavigationFragment = new HintNavigationFragment();
                    hintNavigationFragment.show(getActivity().getSupportFragmentManager(), "HintNavigation");
                }

                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu();
                ((App) getActivity().getApplication()).trackInterfaceEvent("sidebar_open");
            }
        };

        // syncState is posted, so it runs from the message queue after the current setup has
        // finished.
        mDrawerLayout.post(new Runnable() {
            @Override public void run() {
                mDrawerToggle.syncState();
            }
        });

        // The toggle's own indicator is turned off; the arrow feedback comes from the activity's
        // image, which the callbacks above rotate.
        mDrawerToggle.setDrawerIndicatorEnabled(false);

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void selectItem(int position) {
        // Closing the drawer and paging are skipped together when setUp has not run.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
            ((MainActivity)getActivity()).setPagerItem(position);
        }
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onTopicItemSelected(int position) {
        menuPosition = position;

        // MenuAdapter.disabled is a static flag. When it is set, the pick goes to the activity's
        // disabled-topic transition instead of a plain page change, and the flag is reset to false
        // afterwards.
        if (MenuAdapter.disabled) {
            MainActivity mainActivity = ((MainActivity)getActivity());

            //блокировка событий связанных с контейнером
            mainActivity.setSideMenuState(false);

            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            }

            //снятие блокировок
            mainActivity.setSideMenuState(true);
            // The topic is looked up again from Topic.getTopicList() by position, not taken from
            // the fragment's topicList field.
            mainActivity.setDisabledItemWithTransition(Topic.getTopicList().get(position));

            MenuAdapter.disabled = false;
        } else {
            selectItem(position);
        }

        App.setShowAnimation(false);
    }

    @Override
    public void onTopicDisabledItemChecked(final Topic topic) {
        ((MainActivity) getActivity()).setSideMenuState(true);

        //отсрочка
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Runs as a later message on the current thread's looper, after the side menu
                // state has been set to true above.
                selectDisabledItem(topic);
            }
        });

    }

    /**
     * Menu checks of enabled topics need no action here.
     */
    @Override
    public void onTopicItemChecked(int position) {
    }

    private void selectDisabledItem(Topic topic) {
        ((MainActivity)getActivity()).setDisabledPagerItem(topic);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
