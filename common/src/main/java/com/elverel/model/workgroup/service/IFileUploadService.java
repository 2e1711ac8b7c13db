package com.elverel.model.workgroup.service;

import com.elverel.domain.exception.FileUploadException;
import com.elverel.model.workgroup.FileUpload;
import com.elverel.model.workgroup.User;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;

/**
 * Handles chunked file uploads owned by a user.
 */
public interface IFileUploadService {

    /**
     * start a new upload owned by user, returning a FileUpload to track it
     *
     */
    FileUpload createUpload(User user);

    /**
     * if an uploadId is valid but used by an unauthorized user it will appear to the
     * client as if it's not there either
     */
    FileUpload findByUploadIdAndOwner(String uploadId, User user);

    /**
     * immediately delete the file and clear the fileupload row.
     *
     * Deleting first and clearing the db row second means that fileuploads will
     * never have weird non-empty-yet-missing state (that would show up in orphan cleanups if we did it the other way).
     */
    public void delete(FileUpload upload);

    /**
     * @arg content should be a stream whose close() will not throw
     * @arg offset will be validated against the current file size
     * @param checksum the client-provided SHA1 checksum for this chunk
    */
    FileUpload append(FileUpload upload, InputStream content, Long offset, String checksum) throws IOException, NoSuchAlgorithmException, FileUploadException;

    /**
     * Returns where the bytes of the upload are stored.
     */
    Path getUploadFilePath(FileUpload fileUpload);

    /**
     * Removes uploads that have expired.
     */
    void deleteExpiredUploads();

}
