package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.FeatureNotEnabledException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * encapsulates the error when site customization isn't enabled on the site
 */

public class SiteCustomizationNotEnabledException extends FeatureNotEnabledException {

    /**
     * A FeatureNotEnabledException, so generic disabled-feature handlers catch it.
     */
    public SiteCustomizationNotEnabledException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
