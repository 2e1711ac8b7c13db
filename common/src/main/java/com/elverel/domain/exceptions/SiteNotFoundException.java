package com.elverel.domain.exceptions;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * Thrown when the site asked for does not exist or the user is not on it.
 */
public class SiteNotFoundException extends NotFoundException {
    /**
     * The code is fixed at NONE, so a missing site and a user who is not on it are reported alike.
     */
    public SiteNotFoundException(String message) {
        super(CommonErrorCode.NONE, message);
    }
}
