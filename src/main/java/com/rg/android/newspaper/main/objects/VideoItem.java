/*
 * Holds one video: its title, fixed when it is made, and its image, author, link and date texts,
 * which start as empty strings. VideoPlayerActivity shows the title and plays the link after
 * parsing it as a URI.
 */
package com.rg.android.newspaper.main.objects;

/**
 * A video of the video lists.
 */
public class VideoItem {
    private final String title;
    private String image = "";
    private String author = "";
    private String link = "";
    private String date = "";

    public VideoItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
