/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.events;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Hands the forwarded lifecycle of activities on to the registered listeners. */
public final class ActivityLifecycleDispatcher {
    private static ActivityLifecycleDispatcher instance;
    private final List<LifecycleListener> listeners = new ArrayList<>();

    public static synchronized ActivityLifecycleDispatcher getInstance() {
        if (instance == null)
            instance = new ActivityLifecycleDispatcher();
        return instance;
    }

    public void registerListener(LifecycleListener listener) {
        addListener(listener);
    }

    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    private List<LifecycleListener> all() {
        return new ArrayList<>(listeners);
    }

    public void onCreate(Activity activity) {
        for (LifecycleListener l : all()) l.onCreate(activity);
    }

    public void onStart(Activity activity) {
        for (LifecycleListener l : all()) l.onStart(activity);
    }

    public void onResume(Activity activity) {
        for (LifecycleListener l : all()) l.onResume(activity);
    }

    public void onPause(Activity activity) {
        for (LifecycleListener l : all()) l.onPause(activity);
    }

    public void onStop(Activity activity) {
        for (LifecycleListener l : all()) l.onStop(activity);
    }

    public void onRestart(Activity activity) {
        for (LifecycleListener l : all()) l.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        for (LifecycleListener l : all()) l.onDestroy(activity);
    }

    public void onBackPressed(Activity activity) {
        for (LifecycleListener l : all()) l.onBackPressed(activity);
    }
}
