/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The SDK's one receiver; nothing listens for broadcasts without the ad server. */
public final class ReceiverManager {
    private static ReceiverManager instance;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    public static void initialize() {
        getInstance();
    }

    public static synchronized ReceiverManager getInstance() {
        if (instance == null)
            instance = new ReceiverManager();
        return instance;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }
}
