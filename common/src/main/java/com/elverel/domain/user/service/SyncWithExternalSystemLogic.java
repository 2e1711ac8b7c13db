/*
 * Turns a user known to an outside source into a site user by building UserActionParams and
 * passing them to ImportSiteUserLogic. There are three paths. The first invites the address
 * through the external user provider and imports the invited user. The SAML path looks up the auth
 * user id and the authentication domain in the site's SAML configuration. The third takes these
 * ids and a display name directly from the caller. Every path passes the caller's result-code set
 * on to the import logic, which can fill it in.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IExternalUser;
import com.elverel.domain.user.IExternalUserProvider;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.User;

import java.util.EnumSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
/*****************************************************************************************
 * Provides logic for synchronizing users from an external system.
 **/
public class SyncWithExternalSystemLogic
{

    /**
     * Spring injects the collaborators. Only the import logic, the provider and the SAML
     * configuration service are kept in fields.
     */
    @Autowired
    public SyncWithExternalSystemLogic(
            ImportSiteUserLogic importSiteUserLogic,
            IExternalUserProvider onlineUserProvider,
            IDomainService domainService,
            ISiteSAMLConfigurationService siteSAMLConfigurationService)
    {
        m_importSiteUserLogic = importSiteUserLogic;
        m_onlineUserProvider = onlineUserProvider;
        m_siteSAMLConfigurationService = siteSAMLConfigurationService;
    }

	/**
     * Syncs an user from an external system.
     */
    User syncUser(
            IPendingItemsTracker pendingItemsTracker,
            IAuthenticatedUser authenticatedUser,
            String emailAddress,
            IUser.SiteRole siteRole,
            /*OUT*/EnumSet<UserActionResultCode> actionResultCodes)
    {
        // Inviting comes first because the params are built from the returned external user, not
        // from the raw address.
        IExternalUser externalUser = m_onlineUserProvider.inviteUser(authenticatedUser, emailAddress);
        UserActionParams userActionParams = UserActionParams.createFromExternalUser(externalUser, siteRole);
        // Returns whatever the import logic returns, and the import logic may add codes to
        // actionResultCodes.
        return m_importSiteUserLogic.importExternalUser(pendingItemsTracker, authenticatedUser, userActionParams, actionResultCodes);
    }

    /**
     * Syncs an user from an external system.
     */
    User syncSAMLUser(
            IPendingItemsTracker pendingItemsTracker,
            IAuthenticatedUser authenticatedUser,
            String emailAddress,
            IUser.SiteRole siteRole,
            /*OUT*/EnumSet<UserActionResultCode> actionResultCodes)
    {
        // The auth user id is found from the site's LUID together with the email address. This
        // depends on authenticatedUser having a site.
        final String authUserId = m_siteSAMLConfigurationService.getAuthUserId(authenticatedUser.getSite().getLuid(), emailAddress);
        // The domain id comes from the SAML configuration that applies to the authenticated user.
        final String authenticationDomainId = m_siteSAMLConfigurationService
            .getSAMLConfiguration(authenticatedUser).getAuthenticationDomainId();

        // The email address, the SAML domain id and the auth user id from the lookups above make
        // up the third-party user params.
        UserActionParams userActionParams = UserActionParams.createThirdPartyUser(
            emailAddress,
            authenticationDomainId,
            authUserId,
            siteRole);
        return m_importSiteUserLogic.importSAMLUser(pendingItemsTracker, authenticatedUser, userActionParams, actionResultCodes);
    }

    /**
     * Syncs an user from an external system.
     */
    User syncExternalUser(
            IPendingItemsTracker pendingItemsTracker,
            IAuthenticatedUser authenticatedUser,
            String emailAddress,
            IUser.SiteRole siteRole,
            /*OUT*/EnumSet<UserActionResultCode> actionResultCodes,
            String authenticationId,
            String authenticationDomainId,
            String displayName)
    {
        // Unlike the SAML path, the authentication id and domain id come from the caller, not from
        // the SAML configuration.
        UserActionParams userActionParams = UserActionParams.createThirdPartyUser(
            emailAddress,
            authenticationDomainId,
            authenticationId,
            siteRole);
        // The display name is set after creation because createThirdPartyUser takes no display
        // name argument.
        userActionParams.setDisplayName(displayName);
        // Uses the general importUser call, not the external or SAML variants used above.
        return m_importSiteUserLogic.importUser(pendingItemsTracker, authenticatedUser, userActionParams, actionResultCodes);
    }

    /**
     * Used by all three sync paths to create or update the user.
     */
    private final ImportSiteUserLogic m_importSiteUserLogic;
    /**
     * Used only by syncUser, to invite the address before importing.
     */
    private final IExternalUserProvider m_onlineUserProvider;
    /**
     * Used only by syncSAMLUser, to look up the auth user id and the authentication domain.
     */
    private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;

}
