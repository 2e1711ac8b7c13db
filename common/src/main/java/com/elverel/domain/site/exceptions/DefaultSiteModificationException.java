/*
 * ForbiddenOperationException subtype that adds no state; its one constructor hands the error code
 * and extended message straight to the superclass.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;

public class DefaultSiteModificationException extends ForbiddenOperationException {

    public DefaultSiteModificationException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
