/*
 * Wraps a MoPub interstitial so it can be driven through the Ad interface and report to an
 * AdEventDispatcher. The constructor checks that the dispatcher is set up for the MoPub source and
 * the interstitial format. It then registers the object as its own MoPub listener, so MoPub's
 * load, fail, show, click and dismiss callbacks become dispatcher calls. Prices are read by regex
 * from the raw ad response string kept in the view controller's ad report. On load, the dispatcher
 * gets the net cost: either the fixed price or the charge price minus the rate share.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.AdReport;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.evrivia.sdk.Ad;
import ru.evrivia.sdk.DemandSource;
import ru.evrivia.sdk.DemandStatus;
import ru.evrivia.sdk.ErrorType;
import ru.evrivia.sdk.Format;
import ru.evrivia.sdk.events.AdEventDispatcher;
import ru.evrivia.sdk.util.ConnectivityChecker;
import ru.evrivia.sdk.util.LogLevel;
import ru.evrivia.sdk.util.Logger;

public class MoPubInterstitialWrapper extends MoPubInterstitial
        implements MoPubInterstitial.InterstitialAdListener, Ad {

    private static final String TAG = "MoPubInterstitialWrapper";
    /**
     * The greedy leading .* makes each pattern take the last occurrence of its key on a line.
     * Group 2 holds the digits-and-dots value, which may be empty.
     */
    private static final Pattern BID_PATTERN = Pattern.compile(".*(bid_price=([0-9\\.]*)).*");
    private static final Pattern CHARGE_PATTERN = Pattern.compile(".*(charge_price=([0-9\\.]*)).*");

    private static final BigDecimal DEFAULT_RATE = new BigDecimal("0.4");

    private BigDecimal fixedPrice;
    private BigDecimal rate = DEFAULT_RATE;

    private AdEventDispatcher listener;

    /**
     * With no fixed price, the cost comes from the ad response, reduced by the default rate.
     */
    public MoPubInterstitialWrapper(Activity activity, String adUnitId, AdEventDispatcher listener) {
        this(activity, adUnitId, listener, null, DEFAULT_RATE);
    }

    public MoPubInterstitialWrapper(Activity activity, String adUnitId, AdEventDispatcher listener,
                                    BigDecimal fixedPrice, BigDecimal rate) {
        super(activity, adUnitId);

        // These checks run after super(), so a MoPub interstitial has already been constructed by
        // the time a mismatched dispatcher is rejected.
        if (listener.getDemandSource() != DemandSource.MOPUB) {
            throw new IllegalArgumentException("Mopub ad adapter is going to be initialized with " +
                    "wrong demand source: " + listener.getDemandSource());
        }
        if (listener.getFormat() != Format.INTERSTITIAL) {
            throw new IllegalArgumentException("Mopub Interstitial ad adapter is going to be " +
                    "initialized with wrong format: " + listener.getFormat());
        }

        this.fixedPrice = fixedPrice;
        if (rate != null) {
            this.rate = rate;
        }
        // A fixed price disables the rate deduction
        this.rate = fixedPrice != null ? BigDecimal.ZERO : this.rate;

        this.listener = listener;

        // Registering itself routes MoPub callbacks into the on... methods below; without it the
        // dispatcher would hear nothing after onLoadStarted.
        setInterstitialAdListener(this);
    }

    @Override
    public boolean isAdReady() {
        return isReady();
    }

    @Override
    public boolean loadAd() {
        // The return value means "ready now", not "load succeeded". An ad that is already loaded
        // returns true without reloading. Otherwise a load starts, onLoadStarted fires and false
        // is returned; the outcome arrives later through onInterstitialLoaded or
        // onInterstitialFailed.
        if (isAdReady()) {
            return true;
        }
        load();
        listener.onLoadStarted();
        return false;
    }

    @Override
    public boolean showAd() {
        return show();
    }

    @Override
    public void destroyAdapter() {
        super.destroy();
    }

    @Override
    public DemandSource getDemandSource() {
        return DemandSource.MOPUB;
    }
    
    /**
     * Returns zero when there is no response yet, no bid_price key, or a value BigDecimal cannot
     * parse, such as an empty value or "1.2.3".
     */
    public BigDecimal getBid() {
        String response = getAdResponse();
        if (response != null){
            Matcher matcher = BID_PATTERN.matcher(response);
            try {
                if (matcher.find()) {
                    return new BigDecimal(matcher.group(2));
                }
            } catch (IllegalStateException | NumberFormatException e) {
                Logger.e(TAG, "Couldn't match given response on bid price. "
                        + "Response: " + response);
                return BigDecimal.ZERO;
            }
        }
        return BigDecimal.ZERO;
    }

    @Override
    public BigDecimal getCost() {
        // Example with rate 0.4: a response containing charge_price=2.50 gives 2.50 - 2.50*0.4 =
        // 1.50. When a fixed price is set, the response is not read at all.
        if (fixedPrice != null) return fixedPrice;
        String response = getAdResponse();
        if (response != null) {
            Matcher matcher = CHARGE_PATTERN.matcher(response);
            try {
                if (matcher.find()) {
                    BigDecimal cost = new BigDecimal(matcher.group(2));
                    return cost.subtract(cost.multiply(rate));
                }
            } catch (IllegalStateException | NumberFormatException e) {
                Logger.e(TAG, "Couldn't match given response on charge price. "
                        + "Response: " + response);
                // Besides being logged, an unparseable charge price is posted as a dump with the
                // raw response as its body.
                Map<String, String> params = new HashMap<>();
                params.put("title", "Couldn't match the following response on charge price");
                params.put("body", response);
                ConnectivityChecker.sendDump(ConnectivityChecker.getDumpUrl("/dspdump/"), params);
                return BigDecimal.ZERO;
            }
        }
        return BigDecimal.ZERO;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial mi) {
        Logger.d(TAG, "Mopub ad loaded.");

        // The cast assumes the callback source is a wrapper; any other MoPubInterstitial would
        // throw ClassCastException here.
        String adResponse = ((MoPubInterstitialWrapper)mi).getAdResponse();

        // The full response is logged and dumped only at the debug or verbose logging levels.
        if (Logger.getLoggingLevel() == LogLevel.debug || Logger.getLoggingLevel() == LogLevel.verbose) {
            Logger.d(TAG, "Received response from Mopub:\n" + adResponse);

            Map<String, String> params = new HashMap<>();
            params.put("title", "DSP response received");
            params.put("body", adResponse);
            ConnectivityChecker.sendDump(ConnectivityChecker.getDumpUrl("/dspdump/"), params);
        }

        Logger.d(TAG, "Received cost price: " + ((MoPubInterstitialWrapper) mi).getCost() +
                " bid price: " + ((MoPubInterstitialWrapper) mi).getBid());
        // The dispatcher receives the net cost from getCost, never the bid, which is only logged.
        listener.onAdLoaded(((MoPubInterstitialWrapper)mi).getCost());
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial mi, MoPubErrorCode code) {
        // No fill goes to its own callback. Any other code, including null, is logged and reported
        // as a load error, with the code text or an empty suffix.
        if (code == MoPubErrorCode.NO_FILL) {
            listener.onNoFill();
        } else {
            String message = "Failed to load MoPub interstitial ad. Error message: " +
                    (code != null ? code.toString() : "");
            Logger.e(TAG, message);
            listener.onError(ErrorType.ERROR_AD_LOAD_FAILED, message);
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial mi) {
        Logger.d(TAG, "Mopub interstitial ad shown successfully.");

        // An impression is counted only when the ad is actually shown, not when it loads.
        ConnectivityChecker.trackImpression(listener.getDemandSource(), listener.getFormat());
        listener.reportStatus(DemandStatus.COMPLETE);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial mi) {
        Logger.d(TAG, "Mopub interstitial ad clicked.");

        listener.reportStatus(DemandStatus.CLICK);
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial mi) {
        Logger.d(TAG, "Mopub interstitial ad closed.");

        listener.onAdClosed();
    }

    /**
     * Returns null until an ad report exists, which makes both price getters return zero.
     */
    private String getAdResponse() {
        AdReport adReport = getMoPubInterstitialView().getAdViewController().getAdReport();
        return adReport != null ? adReport.getResponseString() : null;
    }
}
