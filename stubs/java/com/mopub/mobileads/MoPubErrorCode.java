/* Stand-in for the MoPub SDK (ad services are not rebuilt here; see README, stubs/): an interstitial that never fills. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_TIMEOUT, NO_CONNECTION, ADAPTER_CONFIGURATION_ERROR, VIDEO_PLAYBACK_ERROR, INTERNAL_ERROR
}
