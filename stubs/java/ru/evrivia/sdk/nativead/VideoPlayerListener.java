/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.nativead;

import ru.evrivia.sdk.DemandStatus;
import ru.evrivia.sdk.ErrorType;
import ru.evrivia.sdk.cache.EvriviaCache;
import ru.evrivia.sdk.events.AdEventListener;
import ru.evrivia.sdk.ui.SwipeDirection;
import ru.evrivia.sdk.vast.model.VastAdModel;

/** Passes the in-read player's events on to the view's dispatcher. */
public class VideoPlayerListener implements AdEventListener {
    private final EvriviaNativeView view;

    public VideoPlayerListener(EvriviaNativeView view, VastAdModel model) {
        this.view = view;
    }

    @Override
    public void onPlayerClick() {
    }

    @Override
    public void onExpand() {
    }

    @Override
    public void onCollapse() {
    }

    @Override
    public void onComplete(DemandStatus status) {
        if (status == DemandStatus.COMPLETE) {
            EvriviaCache.adDelivered(view.adUnitId);
            view.adListener.sendStatus(status);
        } else {
            view.adListener.sendClose();
        }
    }

    @Override
    public void onError(ErrorType type, String message, Throwable cause) {
        view.adListener.sendError(type, message);
    }

    @Override
    public void onPlayerSwipped(SwipeDirection direction) {
    }

    @Override
    public void onBeforeStart() {
        if (view.videoPlayer != null)
            view.videoPlayer.resize(view.width, view.height);
    }
}
