package com.elverel.api.rest.impl;

import com.elverel.api.rest.IFileUploadRestApiService;
import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.InputStream;

import javax.persistence.NoResultException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("RestApiUserFileUploadService")
public class FileUploadRestApiService implements IFileUploadRestApiService {

    /**
     * Construct FileUploadRestApiService
     *
     * @param fileUploadService
     */
    @Autowired
    public FileUploadRestApiService(IFileUploadService fileUploadService) {
        m_fileUploadService = fileUploadService;
    }

    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Initiate a file upload session by obtaining
     * an file upload id.
     * @param callingUser The authenticatedUser object of the user making this request.
     * @return the file upload id.
     * @throws PermissionDeniedException if user is not system admin/content admin/publisher.
     */
    public String createUpload(IAuthenticatedUser callingUser){
        //  Check if the calling user is contentAdmin/systemAdmin/Publisher
        if (!callingUser.isContentAdmin() && !callingUser.isSystemAdmin() && !callingUser.isPublisher()) {
            // Content admins, system admins and publishers may upload; everyone else is refused
            // before an upload id is created.
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions to call the method createUpload.");
        }
        return m_fileUploadService.createUpload(callingUser, IFileUploadService.ProcessType.WGSERVER);
    }

    /**
     * Append the file chunk to the upload identified by uploadId and return the IFileUpload object.

     * @param callingUser The authenticatedUser object of the user making this request.
     * @param uploadId The uploadId return from createUpload.
     * @param is fileChunk
     * @return IFileUpload object.
     * @throws Exception
     */
    public IFileUpload appendUpload(IAuthenticatedUser callingUser, String uploadId, InputStream is) throws Exception{
        //  Check if the calling user is contentAdmin/systemAdmin/Publisher
        if (!callingUser.isContentAdmin() && !callingUser.isSystemAdmin() && !callingUser.isPublisher()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions to call the method appendUpload.");
        }
        IFileUpload fileupload = null;
        try {
            // The lookup is by owner and upload id, so a user cannot append to another user's
            // upload; a missing upload becomes FILE_UPLOAD_NOT_FOUND.
            fileupload = m_fileUploadService.findByOwnerAndUploadId(callingUser, uploadId);
        } catch (NoResultException exception) {
            m_logger.debug("File upload with upload id " + uploadId + " owned by user " + callingUser.getUserId() + " could not be found.");
            throw new NotFoundException(CommonErrorCode.FILE_UPLOAD_NOT_FOUND);
        }

        // The current file size is passed as the offset, so each chunk goes on the end of the data
        // already received.
        fileupload = m_fileUploadService.append(callingUser, uploadId, is, fileupload.getFileSize(), null);
        return fileupload;
    }

    /**
     * Return the default max chunk size we allow. Client uploading file will decide whether to upload
     * in chunks based on this max chunk size.
     *
     * @return max chunk size.
     */

    public long getMaxChunkSize(){
       return DEFAULT_MAX_CHUNK_SIZE;
    }

    /**
     * The default max chunk size to be transmitted from clients.
     */
    private static final long DEFAULT_MAX_CHUNK_SIZE = 64L * 1024L * 1024L; //64MB

    private final IFileUploadService m_fileUploadService;
}
