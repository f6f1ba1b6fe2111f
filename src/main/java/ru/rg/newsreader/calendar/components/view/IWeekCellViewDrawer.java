/*
 * Cell drawer that builds cell views by position without a weekday argument, and maps a weekday
 * index and default name to a display name.
 */
package ru.rg.newsreader.calendar.components.view;

import android.view.View;
import android.view.ViewGroup;

public interface IWeekCellViewDrawer extends ICellViewDrawer {

    BaseCellView getCellView(int position, View convertView, ViewGroup parent);

    String getWeekDayName(int weekday, String defaultWeekdayName);
}
