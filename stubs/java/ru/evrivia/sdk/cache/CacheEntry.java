/* Stand-in for a class of the bundled ad SDK that is missing here (ad services are not rebuilt): see README, stubs/. */
package ru.evrivia.sdk.cache;

import java.io.File;

/** A cached media file; the oldest file sorts first. */
public class CacheEntry implements Comparable<CacheEntry> {
    private final File file;
    private final Long mediaId;

    public CacheEntry(File file, Long mediaId) {
        this.file = file;
        this.mediaId = mediaId;
    }

    public Long getMediaId() {
        return mediaId;
    }

    public File getFile() {
        return file;
    }

    public long getFileSize() {
        return file.length();
    }

    @Override
    public int compareTo(CacheEntry other) {
        return Long.compare(file.lastModified(), other.file.lastModified());
    }
}
