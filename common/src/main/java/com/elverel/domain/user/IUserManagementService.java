/*
 * Contract for writes to users, groups and site memberships: creating local, Active Directory and
 * external users, CSV import and delete, group import and sync, role and name changes, and
 * deletion. Most methods take an IPendingItemsTracker first and the acting IAuthenticatedUser
 * next. updatePassword, the two CSV imports, ensureSystemAdminsHaveSiteMembership and
 * constructFQDNForKnownDomain take no tracker. Results come back as operation results carrying
 * numeric result codes, as a DeleteUsersFromCsvResult, or as a plain int.
 */
package com.elverel.domain.user;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.domain.user.service.UpdateSiteMembershipOperationResult;

import java.io.File;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Adds, changes, imports, synchronises and removes users and groups, checking the actor's rights.
 */
public interface IUserManagementService {

    IUser createHiddenSiteUserForSystemAdmin(IPendingItemsTracker tracker, IAuthenticatedUser user, String siteUrlNamespace, int systemUserId);

    /**
     * isSystemAdmin is a boxed Boolean, so it can be passed as null.
     */
    IUser updateUser(IPendingItemsTracker tracker, IAuthenticatedUser authUser, String siteNamespace, int systemUserId, String email, String friendlyName, Boolean isSystemAdmin, IUser.SiteRole siteRole, String password);

    void updateUsersGroupMembership(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, Set<Integer> userIds, Set<Integer> addToGroupIdSet, Set<Integer> removeFromGroupIdSet);

    /**
     * Passwords arrive already encrypted and paired with a keyId, the same
     * encryptedPassword-plus-keyId pattern that createLocalSystemUser, createLocalUser and
     * createInitialLocalUser use.
     */
    void updatePassword(IAuthenticatedUser actor, int systemUserId, String encryptedNewPassword, String encryptedOldPassword, String keyId);

    UserActionResultCode updateUserSiteRole(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int userId, IUser.SiteRole siteRole);

    void updateGroupMinimumSiteRole(IPendingItemsTracker pendingItems, IAuthenticatedUser authActor, int groupId, IUser.SiteRole siteRole);

    /**
     * The map gives a role for each site id to add, and the set lists the site ids to remove, so
     * one call can change several sites at once.
     */
    Collection<UpdateSiteMembershipOperationResult> updateServerUserSiteMembership(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, int systemUserId, Map<Integer, IUser.SiteRole> addToSiteRoles, Set<Integer> removeFromSiteIds);

    ISystemUserOperationResult createLocalSystemUser(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, String username, String displayName, String email, String encryptedPassword, String keyId);

    IUserOperationResult createLocalUser( IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, String username, String displayName, String email, String encryptedPassword, String keyId, IUser.SiteRole newUserSiteRole, Boolean admin);

    IUserOperationResult createOrAddLocalUser(IPendingItemsTracker pendingItems, IAuthenticatedUser authActor, String username, IUser.SiteRole siteRole);

    /**
     * Overloads the method above with a parameter named plainly password and no keyId, unlike the
     * encryptedPassword parameters elsewhere.
     */
    IUserOperationResult createOrAddLocalUser(IPendingItemsTracker pendingItems, IAuthenticatedUser authActor, String username, String password, IUser.SiteRole siteRole);

    IUser createInitialLocalUser(IPendingItemsTracker pendingItems, IAuthenticatedUser serviceProcessUser, String username, String displayName, String encryptedPassword, String keyId);

    IUser createInitialExternalUser(IPendingItemsTracker pendingItems, IAuthenticatedUser serviceProcessUser, IExternalUser externalUser);

    ISystemUserOperationResult importSystemUserFromActiveDirectory(IPendingItemsTracker tracker, IAuthenticatedUser authUser, String possiblyQualifiedUsername);

    IUserOperationResult importUserFromActiveDirectory(IPendingItemsTracker tracker, IAuthenticatedUser authUser, String possiblyQualifiedUsername, IUser.SiteRole siteRole, Boolean admin);

