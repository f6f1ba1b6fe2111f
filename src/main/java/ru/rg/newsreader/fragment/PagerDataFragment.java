/*
 * Pages through Realm-stored articles for the activity's topic, one adapter page per query result,
 * and fetches further pages from the API as the reader nears the end. onActivityCreated picks the
 * query by topic kind, gives the adapter the result count and installs a page change listener.
 * That listener records analytics, posts caption and picture scroll events on a shared bus, and
 * arms loading. makeRequest stores a fetched page in Realm and hands the live result size back to
 * the adapter. The host must be a TopicActivity, and onViewCreated must have found the pager
 * before onActivityCreated runs.
 */
package ru.rg.newsreader.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.rg.newsreader.App;
import ru.rg.newsreader.PhotoActivity;
import ru.rg.newsreader.R;
import ru.rg.newsreader.TopicActivity;
import ru.rg.newsreader.adapter.RealmPagerAdapter;
import ru.rg.newsreader.data.Topic;
import ru.rg.newsreader.service.ApiClient;
import ru.rg.newsreader.service.PictureScrollEvent;
import ru.rg.newsreader.service.ScrollCaptionEvent;
import ru.rg.newsreader.service.SingletonBus;
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.service.realm.RealmNewsFeed;
import ru.rg.newsreader.view.ViewPagerCustomSwiping;

public class PagerDataFragment extends Fragment {

    private ViewPagerCustomSwiping mViewPager;
    /**
     * Page last seen by onPageSelected, compared with the new page to tell the swipe direction.
     */
    private int currentScrollPosition = 0;
    /**
     * True from a drag start until the pager settles or goes idle; selections while it is false
     * post a caption event.
     */
    private boolean canScrollPosition = false;
    /**
     * Whether a page got selected during the current gesture; reset on drag start and sent with
     * the idle PictureScrollEvent.
     */
    private boolean changed;
    private TextView mTitleToolbar;
    private boolean pagerIsScrolling = false;
    private Realm realm;
    private RealmPagerAdapter realmPagerAdapter;
    /**
     * Paging state: 0 is idle, 1 is armed near the end of the list, 2 is a request in flight; both
     * API callbacks set it back to 0.
     */
    private int loadState;

