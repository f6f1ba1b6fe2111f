/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.nativead;

/** How much of a tracked view is on screen, in percent. */
public class VisibilityInfo {
    private final Integer visiblePercent;

    public VisibilityInfo(Integer visiblePercent) {
        this.visiblePercent = visiblePercent;
    }

    public Integer getVisiblePercent() {
        return visiblePercent;
    }
}
