/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

import ru.evrivia.sdk.DemandSource;
import ru.evrivia.sdk.Evrivia;
import ru.evrivia.sdk.Format;

/** The network state; there is no ad server to report to. */
public final class ConnectivityChecker {
    private ConnectivityChecker() {
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) Evrivia.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDumpUrl(String path) {
        return path;
    }

    public static void sendDump(String url, Map<String, String> params) {
    }

    public static void trackImpression(DemandSource source, Format format) {
    }
}
