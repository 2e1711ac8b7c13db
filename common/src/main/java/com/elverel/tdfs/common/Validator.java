/*
 * Static argument checks; validateFileType and validateFolderId throw IllegalArgumentException
 * when their string is null or empty.
 */
package com.elverel.tdfs.common;

import com.google.common.base.Strings;
import com.elverel.tdfs.thrift.interfaces.filestore.FileInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.RemoteFileChunk;

/**
 * Holds only static methods; the private constructor blocks instantiation.
 */
public final class Validator {
    private Validator() {
    }

    // TODO: add real validations here
    public static void validateRemoteFileChunk(RemoteFileChunk remoteFileChunk) {
    }

    public static void validateFileInfo(FileInfo fileInfo) {
    }

    public static void validateFolderInfo(FolderInfo folderInfo) {
    }

    /**
     * Only null and "" are rejected, so a blank value such as " " passes.
     */
    public static void validateFileType(String fileType) {
        if (Strings.isNullOrEmpty(fileType)) {
            throw new IllegalArgumentException("FileType cannot be null or empty");
        }
    }

    public static void validateFolderId(String folderId) {
        if (Strings.isNullOrEmpty(folderId)) {
            throw new IllegalArgumentException("FolderId cannot be null or empty");
        }
    }
}
