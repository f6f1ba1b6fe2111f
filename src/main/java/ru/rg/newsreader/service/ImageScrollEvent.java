/*
 * Carries one int position, set in the constructor and returned by getPosition.
 */
package ru.rg.newsreader.service;

public class ImageScrollEvent {
    private int position;

    public ImageScrollEvent(int position){
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
