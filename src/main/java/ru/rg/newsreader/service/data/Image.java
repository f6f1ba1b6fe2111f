/*
 * Carries one article picture between screens as a Parcelable. It takes the address, caption and
 * photographers out of a RealmImage and adds the picture's position and the count of pictures, so
 * the receiver needs no Realm object. The Parcel constructor and writeToParcel must handle the
 * five fields in the same order.
 */
package ru.rg.newsreader.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import ru.rg.newsreader.service.realm.RealmImage;

/**
 * A picture of an article for the carousel and the full-screen gallery: its address, caption and
 * photographers, and its place among the article's pictures (from 1).
 */
public class Image implements Parcelable {
    private String uri;
    private String title;
    private String authors;
    private int index;
    private int total;

    /**
     * The RealmImage is read only here, so later changes to it don't reach this object's fields;
     * index and total are stored as given.
     */
    public Image(RealmImage realmImage, int index, int total) {
        this.uri = realmImage.getUri();
        this.title = realmImage.getTitle();
        this.authors = realmImage.getAuthors();
        this.index = index;
        this.total = total;
    }

    /**
     * Reads uri, title, authors, index and total in exactly writeToParcel's order; any other order
     * puts values into the wrong fields.
     */
    protected Image(Parcel in) {
        uri = in.readString();
        title = in.readString();
        authors = in.readString();
        index = in.readInt();
        total = in.readInt();
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthors() {
        return authors;
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(authors);
        dest.writeInt(index);
        dest.writeInt(total);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
