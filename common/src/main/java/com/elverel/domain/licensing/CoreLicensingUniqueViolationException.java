package com.elverel.domain.licensing;

/**
 * Raised when a core licensing record cannot be written because its key is already taken.
 */
public class CoreLicensingUniqueViolationException extends WorkgroupModelException {

    /**
     * Catchable as WorkgroupModelException along with the other core licensing failures.
     */
    public CoreLicensingUniqueViolationException(String message, Throwable cause) {
        super(message, cause);
    }
}
