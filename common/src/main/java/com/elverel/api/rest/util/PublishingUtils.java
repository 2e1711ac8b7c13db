package com.elverel.api.rest.util;

import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.content.IFileUploadService;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component, so the file upload service is injected through the constructor.
 */
@Component
/**
 * Utility class for common functionality for the Publish Workbook and Publish DataSource API Calls.
 */
public final class PublishingUtils {

    private IFileUploadService m_fileUploadService;
    private Logger m_logger = Logger.getLogger(this.getClass());

    @Autowired
    public PublishingUtils(IFileUploadService fileUploadService) {
        m_fileUploadService = fileUploadService;
    }

    /**
     * Builds a publishing resource from a file upload owned by the given user. The file extension of the resource
     * is built from the given file type.
     *
     * @param owner - the user owning the file upload
     * @param tableauFileUploadId - the upload ID of the file upload
     * @param tableauFileType - the type of the uploaded file, used as the file extension
     * @return the publishing resource for the file upload
     * @throws NotFoundException - if the file upload cannot be retrieved or does not exist
     */
    public PublishingResource getPublishingResource(
            IAuthenticatedUser owner,
            String tableauFileUploadId,
            String tableauFileType) {

        m_logger.info("Building publishing resource from file upload");

        IFileUpload fileUpload = null;
        try {
            m_logger.debug("Retrieving file upload with upload id: " + tableauFileUploadId);
            // The lookup is scoped to the owner, so another user's upload id is treated as not
            // found.
            fileUpload = m_fileUploadService.findByOwnerAndUploadId(owner, tableauFileUploadId);
        } catch (Exception ex) {
            m_logger.error("There was a problem retrieving file upload: " + tableauFileUploadId, ex);
            // Any lookup failure is reported as not found, so callers see the same error whether
            // the upload is missing or the lookup broke.
            throw new NotFoundException(CommonErrorCode.FILE_UPLOAD_NOT_FOUND);
        }

        if (fileUpload == null) {
            m_logger.error("No file upload found with upload id: " + tableauFileUploadId);
            throw new NotFoundException(CommonErrorCode.FILE_UPLOAD_NOT_FOUND);
        }

        // The absolute path is taken so the resource can be read regardless of the working
        // directory.
        String filePath = fileUpload.getAbsolutePath().toString();
        // The extension is built with a leading dot from the given type, for example "twb" becomes
        // ".twb"; a null type gives ".null".
        String fileExtension = "." + tableauFileType;

        // The upload id is used as the resource name, not the original file name.
        return new PublishingResource(
                PublishingResource.PublishSource.FILE_UPLOAD,
                tableauFileUploadId,
                fileExtension,
                filePath,
                fileUpload.getFileSize());
    }

}
