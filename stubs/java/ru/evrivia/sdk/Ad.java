/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk;

import java.math.BigDecimal;

public interface Ad {
    boolean isAdReady();

    boolean loadAd();

    boolean showAd();

    BigDecimal getCost();

    DemandSource getDemandSource();

    void destroyAdapter();
}
