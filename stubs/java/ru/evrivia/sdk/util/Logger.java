/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.util;

import android.util.Log;

/** The SDK's log, written to Android's log from its level up. */
public final class Logger {
    private static LogLevel level = LogLevel.info;

    private Logger() {
    }

    public static void initialize() {
    }

    public static void changeLogLevel(String name) {
        try {
            level = LogLevel.valueOf(name.trim());
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static LogLevel getLoggingLevel() {
        return level;
    }

    private static boolean on(LogLevel at) {
        return at.ordinal() >= level.ordinal();
    }

    public static void v(String tag, String message) {
        if (on(LogLevel.verbose)) Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (on(LogLevel.debug)) Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        if (on(LogLevel.info)) Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (on(LogLevel.warn)) Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }

    public static String formatRequestId(Long requestId) {
        return requestId == null ? "" : "[" + requestId + "] ";
    }

    /** There is no ad server to send the log to. */
    public static void processLogSending(boolean force) {
    }
}
