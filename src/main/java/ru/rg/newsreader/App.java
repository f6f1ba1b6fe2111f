package ru.rg.newsreader;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;

public class App extends Application {
    private static Context mContext;
    private static App mInstance;
    private final Map<String, Realm> mRealms = new HashMap<>();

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
            realm = Realm.getInstance(mContext, name);
            mInstance.mRealms.put(name, realm);
        }
        return realm;
    }
}
