/*
 * Shows a month calendar in a dialog and marks which days the user may pick: either every day, or
 * only days whose yyyyMMdd string was passed to setAvailableDates. Forward paging is held at the
 * month of the latest date. A click on a day stores it as the remembered selection. After a short
 * delay it posts a DateChangeEvent on SingletonBus and closes the dialog. The anonymous listeners
 * share the remembered year, month and day, the rememberSelected flag and the last cell handed out
 * by getCellView. Callers must set the available dates, the selected date and the triangle flag
 * before the view is created, because onCreateView reads them.
 */
package ru.rg.newsreader.calendar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.rg.newsreader.App;
import ru.rg.newsreader.R;
import ru.rg.newsreader.calendar.components.CalendarGridAdapter;
import ru.rg.newsreader.calendar.components.FlexibleCalendarView;
import ru.rg.newsreader.calendar.components.entity.Event;
import ru.rg.newsreader.calendar.components.entity.SelectedDateItem;
import ru.rg.newsreader.calendar.components.view.BaseCellView;
import ru.rg.newsreader.fragment.FasciclePagerItemFragment;
import ru.rg.newsreader.service.DateChangeEvent;
import ru.rg.newsreader.service.SingletonBus;
import ru.rg.newsreader.utils.SystemUtil;

public class CalendarFragment extends DialogFragment implements CalendarGridAdapter.OnDateCellItemClickListener {

    /**
     * Holds yyyyMMdd strings, and lookups compare them exactly with the strings built by
     * dateForEvent and its two outside-day variants.
     */
    private Set<String> availableDates = new HashSet<>();
    /**
     * When true, every day gets an event marker and availableDates is not consulted.
     */
    private boolean allDatesAllowed = true;
    /**
     * Expected as yyyyMMdd; any value that is null or shorter than 8 characters is replaced by
     * today's date.
     */
    private String latestDate;

    /**
     * Day cells of type 1 get black text only while this is true; it is true after a click or
     * while the shown month is the remembered month.
     */
    private boolean rememberSelected = true;
    private boolean needTriangle = true; // показывать или не показывать стрелку

    private String dateEventType = "irrelevant";

    private FlexibleCalendarView calendarView;

    private ImageView mTriangle;
    private TextView months_year;
    private ImageView mGoTodayView;

    private int grayColor;
    private String[] nameOfMonths;
    private Drawable selector;

    private Typeface font;

    /**
     * Remembered selection, with the month zero-based like Calendar.MONTH; all three stay 0 until
     * selectDateYYYYMMDD or a click sets them.
     */
    private int rememberSelectedYear;
    private int rememberSelectedMonths;
    private int rememberSelectedDay;

    /**
     * Last cell returned by cellView.getCellView; eventDataProvider and the click listener style
     * whichever cell this field holds when they run.
     */
    BaseCellView baseCellView;

    public String getDateEventType() {
        return dateEventType;
    }

    public void setDateEventType(String dateEventType) {
        this.dateEventType = dateEventType;
    }

    /**
     * A null or empty list means every date is allowed; otherwise only the listed strings are. The
     * latest date gets the same fallback to today that getLatestDate applies.
     */
    public void setAvailableDates(List<String> datesList, String latestDate) {
        availableDates.clear();
        if (datesList != null && datesList.size() > 0) {
            availableDates.addAll(datesList);
            allDatesAllowed = false;
        } else {
            allDatesAllowed = true;
        }
        if (latestDate != null && latestDate.length() >= 8) {
            this.latestDate = latestDate;
        } else {
            this.latestDate = SystemUtil.getCurrentDateAsYYYYMMDD();
        }
    }

    public String getLatestDate() {
        return (latestDate != null && latestDate.length() >= 8) ? latestDate : SystemUtil.getCurrentDateAsYYYYMMDD();
    }

    /**
     * Reads characters 4–5 and subtracts one, so the month digits "03" give 2, matching the
     * zero-based months used elsewhere.
     */
    public int getLatestDateMonth() {
        String dateMonth = getLatestDate().substring(4, 6);
        return Integer.parseInt(dateMonth) - 1;
    }

