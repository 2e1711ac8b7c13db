package com.elverel.api.rest.util;

/**
 * Helper class containing details about a resource being published, whether the publishing source of the resource is
 * a TableauFile or a file from FileUpload.
 */
public class PublishingResource {

    /** The source of the file being published */
    public static enum PublishSource {
        /**
         * Only FILE_UPLOAD is set by PublishingUtils; the source is kept so consumers can tell how
         * the file was supplied.
         */
        FILE_UPLOAD,
        TABLEAU_FILE
    }

    /**
     * The method by which the file being published was provided, could be a file upload or a tableau file.
     */
    PublishSource m_fileSource;

    /** The name of the file that is being published */
    String m_fileName;

    /** The extension of the file being published ( .twb, .tds, .tbm etc...) */
    String m_fileExtension;

    /** The path of the file being published */
    String m_filePath;

    /** Size of the file being published */
    Long m_fileSize;

    /**
     * Creates an instance of PublishingResource with the given parameters.
     *
     * @param publishSource The publishing source of the resource.
     * @param fileName The file name of the file.
     * @param fileExtension The file extension of the resource.
     * @param filePath The path to the file.
     * @param fileSize The size of the file (in bytes).
     */
    public PublishingResource(PublishSource publishSource, String fileName,
            String fileExtension, String filePath, Long fileSize) {
        // Values are stored as given, with no null or format checks; for uploads the name holds
        // the upload id.
        m_fileSource = publishSource;
        m_fileName = fileName;
        m_fileExtension = fileExtension;
        m_filePath = filePath;
        // Boxed, so the size may be null if the source does not report one.
        m_fileSize = fileSize;
    }

    /** @return The publishing source of the resource. */
    public PublishSource getFileSource() {
        return m_fileSource;
    }

    /** @return The name of the publishing resource. */
    public String getName() {
        return m_fileName;
    }

    /** @return The file extension of the resource. */
    public String getExtension() {
        return m_fileExtension;
    }

    /** @return The path to the resource on disk. */
    public String getFilePath() {
        return m_filePath;
    }

    /** @return The size of the file (in bytes). */
    public Long getFileSize() {
        return m_fileSize;
    }
}
