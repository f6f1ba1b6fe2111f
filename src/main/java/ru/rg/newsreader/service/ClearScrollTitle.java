/*
 * Carries one boolean state value, set in the constructor and read back.
 */
package ru.rg.newsreader.service;

public class ClearScrollTitle {
    private boolean state;

    public ClearScrollTitle(boolean state) {
        this.state = state;
    }

    public boolean isState() {
        return state;
    }
}
