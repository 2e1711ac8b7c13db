/*
 * Stands in when site customization is off: isSiteCustomizationEnabled reports false, both
 * uploadLogo overloads throw SiteCustomizationNotEnabledException with FEATURE_NOT_ENABLED,
 * getLogo returns null and both deleteLogo overloads do nothing.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteCustomizationService;
import com.elverel.domain.site.ISiteLogo;
import com.elverel.domain.site.exceptions.SiteCustomizationNotEnabledException;
import com.elverel.domain.user.IAuthenticatedUser;

import org.springframework.stereotype.Service;

/**
 * Implementation of a Site Customization Service with no functionality.
 */
@Service
public class DisabledSiteCustomizationService implements ISiteCustomizationService {
  /**
   * Callers can check this before uploading, since every upload on this service throws.
   */
  public boolean isSiteCustomizationEnabled() {
    return false;
  }

  public ISiteLogo uploadLogo(final IAuthenticatedUser uploadingUser, 
      final byte[] customLoginLogo) {
    throw new SiteCustomizationNotEnabledException(CommonErrorCode.FEATURE_NOT_ENABLED, 
        "Site customization is not enabled");
  }

  @Override
  public ISiteLogo uploadLogo(IAuthenticatedUser uploadingUser, 
      ISite targetSite, byte[] customLoginLogo) {
    throw new SiteCustomizationNotEnabledException(CommonErrorCode.FEATURE_NOT_ENABLED, 
    "Site customization is not enabled");
  }

  /**
   * Null here means no custom logo, whatever the user.
   */
  public ISiteLogo getLogo(IAuthenticatedUser authenticatedUser) {
    return null;
  }

  /**
   * Deletion quietly succeeds as a no-op, so callers see no error even though nothing is stored.
   */
  public void deleteLogo(IAuthenticatedUser authenticatedUser) {
  }

  @Override
  public void deleteLogo(IAuthenticatedUser authenticatedUser, ISite targetSite) {
  }
}
