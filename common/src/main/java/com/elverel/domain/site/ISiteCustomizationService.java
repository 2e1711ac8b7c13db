package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Keeps the custom sign-in logo of a site.
 */
public interface ISiteCustomizationService {

    /**
     * SiteManagementService calls this only with a non-empty array. An empty array goes to
     * deleteLogo instead.
     */
    ISiteLogo uploadLogo(IAuthenticatedUser uploadingUser, ISite targetSite, byte[] customLoginLogo);

    /**
     * Also called while a site is deleted, after the site entity itself has been removed.
     */
    void deleteLogo(IAuthenticatedUser authenticatedUser, ISite targetSite);
}