    /**
     * importExternalUser is overloaded: this form takes only an email and a role, while the later
     * one also takes the external id, the domain and the display name.
     */
    IUserOperationResult importExternalUser(IPendingItemsTracker tracker, IAuthenticatedUser authUser, String emailAddress, IUser.SiteRole siteRole);

    IUserOperationResult importThirdPartyAuthenticatedUser(IPendingItemsTracker tracker, IAuthenticatedUser actor, String emailAddress, IUser.SiteRole siteRole);

    IUserOperationResult importExternalUser(IPendingItemsTracker tracker, IAuthenticatedUser actor, String emailAddress, IUser.SiteRole siteRole, String externalId, String domain, String displayName);

    String constructFQDNForKnownDomain(String possiblyQualifiedUsername);

    int importUsersFromCsv(IAuthenticatedUser authUser, File csvFile, SiteUserAuthSetting authSetting, IUser.SiteRole siteRoleDefault, Boolean systemAdminDefault);

    /**
     * Both CSV delete methods declare throws Exception, so callers must catch or pass on any
     * checked exception; the counts and name lists come back in a DeleteUsersFromCsvResult.
     */
    DeleteUsersFromCsvResult deleteUsersFromCsv(IPendingItemsTracker tracker, IAuthenticatedUser authUser, File csvFile) throws Exception;

    DeleteUsersFromCsvResult deleteSystemUsersFromCsv(IPendingItemsTracker tracker, IAuthenticatedUser authUser, File csvFile) throws Exception;

    int importSystemUsersFromCsv(IAuthenticatedUser authUser, File csvFile, Boolean systemAdminDefault);

    void initializeInternalSystemUser(IPendingItemsTracker itemsTracker, IAuthenticatedUser authUser);

    void setGuestUserEnabled(IPendingItemsTracker itemsTracker, IAuthenticatedUser authUser, boolean value);

    IUser createInitialSiteUsersAndGroups(IPendingItemsTracker tracker, IAuthenticatedUser authUser, int siteId);

    IGroup createLocalGroup(IPendingItemsTracker tracker, IAuthenticatedUser user, String groupName);

    void deleteGroupInternal(IPendingItemsTracker tracker, IAuthenticatedUser user, int groupId);

    void deleteUserForDeleteSite(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId);

    void ensureExplicitMemberOfDefaultSite(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user);

    void ensureSystemAdminsHaveSiteMembership(IAuthenticatedUser user);

    /**
     * Import and sync share most parameters, and sync adds overwriteMinimumSiteRole. Both report
     * through an ActiveDirectoryGroupSyncProgressReporter, whose reportProgress passes results on
     * only when a milestone is reached or the processed percentage rises.
     */
    IGroup importActiveDirectoryGroup(IPendingItemsTracker pit, IAuthenticatedUser authenticatedActor, String groupName, String userDomainName, IUser.SiteRole minimumSiteRole, Boolean systemAdmin, ActiveDirectoryGroupSyncProgressReporter progressReporter);

    IGroup syncActiveDirectoryGroup(IPendingItemsTracker pit, IAuthenticatedUser authenticatedActor, String groupName, String userDomainName, IUser.SiteRole minimumSiteRole, boolean overwriteMinimumSiteRole, Boolean systemAdmin, ActiveDirectoryGroupSyncProgressReporter progressReporter);

    void unlicenseUsersExceedingSiteQuota(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int siteId);

    void updateGroupName(IPendingItemsTracker tracker, IAuthenticatedUser user, int id, String name);

    /**
     * The new domain is given as name, short name and family Strings, the same shape that
     * IDomainService.ensureDomainExists takes, together with the new auth user id.
     */
    void updateSiteUserDomain(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actorUser, int userId, String domainName, String domainShortName, String domainFamily, String newAuthUserId);
}
