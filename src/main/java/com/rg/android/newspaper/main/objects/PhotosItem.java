/*
 * Holds one picture: its image address, fixed when it is made, plus an author and a title that
 * start as empty strings until their setters replace them.
 */
package com.rg.android.newspaper.main.objects;

/**
 * A picture of a photo group.
 */
public class PhotosItem {
    private final String image;
    private String author = "";
    private String title = "";

    public PhotosItem(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
