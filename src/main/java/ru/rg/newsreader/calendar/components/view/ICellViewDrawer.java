/*
 * Base contract giving a cell drawer its FlexibleCalendarView.CalendarView through a setter.
 */
package ru.rg.newsreader.calendar.components.view;

import ru.rg.newsreader.calendar.components.FlexibleCalendarView;

public interface ICellViewDrawer {

    void setCalendarView(FlexibleCalendarView.CalendarView calendarView);
}
