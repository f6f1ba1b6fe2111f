/*
 * Shows one pager page of a topic as a list of stored articles for a single edition date, with
 * toolbar buttons to pick a date in a calendar dialog or jump back to the latest edition. The
 * shown date lives in a static field shared by every instance. Date changes travel as
 * DateChangeEvent on the shared bus: onDateChangeEvent re-queries Realm by "fasc_date", downloads
 * through ApiClient when nothing is stored, then invalidates the menu. onPrepareOptionsMenu then
 * reads the date, the refreshing state and the calendar flag to set icons, toolbar title and
 * pull-to-refresh mode. Page-scroll and caption bus events drive the page caption and analytics
 * screen views.
 */
package ru.rg.newsreader.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.otto.Subscribe;

import io.realm.RealmResults;
import io.realm.exceptions.RealmException;

import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.rg.newsreader.App;
import ru.rg.newsreader.R;
import ru.rg.newsreader.TopicActivity;
import ru.rg.newsreader.adapter.RealmDataAdapter;
import ru.rg.newsreader.adapter.RealmListLatestAdapter;
import ru.rg.newsreader.calendar.CalendarFragment;
import ru.rg.newsreader.data.Topic;
import ru.rg.newsreader.refresh.PullToRefreshBase;
import ru.rg.newsreader.service.ApiClient;
import ru.rg.newsreader.service.ClearScrollTitle;
import ru.rg.newsreader.service.DateChangeEvent;
import ru.rg.newsreader.service.PageScrollEvent;
import ru.rg.newsreader.service.ScrollCaptionEvent;
import ru.rg.newsreader.service.SingletonBus;
import ru.rg.newsreader.service.UserVisibleHintEvent;
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.service.realm.RealmData;
import ru.rg.newsreader.utils.SystemUtil;

/**
 * List taps reach this fragment through SelectItemCallback, which is registered on the adapter in
 * onViewCreated.
 */
public class CalendarPagerItemFragment extends PagerItemFragment implements RealmListLatestAdapter.SelectItemCallback {
    private static final String GAZETA = "СВЕЖИЙ НОМЕР";
    private static final String ARCHIVE = "АРХИВ";
    private static final int ALPHA_TRANSPARENT = 50;
    private static final int ALPHA_FULL = 255;
    /**
     * Read once, when the class loads. The last entry counts as the latest edition, and every
     * entry must be at least eight digits in yyyyMMdd order for the substring parsing below.
     */
    static List<String> rowDateNews = App.getListDates();

