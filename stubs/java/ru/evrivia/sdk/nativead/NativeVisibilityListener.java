/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.nativead;

import java.util.List;

public interface NativeVisibilityListener {
    void onVisibilityChanged(List visible, List invisible);
}
