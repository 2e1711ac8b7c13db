package com.elverel.domain.exceptions;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * Thrown when a site exists but cannot be used at the moment.
 */
public class SiteUnavailableException extends DomainException {
    /**
     * No message and the code CommonErrorCode.NONE, so getMessage returns null.
     */
    public SiteUnavailableException() {
        super(CommonErrorCode.NONE);
    }

    public SiteUnavailableException(String message) {
        super(message);
    }
}
