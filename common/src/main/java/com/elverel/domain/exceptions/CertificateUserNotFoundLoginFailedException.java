package com.elverel.domain.exceptions;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * Login failure: no user matches the name mapped from the client certificate.
 */
public class CertificateUserNotFoundLoginFailedException extends LoginFailedException {
    /**
     * The code is always CommonErrorCode.NONE, so only the type tells the two certificate failures
     * apart.
     */
    public CertificateUserNotFoundLoginFailedException(String message) {
        super(CommonErrorCode.NONE, message);
    }
}
