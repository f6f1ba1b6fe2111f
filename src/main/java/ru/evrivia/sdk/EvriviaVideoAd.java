package ru.evrivia.sdk;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import ru.evrivia.sdk.activity.FullScreenVideoActivity;
import ru.evrivia.sdk.cache.EvriviaCache;
import ru.evrivia.sdk.events.AdEventDispatcher;
import ru.evrivia.sdk.util.ConnectivityChecker;
import ru.evrivia.sdk.util.Logger;
import ru.evrivia.sdk.util.RequestLogger;
import ru.evrivia.sdk.vast.loader.AdLoader;

/**
 * Ad served by the Evrivia network: loading goes through AdLoader, and the cached model for the
 * ad unit is played in FullScreenVideoActivity.
 */
@SuppressWarnings("UnusedDeclaration")
public class EvriviaVideoAd implements Ad {
    private static final String logTag = "EvriviaVideoAd";

    private WeakReference<Activity> activityRef;
    private String adUnitId;
    private AdEventDispatcher listener;

    public EvriviaVideoAd(Activity activity, String adUnitId) {
        this(activity, adUnitId,
                new AdEventDispatcher(null, DemandSource.EVRIVIA_NETWORK, Format.INTERSTITIAL, adUnitId, activity));
    }

    public EvriviaVideoAd(Activity activity, String adUnitId, AdEventDispatcher listener) {
        this.activityRef = new WeakReference<>(activity);
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public void destroyAdapter() {
        //nothing to release
    }

    @Override
    public BigDecimal getCost() {
        // Zero unless a cached ad is ready, so an ad that is not ready cannot win by cost in
        // EvriviaMediator.show.
        return isAdReady() ? EvriviaCache.restoreModel(adUnitId).getCost() :
                BigDecimal.ZERO;
    }

    @Override
    public DemandSource getDemandSource() {
        return listener.getDemandSource();
    }

    @Override
    public boolean isAdReady() {
        return EvriviaCache.isAdReady(adUnitId);
    }

    /**
     * The request id is read before releaseModel takes the model from the cache. The listener is
     * registered under that id before the player activity starts.
     */
    private void launchPlayer() {
        final Long assignedRequest = EvriviaCache.getAssignedRequest(adUnitId);
        Logger.v(logTag, Logger.formatRequestId(assignedRequest) + "Starting player window...");
        // If the activity has been collected, this step throws, and showAd reports ERROR_UNKNOWN.
        Intent trackerIntent = new Intent(activityRef.get(),
                FullScreenVideoActivity.class);
        trackerIntent.putExtra(SdkConstants.EXTRA_VAST_MODEL, EvriviaCache.releaseModel(adUnitId));
        trackerIntent.putExtra(SdkConstants.EXTRA_AD_UNIT_ID, adUnitId);
        trackerIntent.putExtra(SdkConstants.EXTRA_REQUEST_ID, assignedRequest);
        RequestLogger.registerListener(assignedRequest, listener);
        activityRef.get().startActivity(trackerIntent);
    }

    @Override
    public boolean loadAd() {
        if (!Evrivia.isInitialized()) {
            Logger.e(logTag, "Evrivia was not properly initialized. " +
                    "Call Evrivia.initialize() first");
            return false;
        } else {
            return AdLoader.getInstance().loadAd(adUnitId, listener);
        }
    }

    /**
     * Returns true only when the player was launched. With no network it reports ERROR_NO_NETWORK.
     * When no ad is ready, it plays only if loadAd returns true and leaves an ad ready.
     */
    @Override
    public boolean showAd() {
        boolean result = false;
        if (!Evrivia.isInitialized()) {
            Logger.e(logTag, "Evrivia was not properly initialized. " +
                    "Call Evrivia.initialize() first");
        } else {
            if (!ConnectivityChecker.isNetworkAvailable()) {
                listener.onError(ErrorType.ERROR_NO_NETWORK);
            } else if (isAdReady() || loadAd() && isAdReady()) {
                try {
                    launchPlayer();
                    result = true;
                } catch (Exception e) {
                    Logger.e(logTag, Logger.formatRequestId(EvriviaCache.getAssignedRequest(adUnitId)) +
                            "Unknown exception occurred", e);
                    listener.onError(ErrorType.ERROR_UNKNOWN, e.getMessage());
                }
            }
        }
        return result;
    }
}
