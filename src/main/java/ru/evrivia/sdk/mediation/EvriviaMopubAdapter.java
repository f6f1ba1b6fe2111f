/*
 * Connects the video ad to a mediation interstitial. loadInterstitial stores the mediation
 * listener, wraps this object in an AdEventDispatcher and either reports a load failure or creates
 * and loads an EvriviaVideoAd. Ad events come back through the EvriviaAdListener methods below,
 * and each one that has a matching call forwards it to the stored listener. showInterstitial and
 * onInvalidate act on the ad created during loading, so they rely on loadInterstitial having run
 * first.
 */
package ru.evrivia.sdk.mediation;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import ru.evrivia.sdk.EvriviaVideoAd;
import ru.evrivia.sdk.Demand;
import ru.evrivia.sdk.DemandSource;
import ru.evrivia.sdk.ErrorType;
import ru.evrivia.sdk.Format;
import ru.evrivia.sdk.events.AdEventDispatcher;
import ru.evrivia.sdk.events.EvriviaAdListener;
import ru.evrivia.sdk.ui.SwipeDirection;
import ru.evrivia.sdk.util.Logger;

/**
 * Bridges Evrivia video ads into Mopub custom interstitials. Evrivia callbacks arrive through an
 * AdEventDispatcher and are translated into CustomEventInterstitialListener calls.
 */
public class EvriviaMopubAdapter extends CustomEventInterstitial implements EvriviaAdListener {

    private static final String LOG_TAG = "EvriviaMopubAdapter";

    EvriviaVideoAd videoAd;
    CustomEventInterstitialListener listener;
    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

        // The context is cast to Activity, so loadInterstitial throws ClassCastException when
        // given any other kind of Context.
        AdEventDispatcher adListener = new AdEventDispatcher(this, DemandSource.EVRIVIA_NETWORK, Format.INTERSTITIAL, "1", (Activity)context);
        // Every callback below calls this listener, so it has to be stored before the dispatcher
        // reports anything, including the failure on the missing-id path.
        listener = customEventInterstitialListener;
        String adUnitId = serverExtras.get("adUnitId");
        // A whitespace-only id such as "  " trims to length 0 and counts as missing, just like an
        // absent key.
        if(adUnitId == null || adUnitId.trim().length() == 0) {
            Logger.e(LOG_TAG, "adUnitId is not received from Mopub");
            adListener.reportLoadFailed();
        } else {
            videoAd = new EvriviaVideoAd((Activity)context, adUnitId, adListener);
            videoAd.loadAd();
        }
    }

    @Override
    protected void showInterstitial() {
        // videoAd stays null when loading was skipped for a missing id, so showing then reports a
        // configuration error instead of playing.
        if(videoAd != null) {
            videoAd.showAd();
        } else {
            listener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        if(videoAd != null) {
            // Does nothing when loading never created an ad.
            videoAd.destroyAdapter();
        }
    }

    @Override
    public void onReady(Demand adSource) {
        listener.onInterstitialLoaded();
    }

    @Override
    public void onShown(Demand adSource) {
        // Only CLICK and COMPLETE statuses reach the listener; any other status produces no call.
        switch (adSource.getStatus()) {
            case CLICK:
                listener.onInterstitialClicked();
                break;
            case COMPLETE:
                listener.onInterstitialShown();
        }
    }

    @Override
    public void onClosed(Demand adSource) {
        listener.onInterstitialDismissed();
    }

    /**
     * A postponement produces no call to the mediation listener.
     */
    @Override
    public void onPostponed(Demand adSource) {

    }

    @Override
    public void onNotShow(Demand adSource, String message) {
        MoPubErrorCode moPubErrorCode;
        ErrorType errorType = adSource.getErrorType();
        // Maps each listed error type to a MoPubErrorCode; any type not listed, such as
        // ERROR_RENDERING, falls through to INTERNAL_ERROR.
        switch (errorType) {
            case ERROR_VIDEO_PLAYBACK:
                moPubErrorCode = MoPubErrorCode.VIDEO_PLAYBACK_ERROR;
                break;
            case ERROR_NO_BANNER:
                moPubErrorCode = MoPubErrorCode.NO_FILL;
                break;
            case ERROR_TIMEOUT:
                moPubErrorCode = MoPubErrorCode.NETWORK_TIMEOUT;
                break;
            case ERROR_NO_NETWORK:
                moPubErrorCode = MoPubErrorCode.NO_CONNECTION;
                break;
            case ERROR_NOT_INITIALIZED:
                moPubErrorCode = MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
                break;
            default:
                moPubErrorCode = MoPubErrorCode.INTERNAL_ERROR;
        }
        listener.onInterstitialFailed(moPubErrorCode);
    }

    @Override
    public void onMediaLoading(Demand adSource, String message) {
        // Media loading is only logged and never forwarded.
        Logger.v(LOG_TAG, "media loading for mopub adapter " + "message: " + message);
    }

    @Override
    public void onNoFill(Demand adSource) {
        // A no-fill event maps to the same NO_FILL code that onNotShow gives ERROR_NO_BANNER.
        listener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
    }

    /**
     * A swipe produces no call to the mediation listener.
     */
    @Override
    public void onSwipe(SwipeDirection direction) {

    }
}
