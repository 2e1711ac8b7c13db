package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;

/**
 * wrong admin mode for a site quota operation.
 */
public class SiteQuotaWrongAdminModeException extends InvalidParameterException {

    /**
     * An InvalidParameterException for a quota operation attempted under the wrong admin mode.
     */
    public SiteQuotaWrongAdminModeException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
