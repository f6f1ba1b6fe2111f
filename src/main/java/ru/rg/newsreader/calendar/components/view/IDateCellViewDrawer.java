/*
 * Cell drawer producing a BaseCellView for a position from a convertView, parent and weekday
 * index.
 */
package ru.rg.newsreader.calendar.components.view;

import android.view.View;
import android.view.ViewGroup;

public interface IDateCellViewDrawer extends ICellViewDrawer {

    BaseCellView getCellView(int position, View convertView, ViewGroup parent, int weekday);
}
