/*
 * Realm-stored ad settings for one placement, keyed by place, which Gson can also fill from JSON.
 * gsm, wifi, priority and period map to keys with the same names, while the two pause values use
 * snake_case keys. It holds data only: the getters and setters read and write the fields with no
 * checks or conversions.
 */
package ru.rg.newsreader.service.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmAdPlaceConfig extends RealmObject {
    /**
     * As the Realm primary key, place picks out one stored config per placement, so a Realm cannot
     * hold two configs with the same place value.
     */
    @PrimaryKey
    private String place;
    private int gsm;
    private int wifi;
    private String priority;
    private long period;
    @SerializedName("pause_after_ad")
    private long pauseAfterAd;
    @SerializedName("pause_after_start")
    private long pauseAfterStart;

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getGsm() {
        return gsm;
    }

    public void setGsm(int gsm) {
        this.gsm = gsm;
    }

    public int getWifi() {
        return wifi;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public long getPauseAfterAd() {
        return pauseAfterAd;
    }

    public void setPauseAfterAd(long pauseAfterAd) {
        this.pauseAfterAd = pauseAfterAd;
    }

    public long getPauseAfterStart() {
        return pauseAfterStart;
    }

    public void setPauseAfterStart(long pauseAfterStart) {
        this.pauseAfterStart = pauseAfterStart;
    }
}
