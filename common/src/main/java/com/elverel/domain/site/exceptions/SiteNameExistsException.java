/*
 * AlreadyExistsException subtype with no added fields, so handlers for AlreadyExistsException also
 * receive it; the constructor forwards the code and message.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * exception type for Site-Name-already-exists errors.
 */
public class SiteNameExistsException extends AlreadyExistsException {

    public SiteNameExistsException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
