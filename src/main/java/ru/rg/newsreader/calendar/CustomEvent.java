package ru.rg.newsreader.calendar;

import ru.rg.newsreader.calendar.components.entity.Event;

/**
 * A marker under a calendar day, in the colour of a colour resource.
 */
public class CustomEvent implements Event {
    private final int colorRes;

    public CustomEvent(int colorRes) {
        this.colorRes = colorRes;
    }

    @Override
    public int getColor() {
        return colorRes;
    }
}
