/*
 * Carries one video item's metadata between Gson-parsed JSON, a stored RealmVideo record and
 * Android Parcels. Gson fills the fields by their JSON keys, and the RealmVideo constructor copies
 * a stored record field by field. writeToParcel and the Parcel constructor round-trip all eleven
 * fields, so those two must keep one shared order.
 */
package ru.rg.newsreader.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ru.rg.newsreader.service.realm.RealmVideo;

public class Video implements Parcelable {
    @SerializedName("video_id")
    int videoId;
    @SerializedName("video_kind")
    String videoKind;
    /**
     * uri, title and text have no key annotation, so Gson matches them to JSON keys spelled
     * exactly like the field names.
     */
    String uri;
    @SerializedName("video_uri")
    String videoUri;
    @SerializedName("image_uri")
    String imageUri;
    @SerializedName("image_width")
    int imageWidth;
    @SerializedName("image_height")
    int imageHeight;
    String title;
    String text;
    @SerializedName("custom_author")
    String customAuthor;

    /**
     * authors also has no key annotation, so Gson reads it from a key named authors; it is still
     * copied from RealmVideo and parceled like the rest.
     */
    private String authors;

    public String getVideoUri() {
        return videoUri;
    }

    /**
     * Copies every field from the stored record, so adding a field to Video needs a matching line
     * here.
     */
    public Video(RealmVideo video) {
        this.videoId = video.getVideoId();
        this.videoKind = video.getVideoKind();
        this.uri = video.getUri();
        this.videoUri = video.getVideoUri();
        this.imageUri = video.getImageUri();
        this.imageWidth = video.getImageWidth();
        this.imageHeight = video.getImageHeight();
        this.title = video.getTitle();
        this.text = video.getText();
        this.customAuthor = video.getCustomAuthor();
        this.authors = video.getAuthors();
    }

    /**
     * Reads in exactly the order writeToParcel writes, because Parcel values carry no names and a
     * swapped line would put values into the wrong fields.
     */
    protected Video(Parcel in) {
        videoId = in.readInt();
        videoKind = in.readString();
        uri = in.readString();
        videoUri = in.readString();
        imageUri = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        title = in.readString();
        text = in.readString();
        customAuthor = in.readString();
        authors = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoId);
        dest.writeString(videoKind);
        dest.writeString(uri);
        dest.writeString(videoUri);
        dest.writeString(imageUri);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(customAuthor);
        dest.writeString(authors);
    }
}
