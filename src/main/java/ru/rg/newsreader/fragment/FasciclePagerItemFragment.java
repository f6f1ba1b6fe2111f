/*
 * Drives the newspaper page of the news pager, showing the articles of one issue picked by its
 * date. The chosen date is a static field shared by every instance and changes only through
 * DateChangeEvent; onDateChangeEvent queries Realm for that issue and, if nothing is stored,
 * fetches it with ApiClient and writes it into Realm. The toolbar title, the calendar dialog's
 * selection, the menu icons and the caption shown while paging all depend on whether that date
 * equals the newest entry of the issue date list. onResume either rebinds stored articles for the
 * date or posts a DateChangeEvent so the same load path runs. Menu buttons are dimmed and disabled
 * while the list is refreshing.
 */
package ru.rg.newsreader.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.squareup.otto.Subscribe;

import io.realm.exceptions.RealmException;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.rg.newsreader.App;
import ru.rg.newsreader.R;
import ru.rg.newsreader.TopicActivity;
import ru.rg.newsreader.adapter.RealmNewsArticleAdapter;
import ru.rg.newsreader.adapter.SelectItemCallback;
import ru.rg.newsreader.calendar.CalendarFragment;
import ru.rg.newsreader.service.ApiClient;
import ru.rg.newsreader.service.ChangeTitleEvent;
import ru.rg.newsreader.service.ClearScrollTitle;
import ru.rg.newsreader.service.DateChangeEvent;
import ru.rg.newsreader.service.PageScrollEvent;
import ru.rg.newsreader.service.ScrollCaptionEvent;
import ru.rg.newsreader.service.SingletonBus;
import ru.rg.newsreader.service.realm.RealmArticle;
import ru.rg.newsreader.service.realm.RealmNewsFeed;
import ru.rg.newsreader.utils.SystemUtil;

/**
 * Pager item fragment for "Газета" section.
 */
public class FasciclePagerItemFragment extends PagerItemFragment  implements SelectItemCallback {

    /**
     * Icon alpha on the 0–255 scale: 255 is opaque, 50 marks a disabled button.
     */
    private static final int ALPHA_FULL = 255;
    private static final int ALPHA_TRANSPARENT = 50;
    /**
     * GAZETA and ARCHIVE are the caption texts shown while paging: the first for the newest issue,
     * the second for any older date.
     */
    private static final String GAZETA = "СВЕЖИЙ НОМЕР";
    
    private static final String ARCHIVE = "АРХИВ";
    static final String TAG = "FasciclePagerItemFragment";
    /**
     * Static fields start up in source order, so this list has to be filled before date is set
     * from getLatestFascicleDate below.
     */
    static List<String> datesOfFascicles = App.listDatesOfFascicles();
    /**
     * Shared by all instances and kept across fragment recreation; it starts at the newest issue
     * and changes only in onDateChangeEvent.
     */
    private static String date = getLatestFascicleDate();

    private TextView titleMain;
    
    private CalendarFragment calendarDialog;

    /**
     * Drawable id of the calendar icon showing the newest issue's day number; set in
     * onCreateOptionsMenu and reused by onPrepareOptionsMenu.
     */
    private int imageId; 

    public static String getLatestFascicleDate() {
        // The newest date is the last entry of the list, so the list is expected in ascending
        // order; with an empty list today's date is used, in the same YYYYMMDD form.
        return datesOfFascicles.size() > 0 ? datesOfFascicles.get(datesOfFascicles.size() - 1) : SystemUtil.getCurrentDateAsYYYYMMDD();
    }

    /**
     * A title tap posts ScrollCaptionEvent(0); scrollingCaption scrolls only the visible page back
     * to its first item.
     */
    View.OnClickListener scrollToStart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SingletonBus.getInstance().post(new ScrollCaptionEvent(0));
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleMain = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if (titleMain != null) {
            titleMain.setOnClickListener(scrollToStart);
        }
        if (mRealmFascicleViewAdapter != null) {
            mRealmFascicleViewAdapter.setSelectItemCallback(this);
        }
        
