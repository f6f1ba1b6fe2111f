/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.util;

import java.util.HashMap;
import java.util.Map;

import ru.evrivia.sdk.events.AdEventDispatcher;

/** Hands an ad request's dispatcher over to the player activity, by request id. */
public final class RequestLogger {
    private static final Map<Long, AdEventDispatcher> dispatchers = new HashMap<>();

    private RequestLogger() {
    }

    public static synchronized void registerListener(Long requestId, AdEventDispatcher dispatcher) {
        dispatchers.put(requestId, dispatcher);
    }

    public static synchronized boolean hasDispatcher(Long requestId) {
        return dispatchers.containsKey(requestId);
    }

    public static synchronized AdEventDispatcher getDispatcher(Long requestId) {
        return dispatchers.get(requestId);
    }

    public static synchronized void removeDispatcher(Long requestId) {
        dispatchers.remove(requestId);
    }
}
