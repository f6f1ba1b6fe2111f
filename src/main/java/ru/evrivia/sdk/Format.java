package ru.evrivia.sdk;

/**
 * EvriviaMediator accepts only INTERSTITIAL and rejects NATIVE.
 */
public enum Format {
    INTERSTITIAL(1),
    NATIVE(2);

    private int id;

    Format(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
