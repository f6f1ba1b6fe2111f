/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.ui;

import android.app.Activity;
import android.widget.FrameLayout;

import ru.evrivia.sdk.events.AdEventListener;
import ru.evrivia.sdk.vast.model.VastAdModel;

/** The ad's video view. With no ad to be had it shows nothing and never plays. */
public class AdVideoView extends FrameLayout {
    private boolean stopped = true;

    public AdVideoView(Activity activity, AdEventListener listener, String adUnitId, boolean autoSound, VastAdModel model,
                       int skipOffset, int flags, String placement, Long requestId) {
        super(activity);
    }

    public boolean isStopped() {
        return stopped;
    }

    public void startWithDelay(long delay) {
    }

    public void setPlaying(boolean playing) {
    }

    public void setPaused(boolean paused) {
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        release(true);
    }

    public void release(boolean full) {
        stopped = true;
    }

    public void onParentSizeChanged(int width, int height) {
    }

    public void handleCompletion() {
    }

    public void resize(int width, int height) {
    }
}