        // The caption starts as GAZETA only when the shared date is still the newest issue.
        textTitle.setText(date.equals(getLatestFascicleDate())?GAZETA:ARCHIVE);
        
    }

    @Override
    public void onItemSelected(int pos) {
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("bundle_data_position", pos);
        intent.putExtra("bundle_topic_object", topic);
        // Unlike the documents page, the issue date goes along so TopicActivity opens the articles
        // of that issue.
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
        // A new calendar dialog is built on each activity creation, limited to the known issue
        // dates, with the newest marked.
        calendarDialog = new CalendarFragment();
        
        calendarDialog.setAvailableDates(datesOfFascicles, getLatestFascicleDate());
        
        // An empty or null date falls back to the newest issue, so the dialog always has a day
        // selected.
        final String dateToSelect = (date == null || date.equals("") ? getLatestFascicleDate() : date);
        calendarDialog.selectDateYYYYMMDD(dateToSelect);
        
    }
    
    public Spannable getTitleTransform() {
        
        // The date is in YYYYMMDD form, so the three substrings hold year, month and day; they are
        // joined back as DD.MM.YYYY, whatever the variable names say.
        String dayForTitle = date.substring(0, 4);
        String month = date.substring(4, 6);
        String yearsGet = date.substring(6, 8);
        Spannable span = new SpannableString(yearsGet + "." + month + "." + dayForTitle);
        // Shrink the date text
        span.setSpan(new RelativeSizeSpan(0.6f), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        
        return span;
    }
    
    @Override
    @Subscribe
    public void changeTitleEvent(ChangeTitleEvent event) {
        // The newest issue gets the fixed title; an older date gets a two-line title, with the
        // reformatted date shrunk to 60% size on the second line.
        if (date.equals(getLatestFascicleDate())) {
            titleMain.setText("Свежий номер");
        } else if (date != null && !date.equals("")) {
            titleMain.setText(TextUtils.concat("Архив\n", getTitleTransform()));
        }
        
        getActivity().invalidateOptionsMenu();
        
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem calendarButton = menu.findItem(R.id.calendar_day);
        MenuItem latestIssueButton = menu.findItem(R.id.calendar_today);
        
        // At the newest issue the calendar button shows the day-numbered icon and the latest-issue
        // button is hidden, since it would go nowhere; older dates get the plain calendar icon and
        // the button back.
        if (date.equals(getLatestFascicleDate())) {            
            calendarButton.setIcon(imageId);
            latestIssueButton.setVisible(false);
        } else {
            calendarButton.setIcon(R.drawable.calendar_nodigits);
            latestIssueButton.setVisible(true);
        }
        
        // While the list is missing or refreshing both date buttons are dimmed and disabled, so a
        // new date cannot be picked in the middle of a load; the load callbacks invalidate the
        // menu to enable them again.
        if (dataList == null || dataList.isRefreshing()) {
            latestIssueButton.getIcon().setAlpha(ALPHA_TRANSPARENT);
            latestIssueButton.setEnabled(false);
            
            calendarButton.getIcon().setAlpha(ALPHA_TRANSPARENT);
            calendarButton.setEnabled(false);
                        
        } else {
            latestIssueButton.getIcon().setAlpha(ALPHA_FULL);
            latestIssueButton.setEnabled(true);
            
            calendarButton.getIcon().setAlpha(ALPHA_FULL);
            calendarButton.setEnabled(true);
        }        
    }
 
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fascicle_menu, menu);    
        // Characters 6 to 8 of a YYYYMMDD date are the day, so day "05" looks up a drawable named
        // "calendar_05" in the app package.
        String dateDay = getLatestFascicleDate().substring(6, 8);
        imageId = getResources().getIdentifier("calendar_" + dateDay, "drawable", App.getAppContext().getPackageName());
        menu.findItem(R.id.calendar_day).setIcon(imageId);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.calendar_today) {
            ((App) getActivity().getApplication()).trackInterfaceEvent("gazeta_latest_btn");
            // An empty date is mapped to the newest issue by onDateChangeEvent, which then reloads
            // the list and the title.
            SingletonBus.getInstance().post(new DateChangeEvent(""));
            titleMain.setText("Свежий номер");
        } else if (item.getItemId() == R.id.calendar_day) {
            // Shows the dialog only when it is not already attached, so repeated taps cannot add
            // it twice.
            if (!calendarDialog.isAdded()) {
                ((App) getActivity().getApplication()).trackInterfaceEvent("gazeta_calendar_btn");
                calendarDialog.show(getActivity().getSupportFragmentManager(), "FascicleCalendarDialog");
            } 
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @Subscribe
    public void scrollingCaption(ScrollCaptionEvent event) {
        // Only the page at the pager's current position reacts to the shared scroll event.
        if (position == PagerFragment.getCurrentPagePosition()) {
            dataList.getRefreshableView().smoothScrollToPosition(event.getPosition());
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        String dateStr;
        if (date != null && !date.equals("")) {
            dateStr = date;
        } else {
            dateStr = getLatestFascicleDate();
        }    
        // Stored results are queried again for the current date and bound to a new adapter; with
        // nothing stored, a DateChangeEvent is posted so onDateChangeEvent loads or downloads the
        // issue.
        if (!mResults.isEmpty()) {            
            mResults = realm.where(RealmArticle.class)
                    .equalTo("fascDate", dateStr)
                    .findAll();  
            RealmNewsArticleAdapter realmAdapter =
                    new RealmNewsArticleAdapter(App.getAppContext(), mResults, true);
            mRealmFascicleViewAdapter.setRealmAdapter(realmAdapter);
            mRealmFascicleViewAdapter.notifyDataSetChanged();

            // Stops the refresh indicator at once when the new query found articles.
            if (!mResults.isEmpty()) {
                dataList.onRefreshCompleteFast();
            }

        } else {
            SingletonBus.getInstance().post(new DateChangeEvent(dateStr));
        }
        toggleEmptyResultsViewWithDelay(false);
    }
    
    @Subscribe
    public void onDateChangeEvent(DateChangeEvent event) {
        // All pager fragments receive DateChangeEvent; only a fascicle topic handles it, and only
        // the newspaper's dates: the document filter's start and end dates are not issues.
        if (topic.isFascicleType() && DateChangeEvent.TYPE_IRRELEVANT.equals(event.getType())) {
            // A null or empty date in the event means the newest issue.
            date = event.getDate();
            if (date == null || date.equals("")) {
                date = getLatestFascicleDate();
            }
            // The calendar dialog, the realm for this topic and the query all follow the new date,
            // and a ChangeTitleEvent refreshes the toolbar title.
            calendarDialog.selectDateYYYYMMDD(date);            
            realm = App.getRealm(topic.getType());
            mResults = realm.where(RealmArticle.class)
                    .equalTo("fascDate", date)
                    .findAll();
            RealmNewsArticleAdapter realmAdapter =
                    new RealmNewsArticleAdapter(App.getAppContext(), mResults, true);
            mRealmFascicleViewAdapter.setRealmAdapter(realmAdapter);
            mRealmFascicleViewAdapter.notifyDataSetChanged();
            SingletonBus.getInstance().post(new ChangeTitleEvent(""));
            toggleEmptyResultsViewWithDelay(false);
            // When the issue is already stored, the list jumps to the top and no request is made.
            if (!mResults.isEmpty()) {
                updated = true;
                dataList.getRefreshableView().scrollToPosition(0);
                dataList.onRefreshCompleteFast();
    
            } else {                
                // The list shows the refreshing state, which also dims the menu buttons, before
                // the issue is requested.
                dataList.setRefreshing();
                // The request path is built from the date as the event carried it.
                ApiClient.get().getRealmFascicleFeed(topic.getPathForFascicleWithDate(event.getDate()),
                         new Callback<RealmNewsFeed>() {
                             @Override
                             public void success(RealmNewsFeed newsFeed, Response response) {
                                 if (newsFeed != null &&
                                         newsFeed.getArticles() != null &&
                                         !newsFeed.getArticles().isEmpty()) {
                                     // The commit sits in finally, so the transaction started
                                     // above is closed even when copying throws a RealmException;
                                     // copyToRealmOrUpdate overwrites articles already stored.
                                     try {
                                         realm.beginTransaction();
                                         if (newsFeed.getArticles().size() > 0) {
                                             realm.copyToRealmOrUpdate(newsFeed.getArticles());
                                         }
                                         dataList.getRefreshableView().scrollToPosition(0);
                                     } catch (RealmException e) {
                                         // REALM EXCEPTION
                                     } finally {
                                         realm.commitTransaction();
                                     }
                                 }
                                 // These steps run for an empty feed too, so the refresh indicator
                                 // always stops and the empty-results view can appear.
                                 updated = true;
                                 dataList.onRefreshComplete();
                                 Activity activity = getActivity();
                                     if (activity != null) {
                                         activity.invalidateOptionsMenu();
                                         }
                                 // The adapter is notified after the write so the list shows the
                                 // newly stored articles for this date.
                                 mRealmFascicleViewAdapter.notifyDataSetChanged();
                                 toggleEmptyResultsViewWithDelay(true);
                                 }
                                        
                             @Override
                             public void failure(RetrofitError error) {
                                 // A failed request only stops the refresh and re-enables the
                                 // menu; the list keeps its current contents.
                                 dataList.onRefreshComplete();
                                 Activity activity = getActivity();
                                 if (activity != null) {
                                     activity.invalidateOptionsMenu();
                                     }
                                 }
                             });
            }
        }
    }

    @Override
    @Subscribe
    public void clearScrollTitle(ClearScrollTitle event) {
        if (event.isState()) {
            animView.setVisibility(View.GONE);
            animView.clearAnimation();
            textTitle.clearAnimation();
            textTitle.setVisibility(View.GONE);
        }
    }    

    @Override
    @Subscribe
    public void onScrollEvent(PageScrollEvent event) {
        // Scroll state 1 shows the caption overlay with the text for the current issue.
        if (event.getScrollState() == 1) {
            textTitle.postInvalidate();
            animView.setVisibility(View.VISIBLE);
            textTitle.setText(date.equals(getLatestFascicleDate())?GAZETA:ARCHIVE);
            textTitle.setVisibility(View.VISIBLE);
        }
        // On state 0 the caption is hidden at once if the page did not change; otherwise it plays
        // the spread animation.
        if (event.getScrollState() == 0) {
            textTitle.postInvalidate();

            if (!event.isChanged()) {
                animView.setVisibility(View.GONE);
                textTitle.setVisibility(View.GONE);
            } else {
                Animation logoMoveAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.spread);
                Animation animViewAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.spread);
                textTitle.setText(date.equals(getLatestFascicleDate())?GAZETA:ARCHIVE);
                textTitle.startAnimation(logoMoveAnimation);
                animView.startAnimation(animViewAnimation);
                Handler handler = new Handler();
                // The caption and overlay are hidden 350 ms after the animation starts.
                handler.postDelayed(new Runnable() {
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
