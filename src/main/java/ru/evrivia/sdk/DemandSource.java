package ru.evrivia.sdk;

/**
 * Compared by identity in EvriviaMediator; EVRIVIA_DIRECT gets no ad there.
 */
public enum DemandSource {
    EVRIVIA_DIRECT,
    EVRIVIA_NETWORK,
    MOPUB
}
