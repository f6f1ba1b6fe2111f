/*
 * Displays one topic's articles as a page of a pager. Articles are stored in a Realm chosen by
 * topic type and loaded from the server. makeRequest builds a path from the stored articles and
 * the document filters, and ApiClient fetches a RealmNewsFeed. The success callback replaces the
 * stored rows, appends to them, or, for background refreshes, keeps the feed aside in haveNewsData
 * until the list is back at the top. mResults feeds whichever view adapter fits the topic. Bus
 * events drive scrolling, titles and refreshes, and the flags mIsRefreshing,
 * mRefreshImmediatelyAfterThisRefresh and mAllowBackgroundUpdates make sure only one request runs
 * at a time.
 */
package ru.rg.newsreader.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.rg.newsreader.App;
import ru.rg.newsreader.AppPreferences;
import ru.rg.newsreader.MainActivity;
import ru.rg.newsreader.R;
import ru.rg.newsreader.TopicActivity;
import ru.rg.newsreader.adapter.ItemDecorationNews;
import ru.rg.newsreader.adapter.RealmBookmarksViewAdapter;
import ru.rg.newsreader.adapter.RealmDocsViewAdapter;
import ru.rg.newsreader.adapter.RealmFascicleViewAdapter;
import ru.rg.newsreader.adapter.RealmNewsArticleAdapter;
import ru.rg.newsreader.adapter.RealmNewsViewAdapter;
import ru.rg.newsreader.adapter.RealmRecyclerViewAdapter;
import ru.rg.newsreader.adapter.SelectItemCallback;
import ru.rg.newsreader.data.ItemPositionType;
import ru.rg.newsreader.data.Topic;
import ru.rg.newsreader.refresh.PullToRefreshBase;
import ru.rg.newsreader.refresh.PullToRefreshRecyclerView;
import ru.rg.newsreader.service.ApiClient;
import ru.rg.newsreader.service.ChangeTitleEvent;
import ru.rg.newsreader.service.ClearScrollTitle;
import ru.rg.newsreader.service.DateChangeEvent;
import ru.rg.newsreader.service.FakeScrollEvent;
import ru.rg.newsreader.service.PageScrollEvent;
import ru.rg.newsreader.service.RequestEvent;
import ru.rg.newsreader.service.ScrollCaptionEvent;
import ru.rg.newsreader.service.SingletonBus;
import ru.rg.newsreader.service.UserVisibleHintEvent;
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.service.realm.RealmNewsFeed;
import ru.rg.newsreader.utils.SystemUtil;

/**
 * Base page for plain news topics; instantiateWithArgs substitutes the fascicle, documents and
 * bookmarks subclasses. As a SelectItemCallback it opens TopicActivity for the tapped article, and
 * only the news adapter is given this callback.
 */
public class PagerItemFragment extends Fragment implements SelectItemCallback {

    static final String TAG = "PagerItemFragment";

    /**
     * Prefix put before the formatted update time in the pull-to-refresh label.
     */
    protected static final String UPDATED = "Обновлено: ";
    /**
     * Argument keys written by instantiateWithArgs and read back in onCreate.
     */
    protected static final String BUNDLE_KEY_OBJECT = "bundle_key_object";
    protected static final String BUNDLE_KEY_POS = "bundle_key_pos";
    private static final String REFRESH_DATE = "refreshDate";
    /**
     * 15 × 60 × 1000 = 900000 ms between background refresh attempts made by getDataRunnable.
     */
    private static final int AUTOREFRESH_PERIOD_MSEC = 15 * 60 * 1000;
    /**
     * In onResume, non-fascicle data older than 20 minutes (1200000 ms) triggers a background
     * refresh.
     */
    private static final int FORCE_AUTOREFRESH_MSEC = 20 * 60 * 1000;
    /**
     * Staggers the first background refresh by page: the page at position 3 first fires after
     * 900000 + 3 × 10000 = 930000 ms, so pages do not all request at once.
     */
    private static final int AUTOREFRESH_DELAY_PER_PAGE_MSEC = 10 * 1000;

    protected TextView textTitle;
    protected View animView;
    protected Topic topic;
    protected int position;
    /**
     * Set in onScrolled while the daily-news list is within its first ten positions;
     * changeTitleEvent reads it to choose the activity title.
     */
    private boolean dailyNewsTitleChanged = false;
    /**
     * True while the first completely visible item is at index SCROLL_POS (12) or lower;
     * scrollingCaption then scrolls smoothly instead of jumping first.
     */
    private boolean scrollingPositionChange = false;
    private int sizeOfResult = 0;


    /**
     * Fragment.instantiate creates the fragment by reflection, so a public no-argument constructor
     * is required; all arguments come through the Bundle.
     */
    public PagerItemFragment() {
    }

    /**
     * Opened in onViewCreated and again in each success callback, always for topic.getType(), so
     * each topic type has its own store.
     */
    protected Realm realm;
    /**
     * Every RealmArticle in this topic's store. Index 0 is treated as the newest article (its crc
     * drives refreshes) and last() as the end of the feed (its next page token drives paging).
     */
    protected RealmResults<RealmArticle> mResults;
    /**
     * Empty-state layouts; toggleEmptyResultsView_internal shows at most one of them, depending on
     * the topic type.
     */
    private RelativeLayout  mEmptyResultLayout,
                            mNoBookmarksLayout,
                            mDocumentsNotFoundLayout;


    protected int mEmptyNewsBackgroundColor;
    protected int mNewsBackgroundColor;
    protected int mDocumentsBackgroundColor;
    protected int mBookmarksBackgroundColor;

    private TextView toolbarTitle;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment. It carries the
     * periodic refresh chain and the hideRunnable cancellation.
     */
    protected Handler handler = new Handler();
    /**
     * Created once by scheduleNextRefresh; it re-posts itself, and onDestroy removes it.
     */
    private Runnable getDataRunnable;

    //Флаг "Идет обновление новостей, другие обновления пока не стартовать"
    private boolean mIsRefreshing = false;

    //Флаг "Идет обновление новостей, и сразу после окончания этого обновления стартовать новое"
    private boolean mRefreshImmediatelyAfterThisRefresh = false;

