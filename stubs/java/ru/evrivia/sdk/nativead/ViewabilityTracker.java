/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.nativead;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Collections;

/** Tells its listener when a tracked view comes on screen by the given share, and when it leaves. */
public class ViewabilityTracker {
    private final int minVisiblePercent;
    private NativeVisibilityListener listener;
    private View view;
    private boolean tracking;
    private boolean visible;
    private final ViewTreeObserver.OnPreDrawListener check = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            check();
            return true;
        }
    };

    public ViewabilityTracker(Activity activity, int minVisiblePercent) {
        this.minVisiblePercent = minVisiblePercent;
    }

    public void setListener(NativeVisibilityListener listener) {
        this.listener = listener;
    }

    public void track(View view) {
        this.view = view;
        startTracking();
    }

    public void startTracking() {
        if (!tracking && view != null) {
            tracking = true;
            view.getViewTreeObserver().addOnPreDrawListener(check);
        }
    }

    public void stopTracking() {
        if (tracking) {
            tracking = false;
            view.getViewTreeObserver().removeOnPreDrawListener(check);
        }
    }

    public void destroy() {
        stopTracking();
        listener = null;
    }

    private void check() {
        if (listener == null || view.getWidth() == 0 || view.getHeight() == 0)
            return;
        Rect rect = new Rect();
        int percent = view.isShown() && view.getGlobalVisibleRect(rect)
                ? rect.width() * rect.height() * 100 / (view.getWidth() * view.getHeight()) : 0;
        boolean nowVisible = percent >= minVisiblePercent;
        if (nowVisible != visible) {
            visible = nowVisible;
            VisibilityInfo info = new VisibilityInfo(percent);
            if (nowVisible)
                listener.onVisibilityChanged(Collections.singletonList(info), Collections.emptyList());
            else
                listener.onVisibilityChanged(Collections.emptyList(), Collections.singletonList(info));
        }
    }
}
