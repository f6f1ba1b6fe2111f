package ru.evrivia.sdk.events;

import java.io.Serializable;

import ru.evrivia.sdk.Demand;
import ru.evrivia.sdk.ui.SwipeDirection;

/**
 * Interface definition for callbacks invoked on ad events.
 */
public interface EvriviaAdListener extends Serializable {
    /**
     * Called when an ad is prepared to the moment it will be started successfully.
     *
     * @param adSource Demand source from which event originated
     */
    void onReady(Demand adSource);

    /**
     * Called when ad play started.
     *
     * @param adSource Demand source from which event originated
     */
    void onShown(Demand adSource);

    /**
     * Called when the ad is closed. The Mopub adapter forwards this as an interstitial dismissal.
     */
    void onClosed(Demand adSource);

    /**
     * The Mopub adapter ignores this event, so an implementation may leave it empty.
     */
    void onPostponed(Demand adSource);

    /**
     * Called when ad is not shown because of some reasons.
     *
     * @param adSource Demand source from which event originated
     * @param message  error message info
     */
    void onNotShow(Demand adSource, String message);

    /**
     * Called when media file is loading.
     *
     * @param adSource Demand source from which event originated
     * @param message  loading message
     */
    void onMediaLoading(Demand adSource, String message);

    /**
     * Called when ad loading returned no ads.
     *
     * @param adSource Demand source from which event originated
     */
    void onNoFill(Demand adSource);

    /**
     * Called when a new swipe direction is found for ad play
     *
     * @param direction the swipe direction
     */
    void onSwipe(SwipeDirection direction);
}
