/*
 * Plays one cached video ad for its ad unit inside a RelativeLayout while the view is visible. The
 * constructor builds an event dispatcher, starts a ViewabilityTracker that calls back into
 * onVisibilityChanged, and registers a lifecycle callback. When the view becomes visible,
 * startVideo either builds an AdVideoView from the model cached under adUnitId or triggers a new
 * load. When it becomes hidden, releaseAd pauses the player. destroyAdapter undoes the
 * constructor's lifecycle registration and tracker, and it should be called once the view is no
 * longer used.
 */
package ru.evrivia.sdk.nativead;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

import ru.evrivia.sdk.Ad;
import ru.evrivia.sdk.Evrivia;
import ru.evrivia.sdk.DemandSource;
import ru.evrivia.sdk.Format;
import ru.evrivia.sdk.cache.EvriviaCache;
import ru.evrivia.sdk.events.ActivityLifecycleDispatcher;
import ru.evrivia.sdk.events.AdEventDispatcher;
import ru.evrivia.sdk.events.EvriviaAdListener;
import ru.evrivia.sdk.events.LifecycleListener;
import ru.evrivia.sdk.ui.AdVideoView;
import ru.evrivia.sdk.util.Logger;
import ru.evrivia.sdk.vast.model.VastAdModel;
import ru.evrivia.sdk.vast.loader.AdLoader;

/**
 * EvriviaNativeView is a view that can be added to your views hierarchy and will show own ad play if you'll make it visible.
 * When creating ad view from code with no parameters defined, you may use `new EvriviaNativeView(activity, adUnitId, evriviaListener)`
 * <br> Please note that every view of this class will own its own ad. In lists, use {@link EvriviaNativeVideoAdAdapter}.
 */
