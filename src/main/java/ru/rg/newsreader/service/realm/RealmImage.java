/*
 * Stores the three strings of one picture. A RealmArticle holds it as mainImage or in images, and
 * Image copies these strings, together with the picture's position, to pass them in a Parcel.
 */
package ru.rg.newsreader.service.realm;

import io.realm.RealmObject;

/**
 * A picture of an article: its address, caption and photographers.
 */
public class RealmImage extends RealmObject {
    private String uri;
    private String title;
    private String authors;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }
}
