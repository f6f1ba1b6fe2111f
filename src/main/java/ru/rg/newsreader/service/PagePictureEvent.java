/*
 * Carries one int position; the constructor stores its page argument there.
 */
package ru.rg.newsreader.service;

public class PagePictureEvent {
    private int position;

    public PagePictureEvent(int page){
        this.position = page;
    }

    public int getPosition() {
        return position;
    }
}
