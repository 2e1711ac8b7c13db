package com.elverel.domain.exceptions;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;

/**
 * Login failure: no user name could be mapped from the client certificate.
 */
public class CertificateUsernameNotFoundLoginFailedException extends LoginFailedException {
    /**
     * The code is fixed at CommonErrorCode.NONE, as in the user-not-found case; only the type
     * differs.
     */
    public CertificateUsernameNotFoundLoginFailedException(String message) {
        super(CommonErrorCode.NONE, message);
    }
}
