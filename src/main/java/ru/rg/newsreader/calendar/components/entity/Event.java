/*
 * Contract for calendar items that supply a color as an int.
 */
package ru.rg.newsreader.calendar.components.entity;

public interface Event {

    int getColor();
}
