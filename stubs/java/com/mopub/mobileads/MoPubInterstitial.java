/* Stand-in for the MoPub SDK (ad services are not rebuilt here; see README, stubs/): an interstitial that never fills. */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.AdReport;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public static class AdViewController {
        public AdReport getAdReport() {
            return null;
        }
    }

    public static class InterstitialView {
        public AdViewController getAdViewController() {
            return new AdViewController();
        }
    }

    private InterstitialAdListener listener;

    /**
     * Both arguments are ignored in this stub, whereas the real MoPubInterstitial keeps them to
     * request ads for that unit.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Answers, on the main thread, that there is no ad. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    /**
     * Always false in this stub, since no ad ever loads; in the SDK it turns true once an ad has
     * loaded.
     */
    public boolean isReady() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }

    public InterstitialView getMoPubInterstitialView() {
        return new InterstitialView();
    }
}
