/*
 * Stores one video of an article as Gson reads it from snake_case keys: an int id and a kind,
 * three addresses, a picture's width and height, a title, a text and two author fields. A
 * RealmArticle keeps these in its videos list. The class has no primary key, so identical videos
 * can be stored more than once.
 */
package ru.rg.newsreader.service.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A video of an article. Its JSON keys are those of the Parcelable Video.
 */
public class RealmVideo extends RealmObject {
    /**
     * Read as an int, unlike RealmArticle's String objId; a missing video_id leaves 0.
     */
    @SerializedName("video_id")
    private int videoId;
    @SerializedName("video_kind")
    private String videoKind;
    /**
     * uri, videoUri and imageUri are three separate addresses, read under uri, video_uri and
     * image_uri; nothing here derives one from another.
     */
    private String uri;
    @SerializedName("video_uri")
    private String videoUri;
    @SerializedName("image_uri")
    private String imageUri;
    /**
     * imageWidth and imageHeight stay 0 when the JSON omits them, so any ratio built from them
     * must handle a zero height.
     */
    @SerializedName("image_width")
    private int imageWidth;
    @SerializedName("image_height")
    private int imageHeight;
    private String title;
    private String text;
    /**
     * custom_author and authors are both kept, and nothing here chooses between them.
     */
    @SerializedName("custom_author")
    private String customAuthor;
    private String authors;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoKind() {
        return videoKind;
    }

    public void setVideoKind(String videoKind) {
        this.videoKind = videoKind;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCustomAuthor() {
        return customAuthor;
    }

    public void setCustomAuthor(String customAuthor) {
        this.customAuthor = customAuthor;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }
}
