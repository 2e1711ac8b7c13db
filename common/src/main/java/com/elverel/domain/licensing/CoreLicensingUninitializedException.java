package com.elverel.domain.licensing;

/**
 * Raised when the core licensing table (or the database user) is missing.
 */
public class CoreLicensingUninitializedException extends WorkgroupModelException {

    /**
     * Separate from the not-ready exception, though both extend WorkgroupModelException.
     */
    public CoreLicensingUninitializedException(String message, Throwable cause) {
        super(message, cause);
    }
}
