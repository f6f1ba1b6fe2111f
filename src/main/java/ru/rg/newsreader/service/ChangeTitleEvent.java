/*
 * Holds a title string set at construction and returned by getTitle.
 */
package ru.rg.newsreader.service;

public class ChangeTitleEvent {
    String title;

    public ChangeTitleEvent(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }
}
