package ru.rg.newsreader.service.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One issue date of the newspaper calendar, yyyyMMdd.
 */
public class RealmDate extends RealmObject {
    @PrimaryKey
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
