package com.elverel.domain.content;

import java.nio.file.Path;

/**
 * A file being uploaded in parts: its upload id, its size so far and where it lies on disk.
 */
public interface IFileUpload {

    /**
     * Long, so the size may be null as well as zero.
     */
    Long getFileSize();

    String getUploadId();

    Path getAbsolutePath();
}
