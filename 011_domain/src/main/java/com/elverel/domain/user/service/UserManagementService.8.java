package com.elverel.domain.user.service;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.aspects.search.RequiresIndexUpdate;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.configuration.MissingConfigurationException;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.util.ValidatorUtils;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.exceptions.UserQuotaTooLowException;
import com.elverel.domain.site.exceptions.errorcodes.SiteErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.domain.user.dao.IDomainDao;
import com.elverel.domain.user.dao.ISystemUserDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.UserPref;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class UserManagementService implements IUserManagementService
{
    private final IDomainDao m_domainDao;
    private final ISystemUserDao m_systemUserDao;
    private final IUserDao m_userDao;
    private final IDomainService m_domainService;
    private final ISiteService m_siteService;
    private final ISystemUserService m_systemUserService;
    private final IUserService m_userService;
    private final ISessionService m_sessionService;
    private final IGlobalSettingService m_globalSettingService;
    private IServerLicenseService m_serverLicenseService;
    private final InternalUserActions m_internalUserActions;
    private final DeleteUserLogic m_deleteUserLogic;
    private final UserActionPermissionHelper m_permissionHelper;
    private final IInternationalizationService m_i18nService;
    private final Logger m_logger = Logger.getLogger(getClass());

    @Override
    public void updateUserLocale(IAuthenticatedUser authUser, int systemUserId, String localeId)
    {
        m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "locale");

        final SystemUser localUser = m_internalUserActions.findSystemUserOrFail(systemUserId);
        m_permissionHelper.verifyTargetUserIsNotGuest(localUser);

        // A null locale passes validation and is stored as is. Only non-null values must be
        // supported.
        if (localeId != null && !m_i18nService.isSupportedLocaleId(localeId))
        {
            final String message = String.format("The provided locale '%s' is not supported", localeId);
            throw new InvalidParameterException(CommonErrorCode.LOCALE_NOT_SUPPORTED, message);
        }
        // Creates the preference row on first use, so a user without stored preferences can still
        // be updated.
        final UserPref userPref = m_internalUserActions.findOrCreateUserPref(localUser);
        userPref.setLocaleId(localeId);

        // Update the session immediately as well
        m_sessionService.setLocaleId(systemUserId, localeId);
    }

    @Override
    public void updateUserLanguage(IAuthenticatedUser authUser, int systemUserId, String language)
    {
        m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "language");

        final SystemUser localUser = m_internalUserActions.findSystemUserOrFail(systemUserId);
        m_permissionHelper.verifyTargetUserIsNotGuest(localUser);

        // A null language skips validation and is stored and pushed to the session unchanged.
        if (language != null && !m_i18nService.isSupportedLanguage(language))
        {
            final String message = String.format("The provided language '%s' is not supported", language);
            throw new InvalidParameterException(CommonErrorCode.LANGUAGE_NOT_SUPPORTED, message);
        }

        final UserPref userPref = m_internalUserActions.findOrCreateUserPref(localUser);
        userPref.setLanguageId(language);

        // Update the session immediately as well
        m_sessionService.setLanguageId(systemUserId, language);
    }

    @Override
    public void updateUserStartPage(IAuthenticatedUser authUser, int systemUserId, String startPage)
    {
        m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "start page");

        final SystemUser localUser = m_internalUserActions.findSystemUserOrFail(systemUserId);
        m_permissionHelper.verifyTargetUserIsNotGuest(localUser);

        // A null start page is accepted. Any other value must be a valid relative URL.
        if (startPage != null && !ValidatorUtils.isValidRelativeURL(startPage))
        {
            final String message = String.format("The provided start page '%s' is invalid", startPage);
            throw new InvalidParameterException(CommonErrorCode.INVALID_START_PAGE, message);
        }

        final UserPref userPref = m_internalUserActions.findOrCreateUserPref(localUser);
        userPref.setStartPage(startPage);
    }

    @Override
    @RequiresIndexUpdate
    public void updateSiteUserDomain(IPendingItemsTracker itemsTracker, IAuthenticatedUser actorUser, int userId,
                                     String domainName, String domainShortName, String domainFamily, String newAuthUserId)
    {
        // Allow admins and the system
        m_permissionHelper.verifyActorIsAdminOrSystem(actorUser, "update site user domain");

        // The lookup result is used without a null check. An unknown userId fails on the next
        // line.
        final User siteUser = m_userDao.findById(userId);
        final SystemUser siteUserSystemUser = siteUser.getSystemUser();

        // Error if site user system user is system admin
        m_permissionHelper.verifyTargetUserIsNotSystemAdmin(siteUserSystemUser);

        // Retrieve the target domain, creating it if needed
        final Domain targetDomainEntity = (Domain) m_domainService.ensureDomainExists(domainName, domainShortName,
                domainFamily).getStructuralObject();

        final Domain originalDomainEntity = siteUserSystemUser.getDomain();

        // User domain in target site is already set to what is expected - don't run anything
        if (originalDomainEntity.getId().equals(targetDomainEntity.getId()))
        {
            return;
        }

        // Get a system user in the target domain, creating it if necessary
        final SystemUser targetSystemUser = m_internalUserActions.findOrCreateSystemUserInDomain(itemsTracker,
            actorUser, siteUserSystemUser, targetDomainEntity, newAuthUserId);

        // Point the site user reference to the target system user
        m_internalUserActions.setSiteUsersSystemUser(actorUser, itemsTracker, siteUser, targetSystemUser);

        //The site user now points at a system user in the target domain
        //Now we need to check if we can get rid of the original domain

        final long originalDomainSystemUserCount = m_systemUserDao.getSystemUserCountByDomainId(originalDomainEntity.getId());
        if (originalDomainSystemUserCount == 0)
        {
            //Clean up: if system user count is 0 after moving system user, delete the original domain
            m_domainDao.deleteById(originalDomainEntity.getId());
        }
    }

    @Override
    public void updateDisplayMode(IAuthenticatedUser authUser, IUserPref.DisplayMode mode)
    {
        // Acts only on the caller's own system user. There is no permission check because no other
        // user can be targeted.
        final SystemUser localUser = m_internalUserActions.findSystemUserOrFail(authUser.getUser().getSystemUser().getId());
        m_permissionHelper.verifyTargetUserIsNotGuest(localUser);
        final UserPref userPref = m_internalUserActions.findOrCreateUserPref(localUser);
        userPref.setDisplayMode(mode.getStrIdentifier());
    }

    @Override
    @RequiresIndexUpdate
    public void unlicenseUsersExceedingSiteQuota(IPendingItemsTracker itemsTracker, IAuthenticatedUser contextUser, int siteId)
    {
        // Fetch the site
        final ISite site = m_siteService.getSite(contextUser, siteId);

        if (!site.isUserQuotaEnabled())
        {
            // Site does not have a user quota enabled, skip
            m_logger.info(String.format("Site '%S' does not have a user quota, skipping users unlicensing", siteId));
            return;
        }

        // Count the number of licensed users
        final int licensedUserCount = m_userService.getLicensedUserCountsBySites(contextUser, Lists.newArrayList(siteId)).get(siteId);
        // Equal counts are within the quota and need no work. Only a strictly larger licensed
        // count reaches the downgrade logic, so the excess computed below is always at least 1.
        if (site.getUserQuota() >= licensedUserCount)
        {
             // Not exceeding the quota, skip
            m_logger.info(String.format("Site '%S' has enough licenses, skipping users unlicensing", siteId));
            return;
        }

        // Collect role ids that require a license
        final Set<Integer> licensedRoleIds = Sets.newHashSet();
        for (final ILicensingRole.LicensingRoleId licensingRoleId : ILicensingRole.LicensingRoleId.values())
        {
            if (licensingRoleId.requiresLicense())
            {
                licensedRoleIds.add(licensingRoleId.getValue());
            }
        }

        // Find the users who should be downgraded (to unlicensed role)
        final int usersToUnlicenseCount = licensedUserCount - site.getUserQuota();
        // Asks the DAO for exactly the excess count, restricted to the roles that need a license.
        // Example: quota 10 with 13 licensed users gives 3 users to downgrade. The DAO decides
        // which users come first.
        final List<User> unlicensedUsers = m_userDao.findUsersInOrderToUnlicense(siteId, usersToUnlicenseCount,
                licensedRoleIds);

        // Fewer users than the excess means too few license-consuming users can be downgraded to
        // reach the quota. No user has been changed yet, so failing here leaves the site as it
        // was.
        if (unlicensedUsers.size() != usersToUnlicenseCount)
        {
            // This site has insufficient licenses
            throw new UserQuotaTooLowException(SiteErrorCode.SITE_INVALID_QUOTA,
                String.format("Site '%d' does not have enough licenses for '%d' users", siteId, site.getUserQuota()));
        }

        // Logged only after the DAO returned exactly the expected number of users.
        m_logger.debug("Unlicensing " + usersToUnlicenseCount + " users due to user quota limitation.");

        // Downgrade the found users
        for (final User user : unlicensedUsers)
        {
            final boolean auditUpdate = true;
            // Each downgrade is audited. Any result other than SITE_ROLE_ASSIGNED stops the loop
            // with an exception, so users earlier in the list may already be unlicensed when it is
            // thrown.
            final UserActionResultCode result = m_internalUserActions.tryUpdateUserSiteRole(itemsTracker, contextUser,
                user, IUser.SiteRole.UNLICENSED, auditUpdate);

            // Throw an exception if the user could not be downgraded
            if (result == UserActionResultCode.SITE_ROLE_ASSIGNED)
            {
                continue;
            }

            throw new PermissionDeniedException(UserErrorCode.USER_INSUFFICIENT_SITE_QUOTA,
                String.format("Failed to unlicense user '%d'", user.getId()));
        }
    }

    @RequiresIndexUpdate
    @Override
    public void initializeInternalSystemUser(IPendingItemsTracker itemsTracker, IAuthenticatedUser authUser)
    {
        m_permissionHelper.verifyActorIsSystem(authUser, "initialize internal system user");

        // First try to find the new username and if not already changed, fallback to finding the old one
        User systemUser = m_userDao.findByNameAcrossAllDomains("_system");
        if (systemUser == null)
        {
            systemUser = m_userDao.findByNameAcrossAllDomains("workgroupadmin");
        }

        // The guard avoids building the concatenated message when debug is off. The lines below
        // also assume that one of the two lookups found a user.
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("Found user " + systemUser.getSystemUser().getName() + " in domain " +
                    systemUser.getSystemUser().getDomain().getName() + " of family " +
                    systemUser.getSystemUser().getDomain().getFamily());
        }

        // Set the site role without any license check
        final Domain targetDomain = (Domain) m_domainService.getLocalDomain(authUser).getStructuralObject();
        // Group memberships are cleared and the site role is set without a license check. This
        // means the account neither holds a license nor inherits group permissions.
        systemUser.setGroups(new ArrayList<>());
        m_internalUserActions.setUserSiteRoleNoLicenseCheck(systemUser, IUser.SiteRole.UNLICENSED);
        final SystemUser userSystemUser = systemUser.getSystemUser();
        userSystemUser.setName("_system");
        // Moves the account into the local domain regardless of where it was found.
        userSystemUser.setDomain(targetDomain);

        // UPDATE_CHILDREN re-indexes the system user together with its dependent entries after the
        // rename and domain move.
        itemsTracker.addSystemUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, userSystemUser.getId());
    }

    @Override
    @RequiresIndexUpdate
    public void setGuestUserEnabled(IPendingItemsTracker itemsTracker, IAuthenticatedUser authUser, boolean value)
    {
        if (!authUser.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user must be a system admin");
        }

        // Checked after the admin check and before the setting is written, so an unlicensed server
        // never changes ENABLE_GUEST.
        if (!m_serverLicenseService.allowsGuest())
        {
            throw new ForbiddenOperationException(CommonErrorCode.GUEST_LICENSE_UNAVAILABLE,
                    "Updating guest setting is not permitted by license");
        }

        // A missing ENABLE_GUEST setting is a server configuration problem, not a caller error. It
        // is therefore reported as an internal error.
        try
        {
            m_globalSettingService.setBoolean(authUser, GlobalSetting.Setting.ENABLE_GUEST, value);
        }
        catch (final MissingConfigurationException e)
        {
            throw new InternalServerErrorException(String.format("Global setting '%s' does not exist",
                    GlobalSetting.Setting.ENABLE_GUEST));
        }

        final ISystemUser systemUser = m_systemUserService.findSystemUserByDomainAndName("local", "guest");
        // Enabling the guest re-indexes the local "guest" system user with its children. Disabling
        // it removes that user from the index.
        final IPendingSearchUpdate.IndexOperation indexOperation = value
                ? IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN : IPendingSearchUpdate.IndexOperation.DELETE;
        itemsTracker.addSystemUserForIndexing(indexOperation, systemUser.getId());
    }
}
