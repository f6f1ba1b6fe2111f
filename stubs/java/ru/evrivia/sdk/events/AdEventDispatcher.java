/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.events;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;

import ru.evrivia.sdk.Demand;
import ru.evrivia.sdk.DemandSource;
import ru.evrivia.sdk.DemandStatus;
import ru.evrivia.sdk.ErrorType;
import ru.evrivia.sdk.Format;

/**
 * Turns the SDK's events about one ad unit into the calls of its EvriviaAdListener, on the main
 * thread. The listener may be null.
 */
public class AdEventDispatcher {
    private final EvriviaAdListener listener;
    private final Demand demand;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AdEventDispatcher(EvriviaAdListener listener, DemandSource source, Format format, String adUnitId, Activity activity) {
        this.listener = listener;
        this.demand = new Demand(source, format, adUnitId);
    }

    public DemandSource getDemandSource() {
        return demand.getSource();
    }

    public Format getFormat() {
        return demand.getFormat();
    }

    private interface Call {
        void on(EvriviaAdListener listener);
    }

    private void post(final Call call) {
        if (listener == null)
            return;
        main.post(new Runnable() {
            @Override
            public void run() {
                call.on(listener);
            }
        });
    }

    public void onLoadStarted() {
    }

    public void onAdLoaded(BigDecimal cost) {
        demand.withCost(cost).withStatus(DemandStatus.READY);
        post(new Call() {
            public void on(EvriviaAdListener l) {
                l.onReady(demand);
            }
        });
    }

    public void onNoFill() {
        demand.withStatus(DemandStatus.NO_FILL);
        post(new Call() {
            public void on(EvriviaAdListener l) {
                l.onNoFill(demand);
            }
        });
    }

    public void onError(ErrorType type) {
        onError(type, type.name());
    }

    public void onError(ErrorType type, final String message) {
        demand.withError(type);
        post(new Call() {
            public void on(EvriviaAdListener l) {
                l.onNotShow(demand, message);
            }
        });
    }

    public void reportError(ErrorType type, String message) {
        onError(type, message);
    }

    public void sendError(ErrorType type, String message) {
        onError(type, message);
    }

    public void reportNotShown() {
        onError(ErrorType.ERROR_RENDERING, "not shown");
    }

    public void reportLoadFailed() {
        onError(ErrorType.ERROR_AD_LOAD_FAILED, "load failed");
    }

    public void reportStatus(DemandStatus status) {
        demand.withStatus(status);
        post(new Call() {
            public void on(EvriviaAdListener l) {
                l.onShown(demand);
            }
        });
    }

    public void sendStatus(DemandStatus status) {
        reportStatus(status);
    }

    public void onAdClosed() {
        demand.withStatus(DemandStatus.CLOSE);
        post(new Call() {
            public void on(EvriviaAdListener l) {
                l.onClosed(demand);
            }
        });
    }

    public void sendClose() {
        onAdClosed();
    }

    public void sendMessage(final String message) {
        post(new Call() {
            public void on(EvriviaAdListener l) {
                l.onMediaLoading(demand, message);
            }
        });
    }
}
