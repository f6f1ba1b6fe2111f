/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.vast.model;

import java.io.Serializable;
import java.math.BigDecimal;

/** An ad as its server describes it. */
public class VastAdModel implements Serializable {
    private BigDecimal cost = BigDecimal.ZERO;
    private Boolean nativeAutoSound;
    private Boolean nativeExpandable;
    private boolean startVideoEnabled;
    private Long mediaFileId;

    public BigDecimal getCost() {
        return cost;
    }

    public Boolean getNativeAutoSound() {
        return nativeAutoSound;
    }

    public Boolean getNativeExpandable() {
        return nativeExpandable;
    }

    public boolean isStartVideoEnabled() {
        return startVideoEnabled;
    }

    public Long getMediaFileId() {
        return mediaFileId;
    }
}
