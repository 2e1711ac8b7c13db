/*
 * InvalidParameterException subtype that pairs the error code and message with an int server
 * limit, which is fixed at construction and exposed by getServerLimit.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * invalid site url namespace length attribute.
 */
public class SiteUrlNamespaceLengthExceededException extends InvalidParameterException {

    /**
     * This field is final and assigned only in the constructor, so the limit cannot change after
     * the exception is thrown.
     */
    private final int m_serverLimit;

    public SiteUrlNamespaceLengthExceededException (IErrorCode errCode, String msg, int serverLimit) {
        super(errCode, msg);
        m_serverLimit = serverLimit;
    }

    public int getServerLimit() {
        return m_serverLimit;
    }
}
