/*
 * Static entry point of the ad SDK. initialize reads settings from the app's assets into static
 * fields, requests missing runtime permissions, sets the initialized flag and then starts the
 * cache, component, receiver and session modules. Almost every getter and all lifecycle hooks
 * throw IllegalStateException until that flag is set, so initialize must run first, from an
 * Activity. The lifecycle hooks forward the activity to the shared ActivityLifecycleDispatcher,
 * and onPause also unregisters the ReceiverManager's receiver from the stored context. All state
 * lives in process-wide static fields.
 */
package ru.evrivia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import ru.evrivia.sdk.cache.EvriviaCache;
import ru.evrivia.sdk.core.ComponentInitializer;
import ru.evrivia.sdk.core.ReceiverManager;
import ru.evrivia.sdk.core.SessionInitializer;
import ru.evrivia.sdk.events.ActivityLifecycleDispatcher;
import ru.evrivia.sdk.util.Logger;

/**
 * Evrivia ad module
 * <p>
 * Settings are read from assets/evrivia.properties: "appId", "secret", "reqTimeout",
 * "mediaDownloadTimeout", "cacheSize", "downloadTimeLimit", "allowParallelDownload",
 * "forceCacheClean", "forceDebugSend", "logLevel".
 * Missing or malformed numeric settings fall back to {@link SdkConstants} defaults.
 */
@SuppressWarnings({"DefaultFileTemplate", "UnusedDeclaration"})
public class Evrivia {
    private static final String logTag = "Evrivia";

    // Base context of the Activity passed to initialize. It is kept for the life of the process
    // and used for resources, the package manager and the content resolver.
    private static Context context;
    private static String appId;
    private static String secret;
    // Boxed Integers. After a completed initialize none of them is null, because a missing or
    // malformed value falls back to a default.
    private static Integer reqTimeout;
    private static Integer mediaDownloadTimeout;
    // Clamped during initialize: any value below 5 is replaced by the default.
    private static int cacheSize;
    private static Integer downloadTimeLimit;
    // Parsed with Boolean.parseBoolean, so a missing key or any text other than "true" in any
    // letter case gives false.
    private static boolean allowParallelDownload;
    private static boolean forceCacheClean;
    // Starts true and initialize sets it to true again. Nothing in this class sets it to false.
    private static boolean forceBackgroundLoad = true;
    // Unlike the other settings, enableForceDebugSend can turn this on and isForceDebugSend reads
    // it without the initialization check. initialize overwrites it from the properties file, so
    // an earlier enable call is lost.
    private static boolean forceDebugSend;

    // Set to true just before initializeModules runs, so module initializers can already call the
    // guarded getters. Any exception after that point resets it to false.
    @SuppressWarnings("FieldCanBeLocal")
    private static boolean initialized = false;

    private Evrivia() {
    }

    // Called only after initialized is true, so these modules may read settings through the
    // guarded getters. An IOException from any of them propagates to initialize, which resets the
    // flag.
    private static void initializeModules() throws IOException {
        Logger.initialize();
        EvriviaCache.initialize();
        ComponentInitializer.initialize();
        ReceiverManager.initialize();
        SessionInitializer.initialize();
    }

