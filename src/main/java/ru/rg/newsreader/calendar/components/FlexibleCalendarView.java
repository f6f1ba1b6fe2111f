/*
 * Lays a weekday header row over a seven-column GridView backed by CalendarGridAdapter, and keeps
 * the year and month shown plus one selected day. Nothing shows until setCalendarView builds the
 * adapter and fills the header, wrapping the CalendarView callbacks in drawer objects. Flings,
 * taps on outside days and goToYearAndMonth all pass through showMonth, which updates the fields
 * and the adapter. The month-change listener hears only of changes made through goToYearAndMonth.
 * While drawing, the adapter calls back into isSelected, isToday and getEvents for each cell.
 */
package ru.rg.newsreader.calendar.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.List;

import ru.rg.newsreader.calendar.components.entity.Event;
import ru.rg.newsreader.calendar.components.entity.SelectedDateItem;
import ru.rg.newsreader.calendar.components.view.BaseCellView;
import ru.rg.newsreader.calendar.components.view.IDateCellViewDrawer;
import ru.rg.newsreader.calendar.components.view.IWeekCellViewDrawer;

/**
 * A month calendar: a row of weekday names over six weeks of days. A fling to the left shows the
 * next month, to the right the month before. Months are 0-based.
 */
public class FlexibleCalendarView extends LinearLayout implements CalendarGridAdapter.OnDateCellItemClickListener {

    /** Builds the cells; the calendar sets their text. */
    public interface CalendarView {
        BaseCellView getCellView(int position, View convertView, ViewGroup parent, int cellType);

        BaseCellView getWeekdayCellView(int position, View convertView, ViewGroup parent);

        String getDayOfWeekDisplayValue(int dayOfWeek, String defaultValue);
    }

    public interface OnMonthChangeListener {
        /** direction: 1 to a later month, -1 to an earlier one. */
        void onMonthChange(int year, int month, int direction);
    }

    public interface OnDateClickListener {
        void onDateClick(int year, int month, int day);
    }

    public interface EventDataProvider {
        List<? extends Event> getEventsForTheDay(int year, int month, int day);

        /** Events of a day of the month before or after the one shown; month is the one shown. */
        List<? extends Event> getEventsForOutsideDay(int year, int month, int day);
    }

    /**
     * Indexed by the Calendar day-of-week constants, SUNDAY = 1 to SATURDAY = 7, so index 0
     * matches no weekday.
     */
    private static final String[] WEEKDAY_NAMES = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private final LinearLayout mWeekdays;
    private final GridView mGrid;
    private final GestureDetector mFlings;
    private CalendarGridAdapter mAdapter;
    private CalendarView mCalendarView;
    private OnMonthChangeListener mOnMonthChangeListener;
    private OnDateClickListener mOnDateClickListener;
    private EventDataProvider mEventDataProvider;
    private boolean mShowDatesOutsideMonth;
    private int mYear;
    private int mMonth;
    private SelectedDateItem mSelected;

