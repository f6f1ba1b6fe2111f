/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.util;

public enum LogLevel {
    verbose, debug, info, warn, error
}
