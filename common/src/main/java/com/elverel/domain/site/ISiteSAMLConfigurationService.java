/*
 * Most calls take the acting IAuthenticatedUser. checkUserNotUsingThirdPartyService and
 * getAuthUserId do not: they work from a system user, or from a site LUID and an email.
 */
package com.elverel.domain.site;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.auth.SiteUserAuthSetting;

/**
 * Keeps the SAML identity provider set up for a site, and which site users sign in through it.
 */
public interface ISiteSAMLConfigurationService {

    /**
     * The caller supplies the DomainException to throw when the check fails, so each caller
     * chooses its own error.
     */
    void checkUserNotUsingThirdPartyService(ISystemUser systemUser, DomainException throwIfCheckFailed) throws DomainException;

    void deleteSite(IAuthenticatedUser actorUser, ISite targetSite);

    void deleteUser(IAuthenticatedUser actorUser, IUser targetUser);

    String getAuthUserId(String siteLuid, String targetUserEmail);

    ISiteSAMLConfiguration getSAMLConfiguration(IAuthenticatedUser user);

    SiteUserAuthSetting getUserAuthSetting(IAuthenticatedUser user);

    /**
     * The target user is given by id, and the SAML configuration is passed along with the new auth
     * setting.
     */
    void setUserAuthSetting(IAuthenticatedUser actorUser, int targetUserId, SiteUserAuthSetting authSetting, ISiteSAMLConfiguration samlConfiguration);

    void setUserEmail(IAuthenticatedUser actorUser, ISystemUser systemUser, String email);
}
