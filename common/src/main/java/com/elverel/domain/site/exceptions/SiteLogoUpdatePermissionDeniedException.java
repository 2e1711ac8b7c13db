package com.elverel.domain.site.exceptions;

import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.PermissionDeniedException;

/**
 * encapsulates the error when a user lacks permission to update a site logo
 */
public class SiteLogoUpdatePermissionDeniedException extends PermissionDeniedException {

    /**
     * A PermissionDeniedException, so generic permission handlers catch a denied site logo update.
     */
    public SiteLogoUpdatePermissionDeniedException(IErrorCode errCode, String extendedMessage) {
        super(errCode, extendedMessage);
    }
}
