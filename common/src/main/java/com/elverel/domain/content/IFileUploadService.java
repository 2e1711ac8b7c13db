package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import java.io.InputStream;

/**
 * Files uploaded in parts for publishing: opening an upload, appending to it and finding it.
 */
public interface IFileUploadService {

    /**
     * The kinds of server process an upload is made for. toString gives the name used in the
     * process count settings ("worker0.wgserver.procs").
     */
    enum ProcessType {
        WGSERVER;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    String createUpload( IAuthenticatedUser user, ProcessType processType );

    IFileUpload append( IAuthenticatedUser user, String uploadId, InputStream inputStream, Long offsetLong, String expectedMD5Checksum ) throws Exception;

    IFileUpload findByOwnerAndUploadId( IAuthenticatedUser user, String uploadId );

    void deleteByOwnerAndUploadId( IAuthenticatedUser user, String uploadId );
}