    public int getLatestDateYear() {
        String dateYear = getLatestDate().substring(0, 4);
        return Integer.parseInt(dateYear);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        grayColor = getResources().getColor(R.color.after_before_Day);
        nameOfMonths = getResources().getStringArray(R.array.months);
        selector = getResources().getDrawable(R.drawable.selector_2);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        font = Typeface.createFromAsset(App.getAppContext().getAssets(), App.getAppContext().getString(R.string.russian_news_font));
    }

    /**
     * Stores the date only; it is applied when onCreateView calls selectDate. The string needs at
     * least 8 digit characters, otherwise substring or parseInt throws.
     */
    public void selectDateYYYYMMDD(String yyyymmdd) {
        rememberSelectedYear = Integer.parseInt(yyyymmdd.substring(0, 4));
        rememberSelectedMonths = Integer.parseInt(yyyymmdd.substring(4, 6)) - 1;
        rememberSelectedDay = Integer.parseInt(yyyymmdd.substring(6, 8));
    }

    /**
     * Each of these three helpers builds a fresh Calendar in the default time zone and locale and
     * reads one field of the current moment.
     */
    public static int getCurrentMonth() {
        Calendar currentMonth = Calendar.getInstance();
        currentMonth.setTime(new Date());
        return currentMonth.get(Calendar.MONTH);
    }

    public static int getCurrentYear() {
        Calendar currentYear = Calendar.getInstance();
        currentYear.setTime(new Date());
        return currentYear.get(Calendar.YEAR);
    }

