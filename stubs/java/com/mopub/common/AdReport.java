/* Stand-in for the MoPub SDK (ad services are not rebuilt here; see README, stubs/): an interstitial that never fills. */
package com.mopub.common;

public class AdReport {
    private final String responseString;

    public AdReport(String responseString) {
        this.responseString = responseString;
    }

    public String getResponseString() {
        return responseString;
    }
}
