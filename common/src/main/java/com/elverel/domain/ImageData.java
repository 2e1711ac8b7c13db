package com.elverel.domain;

import java.util.Date;

/**
 * An image's bytes with the time it was last changed.
 */
public class ImageData {
    public final Date updatedAt;
    public final byte[] data;

    /**
     * The byte array is stored as given, so it is shared with the caller.
     */
    public ImageData(Date updatedAt, byte[] data) {
        this.updatedAt = updatedAt;
        this.data = data;
    }
}
