/*
 * Domain exception for storage failures, shaped like the image-processing one: its three
 * constructors pass the error code with a message, a cause, or both straight to DomainException.
 */
package com.elverel.domain.online.exceptions;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

public class StorageException extends DomainException {

    public StorageException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    public StorageException(IErrorCode errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public StorageException(IErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }

}
