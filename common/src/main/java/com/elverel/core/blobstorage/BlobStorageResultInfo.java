package com.elverel.core.blobstorage;

/**
 * How a blob storage operation ended: its status and, for a failure, why.
 */
public class BlobStorageResultInfo {

    /**
     * SUCCEEDED, or FAILED with a reason and possibly a cause.
     */
    public enum Status {
        SUCCEEDED,
        FAILED
    }

    private final Status m_status;
    private final String m_reason;
    /**
     * Null on success, and may be null on failure too, as NullBlobStorageService shows.
     */
    private final Throwable m_cause;

    /**
     * Nothing checks that status and reason agree; succeeded and failed below keep them
     * consistent.
     */
    public BlobStorageResultInfo(Status status, String reason, Throwable cause) {
        m_status = status;
        m_reason = reason;
        m_cause = cause;
    }

    public static BlobStorageResultInfo succeeded() {
        return new BlobStorageResultInfo(Status.SUCCEEDED, null, null);
    }

    public static BlobStorageResultInfo failed(String reason, Throwable cause) {
        return new BlobStorageResultInfo(Status.FAILED, reason, cause);
    }

    public Status getStatus() {
        return m_status;
    }

    /**
     * @return why the operation failed, null when it succeeded
     */
    public String getReason() {
        return m_reason;
    }

    /**
     * @return the exception behind a failure, or null
     */
    public Throwable getCause() {
        return m_cause;
    }
}