public class EvriviaNativeView extends RelativeLayout
        implements Ad, NativeVisibilityListener {
    private static final String TAG = "EvriviaNativeView";
    /**
     * Held weakly so that this view does not by itself keep the activity reachable.
     */
    WeakReference<Activity> activityRef;
    AdEventDispatcher adListener;
    //This is video player that presents ad content to user
    AdVideoView videoPlayer;
    /**
     * Starting value only; startVideo overwrites it with the cached model's setting whenever that
     * setting is non-null.
     */
    boolean expandable = false;
    private boolean autoSound = true;
    String adUnitId;
    /**
     * The last size reported by onSizeChanged; both stay 0 until the first layout.
     */
    int width = 0;
    int height = 0;
    ViewabilityTracker visibilityTracker;
    private LifecycleListener visibilityListener;

    public EvriviaNativeView(Activity activity, String adUnitId, EvriviaAdListener evriviaListener) {
        this(activity, adUnitId, evriviaListener, false);
    }

    public EvriviaNativeView(Activity activity, String adUnitId, EvriviaAdListener evriviaListener, boolean expandable) {
        this(activity, adUnitId, evriviaListener, expandable, true);
    }

    public EvriviaNativeView(Activity activity, String adUnitId, EvriviaAdListener evriviaListener, boolean expandable, boolean autoSound) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.adUnitId = adUnitId;
        this.adListener = new AdEventDispatcher(evriviaListener, DemandSource.EVRIVIA_NETWORK, Format.NATIVE, adUnitId, activity);
        this.expandable = expandable;
        this.autoSound = autoSound;
        this.visibilityTracker = new ViewabilityTracker(activity, 50);
        visibilityTracker.setListener(this);
        // Tracking begins during construction, so visibility callbacks can arrive before the
        // caller has done anything else.
        visibilityTracker.track(this);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.TRANSPARENT);
        visibilityListener = new NativeViewVisibilityCallback(this, activity);
        ActivityLifecycleDispatcher.getInstance().addListener(visibilityListener);
    }

    /**
     * Method starts a video ad if it's not started already and if required campaign is available.
     *
     * @param delay start delay
     */
    private void startVideo(long delay) {
        // When no ad is cached, a load is started instead, so a later visibility event can play
        // the ad.
        if (isAdReady()) {

            // A new player is built only when none exists or the previous one has stopped; a
            // paused player is reused and resumed below.
            if (videoPlayer == null || videoPlayer.isStopped()) {
                // an ad session kept longer than 300 seconds is invalidated and a new ad is loaded
                long sessionLength = EvriviaCache.getAdSessionLength(adUnitId);
                // Sessions up to 300 play and 301 or more reload; on reload nothing is started
                // during this call.
                if(sessionLength > 300L) {
                    EvriviaCache.adDelivered(adUnitId);
                    Logger.i(TAG, "AdSession length is: " + sessionLength
                            + " seconds which exceeds maximum: 300 Existing ad session will be invalidated");

                    loadAd();
                } else {
                    Logger.v(TAG, "startVideo called and videoPlayer is null");
                    // Removes the stopped player before the new one is added, so at most one
                    // player is a child of this view.
                    removeAllViews();

                    VastAdModel model = EvriviaCache.restoreModel(adUnitId);
                    Boolean modelAutoSound = model.getNativeAutoSound();
                    // A non-null model value overrides the field, and the override stays in place
                    // for later ads; a null value keeps the current setting.
                    if (modelAutoSound != null) {
                        if (autoSound != modelAutoSound.booleanValue()) {
                            Logger.d(TAG, "Auto sound setting received from model overlapped existing one. New autoSound option is: " + modelAutoSound);
                            autoSound = modelAutoSound.booleanValue();
                        }
                    }
                    Boolean modelExpandable = model.getNativeExpandable();
                    if (modelExpandable != null) {
                        if (expandable != modelExpandable.booleanValue()) {
                            Logger.d(TAG, "Expandable setting received from model overlapped existing one. New expandable setting is: " + modelExpandable);
                            expandable = modelExpandable.booleanValue();
                        }
                    }

                    int startFlags = 0;

                    if (!autoSound) {
                        // The flag values are passed to AdVideoView as given.
                        startFlags |= 32;
                    }

                    // For example, with sound off and expandable false the flags are 32 | 6 = 38;
                    // when expandable is true they are 2 if the model enables start video and 0
                    // otherwise.
                    startFlags |= (!expandable) ? 6 : model.isStartVideoEnabled() ? 2 : 0;

                    videoPlayer = new AdVideoView(activityRef.get(), new VideoPlayerListener(this, model), adUnitId, autoSound, model, 0, startFlags, "nativeView", EvriviaCache.getAssignedRequest(adUnitId));
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(CENTER_VERTICAL);
                    layoutParams.addRule(CENTER_HORIZONTAL);
                    addView(videoPlayer, layoutParams);
                }

            }

            // Covers both the newly built player and a reused paused one; a stopped player is
            // never restarted here.
            if (videoPlayer != null && !videoPlayer.isStopped()) {
                videoPlayer.startWithDelay(delay);
                videoPlayer.setPlaying(true);
            }
        } else {
            Logger.v(TAG, "StartVideo called but ad is not ready");
            loadAd();
        }
    }

    private void fadeIn(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        // Fades from fully transparent to fully opaque over 800 ms.
        alphaAnimation.setDuration(800L);
        view.startAnimation(alphaAnimation);
    }

    /**
     * With cleanViews false the player is only paused. With true it is unpaused, tracking stops,
     * the player stops and is released when destroy is set, and the ad is marked delivered in the
     * cache. Without a player the call has no effect.
     */
    final void releaseAd(boolean cleanViews, boolean destroy) {
        if (this.videoPlayer != null) {
            this.videoPlayer.setPaused(!cleanViews);
            if (cleanViews) {
                Logger.d(TAG, Logger.formatRequestId(EvriviaCache.getAssignedRequest(adUnitId)) + "Releasing storedADid for ad unit: " + adUnitId);
                this.visibilityTracker.stopTracking();
                this.videoPlayer.stop();
                if (destroy) {
                    videoPlayer.release();
                }
                EvriviaCache.adDelivered(adUnitId);

            }
        }
    }

    public void destroyAdapter() {
        // Does not stop or release the player; releaseAd covers that.
        ActivityLifecycleDispatcher.getInstance().removeListener(visibilityListener);

        this.visibilityTracker.destroy();
    }

    public BigDecimal getCost() {
        // Returns zero when no ad is cached for the unit.
        return isAdReady() ? EvriviaCache.restoreModel(adUnitId).getCost() : BigDecimal.ZERO;
    }

    @Override
    public DemandSource getDemandSource() {
        return DemandSource.EVRIVIA_NETWORK;
    }

    @Override
    public boolean isAdReady() {
        return EvriviaCache.isAdReady(adUnitId);
    }

    @Override
    public boolean loadAd() {
        // Returns false without loading when the SDK is not initialized; otherwise it returns the
        // loader's result.
        if(!Evrivia.isInitialized()) {
            Logger.e(TAG, "Evrivia was not properly initialized. Call Evrivia.initialize() first");
            return false;
        } else {
            return AdLoader.getInstance().load(adUnitId, adListener);
        }

    }

    public void moveOnTop() {
        // Restarts the visibility tracking that sendToBottom stops.
        this.visibilityTracker.startTracking();
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (videoPlayer != null) {
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Only an existing player gets the new size; a player built later is not sent this size
        // here.
        if (this.videoPlayer != null)
            this.videoPlayer.onParentSizeChanged(width, height);
    }


    /**
     * A non-empty invisible list pauses the player. A non-empty visible list starts it with delay
     * (percent - 50) * 2, so 80 percent visible gives 60.
     */
    public void onVisibilityChanged(List visible, List invisible) {
        // The invisible list is handled first, so when both lists are non-empty the player is
        // paused and then started again.
        if (invisible.size() > 0) {
            releaseAd(false, false);
        }
        if (visible.size() > 0) {
            // Only the first visible entry is used; for example, 100 percent visible gives a delay
            // of 100 and 50 percent gives 0.
            startVideo((((VisibilityInfo) visible.get(0)).getVisiblePercent().longValue() - 50L) * 2L);
        }
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {

            // On regaining focus, a stopped player is brought to the front and released.
            if (videoPlayer != null && videoPlayer.isStopped()) {
                this.videoPlayer.bringToFront();
                this.videoPlayer.release();
            }
        }
    }

    public void sendToBottom() {
        // Pauses without stopping, so a later moveOnTop followed by a visible event resumes the
        // same player.
        releaseAd(false, false);
        this.visibilityTracker.stopTracking();

    }

    /**
     * WARNING: native view should not contain call to this method as ad load will be initiated by present view object.
     * Logs a warning and reports the ad as not shown.
     *
     * @return always false
     */
    @Override
    public boolean showAd() {
        // The result is false in every case; reportNotShown is called only when the SDK is
        // initialized.
        if(!Evrivia.isInitialized()) {
            Logger.e(TAG, "Evrivia was not properly initialized. Call Evrivia.initialize() first");
        } else {
            Logger.w(TAG, "You should not call showAd() directly for EvriviaNativeView. Instead just make the view visible and an ad will be started automatically.");
            adListener.reportNotShown();
        }
        return false;
    }
}
