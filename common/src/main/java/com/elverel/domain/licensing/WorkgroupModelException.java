package com.elverel.domain.licensing;

/**
 * Raised when the workgroup database cannot be used for licensing: it is not reachable, a table is
 * missing, or a record cannot be written.
 */
public class WorkgroupModelException extends RuntimeException {

    /**
     * Keeps the underlying failure as the cause, so its stack trace is not lost.
     */
    public WorkgroupModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
