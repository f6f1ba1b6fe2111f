/*
 * Carries one flag, set at construction, that isIncreasedFont returns unchanged.
 */
package ru.rg.newsreader.service;

public class FontChangeEvent {
    private boolean increasedFont;

    public FontChangeEvent(boolean increasedFont) {
        this.increasedFont = increasedFont;
    }

    public boolean isIncreasedFont() {
        return increasedFont;
    }
}
