package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * This class has the same shape as SiteUserQuotaExceededLicenseLimitException but is a separate
 * type, so catch blocks can tell the two cases apart.
 */
public class SiteUserQuotaLimitExceededException extends InvalidParameterException {

    private final int m_serverLimit;

    public SiteUserQuotaLimitExceededException (IErrorCode errCode, String msg, int serverLimit) {
        super(errCode, msg);
        m_serverLimit = serverLimit;
    }

    public int getServerLimit() {
        return m_serverLimit;
    }

}