    /**
     * Static, so every page instance sees the same edition. It holds yyyyMMdd and is replaced only
     * in onDateChangeEvent. An empty value is treated as the latest edition wherever it is read.
     */
    public static String date = getLatestEditionDate();
    /**
     * Set in onPrepareOptionsMenu to true only while the toolbar title shows the latest edition.
     */
    public static boolean refreshState = false;
    private CalendarFragment calendarDialog;
    private TextView titleMain;
    private int imageId;
    /**
     * Becomes true when the calendar button is tapped. While it is true, onPrepareOptionsMenu dims
     * and disables that button until it sees the dialog visible.
     */
    private boolean key = false;
    /**
     * Tapping the toolbar title asks for a scroll to the top. scrollingCaption acts on this only
     * on the current page.
     */
    View.OnClickListener scrollToStart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SingletonBus.getInstance().post(new ScrollCaptionEvent(0));
        }
    };
    private Toolbar.LayoutParams layoutParams;
    private Tracker mTracker;

    /**
     * Packs the topic and page position into the arguments bundle before the fragment is attached.
     */
    public static CalendarPagerItemFragment instantiateWithArgs(Context context, Topic topic, int position) {
        CalendarPagerItemFragment fragment = (CalendarPagerItemFragment) instantiate(context, CalendarPagerItemFragment.class.getName());
        Bundle args = new Bundle();
        args.putParcelable("bundle_key_object", topic);
        args.putInt("bundle_key_pos", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
        // Each new instance resets the calendar dialog's remembered selection to the latest
        // edition.
        initCalendarFragmentDate();
    }

    public void initCalendarFragmentDate() {
        CalendarFragment.rememberSelectedYear = latestEditionYear();
        // Stored one lower than the parsed month, so a latest entry whose month digits are 03
        // stores 2.
        CalendarFragment.rememberSelectedMonths = latestEditionMonth() - 1;
        CalendarFragment.rememberSelectedDay = latestEditionDay();
    }

    /**
     * When rowDateNews is empty, the parts are taken from today's date as yyyyMMdd.
     */
    public static int  latestEditionYear () {
        // Uses the last list entry, so the list is expected to end with the newest edition.
        // Characters 0 to 4 are the year.
        String dateYear = SystemUtil.getCurrentDateAsYYYYMMDD();
        if (rowDateNews.size() > 0) {
            dateYear = rowDateNews.get(rowDateNews.size() - 1);
        }
        return Integer.parseInt(dateYear.substring(0, 4));
    }

    /**
     * Characters 4 to 6 of the same yyyyMMdd string give the month, 1 to 12.
     */
    public static int latestEditionMonth (){
        String dateMonth = SystemUtil.getCurrentDateAsYYYYMMDD();
        if (rowDateNews.size() > 0) {
            dateMonth = rowDateNews.get(rowDateNews.size() - 1);
        }
        return Integer.parseInt(dateMonth.substring(4, 6));
    }

    /**
     * Characters 6 to 8 give the day of the month.
     */
    public static int latestEditionDay () {
        String dateDay = SystemUtil.getCurrentDateAsYYYYMMDD();
        if (rowDateNews.size() > 0) {
            dateDay = rowDateNews.get(rowDateNews.size() - 1);
        }
        return Integer.parseInt(dateDay.substring(6, 8));
    }

    /**
     * Rebuilds yyyyMMdd from the three parsed parts. Parsing drops leading zeros, so single digits
     * are padded back: month 3 and day 7 become "03" and "07".
     */
    public static String getLatestEditionDate() {
        String year = "" + latestEditionYear();
        String month = "" + latestEditionMonth();
        if (Integer.parseInt(month) < 10) {
            month = "0" + month;
        }
        String day = "" + latestEditionDay();
        if (Integer.parseInt(day) < 10) {
            day = "0" + day;
        }
        String latestEditionDate = year + month + day;
        return latestEditionDate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tracker is set only here, so onOptionsItemSelected and sendGoogleAnalytics depend on
        // the view having been created.
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // The title view belongs to the activity's toolbar, not this fragment's layout. If it is
        // missing, no click listener is set.
        titleMain = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if (titleMain != null) {
            titleMain.setOnClickListener(scrollToStart);
        }
        if (realmListDataAdapter != null) {
            realmListDataAdapter.setSelectItemCallback(this);
        }
    }

    @Override
    public void onItemSelected(int pos) {
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("bundle_data_position", pos);
        intent.putExtra("bundle_topic_object", topic);
        intent.putExtra("bundle_date", date);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.item_pager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh dialog is made each time the activity is created. Only "gazeta" topics turn on
        // the options menu, so only those pages run the menu callbacks below.
        calendarDialog = new CalendarFragment();
        if (topic.getType().equals("gazeta")) {
            setHasOptionsMenu(true);
        }
    }

    /**
     * Turns yyyyMMdd into dd.MM.yyyy: characters 6–8, then 4–6, then 0–4, joined by dots and drawn
     * at 60% text size.
     */
    public Spannable getTitleTransform() {
        String dayForTitle = date.substring(0, 4);
        String month = date.substring(4, 6);
        String yearsGet = date.substring(6, 8);
        Spannable span = new SpannableString(yearsGet + "." + month + "." + dayForTitle);
        span.setSpan(new RelativeSizeSpan(.6f), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (date.equals(getLatestEditionDate())) {
            menu.findItem(R.id.calendar_today).setVisible(false);
            menu.findItem(R.id.calendar_day).setIcon(imageId);
            titleMain.setText("Свежий номер");
        }else {
            menu.findItem(R.id.calendar_today).setVisible(true);
            menu.findItem(R.id.calendar_day).setIcon(R.drawable.calendar_nodigits);
            if(date != null && !date.equals("")) {
                titleMain.setText(TextUtils.concat("Архив\n", getTitleTransform()));
            }
        }
        // While the list is refreshing, both date buttons drop to alpha 50 and are disabled, so no
        // other date can be requested mid-load.
        if (dataList != null) {
            menu.findItem(R.id.calendar_today).getIcon().setAlpha(dataList.isRefreshing() ? ALPHA_TRANSPARENT : ALPHA_FULL);
            menu.findItem(R.id.calendar_today).setEnabled(!dataList.isRefreshing());
            menu.findItem(R.id.calendar_day).getIcon().setAlpha(dataList.isRefreshing() ? ALPHA_TRANSPARENT : ALPHA_FULL);
            menu.findItem(R.id.calendar_day).setEnabled(!dataList.isRefreshing());
        }
        // Checked after the refresh handling, so the calendar button stays dimmed after a tap
        // until a later menu pass finds the dialog showing and clears the flag.
        if (key) {
            menu.findItem(R.id.calendar_day).getIcon().setAlpha(ALPHA_TRANSPARENT);
            menu.findItem(R.id.calendar_day).setEnabled(false);
            if(calendarDialog.isVisible()) {
                key = false;
                menu.findItem(R.id.calendar_day).getIcon().setAlpha(ALPHA_FULL);
                menu.findItem(R.id.calendar_day).setEnabled(true);
            }
        }
        // The mode follows the title text. On the latest edition, pull-to-refresh is allowed. On
        // an archive date it is disabled, unless a refresh is already running, in which case it
        // stays PULL_FROM_START so the spinner remains.
        if (titleMain.getText().toString().contains("Свежий номер")) {
            refreshState = true;
            dataList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshState = false;
            dataList.setMode(!dataList.isRefreshing() ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_START);
        }
        if (results.isEmpty()) {
            emptyResultViewInit();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        Calendar.getInstance();
        // The icon drawable name is "calendar_" plus the two-digit latest-edition day: day 7 gives
        // "calendar_07". getIdentifier yields 0 when no such drawable exists.
        int today = latestEditionDay();
        String todayStr = (today > 9 ? "" : "0") + today;
        imageId = getResources().getIdentifier("calendar_" + todayStr, "drawable", App.getAppContext().getPackageName());
        menu.findItem(R.id.calendar_day).setIcon(imageId);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.calendar_today) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setAction("gazeta_latest_btn")
                    .setCategory("interface")
                    .build());
            // This local shadows the static field. The static date changes only when
            // onDateChangeEvent receives the posted event.
            String date = getLatestEditionDate();
            SingletonBus.getInstance().post(new DateChangeEvent(date));
            dataList.getRefreshableView().scrollToPosition(0);
            titleMain.setText("Свежий номер");
            // Also resets the calendar dialog's remembered selection back to the latest edition.
            initCalendarFragmentDate();
        }
        if (item.getItemId() == R.id.calendar_day) {
            // Set before the dialog is shown, so the next menu pass dims the calendar button.
            key = true;
            calendarDialog.show(getActivity().getSupportFragmentManager(), "CalendarLoaderDialog");
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    @Override
    public void scrollingCaption(ScrollCaptionEvent event) {
        // Every registered page receives this event. Only the page whose position matches
        // PagerFragment.positionCurrentPage scrolls.
        if (position == PagerFragment.positionCurrentPage)
            dataList.getRefreshableView().smoothScrollToPosition(event.getPosition());
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty static date means the latest edition.
        String dateStr = date;
        if (date.equals("")) {
            dateStr = getLatestEditionDate();
        }
        // When the page holds data, it is re-queried for the static date, which another page may
        // have changed meanwhile. When it holds none, the latest edition is requested over the bus
        // and the spinner is shown.
        if (!results.isEmpty()) {
            RealmResults<RealmData> filteredResults = realm.where(RealmData.class)
                    .equalTo("fasc_date", dateStr)
                    .findAll();
            results = filteredResults;
            RealmDataAdapter realmAdapter = new RealmDataAdapter(App.getAppContext(), results, true);
            realmListDataAdapter.setRealmAdapter(realmAdapter);
            realmListDataAdapter.notifyDataSetChanged();
        } else {
            SingletonBus.getInstance().post(new DateChangeEvent(getLatestEditionDate()));
            dataList.setRefreshing();
        }
        dataList.setMode(results.isEmpty() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.PULL_FROM_START);
        // White background when empty, black otherwise. The same rule is applied after each reload
        // below.
        dataList.setBackgroundColor(results.isEmpty() ? whiteColor : blackColor);
        emptyResultViewInit();
    }

    @Subscribe
    public void onDateChangeEvent(DateChangeEvent event) {
        // Only "gazeta" pages react. Every other topic ignores date changes.
        if (topic.getType().equals("gazeta")) {
            // Compared before the field is overwritten, so this tests the edition shown until now.
            if (!date.equals(getLatestEditionDate())) {
                clearPullToRefreshText();
            }
            emptyResultViewInit();
            dataList.setRefreshing();
            date = event.getDate();

            String dateStr = date;
            if (date.equals("")) {
                dateStr = getLatestEditionDate();
            }
            // The topic's Realm is fetched again before querying rows whose "fasc_date" equals the
            // requested date.
            realm = App.getRealm(topic.getType());
            RealmResults<RealmData> filteredResults = realm.where(RealmData.class)
                    .equalTo("fasc_date", dateStr)
                    .findAll();
            results = filteredResults;
            RealmDataAdapter realmAdapter = new RealmDataAdapter(App.getAppContext(), results, true);
            realmListDataAdapter.setRealmAdapter(realmAdapter);
            realmListDataAdapter.notifyDataSetChanged();
            // For the latest edition, or a date already stored, the spinner is stopped at once and
            // the menu enabled again. A download below may start it again when nothing is stored.
            if (date.equals(getLatestEditionDate()) || !results.isEmpty()) {
                updated = true;
                realmListDataAdapter.notifyDataSetChanged();
                dataList.onRefreshComplete();
                emptyResultViewInit();
                getActivity().invalidateOptionsMenu();
            }
            dataList.setBackgroundColor(results.isEmpty() ? whiteColor : blackColor);
            /*start download*/
            if (results.isEmpty()) {
                dataList.setRefreshing();
                // The request path uses "latest" when the event carries an empty date, and the
                // event's yyyyMMdd otherwise.
                ApiClient.get().getRealmArticle(topic.getPath(event.getDate().isEmpty() ? "latest" : event.getDate()), new Callback<RealmArticle>() {
                    @Override
                    public void success(final RealmArticle article, Response response) {
                        // Rows are written only when the response has a non-empty list. The commit
                        // sits in finally, so it runs even when the copy throws a RealmException.
                        if (article != null && article.getDataList() != null && !article.getDataList().isEmpty()) {
                            try {
                                realm.beginTransaction();
                                if (article.getDataList().size() > 0) {
                                    realm.copyToRealmOrUpdate(article.getDataList());
                                }
                                dataList.getRefreshableView().scrollToPosition(0);
                            } catch (RealmException ignored) {
                            } finally {
                                realm.commitTransaction();
                            }
                        }
                        // Done for every successful response, even an empty one: the spinner
                        // stops, the menu is re-enabled through invalidation, and the adapter is
                        // told to redraw.
                        updated = true;
                        dataList.onRefreshComplete();
                        if (getActivity() != null)
                            getActivity().invalidateOptionsMenu();
                        realmListDataAdapter.notifyDataSetChanged();
                        dataList.setBackgroundColor(results.isEmpty() ? whiteColor : blackColor);
                        // The empty-view check is repeated one second later, after the list has
                        // had time to update.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emptyResultViewInit();
                            }
                        }, 1000);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dataList.onRefreshComplete();
                        if (getActivity() != null)
                            getActivity().invalidateOptionsMenu();
                    }
                });
            }
        }
    }

    @Subscribe
    @Override
    public void clearScrollTitle(ClearScrollTitle event) {
        // The caption and its backdrop are hidden only when the event's state is true. Otherwise
        // nothing changes.
        if (event.isState()) {
            animView.setVisibility(View.GONE);
            animView.clearAnimation();
            textTitle.clearAnimation();
            textTitle.setVisibility(View.GONE);
        }
    }

    @Subscribe
    @Override
    public void userVisibleHint(UserVisibleHintEvent event) {
        // When the page has no rows, the latest edition is requested twice: once now, and again
        // after one second.
        if (results.isEmpty()) {
            SingletonBus.getInstance().post(new DateChangeEvent(getLatestEditionDate()));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SingletonBus.getInstance().post(new DateChangeEvent(getLatestEditionDate()));
                }
            }, 1000);
        }
    }

    @Subscribe
    @Override
    public void onScrollEvent(PageScrollEvent event) {
        // While the pager is being dragged, the caption shows GAZETA for the latest edition or
        // ARCHIVE otherwise, and a screen view is sent.
        if (event.getScrollState() == ViewPager.SCROLL_STATE_DRAGGING) {
            textTitle.postInvalidate();
            animView.setVisibility(View.VISIBLE);
            textTitle.setText(topic.getTitle());
            textTitle.setText(date.equals(getLatestEditionDate()) ? GAZETA : ARCHIVE);
            sendGoogleAnalytics();
            textTitle.setVisibility(View.VISIBLE);

        }
        // When the pager settles without a page change, the caption hides at once. After a change,
        // both views play the spread animation and hide after 350 ms.
        if (event.getScrollState() == ViewPager.SCROLL_STATE_IDLE) {
            textTitle.postInvalidate();
            if (!event.isChanged()) {
                animView.setVisibility(View.GONE);
                textTitle.setVisibility(View.GONE);
            } else {
                Animation textTitleAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.spread);
                Animation animViewAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.spread);
                textTitle.setText(topic.getTitle());
                textTitle.setText(date.equals(getLatestEditionDate()) ? GAZETA : ARCHIVE);
                sendGoogleAnalytics();
                textTitle.startAnimation(textTitleAnimation);
                animView.startAnimation(animViewAnimation);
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

    /**
     * The screen name is "gazeta" for the latest edition. For an archive date it is "gazeta"
     * followed by the yyyyMMdd date.
     */
    private void sendGoogleAnalytics() {
        if (date.equals(getLatestEditionDate())) {
            mTracker.setScreenName("gazeta");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            mTracker.setScreenName("gazeta" + date);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
