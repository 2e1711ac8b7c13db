/*
 * InvalidParameterException subtype carrying an int server limit alongside the error code and
 * message; the limit is final and exposed through getServerLimit.
 */
package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

public class SiteUserQuotaExceededLicenseLimitException extends InvalidParameterException {

    private final int m_serverLimit;

    public SiteUserQuotaExceededLicenseLimitException (IErrorCode errCode, String msg, int serverLimit) {
        super(errCode, msg);
        m_serverLimit = serverLimit;
    }

    public int getServerLimit() {
        return m_serverLimit;
    }

}
