/*
 * Keeps the application context and instance in statics from onCreate on, so the static helpers
 * work only after the application has been created. Realms are opened lazily by name and stay open
 * for the life of the process. The issue dates come from the "gazeta" realm. One analytics
 * tracker, made on first use, sends the start, interface and screen hits.
 */
package ru.rg.newsreader;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import ru.rg.newsreader.service.realm.RealmDate;

public class App extends Application {
    private static Context mContext;
    private static App mInstance;
    private static boolean mShowAnimation;
    /**
     * Belongs to the single instance; the static getRealm reaches it through mInstance.
     */
    private final Map<String, Realm> mRealms = new HashMap<>();
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mInstance = this;
    }

    public static Context getAppContext() {
        return mContext;
    }

    /** One realm per name (a topic's type, "adconfig", ...), opened once and kept. */
    public static Realm getRealm(String name) {
        Realm realm = mInstance.mRealms.get(name);
        if (realm == null) {
            // Only the first request for a name opens the realm; each later request gets the same
            // object back.
            realm = Realm.getInstance(mContext, name);
            mInstance.mRealms.put(name, realm);
        }
        return realm;
    }

    public static void setShowAnimation(boolean showAnimation) {
        mShowAnimation = showAnimation;
    }

    public static boolean isShowAnimation() {
        return mShowAnimation;
    }

    /** The stored issue dates (yyyyMMdd) of the newspaper, ascending: the last is the latest issue. */
    public static List<String> listDatesOfFascicles() {
        List<String> dates = new ArrayList<>();
        for (RealmDate date : getRealm("gazeta").allObjects(RealmDate.class))
            dates.add(date.getDate());
        // Text order matches date order for yyyyMMdd, so "20150301" sorts before "20151201".
        Collections.sort(dates);
        return dates;
    }

    /**
     * Synchronized, so two threads asking at the same moment still share one tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null)
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        return mTracker;
    }

    public void trackApplicationStart() {
        getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("application").setAction("start").build());
    }

    public void trackInterfaceEvent(String action) {
        getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory("interface").setAction(action).build());
    }

    public void trackScreen(String path) {
        Tracker tracker = getDefaultTracker();
        // The screen name is set on the tracker before the hit is built, so the hit carries it.
        tracker.setScreenName(path);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
