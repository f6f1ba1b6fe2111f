/*
 * Holds one inset: a name fixed when it is made and four texts filled by setters. addAuthor builds
 * an author list, while setAuthor replaces it.
 */
package com.rg.android.newspaper.main.objects;

/**
 * A sidebar of a material. Every text is "" until set.
 */
public class Inset {
    private String name;
    private String author = "";
    private String description = "";
    private String date = "";
    private String link = "";

    public Inset(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addAuthor(String author) {
        // Joins authors with ", ": starting from "", addAuthor("A") gives "A", and a second call
        // addAuthor("B") then gives "A, B".
        this.author = this.author.length() == 0 ? author : this.author + ", " + author;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