    // Logs whether one permission is granted and, if it is not, asks for it with request code 1.
    // The answer arrives later through the activity's onRequestPermissionsResult.
    private static void checkAndRequestPermission(String permissionId, Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,
                permissionId) != PackageManager.PERMISSION_GRANTED) {
            Logger.w(logTag, permissionId + " is not granted");
            ActivityCompat.requestPermissions(activity, new String[]{permissionId}, 1);
        } else {
            Logger.i(logTag, permissionId + " is granted");
        }
    }

    // Builds a one-line settings summary for the log. The secret is always replaced by a fixed
    // mask, so neither its value nor its length appears.
    private static String describeSettings() {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(appId);
        sb.append(" | cacheSize=").append(Evrivia.cacheSize);
        sb.append(" | reqTimeout=").append(reqTimeout);
        sb.append(" | mediaDownloadTimeout=").append(mediaDownloadTimeout);
        sb.append(" | downloadTimeLimit=").append(downloadTimeLimit);
        sb.append(" | allowParallelDownload=").append(allowParallelDownload);
        sb.append(" | forceBackgroundLoad=").append(forceBackgroundLoad);
        sb.append(" | forceCacheClean=").append(forceCacheClean);
        sb.append(" | forceDebugSend=").append(forceDebugSend);
        sb.append(" | secret=").append("******************");
        return sb.toString();
    }

    // Device summary built from android.os.Build and the "os.version" system property. It needs no
    // initialization and is logged before the properties file is read.
    private static String describeDevice() {
        StringBuilder sb = new StringBuilder();
        sb.append("Device summary info: ");
        sb.append("OS version=").append(Build.VERSION.RELEASE);
        sb.append(" | API Level=").append(Build.VERSION.SDK_INT);
        sb.append(" | model=").append(Build.MODEL);
        sb.append(" | manufacturer=").append(Build.MANUFACTURER);
        sb.append(" | Kernel version=").append(System.getProperty("os.version"));
        sb.append(" | product=").append(Build.PRODUCT);
        sb.append(" | brand=").append(Build.BRAND);
        sb.append(" | bootloader=").append(Build.BOOTLOADER);
        sb.append(" | hardware=").append(Build.HARDWARE);
        return sb.toString();
    }

    // Delegates to EvriviaCache and returns that call's string unchanged.
    public static String clearMediaCache() {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }

        return EvriviaCache.clearCache();
    }

    public static void enableForceDebugSend() {
        Evrivia.forceDebugSend = true;
    }

    // appId and secret are copied verbatim from the properties and stay null when their keys are
    // missing.
    public static String getAppId() {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        return appId;
    }

    // Returns the host app's versionName. It returns "n/a" when no context has been stored yet or
    // the package lookup fails. It works before initialization and is called during initialize for
    // the startup log line.
    @SuppressWarnings("unused")
    public static String getBuildNumber() {
        String version = "n/a";
        if (context != null) {
            try {
                PackageInfo pInfo = context.getPackageManager().
                        getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(logTag, "Exception while trying to obtain version name", e);
            }
        }
        return version;
    }

    public static int getCacheSize() {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        return cacheSize;
    }

    // Throws until initialization completes, even though the context field is assigned earlier
    // inside initialize. Code that runs during initialize before the flag is set, such as
    // ErrorType.toString, cannot use it.
    public static Context getContext() {
        if (!Evrivia.isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        } else {
            return Evrivia.context;
        }
    }

    @SuppressWarnings({"unused", "HardCodedStringLiteral"})
    public static String getDeviceId() {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @SuppressWarnings("unused")
    public static Integer getDownloadTimeLimit() {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        return downloadTimeLimit;
    }

    public static Integer getMediaDownloadTimeout() {
        if (!Evrivia.isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        return mediaDownloadTimeout;
    }

    public static Integer getReqTimeout() {
        if (!Evrivia.isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        return reqTimeout;
    }

    // Hard-coded version string that is logged at startup.
    public static String getSDKVersion() {
        return "2.10";
    }

    /**
     * gets the secret value, assigned to application id
     *
     * @return secret value string
     */
    public static String getSecret() {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        return secret;
    }

    /**
     * Evrivia initializer method. Call it only ONCE from your Activity as following:
     * <pre>
     * @Override
     * protected void onCreate(Bundle savedInstanceState) {
     *     super.onCreate(savedInstanceState);
     *     Evrivia.initialize(this);
     * }
     * </pre>
     *
     * @param activity instance of the SDK client parent activity
     */
    public static void initialize(Activity activity) {
        // A second call only logs a warning and reloads nothing. Settings keep their first values
        // for the rest of the process.
        if (Evrivia.initialized) {
            Logger.w(logTag, "Evrivia SDK has been already initialized. " +
                    "You need to call initialize method only once from your app's main activity.");
        } else {
            try {
                // Stores the activity's base context, not the Activity object, in the static
                // field.
                context = activity.getBaseContext();
                // The log level starts at info so the startup lines are shown before the
                // properties file is read. The file's logLevel may change it later.
                Logger.changeLogLevel("info");
                Logger.i(logTag, "Evrivia SDK is going to be initialized... " +
                        "SDK version: " + getSDKVersion() + " App version: " + getBuildNumber());
                Logger.i(logTag, describeDevice());
                final Properties properties = new Properties();
                android.content.res.AssetManager am = context.getResources().getAssets();
                Logger.d(logTag, "Trying to access evrivia.properties...");
                // A missing evrivia.properties throws IOException, which is caught below and
                // leaves the SDK uninitialized.
                try (InputStream in = am.open("evrivia.properties", Context.MODE_PRIVATE)) {
                    // Properties.load with an InputStream reads ISO-8859-1, so values outside that
                    // charset need unicode escapes in the file.
                    properties.load(in);
                }
                Logger.d(logTag, "Found " + properties.size() +
                        " settings in evrivia.properties.");
                appId = properties.getProperty("appId");
                secret = properties.getProperty("secret");
                try {
                    // Integer.parseInt throws NumberFormatException for a missing key (null) as
                    // well as for malformed text, so both cases take the default. The same pattern
                    // repeats for the timeouts, the cache size and the download time limit.
                    reqTimeout = Integer.parseInt(properties.getProperty("reqTimeout"));
                } catch (NumberFormatException ignored) {
                    reqTimeout = SdkConstants.DEFAULT_VAST_TIMEOUT;
                }
                try {
                    mediaDownloadTimeout = Integer.parseInt(
                            properties.getProperty("mediaDownloadTimeout"));
                } catch (NumberFormatException ignored) {
                    mediaDownloadTimeout = SdkConstants.DEFAULT_MEDIA_FILE_TIMEOUT;
                }
                try {
                    cacheSize = Integer.parseInt(properties.getProperty("cacheSize"));
                } catch (NumberFormatException ignored) {
                    cacheSize = SdkConstants.DEFAULT_CACHE_SIZE;
                }
                // Example: cacheSize=3 parses but is below 5, so it becomes DEFAULT_CACHE_SIZE, as
                // does any negative value. A parsed value of 5 or more is kept.
                if (cacheSize < 5) {
                    cacheSize = SdkConstants.DEFAULT_CACHE_SIZE;
                }

                try {
                    downloadTimeLimit = Integer.parseInt(
                            properties.getProperty("downloadTimeLimit"));
                } catch (NumberFormatException ignored) {
                    downloadTimeLimit = SdkConstants.DEFAULT_DOWNLOAD_TIME_LIMIT;
                }
                // A missing key, or text such as "yes" or "1", gives false; only "true" in any
                // letter case gives true.
                allowParallelDownload = Boolean.parseBoolean(
                        properties.getProperty("allowParallelDownload"));

                forceCacheClean = Boolean.parseBoolean(
                        properties.getProperty("forceCacheClean"));
                // Reset to true on every successful initialize; the properties file has no key for
                // it.
                forceBackgroundLoad = true;
                // Overwrites any earlier enableForceDebugSend call with the file's value, which is
                // false when the key is absent.
                forceDebugSend = Boolean.parseBoolean(
                        properties.getProperty("forceDebugSend"));
                final String logLevel = properties.getProperty("logLevel");
                // A missing or blank logLevel keeps the info level set at the start of initialize.
                if ((logLevel != null) && (logLevel.trim().length() > 0)) {
                    Logger.changeLogLevel(logLevel);
                }
                //request dangerous system permissions
                List<String> permissions = new ArrayList<>();
                // Collects only the permissions not yet granted, so a single request covers all of
                // them. If all four are already granted, nothing is requested.
                if (ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(android.Manifest.permission.READ_PHONE_STATE);
                }
                if (ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(android.Manifest.permission.CALL_PHONE);
                }
                if (permissions.size() > 0) {
                    String[] permissionsArr = new String[permissions.size()];
                    permissions.toArray(permissionsArr);
                    // The request is asynchronous, and initialization continues without waiting
                    // for the user's answer. It uses request code 1, the same code as
                    // checkAndRequestPermission.
                    ActivityCompat.requestPermissions(activity, permissionsArr, 1);
                }

                // Must come before describeSettings and initializeModules, because both go through
                // the guarded getters, which would otherwise throw.
                initialized = true; //at this step all further settings may be used
                Logger.i(logTag, "Evrivia initialization done. Defined settings: " +
                        describeSettings());
                // A failure here is caught below and clears the flag. Modules started before the
                // failing one stay as they are.
                initializeModules();

            } catch (IOException e) {
                Logger.e(logTag, "IO exception occurred while" +
                        " initializing Evrivia: " + e.getMessage(), e);
                initialized = false;
            } catch (Exception e) {
                // Any other failure, including a runtime exception from a module initializer, is
                // logged and leaves the SDK uninitialized instead of propagating to the host
                // activity.
                Logger.e(logTag, "Unknown error occurred. Ad module ws not initialized", e);
                initialized = false;
            }
        }
    }

    public static boolean isForceBackgroundLoad() {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        return forceBackgroundLoad;
    }

    public static boolean isForceCacheClean() {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        return forceCacheClean;
    }

    // Readable before initialization, unlike the other getters.
    public static boolean isForceDebugSend() {
        return forceDebugSend;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isParallelDownloadAllowed() {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        return allowParallelDownload;
    }

    /**
     * requires calling by owner Activity.onBackPressed()
     *
     * @param activity activity
     */
    public static void onBackPressed(@NonNull Activity activity) {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        Logger.v(logTag, "entered Evrivia.onBackPressed");
        ActivityLifecycleDispatcher.getInstance().onBackPressed(activity);
    }


    /**
     * requires calling by owner Activity.onCreate()
     *
     * @param activity owner activity
     */
    public static void onCreate(@NonNull Activity activity) {
        // Each lifecycle hook requires initialization and then hands the activity to the shared
        // dispatcher. The dispatcher notifies registered listeners, such as the one each
        // EvriviaMediator registers.
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        Logger.v(logTag, "entered Evrivia.onCreate");
        ActivityLifecycleDispatcher.getInstance().onCreate(activity);
    }


    /**
     * requires calling by owner Activity.onDestroy()
     *
     * @param activity owner activity
     */
    public static void onDestroy(@NonNull Activity activity) {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        Logger.v(logTag, "entered Evrivia.onDestroy");
        ActivityLifecycleDispatcher.getInstance().onDestroy(activity);
    }


    /**
     * requires calling by owner Activity.onPause()
     *
     * @param activity activity
     */
    public static void onPause(@NonNull Activity activity) {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        Logger.v(logTag, "entered Evrivia.onPause");
        // Unregisters the receiver on every pause. Android throws IllegalArgumentException when
        // the receiver is not registered, and it is ignored here, so repeated pauses or a pause
        // before any registration still reach the dispatcher.
        try {
            Evrivia.getContext().unregisterReceiver(ReceiverManager.getInstance().getReceiver());
        } catch (IllegalArgumentException ignored) {
        }
        ActivityLifecycleDispatcher.getInstance().onPause(activity);
    }


    /**
     * requires calling by owner Activity.onRestart()
     *
     * @param activity activity
     */
    public static void onRestart(@NonNull Activity activity) {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        Logger.v(logTag, "entered Evrivia.onRestart");
        ActivityLifecycleDispatcher.getInstance().onRestart(activity);
    }

    /**
     * requires calling by owner Activity.onResume()
     *
     * @param activity activity
     */
    public static void onResume(@NonNull Activity activity) {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        Logger.v(logTag, "entered Evrivia.onResume");
        ActivityLifecycleDispatcher.getInstance().onResume(activity);
    }

    /**
     * requires calling by owner Activity.onStart()
     *
     * @param activity activity
     */
    public static void onStart(@NonNull Activity activity) {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        Logger.v(logTag, "entered Evrivia.onStart");
        ActivityLifecycleDispatcher.getInstance().onStart(activity);
    }


    /**
     * requires calling by owner Activity.onStop()
     *
     * @param activity activity
     */
    public static void onStop(@NonNull Activity activity) {
        if (!isInitialized()) {
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        }
        Logger.v(logTag, "entered Evrivia.onStop");
        ActivityLifecycleDispatcher.getInstance().onStop(activity);
    }
}