    public static int getCurrentDay() {
        Calendar currentDay = Calendar.getInstance();
        currentDay.setTime(new Date());
        return currentDay.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Turns a zero-based month into a two-digit one-based month and pads the day. For example,
     * month 2 and day 5 give the year followed by "0305".
     */
    private String dateForEvent(int year, int month, int day) {

        String eventYear = Integer.toString(year);
        String eventMonth = Integer.toString(month + 1);
        String eventDay = Integer.toString(day);

        if (month < 9) {
            eventMonth = "0" + eventMonth;
        }

        if (day < 10) {
            eventDay = "0" + eventDay;
        }

        String current_date = eventYear + eventMonth + eventDay;

        return current_date;
    }

    /**
     * Builds the string for a trailing day of the previous month that is shown in the current
     * grid. The zero-based shown month is used directly as the previous month's one-based number;
     * January (0) rolls back to "12" of the year before. The day is not padded, and the only
     * caller passes days above 20.
     */
    private String dateForEventOutsideAfter(int year, int month, int day) {

        // для последней недели прошлого месяца
        String afterEventMonth = "";
        String afterEventDay = Integer.toString(day);
        String afterEventYear = "";

        if (month > 0) {
            afterEventMonth = Integer.toString(month);
            afterEventYear = Integer.toString(year);
            if (month < 10) {
                afterEventMonth = "0" + afterEventMonth;
            }
        } else if (month == 0) {
            afterEventMonth = "12";
            afterEventYear = Integer.toString(year - 1);
        }

        String current_date_after = afterEventYear + afterEventMonth + afterEventDay;

        return current_date_after;
    }

    /**
     * Builds the string for a leading day of the next month: month + 2 turns the zero-based shown
     * month into the next one-based month. For example, month 3 gives "05", and month 11 rolls to
     * "01" of the following year.
     */
    private String dateForEventOutsideBefore(int year, int month, int day) {

        // для первой недели следующего месяца
        String beforeEventDay = Integer.toString(day);
        String beforeEventMonth = "";
        String beforeEventYear = "";

        if (month < 11) {
            beforeEventMonth = Integer.toString(month + 2);
            if (month + 2 < 10) {
                beforeEventMonth = "0" + beforeEventMonth;
            }
            beforeEventYear = Integer.toString(year);
        } else if (month == 11) {
            beforeEventYear = Integer.toString(year + 1);
            beforeEventMonth = "01";
        }

        if (day < 10) {
            beforeEventDay = "0" + beforeEventDay;
        }


        String current_date_before = beforeEventYear + beforeEventMonth + beforeEventDay;

        return current_date_before;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent. Listeners, the cell view and the event provider
        // are attached before selectDate and refresh, so the refresh already uses them.
        View v = inflater.inflate(R.layout.calendar_new, null);

        calendarView = (FlexibleCalendarView) v.findViewById(R.id.calendar_view);

        mTriangle = (ImageView) v.findViewById(R.id.triangle_calendar);
        // needTriangle is read only here, so setNeedTriangle has effect only before the view is
        // created.
        mTriangle.setVisibility(needTriangle ? View.VISIBLE : View.GONE);

        months_year = (TextView) v.findViewById(R.id.months_named);
        // The header starts on the latest date's month; onMonthChange updates it when the calendar
        // pages.
        months_year.setText(nameOfMonths[getLatestDateMonth()] + " " + getLatestDateYear());
        months_year.setTypeface(font);

        mGoTodayView = (ImageView) v.findViewById(R.id.goToCurrentIssue);
        // The jump-to-latest button shows when the remembered selection lies in a different month
        // or year from the latest date.
        mGoTodayView.setVisibility((rememberSelectedYear != getLatestDateYear() || rememberSelectedMonths != getLatestDateMonth()) ? View.VISIBLE : View.GONE);
        mGoTodayView.setOnClickListener(goTodayListener);

        calendarView.setShowDatesOutsideMonth(true);

        calendarView.setOnMonthChangeListener(onMonthChangeListener);
        calendarView.setOnDateClickListener(onDateClickListener);

        calendarView.setCalendarView(cellView);
        calendarView.setEventDataProvider(eventDataProvider);

        rememberSelected = true;
        calendarView.selectDate(rememberSelectedYear, rememberSelectedMonths, rememberSelectedDay);
        calendarView.refresh();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the dialog window to fixed width and height dimensions each time the fragment
        // resumes.
        getDialog().getWindow().setLayout((int) getResources().getDimension(R.dimen.dialogCalendarWidth),
                                          (int) getResources().getDimension(R.dimen.dialogCalendarHeight));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.OpenDialogAnimation;

        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        // Tablets pin the dialog to the top-right corner with a 14dp by 45dp offset; other devices
        // pin it to the top with 1dp by 45dp. applyDimension converts dp to pixels for the current
        // display.
        boolean tabletSize = getResources().getBoolean(R.bool.isTablet);

        if (tabletSize) {
            param.gravity = Gravity.TOP | Gravity.RIGHT;
            param.x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
            param.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());

        } else {
            param.gravity = Gravity.TOP;
            param.x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            param.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        }

        // Window.requestFeature must be called before content is added, so it comes here, before
        // the fragment installs its view.
        dialog.getWindow().setAttributes(param);

        //убираем заголовок диалогового фрагмента
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // убираем темную рамку
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Rebuilds the remembered selection as yyyyMMdd, for example month 0 and day 7 give
        // "0107". The event is logged only when that string equals FasciclePagerItemFragment's
        // latest date. This runs on every dismissal, including the one posted after a date click.
        super.onDismiss(dialog);

        String dissmisYear = Integer.toString(rememberSelectedYear);
        String dissmisMonth = Integer.toString(rememberSelectedMonths + 1);
        String dissmisDay = Integer.toString(rememberSelectedDay);

        if (rememberSelectedMonths + 1 < 10) {
            dissmisMonth = "0" + dissmisMonth;
        }

        if (rememberSelectedDay < 10) {
            dissmisDay = "0" + dissmisDay;
        }

        String dismissDate = dissmisYear + dissmisMonth + dissmisDay;

        if (dismissDate.equals(FasciclePagerItemFragment.getLatestFascicleDate())) {
            ((App) getActivity().getApplication()).trackInterfaceEvent("gazeta_calendar_cancel");
        }
    }


