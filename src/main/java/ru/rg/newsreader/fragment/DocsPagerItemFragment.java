/*
 * Drives the documents page of the news pager, adding a toolbar search box and a filter button on
 * top of the PagerItemFragment base. The search string and filter settings live in AppPreferences,
 * so each time the view is built or resumed the toolbar is rebuilt from them. A submitted search
 * clears the stored RealmArticle objects, saves the new string and asks the base class for a fresh
 * request. Toolbar state changes go through setSearchMode and setFilterActive; both invalidate the
 * options menu so onPrepareOptionsMenu re-runs with the updated flags.
 */
package ru.rg.newsreader.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Set;

import ru.rg.newsreader.App;
import ru.rg.newsreader.AppPreferences;
import ru.rg.newsreader.DocumentFilter.DocumentFilterActivity;
import ru.rg.newsreader.MainActivity;
import ru.rg.newsreader.R;
import ru.rg.newsreader.TopicActivity;
import ru.rg.newsreader.adapter.SelectItemCallback;
import ru.rg.newsreader.service.ChangeTitleEvent;
import ru.rg.newsreader.service.ClearScrollTitle;
import ru.rg.newsreader.service.RequestEvent;
import ru.rg.newsreader.service.ScrollCaptionEvent;
import ru.rg.newsreader.service.SingletonBus;
import ru.rg.newsreader.service.realm.RealmArticle;

/**
 * Pager item fragment for "Документы" section.
 */
public class DocsPagerItemFragment extends PagerItemFragment implements SelectItemCallback {

    /**
     * Icon alpha values on the 0–255 scale: 255 draws the icon opaque and 50 draws it dimmed to
     * mark a disabled button.
     */
    private static final int ALPHA_FULL = 255;
    private static final int ALPHA_TRANSPARENT = 50;
    static final String TAG = "DocsPagerItemFragment";

    private ImageView mFilterImage;
    private RelativeLayout mOpenDrawerLayout;
    private RelativeLayout mOpenFilterLayout;
    private EditText mToolbarSearchText;
    private TextView mSearchCancel;
    private TextView mToolbarTitle;

