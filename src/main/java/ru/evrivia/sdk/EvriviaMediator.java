/*
 * Runs a price auction among interstitial ad units from several demand sources for one activity.
 * Units are stored by ad unit id, each wrapped with an AdEventDispatcher that routes its events to
 * the optional listener. show first asks every unit to load, then picks the ready unit with the
 * highest cost and shows it. The mediator registers a lifecycle listener with the shared
 * dispatcher when it is constructed and holds the activity only through a weak reference.
 */
package ru.evrivia.sdk;

import android.app.Activity;

import com.mopub.mobileads.MoPubInterstitialWrapper;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import ru.evrivia.sdk.events.AdEventDispatcher;
import ru.evrivia.sdk.events.ActivityLifecycleDispatcher;
import ru.evrivia.sdk.events.EvriviaAdListener;
import ru.evrivia.sdk.events.LifecycleListener;
import ru.evrivia.sdk.util.Logger;

@SuppressWarnings("UnusedDeclaration")
public class EvriviaMediator {
    private static final String logTag = "EvriviaMediator";

    private WeakReference<Activity> activityRef;
    private LifecycleListener lifecycleListener;
    private EvriviaAdListener adListener;
    private Format format;
    /**
     * Keyed by ad unit id, so adding the same id again replaces the earlier unit. HashMap
     * iteration order is unspecified, which decides who wins ties in show.
     */
    Map<String, Ad> adUnits = new HashMap<>();

    public EvriviaMediator(Activity activity, Format format) {
        this(activity, format, null);
    }

    public EvriviaMediator(Activity activity, Format format, EvriviaAdListener evriviaAdListener) {
        // Only INTERSTITIAL passes. Any other format throws before a listener is registered.
        if (format != Format.INTERSTITIAL) {
            throw new UnsupportedOperationException("Format: " + format +
                    " is nott currently supported by EvriviaMediator");
        }
        this.activityRef = new WeakReference<>(activity);
        this.format = format;
        this.adListener = evriviaAdListener;
        this.lifecycleListener = new MediatorLifecycleListener(this, activity);
        ActivityLifecycleDispatcher.getInstance().registerListener(lifecycleListener);
    }

    public void addDemandSource(DemandSource source, String adUnitId) {
        addDemandSource(source, adUnitId, null, null);
    }

    /**
     * costPer1st and costPerAll reach only the MOPUB wrapper. The activity comes from the weak
     * reference and is passed on as it is, even if it has already been collected.
     */
    public void addDemandSource(DemandSource source, String adUnitId, BigDecimal costPer1st, BigDecimal costPerAll) {
        Activity activity = activityRef.get();
        // Sources other than EVRIVIA_NETWORK and MOPUB add nothing.
        if (source == DemandSource.EVRIVIA_NETWORK) {
            adUnits.put(adUnitId, new EvriviaVideoAd(activity, adUnitId,
                    new AdEventDispatcher(adListener, DemandSource.EVRIVIA_NETWORK,
                            format, adUnitId, activity)));
        } else if (source == DemandSource.MOPUB) {
            adUnits.put(adUnitId, new MoPubInterstitialWrapper(activity, adUnitId,
                    new AdEventDispatcher(adListener, DemandSource.MOPUB,
                            format, adUnitId, activity), costPer1st, costPerAll));
        }
    }

    public Format getFormat() {
        return format;
    }

    /**
     * True as soon as any unit reports ready; an empty map gives false.
     */
    public boolean isReady() {
        for (Ad ad : adUnits.values()) {
            if (ad.isAdReady()) {
                return true;
            }
        }
        return false;
    }

    public boolean isReady(DemandSource source) {
        for (Ad ad : adUnits.values()) {
            if ((ad.getDemandSource() == source) && ad.isAdReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Because |= evaluates both sides, loadAd is called on every unit with no short-circuit. The
     * result is true if at least one unit started loading.
     */
    public boolean loadAds() {
        //ask every adapter to load its ad
        boolean loadingStarted = false;
        for (Ad ad : adUnits.values()) {
            loadingStarted |= ad.loadAd();
        }
        return loadingStarted;
    }

    public boolean removeDemandSource(String adUnitId) {
        return adUnits.remove(adUnitId) != null;
    }

    public boolean show() {
        loadAds();
        if (isReady()) {
            DemandSource winner = null;
            BigDecimal winnerCost = null;
            String winnerKey = null;
            for (String key : adUnits.keySet()) {
                Ad ad = adUnits.get(key);
                if (ad.isAdReady()) {
                    // Strict greater-than keeps the earlier unit on equal cost. Example: two ready
                    // units at 1.5 keep whichever key came first in map iteration, while 2.0
                    // followed by 3.0 moves the winner to the 3.0 unit.
                    if ((winnerCost == null) || (ad.getCost().compareTo(winnerCost) > 0)) {
                        winnerCost = ad.getCost();
                        winner = ad.getDemandSource();
                        winnerKey = key;
                    }
                }
            }
            // show returns whatever the winning unit's showAd returns. It returns false when no
            // unit is ready.
            if (winner != null) {
                Logger.i(logTag, "AdUnit: " + winnerKey + " from source: " + winner + " won" +
                        " with the price: " + winnerCost.toString());
                return adUnits.get(winnerKey).showAd();
            }
        }
        return false;
    }

}
