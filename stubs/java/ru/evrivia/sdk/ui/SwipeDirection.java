/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.ui;

public enum SwipeDirection {
    LEFT, RIGHT, UP, DOWN
}
