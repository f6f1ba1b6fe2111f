/*
 * Supplies the 42 day cells of one month to a GridView. setMonth stores the month shown and
 * redraws, and getItem maps a cell position to a date. getView asks the FlexibleCalendarView about
 * selection, today, visibility and events, and asks the cell drawer for the view itself. A tap on
 * a visible cell goes to the listener given at construction.
 */
package ru.rg.newsreader.calendar.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Calendar;

import ru.rg.newsreader.calendar.components.entity.SelectedDateItem;
import ru.rg.newsreader.calendar.components.view.BaseCellView;
import ru.rg.newsreader.calendar.components.view.IDateCellViewDrawer;

/**
 * The days of one month in six weeks from Monday, with the days of the months around it.
 */
public class CalendarGridAdapter extends BaseAdapter {

    public interface OnDateCellItemClickListener {
        void onDateClick(SelectedDateItem selectedItem);
    }

    /**
     * Six rows of seven are enough for any month: at most 6 leading days plus 31 days gives 37
     * cells.
     */
    private static final int CELLS = 42;

    private final FlexibleCalendarView mCalendarView;
    private final IDateCellViewDrawer mCellViewDrawer;
    private final OnDateCellItemClickListener mListener;
    private int mYear;
    private int mMonth;

    CalendarGridAdapter(FlexibleCalendarView calendarView, IDateCellViewDrawer cellViewDrawer, OnDateCellItemClickListener listener) {
        mCalendarView = calendarView;
        mCellViewDrawer = cellViewDrawer;
        mListener = listener;
    }

    void setMonth(int year, int month) {
        mYear = year;
        mMonth = month;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CELLS;
    }

    /** The day of a cell. */
    @Override
    public SelectedDateItem getItem(int position) {
        // clear() drops the current time of day and every other field, so only the date set next
        // counts.
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(mYear, mMonth, 1);
        // Monday first: the cells before the 1st hold the end of the month before.
        int leading = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so leading = (4+5)%7 = 2, and
        // position 0 lands two days before the 1st, on Monday. Calendar.add rolls over month and
        // year boundaries.
        day.add(Calendar.DAY_OF_MONTH, position - leading);
        return new SelectedDateItem(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SelectedDateItem item = getItem(position);
        boolean outside = item.getMonth() != mMonth;
        boolean selected = mCalendarView.isSelected(item);
        boolean today = mCalendarView.isToday(item);
        // Outside days take OUTSIDE_MONTH whatever their selection. Inside the month, today wins
        // over plain selection, and both together give SELECTED_TODAY.
        int cellType = outside ? BaseCellView.OUTSIDE_MONTH
                : today ? (selected ? BaseCellView.SELECTED_TODAY : BaseCellView.TODAY)
                : selected ? BaseCellView.SELECTED : BaseCellView.REGULAR;
        BaseCellView cell = mCellViewDrawer.getCellView(position, convertView, parent, cellType);
        // Cells come back through convertView, so background, text, events and click listener are
        // all set on every call rather than kept from an earlier day.
        cell.setBackground(null);
        // A hidden outside day keeps its grid slot but shows nothing and ignores taps.
        if (outside && !mCalendarView.isShowDatesOutsideMonth()) {
            cell.setText("");
            cell.setEvents(null);
            cell.setOnClickListener(null);
            return cell;
        }
        cell.setText(String.valueOf(item.getDay()));
        // The provider may paint the cell it was just handed, so it is asked right after.
        cell.setEvents(mCalendarView.getEvents(item, outside));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDateClick(item);
            }
        });
        return cell;
    }
}
