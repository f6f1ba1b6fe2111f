/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.vast.model;

import java.io.Serializable;

/** A video file of an ad. */
public class MediaFile implements Serializable {
    private long id;
    private String url;
    private String extension;
    private Integer bitrate;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    public Integer getBitrate() {
        return bitrate;
    }
}
