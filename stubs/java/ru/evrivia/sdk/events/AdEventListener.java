/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.events;

import ru.evrivia.sdk.DemandStatus;
import ru.evrivia.sdk.ErrorType;
import ru.evrivia.sdk.ui.SwipeDirection;

public interface AdEventListener {
    void onPlayerClick();

    void onExpand();

    void onCollapse();

    void onComplete(DemandStatus status);

    void onError(ErrorType type, String message, Throwable cause);

    void onPlayerSwipped(SwipeDirection direction);

    void onBeforeStart();
}
