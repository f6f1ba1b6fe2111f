/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.ui;

/** A player of an ad's video; none plays here. */
public interface VideoPlayer {
}
