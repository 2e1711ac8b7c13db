/*
 * AlreadyExistsException subtype carrying no extra state; its constructor passes the error code
 * and extended message unchanged, so handlers for AlreadyExistsException catch it as well.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * exception type for Site-Url-namespace-already-exists errors.
 */
public class SiteUrlNamespaceExistsException extends AlreadyExistsException {

    public SiteUrlNamespaceExistsException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
