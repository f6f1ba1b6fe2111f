/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.vast.loader;

import ru.evrivia.sdk.events.AdEventDispatcher;

/** Loads ads for an ad unit. There is no ad server here, so no ad is ever to be had. */
public final class AdLoader {
    private static AdLoader instance;

    public static synchronized AdLoader getInstance() {
        if (instance == null)
            instance = new AdLoader();
        return instance;
    }

    /** Answers through the dispatcher that there is no ad; false: none is ready. */
    public boolean load(String adUnitId, AdEventDispatcher dispatcher) {
        dispatcher.onNoFill();
        return false;
    }

    public boolean loadAd(String adUnitId, AdEventDispatcher dispatcher) {
        return load(adUnitId, dispatcher);
    }
}
