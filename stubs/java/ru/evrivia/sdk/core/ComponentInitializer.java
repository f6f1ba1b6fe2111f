/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.core;

/** Nothing to set up without the ad server. */
public final class ComponentInitializer {
    private ComponentInitializer() {
    }

    public static void initialize() {
    }
}
