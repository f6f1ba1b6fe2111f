package ru.rg.newsreader.service;

/**
 * A date picked as yyyyMMdd ("" stands for the latest issue). The type tells whose date it is: the
 * newspaper's ("irrelevant") or the document filter's ("date-from", "date-to").
 */
public class DateChangeEvent {
    public static final String TYPE_IRRELEVANT = "irrelevant";

    private String date;
    private String type;

    public DateChangeEvent(String date) {
        this(date, TYPE_IRRELEVANT);
    }

    public DateChangeEvent(String date, String type) {
        this.date = date;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }
}
