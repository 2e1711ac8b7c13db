package com.elverel.domain.licensing;

/**
 * Raised when the database cannot be reached, or is not ready, to read the core licensing table.
 */
public class CoreLicensingNotReadyException extends WorkgroupModelException {

    /**
     * By its type, the retrying license check can tell this apart from a missing table.
     */
    public CoreLicensingNotReadyException(String message, Throwable cause) {
        super(message, cause);
    }
}
