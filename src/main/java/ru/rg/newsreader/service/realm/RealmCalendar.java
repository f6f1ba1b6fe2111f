/*
 * Realm-stored holder of a RealmDate list, which Gson fills from the JSON array under the key
 * calendar.
 */
package ru.rg.newsreader.service.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class RealmCalendar extends RealmObject {

    @SerializedName("calendar")
    private RealmList<RealmDate> realmDates;

    public RealmList<RealmDate> getRealmDates() {
        return realmDates;
    }

    public void setRealmDates(RealmList<RealmDate> realmDates) {
        this.realmDates = realmDates;
    }

}
