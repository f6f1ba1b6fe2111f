/*
 * States a Demand's status can take; withError sets ERROR.
 */
package ru.evrivia.sdk;

public enum DemandStatus {
    POSTPONED,
    READY,
    NO_FILL,
    COMPLETE,
    CLICK,
    CLOSE,
    ERROR,
    CALL,
    FORM
}
