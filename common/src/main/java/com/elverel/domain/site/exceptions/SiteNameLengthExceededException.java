/*
 * InvalidParameterException subtype that also carries an int limit, which is set once in the
 * constructor and read back through getServerLimit.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * Invalid site name length attribute.
 */
public class SiteNameLengthExceededException extends InvalidParameterException {

    /**
     * This field is final, so the limit reported to callers is exactly the value given at
     * construction.
     */
    private final int m_serverLimit;

    public SiteNameLengthExceededException (IErrorCode errCode, String msg, int serverLimit) {
        super(errCode, msg);
        m_serverLimit = serverLimit;
    }

    public int getServerLimit() {
        return m_serverLimit;
    }
}