    @Override
    public void onDateClick(SelectedDateItem selectedItem) {
        Toast.makeText(getActivity(), "year: " + selectedItem.getYear() + " months: " + selectedItem.getMonth(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Supplies day and weekday cells and reuses convertView when one is given. Each day cell is
     * kept in the baseCellView field for later styling.
     */
    FlexibleCalendarView.CalendarView cellView = new FlexibleCalendarView.CalendarView() {
        BaseCellView days;

        @Override
        public BaseCellView getCellView(int position, View convertView, ViewGroup parent, int cellType) {

            baseCellView = (BaseCellView) convertView;

            if (baseCellView == null) {

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                baseCellView = (BaseCellView) inflater.inflate(R.layout.paint_cell, null);
            }

            // цвет текста зависит от типа ячейки
            if (cellType == 5) {
                baseCellView.setTextColor(grayColor);
            } else if (cellType == 3) {
                baseCellView.setTextColor(Color.BLACK);
            } else if (cellType == 4) {
                baseCellView.setTextColor(Color.BLACK);
            } else if (cellType == 0) {
                baseCellView.setTextColor(Color.BLACK);
            } else if (cellType == 1) {
                if (rememberSelected == true) {
                    baseCellView.setTextColor(Color.BLACK);
                }
            }

            baseCellView.refreshDrawableState();
            baseCellView.setTypeface(font);

            return baseCellView;
        }

        @Override
        public BaseCellView getWeekdayCellView(int position, View convertView, ViewGroup parent) {

            // The font is set only on newly inflated weekday cells, since recycled ones already
            // carry it.
            days = (BaseCellView) convertView;

            if (days == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                days = (BaseCellView) inflater.inflate(R.layout.weekday_cell_view, null);
                days.setTypeface(font);
            }
            return days;
        }

        @Override
        public String getDayOfWeekDisplayValue(int dayOfWeek, String defaultValue) {

            return initDaysName(dayOfWeek, defaultValue);
        }
    };

    FlexibleCalendarView.OnMonthChangeListener onMonthChangeListener = new FlexibleCalendarView.OnMonthChangeListener() {
        @Override
        public void onMonthChange(int year, int month, int direction) {
            if (month >= 0 && month < nameOfMonths.length)
                months_year.setText(nameOfMonths[month] + " " + year);

            if (rememberSelectedYear == year && rememberSelectedMonths == month) {
                calendarView.selectDate(rememberSelectedYear, rememberSelectedMonths, rememberSelectedDay);
                rememberSelected = true;
            } else {
                rememberSelected = false;
            }

            int latestDateMonth = getLatestDateMonth();
            int latestDateYear = getLatestDateYear();

            // Paging is held at the latest month. In January the check is any year after the
            // latest year; in other months it is the latest year with a later month. For example,
            // with latest month 4, paging to month 5 of that year jumps back.
            if (month == 0) {
                if (year > latestDateYear) {
                    calendarView.goToYearAndMonth(latestDateYear, latestDateMonth);
                }
            } else {
                if (year == latestDateYear && month > latestDateMonth) {
                    calendarView.goToYearAndMonth(latestDateYear, latestDateMonth);
                }
            }


            // The jump-to-latest button hides on the latest month, or a later month of the same
            // year, and shows everywhere else.
            if (year == latestDateYear && month >= latestDateMonth) {
                mGoTodayView.setVisibility(View.GONE);
            } else {
                mGoTodayView.setVisibility(View.VISIBLE);
            }
        }

    };

    // программирование ответа на клик даты
    FlexibleCalendarView.OnDateClickListener onDateClickListener = new FlexibleCalendarView.OnDateClickListener() {
        @Override
        public void onDateClick(int year, int month, int day) {
            // The selection fields are updated before refresh, so the event provider highlights
            // the new day during that refresh.
            calendarView.selectDate(year, month, day);
            rememberSelected = true;
            rememberSelectedDay = day;
            rememberSelectedMonths = month;
            rememberSelectedYear = year;
            baseCellView.refreshDrawableState();
            calendarView.refresh();
            final String selectedDateAsYYYYMMDD = dateForEvent(year, month, day);

            // The no-argument Handler posts to the current thread's Looper. After 550 ms the new
            // date is posted to the bus and the dialog closes if it still exists. The tracking
            // call below runs at once, before that delay ends.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    SingletonBus.getInstance().post(new DateChangeEvent(selectedDateAsYYYYMMDD, dateEventType));
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }
            }, 550);

            ((App) getActivity().getApplication()).trackInterfaceEvent("gazeta_calendar_select");
        }
    };

