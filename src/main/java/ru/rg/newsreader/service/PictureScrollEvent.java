/*
 * Carries a scroll state int and a changed flag, both fixed at construction, with no check on the
 * state value.
 */
package ru.rg.newsreader.service;

public class PictureScrollEvent {
    private int scrollState;
    private boolean changed;

    public PictureScrollEvent(int scrollState, boolean changed){
        this.scrollState = scrollState;
        this.changed = changed;
    }

    public int getScrollState() {
        return scrollState;
    }

    public boolean isChanged() {
        return changed;
    }
}