    //Флаг, разрешен ли background refresh данных
    private boolean mAllowBackgroundUpdates = false;

    /**
     * Packs the topic and page position into arguments and picks the class by topic type. Fascicle
     * is checked first, then documents, then bookmarks, and any other type gets this base class.
     * onCreate relies on these arguments being present.
     */
    public static PagerItemFragment instantiateWithArgs(Context context, Topic topic, final int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_OBJECT, topic);
        bundle.putInt(BUNDLE_KEY_POS, position);
        if (topic.isFascicleType()) {
            PagerItemFragment result = (PagerItemFragment) Fragment.instantiate(context, FasciclePagerItemFragment.class.getName());
            result.setArguments(bundle);
            return result;
        } else if (topic.isDocumentsType()) {
            PagerItemFragment result = (PagerItemFragment) Fragment.instantiate(context, DocsPagerItemFragment.class.getName());
            result.setArguments(bundle);
            return result;
        } else if (topic.isBookmarksType()) {
            PagerItemFragment result = (PagerItemFragment) Fragment.instantiate(context, BookmarksPagerItemFragment.class.getName());
            result.setArguments(bundle);
            return result;
        }

        PagerItemFragment result = (PagerItemFragment) Fragment.instantiate(context, PagerItemFragment.class.getName());
        result.setArguments(bundle);
        return result;
    }


    /**
     * The null check keeps one refresh chain per fragment instance. Each run fetches only when
     * mAllowBackgroundUpdates is set (between onResume and onPause), but re-posts itself either
     * way, so the chain keeps ticking while paused.
     */
    private void scheduleNextRefresh() {
        if (getDataRunnable == null) {
            getDataRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mAllowBackgroundUpdates) {
                        makeRequest(false, true);
                    }
                    handler.postDelayed(getDataRunnable, AUTOREFRESH_PERIOD_MSEC);
                }
            };

            // The first run is offset by page position; later runs in run() use the plain
            // 15-minute period.
            handler.postDelayed(getDataRunnable, AUTOREFRESH_PERIOD_MSEC + (getPosition() * AUTOREFRESH_DELAY_PER_PAGE_MSEC));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // topic is dereferenced a few lines below, so the fragment must be created with these
        // arguments, as instantiateWithArgs does.
        Bundle bundle = getArguments();
        if (bundle != null) {
            topic = bundle.getParcelable(BUNDLE_KEY_OBJECT);
            position = bundle.getInt(BUNDLE_KEY_POS);
        }


        // Registered for the whole life of the fragment and unregistered in onDestroy. @Subscribe
        // methods can therefore fire before or after the view exists.
        SingletonBus.getInstance().register(this);
        // The options menu and the refresh chain are set up only on a fresh creation, not when the
        // fragment is restored from saved state. Fascicle topics never get a refresh chain.
        if (savedInstanceState == null) {
            setHasOptionsMenu(true);

            if (topic.isNotFascicleType()) {
                scheduleNextRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SingletonBus.getInstance().unregister(this);
        // The refresh chain ends with the fragment.
        if (getDataRunnable != null)
            handler.removeCallbacks(getDataRunnable);
    }

    public Topic getTopic() {
        return topic;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the container adds the returned
        // view itself.
        return getActivity().getLayoutInflater().inflate(R.layout.item_pager, container, false);
    }

    protected TextView pullToRefreshText;

    public PullToRefreshRecyclerView dataList;

    /**
     * Realm-based adapters
     */
    protected RealmNewsViewAdapter mRealmNewsViewAdapter;
    protected RealmDocsViewAdapter mRealmDocsViewAdapter;
    protected RealmBookmarksViewAdapter mRealmBookmarksViewAdapter;
    protected RealmFascicleViewAdapter mRealmFascicleViewAdapter;

    /**
     * Banner offering newer articles. It is shown when a background refresh changed the top
     * articles while the list was scrolled away from position 0.
     */
    protected View viewHaveNews;

    /**
     * Feed from the last background refresh that has not been applied yet. Its crc is sent with
     * the next background refresh, and null means nothing is pending.
     */
    private RealmNewsFeed haveNewsData;

    View.OnClickListener haveNewsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            replaceViewedArticlesWithAutorefreshedArticlesAndScrollToTop(true);
        }
    };

    /**
     * Does nothing when no feed is pending. Otherwise, in one transaction, it deletes all stored
     * articles and writes the pending ones, then clears the pending feed, refreshes the label and
     * hides the banner. With go_up set, it first posts ScrollCaptionEvent(0), which only the page
     * on screen acts on.
     */
    private void replaceViewedArticlesWithAutorefreshedArticlesAndScrollToTop(boolean go_up) {
        if (haveNewsData != null) {

            if (go_up) {
                SingletonBus.getInstance().post(new ScrollCaptionEvent(0));
            }

            //Удаляем из стора все т.о. просмотренные статьи
            realm.beginTransaction();
            realm.where(RealmArticle.class).findAll().clear();
            realm.copyToRealmOrUpdate(haveNewsData.getArticles());
            realm.commitTransaction();

            //Удаляем информацию об автообновлении
            haveNewsData = null;

            if (pullToRefreshText != null && !topic.isFascicleType()) {
                // Uses the timestamp that the success callback set when the pending feed arrived.
                pullToRefreshText.setText(UPDATED + SystemUtil.getFullCurrentTime(topic.getDateUpdated()));
            }
            viewHaveNews.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The asset font is applied to the toolbar title, the page caption and the pull-to-refresh
        // label.
        final Typeface font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));

        // Background colours used by toggleEmptyResultsViewWithDelay: white for documents and for
        // empty news, a separate colour for bookmarks.
        mEmptyNewsBackgroundColor = getResources().getColor(R.color.white);
        mNewsBackgroundColor = getResources().getColor(R.color.blackDividerSize);
        mDocumentsBackgroundColor = getResources().getColor(R.color.white);
        mBookmarksBackgroundColor = getResources().getColor(R.color.bookmarksBackgroundColor);

        mEmptyResultLayout = (RelativeLayout)view.findViewById(R.id.empty_result_layout);
        mNoBookmarksLayout = (RelativeLayout)view.findViewById(R.id.no_bookmarks_layout);
        mDocumentsNotFoundLayout = (RelativeLayout)view.findViewById(R.id.documents_not_found_layout);


        viewHaveNews = view.findViewById(R.id.view_have_news);
        viewHaveNews.setOnClickListener(haveNewsOnClickListener);
        // Starts hidden; only an autorefresh result with changed top articles makes it visible.
        viewHaveNews.setVisibility(View.GONE);

        dataList = (PullToRefreshRecyclerView) view.findViewById(R.id.data_list);
        // Pulling works only from the top, and the list stays scrollable while a refresh runs;
        // onResume switches the mode off for fascicle and bookmarks topics.
        dataList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        dataList.setScrollingWhileRefreshingEnabled(true);
        dataList.setOnRefreshListener(onRefreshListener);

        // The toolbar title belongs to the activity and is shared by every page, so each page's
        // onViewCreated sets its font and click listener again.
        toolbarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(font);

        dataList.getRefreshableView().setHasFixedSize(true);
        // Two-column grid: onSpanSizeLookup returns 1 for a half-width cell and 2 for a full-width
        // one.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(onSpanSizeLookup);
        dataList.getRefreshableView().setLayoutManager(gridLayoutManager);
        // The decoration receives the weight map that the span lookup fills, so divider spacing
        // follows the sizes recorded there.
        dataList.getRefreshableView().addItemDecoration(new ItemDecorationNews(getResources().getDimensionPixelOffset(R.dimen.news_divider_size), weight));
        dataList.getRefreshableView().addOnScrollListener(onScrollListener);

        textTitle = (TextView) view.findViewById(R.id.text_title_topic);
        animView = view.findViewById(R.id.layout_circle);
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(topic.getTitle());
        textTitle.setTypeface(font);

        pullToRefreshText = (TextView) view.findViewById(R.id.pull_refresh_lastNews);
        pullToRefreshText.setTypeface(font);
        // dateUpdated is 0 before any visit and 1 after the first onViewCreated, so only a real
        // timestamp above 1 is shown.
        if (topic.getDateUpdated() > 1) {
            pullToRefreshText.setText(UPDATED + SystemUtil.getFullCurrentTime(topic.getDateUpdated()));
        }

        if (topic.isFascicleType()) {
            mRealmFascicleViewAdapter = new RealmFascicleViewAdapter(getActivity());
            dataList.getRefreshableView().setAdapter(mRealmFascicleViewAdapter);
        } else if (topic.isDocumentsType()) {
            mRealmDocsViewAdapter = new RealmDocsViewAdapter(getActivity());
            dataList.getRefreshableView().setAdapter(mRealmDocsViewAdapter);
        } else if (topic.isBookmarksType()) {
            mRealmBookmarksViewAdapter = new RealmBookmarksViewAdapter(getActivity());
            dataList.getRefreshableView().setAdapter(mRealmBookmarksViewAdapter);
        } else {
            mRealmNewsViewAdapter = new RealmNewsViewAdapter(getActivity());
            dataList.getRefreshableView().setAdapter(mRealmNewsViewAdapter);
            mRealmNewsViewAdapter.setSelectItemCallback(this);
        }

        // The query covers the whole store for this topic type, with no filter or sort.
        realm = App.getRealm(topic.getType());
        mResults = realm.where(RealmArticle.class).findAll();

        // updated marks that data is already present; onScrolled shows the refresh header only
        // while it is false.
        if (!mResults.isEmpty()) {
            updated = true;
        }

        // The same RealmNewsArticleAdapter wraps mResults for whichever view adapter was chosen
        // above.
        RealmNewsArticleAdapter realmAdapter = new RealmNewsArticleAdapter(App.getAppContext(), mResults, true);

        if (topic.isFascicleType()) {
            mRealmFascicleViewAdapter.setRealmAdapter(realmAdapter);
            mRealmFascicleViewAdapter.notifyDataSetChanged();
        } else if (topic.isDocumentsType()) {
            mRealmDocsViewAdapter.setRealmAdapter(realmAdapter);
            mRealmDocsViewAdapter.notifyDataSetChanged();
        } else if (topic.isBookmarksType()) {
            mRealmBookmarksViewAdapter.setRealmAdapter(realmAdapter);
            mRealmBookmarksViewAdapter.notifyDataSetChanged();
        } else {
            mRealmNewsViewAdapter.setRealmAdapter(realmAdapter);
            mRealmNewsViewAdapter.notifyDataSetChanged();
        }

        if (toolbarTitle != null) {
            // A tap posts scroll-to-top to every registered page; scrollingCaption acts only on
            // the page whose position matches the current pager page.
            toolbarTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingletonBus.getInstance().post(new ScrollCaptionEvent(0));
                }
            });
        }

        // The first time a topic's page is shown in the process, cached articles trigger a
        // refresh: a normal request for non-fascicle topics, or DateChangeEvent("") for a
        // fascicle. With an empty store nothing starts here; userVisibleHint, requestEvent or
        // onResume take over.
        if (topic.getDateUpdated() == 0) {
            if (!mResults.isEmpty()) {
                if (topic.isNotFascicleType()) {
                    dataList.setRefreshing();
                    makeRequest(false, false);
                } else if (topic.isFascicleType()) {
                    SingletonBus.getInstance().post(new DateChangeEvent(""));
                }

            }
            // The marker 1 makes this block run once per topic object, even if the view is
            // recreated.
            topic.setDateUpdated(1L);
        }

        toggleEmptyResultsViewWithDelay(false);
    }

    /**
     * Bookmarks use their own empty layout. Documents show the plain empty screen while a request
     * runs and the "not found" layout after it. Other topics toggle the single empty layout. The
     * null check skips the call when views have not been looked up yet.
     */
    private void toggleEmptyResultsView_internal(boolean show) {

        if (mEmptyResultLayout != null) {
            if (topic.isBookmarksType()) {
                mEmptyResultLayout.setVisibility(View.GONE);

                if (show) {
                    mNoBookmarksLayout.setVisibility(View.VISIBLE);
                } else {
                    mNoBookmarksLayout.setVisibility(View.GONE);
                }
            } else if (topic.isDocumentsType()) {
                //Пока идет запрос, вместо "ничего не найдено" показываем обычный пустой экран

                if (show) {
                    if (mIsRefreshing) {
                        mEmptyResultLayout.setVisibility(View.VISIBLE);
                        mDocumentsNotFoundLayout.setVisibility(View.GONE);
                    } else {
                        mEmptyResultLayout.setVisibility(View.GONE);
                        mDocumentsNotFoundLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mEmptyResultLayout.setVisibility(View.GONE);
                    mDocumentsNotFoundLayout.setVisibility(View.GONE);
                }
            } else {
                mEmptyResultLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * toggle is true only when mResults exists and is empty. The background follows at once. With
     * withDelay, the empty layout itself changes 1000 ms later, using the emptiness measured now
     * rather than when the runnable fires.
     */
    protected void toggleEmptyResultsViewWithDelay(boolean withDelay) {
        boolean toggle = false;
        if (mResults != null) {
            if (mResults.isEmpty()) {
                toggle = true;
            }
        }

        if (dataList != null) {
            if (topic.isDocumentsType()) {
                dataList.setBackgroundColor(mDocumentsBackgroundColor);
            } else if (topic.isBookmarksType()) {
                dataList.setBackgroundColor(mBookmarksBackgroundColor);
            } else {
                dataList.setBackgroundColor(toggle ? mEmptyNewsBackgroundColor : mNewsBackgroundColor);
            }
        }

        if (withDelay) {
            //Пустой экран должен появиться только после того как отработает pull-to-refresh
            final boolean toggle_val = toggle;
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    toggleEmptyResultsView_internal(toggle_val);
                }
            };

            handler.postDelayed(runnable, 1000);
        } else {
            toggleEmptyResultsView_internal(toggle);
        }
    }

    /**
     * Looks the label up inside dataList again, blanks it, and resets updated so onScrolled may
     * show the header again.
     */
    void clearPullToRefreshText() {
        pullToRefreshText = (TextView) dataList.findViewById(R.id.pull_refresh_lastNews);
        updated = false;
        if (pullToRefreshText != null) {
            pullToRefreshText.setText("");
        }
    }

    protected boolean updated;

    private void firstInitLatestNews() {
        if (mResults.isEmpty() && position == 0) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    makeRequest(false, false);
                    dataList.setRefreshing();
                }
            });
        }
    }

    /**
     * This overload never queues a follow-up request when one is already running.
     */
    protected void makeRequest(final boolean load_next_page, boolean autorefresh) {
        makeRequest(load_next_page, autorefresh, false);
    }

    /**
     * Bookmarks and fascicle topics never fetch here. Only one request runs at a time: while
     * mIsRefreshing is set, a call returns at once, except that a plain user refresh with
     * cancel_previous_if_running marks a follow-up. Autorefresh and next-page calls made during a
     * request are dropped.
     */
    protected void makeRequest(final boolean load_next_page, final boolean autorefresh, boolean cancel_previous_if_running) {


        if (topic.isBookmarksType()) {
            return;
        }

        if (topic.isFascicleType()) {
            return;
        }

        if (mIsRefreshing) {
            //Если установлен аргумент cancel_previous_if_running, то делаем следующий за этим обновлением реквест
            if (cancel_previous_if_running && !autorefresh && !load_next_page) {
                mRefreshImmediatelyAfterThisRefresh = true;
            }
            return;
        }
        else {
            //Ставим флаг "Идет обновление, и до его окончания никаких новых обновлений не стартовать"
            mIsRefreshing = true;

            // Stays null when no segment applies and is passed to topic.getPathForNewsOrDocs as
            // is.
            String path_param = null;

            //Параметр пути собирается из частей:
            //  page-NEXT_PAGE либо crc-CRC, затем для документов /search-..., /type-..., /date-START-END

            if (load_next_page) {

                //Режим загрузки следующей странички (после скролла до конца списка)
                if (mResults.size() == 0) {
                    //Если в базе данных нет ни одной новости, то пытаться загружать следующую страницу - бессмысленно
                    mIsRefreshing = false;
                    return;
                }

                // A next-page token "3" on the last stored row gives "page-3". An empty or missing
                // token ends paging and clears the busy flag.
                RealmArticle lastArticle = mResults.last();

                if (lastArticle.getNextPage() != null && lastArticle.getNextPage().length() > 0) {
                    //Проверяем наличие next_page в самой последней записи в базе данных
                    path_param = "page-" + lastArticle.getNextPage();
                } else {
                    //Если next_page недоступно, то это значит что мы в самом конце ленты, и загружать больше нечего
                    mIsRefreshing = false;
                    return;
                }
            }
            else {

                //Режим обновления по crc (автообновление, pull-to-refresh, первоначальная загрузка)

                if (mResults.size() > 0) {
                    String last_viewed_crc;
                    // A background refresh with a feed already pending sends that feed's crc, so
                    // the server compares against the newest data received rather than what is
                    // displayed. For example, crc "ab12" gives "crc-ab12".
                    if (autorefresh) {
                        if (haveNewsData != null) {
                            last_viewed_crc = haveNewsData.getCrc();
                        } else {
                            last_viewed_crc = mResults.get(0).getCrc();
                        }
                    } else {
                        last_viewed_crc = mResults.get(0).getCrc();
                    }

                    //Если crc есть, то включаем это в путь запроса
                    if (last_viewed_crc != null && last_viewed_crc.length() > 0) {
                        path_param = "crc-" + last_viewed_crc;
                    }
                }
            }

            if (topic.isDocumentsType()) {
                // Document search text is URL-encoded as UTF-8, so "a b" becomes "search-a+b". It
                // is appended with a leading "/" when a page or crc segment already exists.
                String doc_search_string = AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_SEARCH_STRING.key(), "");



                if (doc_search_string != null && doc_search_string.length() > 0) {
                    try {
                        String doc_search_encoded_string = URLEncoder.encode(doc_search_string, "UTF-8");
                        if (path_param == null) {
                            path_param = "search-" + doc_search_encoded_string;
                        } else {
                            path_param += "/search-" + doc_search_encoded_string;
                        }
                    } catch (Exception e) {
                        // On an encoding error the request goes out without a search segment.
                        Log.e(TAG, "makeRequest: url encode error: " + e.getMessage());
                    }
                }

                // The committed filter, as for the dates below; the filter screen's draft stays there.
                Set<String> doc_filters = AppPreferences.getAppSettings().getStringSet(AppPreferences.Settings.DOC_FILTERS.key(), new HashSet<String>());

                // Filter values are joined with commas in the set's iteration order, so {A, B} may
                // give "type-A,B". An empty set adds no segment.
                if (!doc_filters.isEmpty()) {
                    StringBuilder doc_filters_merged = new StringBuilder();
                    for (String s : doc_filters) {
                        if (doc_filters_merged.length() > 0) {
                            doc_filters_merged.append(",");
                        }
                        doc_filters_merged.append(s);
                    }

                    if (path_param == null) {
                        path_param = "type-" + doc_filters_merged.toString();
                    } else {
                        path_param += "/type-" + doc_filters_merged.toString();
                    }
                }

                boolean dates_filter = AppPreferences.getAppSettings().getBoolean(AppPreferences.Settings.DOC_DATES_FILTER_ENABLED.key(), false);

                // Missing start or end dates default to today. A full path can look like
                // "crc-X/search-Y/type-A,B/date-S-E".
                if (dates_filter) {
                    String default_date = SystemUtil.getCurrentDateAsYYYYMMDD();

                    String dates_filter_start_date = AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_START_DATE.key(), default_date);
                    String dates_filter_end_date = AppPreferences.getAppSettings().getString(AppPreferences.Settings.DOC_DATES_FILTER_END_DATE.key(), default_date);

                    if (path_param == null) {
                        path_param = "date-" + dates_filter_start_date + "-" + dates_filter_end_date;
                    } else {
                        path_param += "/date-" + dates_filter_start_date + "-" + dates_filter_end_date;
                    }
                }
            }


            ApiClient.get().getRealmNewsOrDocsFeed(topic.getPathForNewsOrDocs(path_param), new Callback<RealmNewsFeed>() {
                @Override
                public void success(RealmNewsFeed newsFeed, Response response) {

                    // When a follow-up was requested during this call, the response is discarded
                    // unread: nothing is written and dateUpdated is left as it was. The fresh
                    // plain request is posted so it runs after this callback returns.
                    if (mRefreshImmediatelyAfterThisRefresh) {
                        mRefreshImmediatelyAfterThisRefresh = false;
                        mIsRefreshing = false;

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                makeRequest(false, false, false);
                            }
                        });

                        return;
                    }

                    realm = App.getRealm(topic.getType());

                    // Set before the content is checked, so even an empty feed counts as a refresh
                    // for onResume's 20-minute rule.
                    topic.setDateUpdated(System.currentTimeMillis());

                    // A null or empty feed leaves the store untouched and only clears the busy
                    // flag.
                    if (newsFeed != null && newsFeed.getArticles() != null && !newsFeed.getArticles().isEmpty()) {

                        //При автообновлении данные в realm store сразу не копируются,
                        //а запоминаются до тех пор, пока пользователь не вернется к началу ленты

                        try {

                            if (autorefresh) {
                                //Сравниваем первые статьи с теми, что уже есть в RealmStore.
                                //Если хоть на одной позиции - разные, то показываем смену новостей

                                int results_size = mResults.size();
                                // An empty store stores nothing from a background refresh. With
                                // stored rows, the feed is always kept as pending, even when the
                                // top articles turn out unchanged.
                                if (results_size > 0) {

                                    haveNewsData = newsFeed;

                                    boolean viewed_articles_were_supplanted = false;
                                    // Holds up to eight new ids. Positions beyond either list stay
                                    // "". With 5 stored rows and 20 new ones, ids 0–4 come from
                                    // the feed and 5–7 are "".
                                    String[] new_ids = new String[] {"", "", "", "", "", "", "", ""};

                                    for (int i = 0; i < new_ids.length; i++) {
                                        new_ids[i] = (results_size > i && newsFeed.getArticles().size() > i) ? newsFeed.getArticles().get(i).getObjId() : "";
                                    }

                                    viewed_articles_were_supplanted = topArticlesHasBeenChanged(new_ids);

                                    if (viewed_articles_were_supplanted) {

                                        //Если пользователь не у самого верха ленты - показываем плашку "есть новости",
                                        //иначе сразу заменяем статьи автообновленными
                                        if (gridLayoutManager.findFirstVisibleItemPosition() != 0) {
                                            viewHaveNews.setVisibility(View.VISIBLE);
                                        } else {
                                            replaceViewedArticlesWithAutorefreshedArticlesAndScrollToTop(false);
                                        }
                                    }
                                }


                            } else if (!load_next_page) {
                                //Заменяем всё, что было, пришедшими данными - чтобы не было два раза одно и то же

                                realm.beginTransaction();
                                // A plain refresh replaces the whole store in one transaction, so
                                // articles repeated between the old and new feed are not kept
                                // twice.
                                realm.where(RealmArticle.class).findAll().clear();
                                //.clear() means delete all
                                realm.copyToRealmOrUpdate(newsFeed.getArticles());
                                realm.commitTransaction();

                                if (pullToRefreshText != null && !topic.isFascicleType()) {
                                    pullToRefreshText.setText(UPDATED + SystemUtil.getFullCurrentTime(topic.getDateUpdated()));
                                }
                            } else {

                                //При подгрузке следующей страницы данные добавляются, а не заменяются

                                if (newsFeed.getArticles().size() > 0) {
                                    // copyToRealmOrUpdate overwrites rows with the same primary
                                    // key, so appended articles that repeat one already stored
                                    // update it instead of adding a copy.
                                    realm.beginTransaction();
                                    realm.copyToRealmOrUpdate(newsFeed.getArticles());
                                    realm.commitTransaction();
                                }
                            }
                        } catch (RealmException e) {
                        } finally {
                            // Only a transaction left open by a RealmException is committed here.
                            if (realm.isInTransaction())
                                realm.commitTransaction();
                            mIsRefreshing = false;
                        }
                    }
                    else {
                        mIsRefreshing = false;
                    }

                    // Background refreshes leave adapters, spinner and empty view alone. Visible
                    // refreshes notify the news or docs adapter, end the spinner, set updated and
                    // show the empty state 1000 ms later.
                    if (!autorefresh) {
                        if (mRealmNewsViewAdapter != null) {
                            mRealmNewsViewAdapter.notifyDataSetChanged();
                        }
                        if (mRealmDocsViewAdapter != null) {
                            mRealmDocsViewAdapter.notifyDataSetChanged();
                        }

                        dataList.onRefreshComplete();
                        updated = true;
                        toggleEmptyResultsViewWithDelay(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the stored data is kept and the spinner and busy flag are reset.
                    // A follow-up marked during the request is posted to run after this callback.
                    dataList.onRefreshComplete();
                    mIsRefreshing = false;

                    if (mRefreshImmediatelyAfterThisRefresh) {
                        mRefreshImmediatelyAfterThisRefresh = false;
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                makeRequest(false, false, false);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Fascicle topics ignore the pull. For others, updated is cleared so onScrolled may show the
     * header while the request runs.
     */
    PullToRefreshBase.OnRefreshListener<RecyclerView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
        @Override
        public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            if (topic.isNotFascicleType()) {
                makeRequest(false, false);
                updated = false;
                dataList.setRefreshing();
            }
        }
    };

    /**
     * Index threshold for choosing a smooth scroll to the top, and the step for the first jump in
     * scrollingCaption.
     */
    private final int SCROLL_POS = 12;

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // With data and the top row scrolled past, a refreshing list on the visible page hides
            // its header. Otherwise, before the first successful update, the header is shown
            // whenever some item is completely visible (-1 means none).
            if (!mResults.isEmpty() && gridLayoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                if (dataList.isRefreshing()) {
                    if (position == PagerFragment.getCurrentPagePosition()) {
                        dataList.hideHeaderLayout();
                    }
                }
            } else if (!updated && dataList != null && gridLayoutManager.findFirstCompletelyVisibleItemPosition() != -1){
                dataList.showHeaderLayout();
            }

            scrollingPositionChange = gridLayoutManager.findFirstCompletelyVisibleItemPosition() <= SCROLL_POS;

            // Only on the first pager page with the daily-news topic: completely visible index 0–9
            // gives the "main of the day" title, and later indices give the plain news title.
            if (PagerFragment.getCurrentPagePosition() == 0 && topic.getType().equals("daily-news") && gridLayoutManager.findFirstCompletelyVisibleItemPosition() != -1) {

                toolbarTitle.setText(gridLayoutManager.findFirstCompletelyVisibleItemPosition() <= 9? "Главное за день" : "Новости");
                toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(gridLayoutManager.findFirstCompletelyVisibleItemPosition() <= 9?
                                getActivity().getResources().getDrawable(R.drawable.selector_eagle) :
                                getActivity().getResources().getDrawable(R.drawable.selector_eagle),
                        null, null, null);
                dailyNewsTitleChanged = gridLayoutManager.findFirstCompletelyVisibleItemPosition() <= 9 ;
            }



            // Paging runs only for the news or docs adapter; fascicle and bookmarks lists never
            // load more.
            RealmRecyclerViewAdapter item = mRealmNewsViewAdapter != null ? mRealmNewsViewAdapter : mRealmDocsViewAdapter;

            if (item != null) {
                int last = item.getItemCount();
                // With 30 items, the last completely visible index reaching 29 asks for the next
                // page, unless a refresh spinner is showing. makeRequest also drops the call if a
                // request is running.
                if (last > 0 && gridLayoutManager.findLastCompletelyVisibleItemPosition() == last - 1) {
                    if (!dataList.isRefreshing()) {
                        sizeOfResult = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        makeRequest(true, false);
                    }
                }

                //При скроллинге вверх смотрим, видно ли первую новость на экране.
                //Если да, то заменяем все новости на последнюю подгруженную версию
                if (gridLayoutManager.findFirstVisibleItemPosition() == 0) {
                    replaceViewedArticlesWithAutorefreshedArticlesAndScrollToTop(false);
                }
            }
        }
    };

    @Override
    public void onItemSelected(int pos) {

        // The chosen adapter position and the whole topic go to TopicActivity under the extras
        // "bundle_data_position" and "bundle_topic_object".
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("bundle_data_position", pos);
        intent.putExtra("bundle_topic_object", topic);

        startActivityForResult(intent, 1);
    }


    /**
     * Keyed by adapter position. The span lookup records each cell's span and flags here, and
     * ItemDecorationNews reads them. Cached entries make a position keep its size when it is laid
     * out again.
     */
    Map<Integer, ItemPositionType> weight = new HashMap<>();

    private GridLayoutManager gridLayoutManager;

    GridLayoutManager.SpanSizeLookup onSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

        // Parity counters for the two columns, starting even (4 and 12). A full-width cell is
        // allowed only at even parity. For example, count 4 with a plain item gives span 1 and
        // count 5; the next plain item gives span 1, is recorded as odd, and brings count to 6.
        int count = 4;
        int mainCount = 12;

        @Override
        public int getSpanIndex(int position, int spanCount) {
            return super.getSpanIndex(position, spanCount);
        }

        @Override
        public int getSpanGroupIndex(int adapterPosition, int spanCount) {
            return super.getSpanGroupIndex(adapterPosition, spanCount);
        }

        @Override
        public int getSpanSize(int position) {

            // Fascicle: a spiegel item at even parity spans both columns, and so does the last
            // item at even parity. Everything else takes one column, with the parity recorded. A
            // position's answer is cached in weight after its first call.
            if (mRealmFascicleViewAdapter != null) {

                if (topic.isFascicleType()) {

                    if (weight.get(position) == null) {
                        if (mRealmFascicleViewAdapter.isItemViewTypeSpiegel(position) && count % 2 == 0) {

                            weight.put(position, new ItemPositionType(2, false));
                            count += 2;
                            return 2;

                        } else if (position == mRealmFascicleViewAdapter.getItemCount() && count % 2 == 0) {
                            // последнее 1

                            weight.put(position, new ItemPositionType(1, false));
                            count += 2;
                            return 1;

                        } else if (position + 1 == mRealmFascicleViewAdapter.getItemCount() && count % 2 == 0) {
                            // последнее 2

                            weight.put(position, new ItemPositionType(2, false));
                            count += 2;
                            return 2;

                        } else {

                            weight.put(position, new ItemPositionType(1, count % 2 != 0));
                            count++;
                            return 1;
                        }
                    } else {
                        return weight.get(position).getWeight();
                    }

                }


            } else if (mRealmNewsViewAdapter != null) {

                // For news lists the final adapter position always spans both columns, before any
                // other rule is tried.
                if (position == mRealmNewsViewAdapter.getItemCount() - 1) {
                    return 2;
                }

                if (topic.isDailyNewsType()) {

                    // Daily news always uses a fixed top pattern, rewritten on each call: rows are
                    // [0], [1,2], [3], [4,5], [6], [7,8]. Positions 7 and 8 get the third
                    // ItemPositionType value, and 8 is also marked as second in its pair.
                    switch (position) {
                        case 0:
                        case 3:
                        case 6:
                            weight.put(position, new ItemPositionType(2, false));
                            return 2;

                        case 1:
                        case 2:
                        case 4:
                        case 5:
                            weight.put(position, new ItemPositionType(1, false));
                            return 1;

                        case 7:
                            weight.put(position, new ItemPositionType(1, false, true));
                            return 1;

                        case 8:
                            weight.put(position, new ItemPositionType(1, true, true));
                            return 1;

                    }



                    if (weight.get(position) == null) {

                        // Если Spiegel
                        if (mRealmNewsViewAdapter.isItemViewTypeSpiegel(position - 1) && mainCount % 2 == 0) {

                            weight.put(position, new ItemPositionType(2, false));
                            mainCount += 2;
                            return 2;

                        } else if (position == mRealmNewsViewAdapter.getAdapterItemCount() && mainCount % 2 == 0) {
                            // последнее 1

                            weight.put(position, new ItemPositionType(2, false));
                            mainCount += 2;
                            return 2;

                        } else if (position + 1 == mRealmNewsViewAdapter.getAdapterItemCount() && mainCount % 2 == 0) {
                            // последнее 2

                            weight.put(position, new ItemPositionType(2, false));
                            mainCount += 2;
                            return 2;

                        } else {

                            weight.put(position, new ItemPositionType(1, mainCount % 2 != 0));
                            mainCount++;
                            return 1;
                        }
                    } else {
                        return weight.get(position).getWeight();
                    }
                } else {
                    // Other news topics: position 0 always spans both columns, and later positions
                    // follow the count parity rule with a spiegel test at the same position.
                    if (position == 0) {
                        return 2;
                    }

                    if (weight.get(position) == null) {
                        if (mRealmNewsViewAdapter.isItemViewTypeSpiegel(position) && count % 2 == 0) {

                            weight.put(position, new ItemPositionType(2, false));
                            count += 2;
                            return 2;

                        } else if (position + 1 == mRealmNewsViewAdapter.getAdapterItemCount() && count % 2 == 0) {
                            // последнее 2 для Новости

                            weight.put(position, new ItemPositionType(2, false));

                            count += 2;
                            return 2;

                        } else {

                            weight.put(position, new ItemPositionType(1, count % 2 != 0));
                            count++;
                            return 1;
                        }
                    } else {
                        return weight.get(position).getWeight();
                    }
                }
            }

            else if (mRealmDocsViewAdapter != null) {
                // Documents and bookmarks use one item per row, so every cell spans both columns.
                return 2;
            }

            else if (mRealmBookmarksViewAdapter != null) {
                return 2;
            }


            return 2;
        }
    };


    /**
     * Hides the page caption overlay and stops its animations; userVisibleHint removes it from the
     * handler when the page becomes visible.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animView.setVisibility(View.GONE);
            animView.clearAnimation();
            textTitle.clearAnimation();
            textTitle.setVisibility(View.GONE);
        }
    };

    @Subscribe
    public void changeTitleEvent(ChangeTitleEvent event) {
        // Daily news chooses its title from the last scroll state. Other non-fascicle topics use
        // the topic title, and fascicle topics leave the activity title unchanged.
        if (topic.isDailyNewsType()) {
            if (dailyNewsTitleChanged) {
                getActivity().setTitle("Главное за день");
            } else {
                getActivity().setTitle("Новости");
            }
        }

        else if (topic.isNotFascicleType()) {
            getActivity().setTitle(topic.getTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Background fetches are allowed only between onResume and onPause; the refresh chain
        // checks this flag each time it runs.
        mAllowBackgroundUpdates = true;
        toggleEmptyResultsViewWithDelay(false);

        // An empty daily-news store during MainActivity.firstInit loads with a spinner. Otherwise
        // stored non-fascicle data older than 20 minutes gets a background refresh: 25 minutes
        // gives 1500000 > 1200000. The marker value 1 always counts as old, but a request already
        // running makes makeRequest drop it.
        if (topic.isDailyNewsType()
                && mResults.isEmpty()
                && MainActivity.firstInit) {
            makeRequest(false, false);
            dataList.setRefreshing();
        } else if (topic.isNotFascicleType() && !mResults.isEmpty()
                && (System.currentTimeMillis()- topic.getDateUpdated() > FORCE_AUTOREFRESH_MSEC)){
            // обновляем данные если пришло время
            makeRequest(false, true);
        }

        if (topic.isFascicleType() || topic.isBookmarksType()) {
            dataList.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            dataList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The refresh chain keeps running while paused but skips fetching.
        mAllowBackgroundUpdates = false;
    }

    /**
     * Estimates how many articles are on screen by adding 2 for each spiegel item and 0.5 for each
     * other item, stopping when the total reaches the array length (8). Four spiegel items reach 8
     * at i = 3, so 3 articles are compared. Plain items never reach 8 within 8 steps, so only
     * article 0 is compared. Returns true if any compared stored id differs. It returns false for
     * fascicle or documents topics, an empty store, or a missing news adapter.
     */
    private boolean topArticlesHasBeenChanged(String[] really_new_articles) {

        boolean has_changed = false;

        if (!topic.isFascicleType() && !topic.isDocumentsType() && mResults != null && mRealmNewsViewAdapter != null) {
            if (mResults.size() > 0) {
                int max_visible_items = really_new_articles.length;
                float weight = 0;

                int num_articles_to_compare = 1;

                for (int i = 0; i < max_visible_items; i++) {

                    if (mRealmNewsViewAdapter.getItem(i).getSpiegel()==1) {
                        weight += 2.0;
                    }
                    else {
                        weight += 0.5;
                    }

                    if (weight >= max_visible_items) {
                        num_articles_to_compare = i;
                        break;
                    }
                }

                boolean has_changed_visible_items = true;
                //Сравниваем видимые статьи с новыми; если хоть одна отличается - возвращаем true
                for (int i = 0; i < Math.min(mResults.size(), Math.min(num_articles_to_compare, really_new_articles.length)); i++) {
                    // Once a position differs, the flag stays false for the rest of the loop, so a
                    // single mismatch is enough.
                    if (has_changed_visible_items && really_new_articles[i].equals(mResults.get(i).getObjId())) {
                        has_changed_visible_items = true;
                    } else {
                        has_changed_visible_items = false;
                    }
                }
                return !has_changed_visible_items;
            }
        }

        return has_changed;
    }

    @Subscribe
    public void requestEvent(RequestEvent event) {
        if (topic.isNotFascicleType()) {

            // Only an empty store reacts. The request passes the event's cancel flag so a running
            // request can be followed by a new one, and the spinner and header are shown with
            // updated cleared.
            if (event.isDataState()) {
                if (mResults.isEmpty()) {
                    makeRequest(false, false, event.needCancelPrevious());
                    toggleEmptyResultsViewWithDelay(false);
                    dataList.setRefreshing();
                    dataList.showHeaderLayout();
                    updated = false;
                }
            }
        }
    }

    @Subscribe
    public void fakeScrollingCaption(FakeScrollEvent fake) {
        Topic temp = fake.getTopic();
        // Topics are matched by type, and the matching list jumps to the top without animation.
        if (temp.getType().equals(topic.getType())) {
            dataList.getRefreshableView().scrollToPosition(0);
        }
    }

    @Subscribe
    public void scrollingCaption(ScrollCaptionEvent scrollCaptionEvent) {

        // Only the page on screen reacts. A positive target scrolls smoothly unless it equals the
        // stored article count. Target 0 scrolls smoothly when already near the top; otherwise it
        // first jumps to 36, 24 or 12 (more than 24, more than 12, or fewer articles) and then
        // scrolls smoothly.
        if (scrollCaptionEvent.getPosition() > 0) {

            if (position == PagerFragment.getCurrentPagePosition()) {

                if (scrollCaptionEvent.getPosition() != mResults.size()) {

                    dataList.getRefreshableView().smoothScrollToPosition(scrollCaptionEvent.getPosition());
                }


            }

        } else {

            if (position == PagerFragment.getCurrentPagePosition()) {

                if (scrollingPositionChange) {

                    dataList.getRefreshableView().smoothScrollToPosition(scrollCaptionEvent.getPosition());
                } else {

                    //Сначала прыгаем поближе к началу, затем плавно доскролливаем
                    if (mResults.size() > 24) {
                        dataList.getRefreshableView().scrollToPosition(3 * SCROLL_POS);
                    } else if (mResults.size() > 12) {
                        dataList.getRefreshableView().scrollToPosition(2 * SCROLL_POS);
                    } else {
                        dataList.getRefreshableView().scrollToPosition(SCROLL_POS);
                    }

                    dataList.getRefreshableView().smoothScrollToPosition(scrollCaptionEvent.getPosition());
                }
            }


        }
    }


    @Subscribe
    public void userVisibleHint(UserVisibleHintEvent event) {

        if (!App.isShowAnimation()) {
        }


        // When the page becomes visible, the pending hide is cancelled. An empty store with a
        // network connection loads: a fascicle posts DateChangeEvent(""), other topics request
        // with a spinner. Offline, nothing starts.
        if (event.isVisibleHint()) {

            handler.removeCallbacks(hideRunnable);

            if (mResults.isEmpty()) {
                if (SystemUtil.isNetworkConnected(getActivity())) {
                    if (topic.isFascicleType()) {
                        SingletonBus.getInstance().post(new DateChangeEvent(""));

                    } else {
                        makeRequest(false, false);
                        dataList.setRefreshing();
                    }
                }
            }
        }
    }


    @Subscribe
    public void onScrollEvent(PageScrollEvent event) {
        // Documents and bookmarks pages get no caption overlay. Dragging shows the topic title.
        // Going idle without a page change hides it at once; after a change, the spread animation
        // plays on both views and they are hidden 350 ms later.
        if (!topic.isDocumentsType() && !topic.isBookmarksType()) {
            if (event.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                animView.setVisibility(View.VISIBLE);
                textTitle.setText(topic.getTitle());
                textTitle.setVisibility(View.VISIBLE);
            }

            if (event.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                if (!event.isChanged()) {
                    animView.setVisibility(View.GONE);
                    textTitle.setVisibility(View.GONE);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.spread);
                    Animation animationV = AnimationUtils.loadAnimation(getActivity(), R.anim.spread);

                    textTitle.startAnimation(animation);
                    animView.startAnimation(animationV);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animView.setVisibility(View.GONE);
                            textTitle.setVisibility(View.GONE);
                        }
                    }, 350);
                }
            }
        }
    }


    @Subscribe
    public void clearScrollTitle(ClearScrollTitle clearScrollTitle) {
        // Hides the caption overlay and stops its animations only when the event's state is true.
        if (clearScrollTitle.isState()) {
            animView.setVisibility(View.GONE);
            animView.clearAnimation();
            textTitle.clearAnimation();
            textTitle.setVisibility(View.GONE);
        }
    }
}