    // отслеживание собственных событий и их перехват
    FlexibleCalendarView.EventDataProvider eventDataProvider = new FlexibleCalendarView.EventDataProvider() {
        @Override
        public List<? extends Event> getEventsForTheDay(int year, int month, int day) {
            // Returns null for a day that cannot be picked, and a single black event for one that
            // can. A match with the remembered date also paints the current baseCellView with the
            // selector and white text.
            List<CustomEvent> events = null;

            // выделение запомненной выбранной даты
            if (year == rememberSelectedYear) {
                if (month == rememberSelectedMonths) {
                    if (day == rememberSelectedDay) {
                        baseCellView.setBackground(selector);
                        baseCellView.setTextColor(Color.WHITE);
                    }
                }
            }

            if (allDatesAllowed || availableDates.contains(dateForEvent(year, month, day))) {
                events = new ArrayList<>();
                events.add(new CustomEvent(android.R.color.black));
            }

            return events;
        }

        @Override
        public List<? extends Event> getEventsForOutsideDay(int year, int month, int day) {

            List<CustomEvent> events = null;

            // Outside days up to 20 are taken as leading days of the next month. The inner check
            // matches when the remembered date falls in the month after the shown one, on this day
            // and year. Such a day is highlighted instead of getting a gray event, and null is
            // returned for it.
            if (day <= 20 && (allDatesAllowed || availableDates.contains(dateForEventOutsideBefore(year, month, day)))) {
                if (month != rememberSelectedMonths - 1 || year != rememberSelectedYear || day != rememberSelectedDay) {
                    events = new ArrayList<>();
                    events.add(new CustomEvent(R.color.after_before_Day));
                    return events;
                } else {
                    baseCellView.setBackground(selector);
                    baseCellView.setTextColor(Color.WHITE);
                }
            }
            // Outside days above 20 are taken as trailing days of the previous month; an allowed
            // one gets a gray event.
            if (day > 20 && (allDatesAllowed || availableDates.contains(dateForEventOutsideAfter(year, month, day)))) {
                events = new ArrayList<>();
                events.add(new CustomEvent(R.color.after_before_Day));
            }

            return events;
        }
    };

    // функция перенаправления к актуальной дате
    View.OnClickListener goTodayListener = new View.OnClickListener() {
        // Pages the calendar to the latest date's month; onMonthChange then hides this button.
        @Override
        public void onClick(View v) {
            calendarView.goToYearAndMonth(getLatestDateYear(), getLatestDateMonth());
        }
    };

    // задание дней недели
    public String initDaysName(int dayOfWeek, String defaultValue) {

        switch (dayOfWeek) {
            case 1:
                defaultValue = "вс";
                break;

            case 2:
                defaultValue = "пн";
                break;

            case 3:
                defaultValue = "вт";
                break;

            case 4:
                defaultValue = "ср";
                break;

            case 5:
                defaultValue = "чт";
                break;

            case 6:
                defaultValue = "пт";
                break;

            case 7:
                defaultValue = "сб";
                break;
        }
        return defaultValue;
    }

    /**
     * Has effect only if called before onCreateView, which is the only reader of the flag.
     */
    public void setNeedTriangle(boolean needTriangle) {
        this.needTriangle = needTriangle;
    }
}