    /**
     * Static, so all instances share it; onResume sets it from the activity's index or from
     * PhotoActivity.index.
     */
    public static int onBackTopicPosition = 0;
    private RealmResults<RealmArticle> resultData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mViewPager = (ViewPagerCustomSwiping) view.findViewById(R.id.view_pager);
        // The title view belongs to the activity's toolbar, not to this fragment's layout.
        mTitleToolbar = (TextView) getActivity().findViewById(R.id.toolbar_title);
    }

    public ViewPagerCustomSwiping getViewPager() {
        return mViewPager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Topic topic = ((TopicActivity)getActivity()).getTopic();

        // The Realm is chosen by the topic's type.
        realm = App.getRealm(topic.getType());

        if(topic.isFascicleType()) {
            // Fascicle topics show only articles whose fascDate equals the activity's date.
            resultData = realm.where(RealmArticle.class).equalTo("fascDate", ((TopicActivity) getActivity()).getDate()).findAll();
        } else {
            if(topic.isBookmarksType()){

                if(topic.getBookmarksFilter() == Topic.BOOKMARKS_FILTER_ARTICLES){

                    // findAllSorted with false sorts descending, so bookmarks list the newest
                    // datetimeUTC first; the filter limits objKind to articles or to documents, or
                    // leaves it open.
                    resultData = realm.where(RealmArticle.class)
                            .equalTo("objKind", "article")
                            .findAllSorted("datetimeUTC", false);
                }
                else if(topic.getBookmarksFilter() == Topic.BOOKMARKS_FILTER_DOCUMENTS){

                    resultData = realm.where(RealmArticle.class)
                            .equalTo("objKind", "doc")
                            .findAllSorted("datetimeUTC", false);
                } else {
                    resultData = realm.where(RealmArticle.class).findAllSorted("datetimeUTC", false);
                }
            } else {
                // Other topics show every stored article in Realm's default order.
                resultData = realm.where(RealmArticle.class).findAll();
            }
        }

        realmPagerAdapter = new RealmPagerAdapter(
                getActivity(), getChildFragmentManager(), resultData.size());
        mViewPager.setAdapter(realmPagerAdapter);

        ViewPager.OnPageChangeListener pageChangeListener =
                new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Arms loading once the pager reaches the last 7 results: with 20 articles,
                // position 13 or later sets state 1, and the request itself waits for the next
                // drag.
                if (position >= resultData.size() - 7 && loadState ==0) {
                    loadState = 1;
                }
            }

            @Override
            public void onPageSelected(int position) {
                changed = true;

                // Direction is logged only for drags: a move from page 3 to 4 logs a right swipe,
                // and 4 to 3 a left one.
                if (pagerIsScrolling){
                    if (currentScrollPosition != position){

                        String action;
                        if(currentScrollPosition < position){
                            action = "article_swipe_right";
                        } else {
                            action = "article_swipe_left";
                        }

                        ((App) getActivity().getApplication()).trackInterfaceEvent(action);

                        currentScrollPosition = position;
                    }

                    pagerIsScrolling = false;
                }

                currentScrollPosition = position;

                // On the latest news page, positions 0 to 8 get the first title text and positions
                // from 9 on get the second.
                if (PagerFragment.isLatestNewsPage()) {
                    mTitleToolbar.setText(
                            position < 9 ? "Главное за день" : "Новости");
                }

                // While no drag is in progress, a ScrollCaptionEvent is posted after 100 ms; the
                // runnable reads currentScrollPosition when it runs, so it carries the page
                // current at that moment.
                if (!canScrollPosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SingletonBus.getInstance().post(new ScrollCaptionEvent(currentScrollPosition));
                        }
                    }, 100);
                }

                RealmArticle article = getArticleAtIndex(position);

                // Screen tracking sends only the URL's path and skips null URLs or ones of 10
                // characters or fewer.
                if(article != null && article.getUrl() != null && article.getUrl().length() > 10)
                {
                    ((App) getActivity().getApplication()).trackScreen(Uri.parse(article.getUrl()).getPath());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag start clears the full-picture return flag, opens the drag window and
                // reports the drag with changed reset to false.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    TopicActivity.backFromFullPicture = false;
                    canScrollPosition = true;
                    changed = false;
                    pagerIsScrolling = true;

                    SingletonBus.getInstance().post(new PictureScrollEvent(state, changed));
                }

                // At idle the picture event reports whether a page was selected during the
                // gesture.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    canScrollPosition = false;
                    SingletonBus.getInstance().post(new PictureScrollEvent(state, changed));
                }

                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    canScrollPosition = false;
                }

                // An armed load fires on the next drag start, and state 2 blocks repeats until a
                // callback resets it.
                if(loadState == 1 && state == ViewPager.SCROLL_STATE_DRAGGING){

                    loadState = 2;

                    makeRequest();
                }
            }
        };

        mViewPager.addOnPageChangeListener(pageChangeListener);

        int realmDataIndex = ((TopicActivity) getActivity()).getRealmDataIndex();
        mViewPager.setCurrentItem(realmDataIndex);

        // ViewPager reports no onPageSelected when asked for the page it already shows, so for
        // index 0 a posted runnable calls the listener by hand.
        if (realmDataIndex == 0) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    pageChangeListener.onPageSelected(mViewPager.getCurrentItem());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause sets PhotoActivity.onBack to true, so after a pause and resume the position
        // comes from PhotoActivity.index, and the activity's index is used only while the flag is
        // false. Both branches clear the flag.
        if (!PhotoActivity.onBack){
            onBackTopicPosition = ((TopicActivity) getActivity()).getRealmDataIndex();
            PhotoActivity.onBack = false;
        }else {
            onBackTopicPosition = PhotoActivity.index;
            PhotoActivity.onBack = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PhotoActivity.onBack = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public RealmArticle getArticleAtIndex(int rowIndex){
        // Indexes at or past the end give null.
        if(rowIndex < resultData.size()) {
            return resultData.get(rowIndex);
        }

        return null;
    }

    public int getCurrentItem(){
        return mViewPager.getCurrentItem();
    }

    public void moveToPage(int idx){
        mViewPager.setCurrentItem(idx);
    }

    private void makeRequest()
    {
        // With no last article there is nothing to page from, and no request goes out when that
        // article carries no next page.
        if(resultData.size() == 0){
            return;
        }

        String nextPage = resultData.last().getNextPage();
        if(nextPage == null || nextPage.length() == 0){
            return;
        }

        // The path segment takes the form page-N, so a next page of 3 becomes page-3.
        nextPage = "page-" + nextPage;

        Topic topic = ((TopicActivity) getActivity()).getTopic();
        ApiClient.get().getRealmNewsOrDocsFeed(
            topic.getPathForNewsOrDocs(nextPage),
            new Callback<RealmNewsFeed>() {
                @Override
                public void success(RealmNewsFeed realmNewsFeed, Response response) {
                    // A Realm for the topic type is fetched again inside the callback instead of
                    // reusing the field.
                    Realm realm = App.getRealm(topic.getType());

                    if (realmNewsFeed != null && realmNewsFeed.getArticles() != null &&
                            !realmNewsFeed.getArticles().isEmpty()) {
                        // A RealmException from the copy is ignored, and the finally block commits
                        // the transaction either way.
                        try {
                            realm.beginTransaction();
                            realm.copyToRealm(realmNewsFeed.getArticles());
                        } catch (RealmException ignored) {

                        } finally {
                            realm.commitTransaction();
                        }
                    }

                    // resultData is live, so the new count keeps its filter and order, and is
                    // refreshed even when the page was empty.
                    realmPagerAdapter.setCount(resultData.size());

                    // Back to idle, so a later approach to the end can arm the next page.
                    loadState = 0;
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed request also returns to idle, so loading can be armed again.
                    loadState = 0;
                }
            }
        );
    }

    public RealmArticle getDataForShare(){
        // The article to share is the one on the current page, or null past the end.
        return getArticleAtIndex(mViewPager.getCurrentItem());
    }
}
