/*
 * Domain exception raised for image-processing failures; each constructor forwards an error code
 * plus a message, a cause, or both unchanged to DomainException, adding no state of its own.
 */
package com.elverel.domain.online.exceptions;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

public class ImageProcessingException extends DomainException {

    public ImageProcessingException(IErrorCode errorCode, String message) {
        super(errorCode, message);
    }

    public ImageProcessingException(IErrorCode errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public ImageProcessingException(IErrorCode errorCode, Throwable cause) {
        super(errorCode, cause);
    }
    
}
