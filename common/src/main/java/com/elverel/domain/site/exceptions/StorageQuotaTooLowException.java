/*
 * ForbiddenOperationException subtype that records a long site storage figure together with the
 * error code and message, returned unchanged by getSiteStorage.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Storage quota is too low
 */
public class StorageQuotaTooLowException extends ForbiddenOperationException {

    /**
     * The field is not declared final, but being private and assigned only in the constructor, it
     * keeps its construction value.
     */
    private long m_siteStorage;

    public StorageQuotaTooLowException(IErrorCode errCode, String extendedMessage, long siteStorage) {
        super(errCode, extendedMessage);
        m_siteStorage = siteStorage;
    }

    public long getSiteStorage() {
        return m_siteStorage;
    }
}
