package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * this error type indicates that the default site attempted to be deleted
 */
public class DefaultSiteDeletionException extends ForbiddenOperationException {

    /**
     * This is a ForbiddenOperationException, so callers catching that type also catch attempts to
     * delete the default site.
     */
    public DefaultSiteDeletionException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