    public FlexibleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The view opens on the current month until selectDate or goToYearAndMonth moves it.
        Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH);

        mWeekdays = new LinearLayout(context);
        addView(mWeekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mGrid = new GridView(context);
        mGrid.setNumColumns(7);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mFlings = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings that are mostly horizontal turn the month, and vertical ones are
                // left to the grid. A fling to the left has a negative velocityX and moves one
                // month forward.
                if (Math.abs(velocityX) <= Math.abs(velocityY))
                    return false;
                moveMonth(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    /** Every touch passes here on its way to the day cells, so that a fling turns the month. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        mFlings.onTouchEvent(event);
        // Returning false never takes the gesture away, so the day cells still get their clicks
        // while the detector watches.
        return false;
    }

    public void setShowDatesOutsideMonth(boolean showDatesOutsideMonth) {
        mShowDatesOutsideMonth = showDatesOutsideMonth;
    }

    boolean isShowDatesOutsideMonth() {
        return mShowDatesOutsideMonth;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mOnMonthChangeListener = listener;
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        mOnDateClickListener = listener;
    }

    public void setEventDataProvider(EventDataProvider provider) {
        mEventDataProvider = provider;
    }

    public void setCalendarView(final CalendarView calendarView) {
        mCalendarView = calendarView;
        // Both drawers' setCalendarView methods do nothing; cell creation goes straight to the
        // captured calendarView.
        mAdapter = new CalendarGridAdapter(this, new IDateCellViewDrawer() {
            @Override
            public void setCalendarView(CalendarView view) {
            }

            @Override
            public BaseCellView getCellView(int position, View convertView, ViewGroup parent, int cellType) {
                return calendarView.getCellView(position, convertView, parent, cellType);
            }
        }, this);
        // The adapter starts on whatever month is already stored, which selectDate may have set
        // before this call.
        mAdapter.setMonth(mYear, mMonth);
        mGrid.setAdapter(mAdapter);
        showWeekdays(new IWeekCellViewDrawer() {
            @Override
            public void setCalendarView(CalendarView view) {
            }

            @Override
            public BaseCellView getCellView(int position, View convertView, ViewGroup parent) {
                return calendarView.getWeekdayCellView(position, convertView, parent);
            }

            @Override
            public String getWeekDayName(int weekday, String defaultWeekdayName) {
                return calendarView.getDayOfWeekDisplayValue(weekday, defaultWeekdayName);
            }
        });
    }

    private void showWeekdays(IWeekCellViewDrawer drawer) {
        mWeekdays.removeAllViews();
        for (int i = 0; i < 7; i++) {
            // Columns 0 to 5 map to MONDAY to SATURDAY (2 to 7) and column 6 maps to SUNDAY (1),
            // matching the adapter's Monday-first grid.
            int weekday = i == 6 ? Calendar.SUNDAY : Calendar.MONDAY + i;
            BaseCellView cell = drawer.getCellView(i, null, mWeekdays);
            // The CalendarView may replace the short English name taken from WEEKDAY_NAMES.
            cell.setText(drawer.getWeekDayName(weekday, WEEKDAY_NAMES[weekday]));
            mWeekdays.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Selects the day and shows its month. */
    public void selectDate(int year, int month, int day) {
        mSelected = new SelectedDateItem(year, month, day);
        // Only a different month moves the grid, and unlike goToYearAndMonth this fires no
        // month-change callback.
        if (year != mYear || month != mMonth)
            showMonth(year, month);
    }

    /**
     * Redraws every cell, picking up a new selection, new events or a new day. Before
     * setCalendarView there is no adapter and nothing happens.
     */
    public void refresh() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void goToYearAndMonth(int year, int month) {
        if (year != mYear || month != mMonth) {
            // Months are compared as one count, year*12+month. Example: December 2015 is 24191 and
            // January 2016 is 24192, so the direction is 1.
            int direction = year * 12 + month > mYear * 12 + mMonth ? 1 : -1;
            showMonth(year, month);
            if (mOnMonthChangeListener != null)
                mOnMonthChangeListener.onMonthChange(mYear, mMonth, direction);
        }
    }

    private void moveMonth(int direction) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mYear, mMonth, 1);
        // Calendar.add carries into the year, so month 11 plus 1 becomes month 0 of the next year.
        month.add(Calendar.MONTH, direction);
        goToYearAndMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
    }

    private void showMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        // Before setCalendarView only the fields change; setCalendarView later builds the adapter
        // on that month.
        if (mAdapter != null)
            mAdapter.setMonth(year, month);
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    boolean isSelected(SelectedDateItem item) {
        return mSelected != null && mSelected.getYear() == item.getYear() && mSelected.getMonth() == item.getMonth()
                && mSelected.getDay() == item.getDay();
    }

    boolean isToday(SelectedDateItem item) {
        // Reads the clock on every call, so a grid left open past midnight marks the new day on
        // its next redraw.
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) == item.getYear() && today.get(Calendar.MONTH) == item.getMonth()
                && today.get(Calendar.DAY_OF_MONTH) == item.getDay();
    }

    List<? extends Event> getEvents(SelectedDateItem item, boolean outside) {
        // With no provider, cells get null and BaseCellView draws no dots.
        if (mEventDataProvider == null)
            return null;
        if (outside)
            return mEventDataProvider.getEventsForOutsideDay(mYear, mMonth, item.getDay());
        return mEventDataProvider.getEventsForTheDay(item.getYear(), item.getMonth(), item.getDay());
    }

    /** A tap on a day of another month shows that month too. */
    @Override
    public void onDateClick(SelectedDateItem selectedItem) {
        // Comparing the month alone is enough, because the grid spans only the shown month and its
        // two neighbours, whose month numbers all differ. The grid moves before the outside
        // listener is told of the tap.
        if (selectedItem.getMonth() != mMonth)
            goToYearAndMonth(selectedItem.getYear(), selectedItem.getMonth());
        if (mOnDateClickListener != null)
            mOnDateClickListener.onDateClick(selectedItem.getYear(), selectedItem.getMonth(), selectedItem.getDay());
    }
}
