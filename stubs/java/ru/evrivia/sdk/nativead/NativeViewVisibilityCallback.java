/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.nativead;

import android.app.Activity;

import ru.evrivia.sdk.events.LifecycleListener;

/** Pauses the in-read view with its activity, and lets it go when the activity is destroyed. */
public class NativeViewVisibilityCallback extends LifecycleListener {
    private final EvriviaNativeView view;
    private final Activity activity;

    public NativeViewVisibilityCallback(EvriviaNativeView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onPause(Activity paused) {
        if (paused == activity)
            view.releaseAd(false, false);
    }

    @Override
    public void onDestroy(Activity destroyed) {
        if (destroyed == activity) {
            view.releaseAd(true, true);
            view.destroyAdapter();
        }
    }
}
