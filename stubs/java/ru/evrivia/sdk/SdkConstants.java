/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk;

public final class SdkConstants {
    public static final int DEFAULT_VAST_TIMEOUT = 10000;
    public static final int DEFAULT_MEDIA_FILE_TIMEOUT = 30000;
    public static final int DEFAULT_CACHE_SIZE = 50;
    public static final int DEFAULT_DOWNLOAD_TIME_LIMIT = 60;
    public static final int CONNECT_TIMEOUT = 10000;

    /** The player's extras. */
    public static final String EXTRA_VAST_MODEL = "ru.evrivia.sdk.extra.VAST_MODEL";
    public static final String EXTRA_AD_UNIT_ID = "ru.evrivia.sdk.extra.AD_UNIT_ID";
    public static final String EXTRA_REQUEST_ID = "ru.evrivia.sdk.extra.REQUEST_ID";
    public static final String EXTRA_SKIP_OFFSET = "ru.evrivia.sdk.extra.SKIP_OFFSET";

    private SdkConstants() {
    }
}
