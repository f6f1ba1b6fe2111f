package ru.rg.newsreader.calendar.components.entity;

/**
 * A day of the calendar; the month is 0-based, as in java.util.Calendar.
 */
public class SelectedDateItem {
    private final int year;
    private final int month;
    private final int day;

    public SelectedDateItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
