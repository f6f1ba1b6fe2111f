/*
 * Stores one attached file as Gson reads it: its address, description, file extension and a size
 * already written for display. A document keeps these in RealmArticle's attachments list.
 */
package ru.rg.newsreader.service.realm;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A file attached to a document, opened by its address.
 */
public class RealmAttachment extends RealmObject {
    private String uri;
    private String description;
    private String ext;
    /**
     * Only a display string, read from size_readable; no byte count is kept to compare or add up.
     */
    @SerializedName("size_readable")
    private String sizeReadable;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getSizeReadable() {
        return sizeReadable;
    }

    public void setSizeReadable(String sizeReadable) {
        this.sizeReadable = sizeReadable;
    }
}