    /**
     * Mirrors of the toolbar state that onPrepareOptionsMenu reads; they are set only through
     * setSearchMode and setFilterActive, which also refresh the menu.
     */
    private boolean mIsInSearchMode = false;
    private boolean mIsFilterActive = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title view belongs to the host activity, so a tap on it is wired only when the
        // activity's layout has one.
        mToolbarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if (mToolbarTitle != null) {
            mToolbarTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every subscribed page gets this event, but scrollingCaption scrolls only the
                    // page that is currently shown, back to item 0.
                    SingletonBus.getInstance().post(new ScrollCaptionEvent(0));
                }
            });
        }

        if (mRealmDocsViewAdapter != null) {
            mRealmDocsViewAdapter.setSelectItemCallback(this);
        }
        // The toolbar is taken from MainActivity, so this fragment assumes that activity hosts it;
        // the views below are looked up inside that toolbar.
        Toolbar toolbar = ((MainActivity)getActivity()).getToolbar();
        mOpenDrawerLayout = (RelativeLayout) toolbar.findViewById(R.id.open_drawer_layout);
        mOpenFilterLayout = (RelativeLayout) toolbar.findViewById(R.id.open_filter_layout);
        mToolbarSearchText = (EditText) toolbar.findViewById(R.id.toolbar_search_text);
        mFilterImage = (ImageView) toolbar.findViewById(R.id.open_filter_image);
        mSearchCancel = (TextView) toolbar.findViewById(R.id.search_cancel);

        Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(),
                App.getAppContext().getString(R.string.russian_news_font));
        mSearchCancel.setTypeface(font);
        mToolbarSearchText.setTypeface(font);

        // A non-empty saved search string reopens the search bar, so search mode survives the view
        // being recreated.
        setSearchMode(getCurrentSearchString().length() > 0);
        setFilterActive(isDocumentFilterActive());

        mOpenFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFilterActivity();
            }
        });

        mToolbarSearchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Fires on an IME done or search code or on an Enter key-down, but not with Shift
                // held.
                if ((keyCode == EditorInfo.IME_ACTION_DONE ||
                        keyCode == EditorInfo.IME_ACTION_SEARCH ||
                        (event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        && !event.isShiftPressed()) {
                    ((App) getActivity().getApplication()).trackInterfaceEvent("doc_search_start_btn");
                    Editable textToSearch = ((EditText) v).getText();
                    hideKeyboard();
                    searchFor(textToSearch.toString());
                }
                // Returning false leaves the key event unconsumed, so the EditText still handles
                // it normally.
                return false;
            }
        });

        mSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((App) getActivity().getApplication()).trackInterfaceEvent("doc_search_cancel_btn");
                // Leaving search mode before searchFor("") lets an active search be cleared; if
                // the stored string is already empty, searchFor does nothing.
                setSearchMode(false);
                hideKeyboard();
                searchFor("");
            }
        });

    }

    private void hideKeyboard() {
        // With no focused view there is no window token, so the keyboard is left as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private boolean isDocumentFilterActive() {
        // The filter counts as active when at least one document filter is stored or the date
        // filter is switched on; if neither key is set, the defaults (empty set, false) make it
        // inactive.
        Set<String> docFilterSet = AppPreferences.getAppSettings().getStringSet(AppPreferences.Settings.DOC_FILTERS.key(), new HashSet<String>());
        boolean datesFilterEnabled = AppPreferences.getAppSettings().getBoolean(AppPreferences.Settings.DOC_DATES_FILTER_ENABLED.key(), false);
        return !docFilterSet.isEmpty() || datesFilterEnabled;
    }

    private String getCurrentSearchString() {
        return AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_SEARCH_STRING.key(), "");
    }

    private void setCurrentSearchString(String searchString) {
        AppPreferences.getAppSettings().setSetting(AppPreferences.Settings.DOC_SEARCH_STRING, searchString);
    }

    /**
     * A string equal to the stored one returns at once, so pressing Enter twice or cancelling with
     * nothing searched sends no request.
     */
    private void searchFor(String searchString) {
        // don't make a duplicate request of the search string
        String prevSearchString = getCurrentSearchString();
        if (!searchString.equals(prevSearchString)) {
            realm.beginTransaction();
            // All RealmArticle objects in this fragment's realm are deleted inside one
            // transaction, so old results are not mixed with the new search.
            realm.where(RealmArticle.class).findAll().clear();
            realm.commitTransaction();

            // The string is saved before makeRequest so the request, and any later recreation of
            // the view, see the new value.
            setCurrentSearchString(searchString);
            makeRequest(false, false, true);
            toggleEmptyResultsViewWithDelay(false);
        }
    }

    @Override
    public void onItemSelected(int pos) {
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("bundle_data_position", pos);
        intent.putExtra("bundle_topic_object", topic);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.item_pager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @Subscribe
    public void changeTitleEvent(ChangeTitleEvent event) {
        // Overrides the base title with the fixed section name and refreshes the menu for this
        // page.
        mToolbarTitle.setText("Документы");
        getActivity().invalidateOptionsMenu();
    }

    private void setButtonEnabled(MenuItem button, boolean enabled) {
        if (enabled) {
            button.setEnabled(true);
            button.getIcon().setAlpha(ALPHA_FULL);
        } else {
            button.setEnabled(false);
            button.getIcon().setAlpha(ALPHA_TRANSPARENT);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem filterButton = menu.findItem(R.id.filter_button);
        MenuItem searchButton = menu.findItem(R.id.search_button);

        int drawable_id;
        // Picks the highlighted filter icon when any document filter is stored, so the menu and
        // the toolbar image match.
        if (mIsFilterActive) {
            drawable_id = R.drawable.navigation_bar_filter_active;
        } else {
            drawable_id = R.drawable.navigation_bar_filter;
        }

        filterButton.setIcon(drawable_id);
        // In search mode both menu buttons are hidden, because the toolbar's own filter layout and
        // search box take their place.
        filterButton.setVisible(!mIsInSearchMode);
        searchButton.setVisible(!mIsInSearchMode);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.documents_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setSearchMode(boolean isSearchMode) {
        // The two modes are mirror images: search mode shows the filter layout, search field and
        // cancel label and hides the drawer button and title; normal mode does the reverse.
        mIsInSearchMode = isSearchMode;
        if (isSearchMode) {
            mOpenFilterLayout.setVisibility(View.VISIBLE);
            mToolbarSearchText.setVisibility(View.VISIBLE);
            mSearchCancel.setVisibility(View.VISIBLE);
            mOpenDrawerLayout.setVisibility(View.GONE);
            mToolbarTitle.setVisibility(View.GONE);
        } else {
            mOpenFilterLayout.setVisibility(View.GONE);
            mToolbarSearchText.setVisibility(View.GONE);
            mSearchCancel.setVisibility(View.GONE);
            mOpenDrawerLayout.setVisibility(View.VISIBLE);
            mToolbarTitle.setVisibility(View.VISIBLE);
        }
        getActivity().invalidateOptionsMenu();
    }

    private void setFilterActive(boolean active) {
        // Updates both the toolbar's filter image and, through invalidateOptionsMenu, the menu's
        // filter icon.
        mIsFilterActive = active;
        int imageRes = mIsFilterActive ?
                R.drawable.navigation_bar_filter_active :
                R.drawable.navigation_bar_filter;
        mFilterImage.setImageResource(imageRes);
        getActivity().invalidateOptionsMenu();
    }

    private void openFilterActivity() {
        ((App) getActivity().getApplication()).trackInterfaceEvent("doc_filter_btn");
        Intent intent = new Intent(getActivity(), DocumentFilterActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are read again on every resume, so a search string or filter changed while
        // another activity was in front, such as the filter screen, shows up here.
        mToolbarSearchText.setText(getCurrentSearchString());
        setFilterActive(isDocumentFilterActive());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_button) {
            ((App) getActivity().getApplication()).trackInterfaceEvent("doc_search_btn");
            // Opening search empties the field, but the stored search string stays until the user
            // submits a new one or cancels.
            mToolbarSearchText.setText("");
            setSearchMode(true);
        } else if (item.getItemId() == R.id.filter_button) {
            openFilterActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @Subscribe
    public void scrollingCaption(ScrollCaptionEvent event) {
        // The event reaches every subscribed page; only the page at the pager's current position
        // scrolls.
        if (position == PagerFragment.getCurrentPagePosition()) {
            dataList.getRefreshableView().smoothScrollToPosition(event.getPosition());
        }
    }

    @Override
    @Subscribe
    public void clearScrollTitle(ClearScrollTitle event) {
        // When the event's state is true, the scrolling caption overlay is hidden and its
        // animations stopped.
        if (event.isState()) {
            animView.setVisibility(View.GONE);
            animView.clearAnimation();
            textTitle.clearAnimation();
            textTitle.setVisibility(View.GONE);
        }
    }

    @Override
    @Subscribe
    public void requestEvent(RequestEvent event) {
        // Otto does not pick up @Subscribe methods from base classes, so this override is what
        // subscribes this class; the work stays in the base method.
        super.requestEvent(event);
    }
}
