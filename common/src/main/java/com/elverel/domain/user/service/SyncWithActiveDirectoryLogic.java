/*
 * Synchronizes local groups and users with an LDAP directory. It looks up a group or user by a
 * "domain\name" search string, creates or updates the matching local site users, and reconciles
 * local group membership with the directory's nested membership. importActiveDirectoryGroup
 * creates the local group and syncActiveDirectoryGroup finds an existing one; both then call
 * syncActiveDirectoryGroupInternal. That method visits the directory's users, imports or updates
 * each through the site-user and system-user import helpers, and tallies outcomes into an
 * ActiveDirectoryGroupSyncResults. It then changes membership from the difference of two id sets
 * and unlicenses removed members the directory no longer knows. Per-user updates, existing-user
 * handling and unlicensing each pass through a transaction aspect and an index-update aspect bound
 * to the caller's pending-items tracker, and a group's site role only upgrades a user's role
 * unless overwriting is requested.
 */
package com.elverel.domain.user.service;

import com.google.common.collect.Sets;
import com.elverel.core.configuration.IApp;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.ILdapObject;
import com.elverel.domain.ldap.ILdapSearchService;
import com.elverel.domain.ldap.ILdapUser;
import com.elverel.domain.ldap.ILdapUsersInGroupVisitor;
import com.elverel.domain.ldap.LdapUserException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.user.ActiveDirectoryGroupSyncProgressReporter;
import com.elverel.domain.user.ActiveDirectoryGroupSyncResults;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.dao.IDomainDao;
import com.elverel.domain.user.dao.IGroupDao;
import com.elverel.domain.user.dao.IGroupUserDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.user.UserImpl;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import org.aspectj.runtime.internal.Conversions;
/**
 * Spring component with no per-call mutable state of its own; every sync run keeps its counters in
 * the ActiveDirectoryGroupSyncResults and id sets it creates.
 */
@Component
public class SyncWithActiveDirectoryLogic
{
    /**
     * Static join-point descriptors for executeUserActionWithMinimalSiteRole, handleExistingUser
     * and unlicenseUserIfNotInActiveDirectory, in that order; ajc$preClinit assigns them, and each
     * wrapper passes its descriptor to the transaction advice on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        // Runs when the class loads, so all three descriptors are set before any advised method
        // can be called.
        ajc$preClinit();
    }

    /**
     * Logger named after the runtime class; it is package-visible, not private, and is also read
     * by the static body methods through their ajc$this parameter.
     */
    final Logger m_logger = Logger.getLogger(getClass());

    private final IApp m_app;
    private final IDomainDao m_domainDao;
    private final IUserDao m_userDao;
    private final IGroupDao m_groupDao;
    private final IGroupUserDao m_groupUserDao;
    private final ILdapSearchService m_ldapSearchService;
    private final IGroupService m_groupService;
    private final InternalUserActions m_internalUserActions;
    private final InternalGroupActions m_internalGroupActions;
    private final ImportSiteUserLogic m_importSiteUserLogic;
    private final ImportSystemUserLogic m_importSystemUserLogic;
    private final IAuditService m_auditService;

    /**
     * Stores the injected collaborators: the DAOs read local domains, users, groups and
     * memberships, the search service queries the directory, and the import helpers create or
     * update site and system users.
     */
    @Autowired
    public SyncWithActiveDirectoryLogic(
            IApp app,
            IDomainDao domainDao, IUserDao userDao, IGroupDao groupDao, IGroupUserDao groupUserDao,
            ILdapSearchService ldapSearchService,
            IGroupService groupService,
            InternalUserActions internalUserActions, InternalGroupActions internalGroupActions,
            ImportSiteUserLogic importSiteUserLogic,
            ImportSystemUserLogic importSystemUserLogic,
            UserActionPermissionHelper permissionHelper,
            IAuditService auditService)
    {
        m_app = app;
        m_domainDao = domainDao;
        m_userDao = userDao;
        m_groupDao = groupDao;
        m_groupUserDao = groupUserDao;
        m_ldapSearchService = ldapSearchService;
        m_groupService = groupService;

        m_internalUserActions = internalUserActions;
        m_internalGroupActions = internalGroupActions;
        m_importSiteUserLogic = importSiteUserLogic;
        m_importSystemUserLogic = importSystemUserLogic;
        m_auditService = auditService;
    }

    /**
     * Import a group into tableau server by looking up the group in AD.
     *
     * @param groupSiteRole                the default siteRole for the group.
     * @param sysAdmin                     the system admin flag applied to the imported users
     */
    Group importActiveDirectoryGroup(
            final IPendingItemsTracker tracker,
            final IAuthenticatedUser authenticatedActor,
            final String name,
            final String domain,
            final IUser.SiteRole groupSiteRole,
            final Boolean sysAdmin,
            final ActiveDirectoryGroupSyncProgressReporter progressReporter)
    {
        m_logger.info(String.format("ImportStarted : starting import for group %s in domain %s with sitrole %s" +
                " and sysadmin flag %s", name, domain, groupSiteRole, sysAdmin));
        // Builds the qualified search string, e.g. domain "CORP" and name "Sales" give CORP\Sales;
        // the Java literal holds a single backslash.
        String groupSearchString = domain + "\\" + name;
        // Throws NotFoundException before any local change if the directory has no such group.
        ILdapGroup ldapGroup = findLdapGroupOrFail(groupSearchString);

        // The local group is created with the domain and name as returned by the directory, not
        // the caller's input strings.
        Group localGroup = m_internalGroupActions.createGroupInternal(tracker, authenticatedActor,
                ldapGroup.getDomain(), ldapGroup.getName(), groupSiteRole);

        ActiveDirectoryGroupSyncResults syncResults = new ActiveDirectoryGroupSyncResults();
        // Import always passes false for overwrite, so a user who already exists locally can only
        // gain a higher site role, never lose one.
        syncActiveDirectoryGroupInternal(tracker, authenticatedActor, groupSearchString, localGroup,
                groupSiteRole, false, sysAdmin, syncResults, progressReporter);
        m_logger.info("ImportComplete : Added " + syncResults.countOfUsersAddedToGroup +
            " users to the active directory group " + groupSearchString + " with " +
            syncResults.countOfUsersWithInsufficientLicenses + " users not getting upgraded " +
            "siteRole due to shortage of licenses.");
        return localGroup;
    }

    /**
     * Sync a group with Active directory, by looking up the group in AD.
     * <p>
     * All the users in the sync are added to the local copy of the group. The membership is overwritten when this call
     * completes.
     *
     * @param authenticatedActor the user that is doing the sync
     * @param name the group name
     * @param domain the domain name
     * @param overwriteGroupSiteRole           if true all users in group will get assigned to given group siteRole else
     *                           a user's site role is only upgraded.
     * @param sysAdmin the system admin flag applied to the synced users
     */
    Group syncActiveDirectoryGroup(
            final IPendingItemsTracker tracker,
            final IAuthenticatedUser authenticatedActor,
            final String name,
            final String domain,
            final IUser.SiteRole groupSiteRole,
            final boolean overwriteGroupSiteRole,
            final Boolean sysAdmin,
            final ActiveDirectoryGroupSyncProgressReporter progressReporter)
    {
        m_logger.info(String.format("SyncStarted : starting import for group %s in domain %s with sitrole %s" +
                " and sysadmin flag %s", name, domain, groupSiteRole, sysAdmin));
        String groupSearchString = domain + "\\" + name;
        // Same directory check as the import path; the group must exist in the directory before
        // any local lookup.
        ILdapGroup ldapGroup = findLdapGroupOrFail(groupSearchString);

        // Throws NotFoundException if the domain or group is missing locally, so this path never
        // creates a group.
        Group localGroup = findGroupByNameAndDomain(authenticatedActor, ldapGroup.getName(), ldapGroup.getDomain());

        ActiveDirectoryGroupSyncResults syncResults = new ActiveDirectoryGroupSyncResults();
        // Unlike import, the caller's overwrite flag is passed through, which lets a sync lower
        // the site role of existing members.
        syncActiveDirectoryGroupInternal(tracker, authenticatedActor, groupSearchString, localGroup,
                groupSiteRole, overwriteGroupSiteRole, sysAdmin, syncResults, progressReporter);
        m_logger.info("SyncComplete: Added " + syncResults.countOfUsersAddedToGroup +
                " users to the active directory group " + groupSearchString + " with " +
                syncResults.countOfUsersWithInsufficientLicenses + " users " +
                " not getting upgraded siteRole due to shortage of licenses. " +
                syncResults.countOfUsersInformationUpdated + " had their data updated and " +
                syncResults.countOfUsersSiteRoleUpdated + " had their siterole updated and " +
                syncResults.countOfUsersRemovedFromGroup + " were removed from group.");
        return localGroup;
    }

    /**
     * Imports or updates one directory user as a system user only; the user gets no group site
     * role (null) and no overwrite, just identity data and the sysAdmin flag.
     */
    SystemUser syncSystemUser(
            final IPendingItemsTracker tracker,
            final IAuthenticatedUser authUser,
            final String possiblyQualifiedUsername,
            final Boolean sysAdmin,
            final EnumSet<UserActionResultCode> actionResults
    )
    {
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("Syncing system user " + possiblyQualifiedUsername);
        }
        ILdapUser ldapUser = m_ldapSearchService.findUser(possiblyQualifiedUsername);
        if (ldapUser == null)
        {
            // A missing directory user ends the call with AD_USER_NOT_FOUND; nothing is imported.
            throw new NotFoundException(CommonErrorCode.AD_USER_NOT_FOUND,
                    "Could not find user " + possiblyQualifiedUsername + " in Active Directory");
        }

        UserActionParams userActionParams = UserActionParams.createFromLdapUser(ldapUser,
                /*groupSiteRole = */ null, false, sysAdmin);

        // The same setting decides whether email and display name are updated in each of the three
        // places this class builds UserActionParams.
        boolean shouldUpdateEmailAndDisplayname = m_app.getBool("vizportal.adsync.update_system_user");
        userActionParams.setUpdateSystemUser(shouldUpdateEmailAndDisplayname);

        return m_importSystemUserLogic.importUser(tracker, authUser, userActionParams, actionResults);
    }

    // Call the progress reporter callback if it is specified.
    private void reportProgress(ActiveDirectoryGroupSyncProgressReporter progressReporter, IAuthenticatedUser user,
                 ActiveDirectoryGroupSyncResults syncResults, boolean hasNewMilestoneReached)
    {
        // The boolean marks milestones (start of a group, end of the visit, after the membership
        // change, and the end) versus per-user ticks, which pass false.
        if (null != progressReporter)
        {
            progressReporter.reportProgress(user, syncResults, hasNewMilestoneReached);
        }
    }

    /**
     * Does the work of both group entry points in four phases, each ending with a milestone
     * report. It counts the nested directory users, visits and imports each one, replaces local
     * membership through a set difference, and then unlicenses removed members the directory no
     * longer finds. A failure for a single user is counted as skipped and does not abort the sync;
     * exceptions outside the visitor reach the caller.
     */
    private void syncActiveDirectoryGroupInternal(
            final IPendingItemsTracker tracker,
            final IAuthenticatedUser authUser,
            final String groupSearchString,
            final Group localGroup,
            final IUser.SiteRole groupSiteRole,
            final boolean overwriteGroupSiteRole,
            final Boolean sysAdmin,
            ActiveDirectoryGroupSyncResults syncResults,
            final ActiveDirectoryGroupSyncProgressReporter progressReporter)
    {
        // The count is taken before the visit and only fills the results total and the log; it
        // does not bound how many users are visited.
        int countOfUsers = m_ldapSearchService.countNestedUsersInGroup(groupSearchString);

        // The group name is set before the first milestone report, so that report carries the name
        // but not yet the user count.
        syncResults.groupName = groupSearchString;
        reportProgress(progressReporter, authUser, syncResults, /*hasNewMilestoneReached = */ true);

        syncResults.countOfUsersInActiveDirectoryGroup = countOfUsers;

        m_logger.info("Syncing " + countOfUsers  + " users for active directory group " + groupSearchString);

        // Local ids of each directory user whose import returned normally; a user whose import
        // threw is absent, so if that user is already a local member they land in the to-remove
        // set below.
        final Set<Integer> idsOfUsersInLdapGroup = Sets.newHashSet();

        // Callbacks driven by visitUsersInGroup; they share the results object and the id set with
        // the enclosing method.
        ILdapUsersInGroupVisitor userProcessor = new ILdapUsersInGroupVisitor()
        {
            @Override
            public boolean traverseNestedGroup(ILdapGroup item)
            {
                m_logger.info("Traversing ldapgroup: " + item.toString());
                // Returns true for every nested group, so members at all nesting levels are
                // visited.
                return true;
            }

            @Override
            public void onGroup(ILdapGroup ldapGroup)
            {
            }

            @Override
            public void onSkippedGroup(ILdapGroup ldapGroup)
            {
                // Only logs; users of a skipped group are not visited and so are not added to
                // idsOfUsersInLdapGroup.
                m_logger.warn(String.format("Skipping nested ldapgroup: %s to avoid a cycle", ldapGroup.toString()));
            }

            // Processes one directory user. countOfUsersProcessed rises on every call, success or
            // failure, while countOfUsersSkipped rises only when an exception is caught.
            @Override
            public void onUser(ILdapUser user)
            {
                if (m_logger.isDebugEnabled())
                {
                    m_logger.debug("Processing ldap user " + user.toString());
                }

                User localUser;
                try
                {
                    // Carries the enclosing call's group site role, overwrite flag and sysAdmin
                    // flag into the per-user parameters.
                    UserActionParams userActionParams = UserActionParams.createFromLdapUser(user,
                            groupSiteRole, overwriteGroupSiteRole, sysAdmin);

                    boolean shouldUpdateEmailAndDisplayname = m_app.getBool("vizportal.adsync.update_system_user");
                    userActionParams.setUpdateSystemUser(shouldUpdateEmailAndDisplayname);

                    // A fresh result set per user, so addUserResultToTotal counts each user at
                    // most once per counter.
                    EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
                    // Goes through the transaction and index-update advice because the wrapper
                    // method routes into them; any exception is caught below, so one bad user does
                    // not stop the visit.
                    localUser = executeUserActionWithMinimalSiteRole(tracker, authUser, userActionParams, actionResults);

                    // The id is recorded only after the import returns, which ties group
                    // membership to a successful import.
                    idsOfUsersInLdapGroup.add(localUser.getId());

                    // Totals are updated only on success; a failed user's partial result codes are
                    // dropped.
                    addUserResultToTotal(actionResults, syncResults);
                }
                catch (final Exception ex)
                {
                    m_logger.warn("Error when syncing user " + user.getUsername(), ex);
                    syncResults.countOfUsersSkipped++;
                }
                finally
                {
                    syncResults.countOfUsersProcessed++;
                    // Per-user progress tick, sent even when the user failed.
                    reportProgress(progressReporter, authUser, syncResults, /*hasNewMilestoneReached = */ false);
                }

                if (m_logger.isDebugEnabled())
                {
                    m_logger.debug("Completed processing ldap user " + user.toString());
                }
            }

            @Override
            public void onException(final ILdapObject object, final LdapUserException ex)
            {
                m_logger.warn("Exception when trying sync user: ", ex);
                // Directory-side errors are stored by distinguished name and counted as skipped,
                // but not as processed, and they trigger no progress report.
                syncResults.exceptions.put(object.getDistinguishedName(), ex);
                syncResults.countOfUsersSkipped++;
            }

            @Override
            public void onException(final String distinguishedName, final DomainException ex)
            {
                m_logger.warn("Exception when trying sync user: " + distinguishedName, ex);
                // Same bookkeeping as the other overload, for domain errors that carry only a
                // distinguished name.
                syncResults.exceptions.put(distinguishedName, ex);
                syncResults.countOfUsersSkipped++;
            }
        };

        // The membership diff below depends on idsOfUsersInLdapGroup having been filled by the
        // visitor during this call.
        m_ldapSearchService.visitUsersInGroup(groupSearchString, userProcessor);
        reportProgress(progressReporter, authUser, syncResults, /*hasNewMilestoneReached = */ true);
        m_logger.debug(String.format("All ldap users in group  %s were added to tableau server", groupSearchString));

        // Now that we have processed all the Ldap user within the group only,
        // we need to do a diff between this list and the members in the group local to tableau server.

        Set<Integer> idsOfUsersInTableauGroup = new HashSet<Integer>(m_groupUserDao.getUserIdsOfGroupMembers(localGroup.getId()));
        // Guava's Sets.difference returns unmodifiable views over both sets, e.g. directory ids
        // {1,2,3} and local members {2,3,4} give add {1} and remove {4}; neither set is changed
        // afterwards, so the views stay stable.
        Set<Integer> idsOfUsersToAddToGroup = Sets.difference(idsOfUsersInLdapGroup, idsOfUsersInTableauGroup);
        Set<Integer> idsOfUsersToRemoveFromGroup = Sets.difference(idsOfUsersInTableauGroup, idsOfUsersInLdapGroup);

        m_logger.debug(String.format("Adding %d users and removing %d users from tableau server for ldap group %s",
                idsOfUsersToAddToGroup.size(), idsOfUsersToRemoveFromGroup.size(), groupSearchString));

        // One call applies both directions; users present in both sets are left untouched.
        m_internalGroupActions.addAndRemoveUsersFromGroup(
                tracker, localGroup.getId(),
                idsOfUsersToAddToGroup,
                idsOfUsersToRemoveFromGroup);
        // The added count comes from the diff, so a user who was already a member is not counted
        // as added even if their data changed.
        syncResults.countOfUsersAddedToGroup = idsOfUsersToAddToGroup.size();
        syncResults.countOfUsersRemovedFromGroup = idsOfUsersToRemoveFromGroup.size();
        reportProgress(progressReporter, authUser, syncResults, /*hasNewMilestoneReached = */ true);
        m_logger.debug(String.format("Unlicensing %d removed users from tableau server for ldap group %s" +
                " if not in AD", idsOfUsersToRemoveFromGroup.size(), groupSearchString));
        // Only users just removed from the group are checked for unlicensing; a member who stayed
        // is never unlicensed here.
        for (int userId : idsOfUsersToRemoveFromGroup)
        {
            // True only when the local user exists, belongs to a directory-family domain and is no
            // longer found in the directory.
            if (unlicenseUserIfNotInActiveDirectory(tracker, authUser, userId))
            {
                ++syncResults.countOfUsersUnlicensed;
                reportProgress(progressReporter, authUser, syncResults, /*hasNewMilestoneReached = */ false);
            }
        }
        // Final milestone, sent after every removed user has been checked.
        reportProgress(progressReporter, authUser, syncResults, /*hasNewMilestoneReached = */ true);
    }

    /**
     * Looks up the user in AD and imports it to the site, or updates it if it already exists.
     *
     * @param authUser The user performing the action
     * @param username this can be either un-qualified or domain qualified
     * @param groupSiteRole the siteRole for the group
     * @param overwriteGroupSiteRole If set to true, the group site role gets assigned to the user
     */
    User syncUser(
            final IPendingItemsTracker tracker,
            final IAuthenticatedUser authUser,
            final String username,
            final IUser.SiteRole groupSiteRole,
            final boolean overwriteGroupSiteRole,
            final EnumSet<UserActionResultCode> actionResults)
    {
        if (m_logger.isDebugEnabled())
        {
            m_logger.debug("Syncing User " + username);
        }

        // Throws NotFoundException instead of returning null when the directory lacks the user.
        final ILdapUser ldapUser = m_ldapSearchService.findUser(username);
        if (null == ldapUser)
        {
            throw new NotFoundException(CommonErrorCode.AD_USER_NOT_FOUND,
                "Could not find user " + username + " in Active Directory");
        }

        // No sysAdmin flag (null) is passed here, unlike the group and system-user paths.
        final UserActionParams userData = UserActionParams.createFromLdapUser(ldapUser,
                groupSiteRole, overwriteGroupSiteRole, null);

        boolean shouldUpdateEmailAndDisplayname = m_app.getBool("vizportal.adsync.update_system_user");
        userData.setUpdateSystemUser(shouldUpdateEmailAndDisplayname);

        // Same three-way dispatch as the per-user body used by group sync, but a failure while
        // updating an existing user is not caught here and reaches the caller.
        User userToReturn = m_importSiteUserLogic.findUser(authUser, userData);
        if (userToReturn != null)
        {
            // Calls handleExistingUser on this, so the role adjustment runs through that method's
            // transaction and index-update advice.
            return handleExistingUser(tracker, authUser, userToReturn, userData, actionResults);
        }

        final SystemUser systemUser = m_importSiteUserLogic.findSystemUser(authUser, userData);
        if (systemUser != null)
        {
            // A directory user with a system account but no site user found here is passed to
            // onExistingSystemUser; with neither, onNotExistingUser takes the case.
            return m_importSiteUserLogic.onExistingSystemUser(tracker, authUser, userData, systemUser, actionResults);
        }

        return m_importSiteUserLogic.onNotExistingUser(tracker, authUser, userData, actionResults);
    }

    /**
     * Wrapper used by the group visitor. It builds a join point from ajc$tjp_0 and the arguments
     * and hands them, packed in a closure, to the Spring transaction aspect's around advice. That
     * advice joins an existing transaction or starts one (REQUIRED) and rolls back on any
     * exception.
     */
    @RequiresIndexUpdate
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    private User executeUserActionWithMinimalSiteRole(
            IPendingItemsTracker tracker,
            IAuthenticatedUser authUser,
            UserActionParams userData,
            EnumSet<UserActionResultCode> actionResults)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {tracker, authUser, userData, actionResults});
        return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SyncWithActiveDirectoryLogic$AjcClosure3(new Object[] {this, tracker, authUser, userData, actionResults, ajc$joinPoint}), ajc$tjp_0);
    }

    /**
     * Per-user logic. An existing site user goes through handleExistingUser; if that throws, the
     * error is logged and the unchanged user is still returned, so the user still counts as a
     * group member. Otherwise an existing system user or the no-user case goes to the import
     * helper, whose exceptions propagate.
     */
    static final User executeUserActionWithMinimalSiteRole_aroundBody0(SyncWithActiveDirectoryLogic ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, UserActionParams userData, EnumSet<UserActionResultCode> actionResults, JoinPoint ajc$joinPoint)
    {
        User user = ajc$this.m_importSiteUserLogic.findUser(authUser, userData);
        if (user != null)
        {
            try
            {
                return ajc$this.handleExistingUser(tracker, authUser, user, userData, actionResults);
            }
            catch (final Exception ex)
            {
                ajc$this.m_logger.error("Sync existing user", ex);
                return user;
            }
        }

        final SystemUser systemUser = ajc$this.m_importSiteUserLogic.findSystemUser(authUser, userData);
        if (systemUser != null)
        {
            return ajc$this.m_importSiteUserLogic.onExistingSystemUser(tracker, authUser, userData, systemUser, actionResults);
        }

        return ajc$this.m_importSiteUserLogic.onNotExistingUser(tracker, authUser, userData, actionResults);
    }

    static final User executeUserActionWithMinimalSiteRole_aroundBody2(SyncWithActiveDirectoryLogic ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, UserActionParams userData, EnumSet<UserActionResultCode> actionResults, JoinPoint ajc$joinPoint)
    {
        // Passes the work as a closure, together with the caller's tracker, to
        // RequiresIndexUpdateAspect.setupTransactionTracking and casts the returned object back to
        // User.
        return (User) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SyncWithActiveDirectoryLogic$AjcClosure1(new Object[] {ajc$this, tracker, authUser, userData, actionResults, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Same advice chain as the per-user wrapper, keyed by ajc$tjp_1; called from syncUser and from
     * the per-user body.
     */
    @RequiresIndexUpdate
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    User handleExistingUser(
            IPendingItemsTracker tracker,
            IAuthenticatedUser authUser,
            final User existingUser,
            final UserActionParams userData,
            final EnumSet<UserActionResultCode> actionResults)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {tracker, authUser, existingUser, userData, actionResults});
        return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SyncWithActiveDirectoryLogic$AjcClosure7(new Object[] {this, tracker, authUser, existingUser, userData, actionResults, ajc$joinPoint}), ajc$tjp_1);
    }

    /**
     * Adjusts the requested role in place before delegating to onExistingUser. A null role means
     * no change was requested and passes through as is. System admins and the acting user
     * themselves get SITE_ROLE_IGNORED and a null role, and anyone else gets the result of
     * getUpgradedSiteRole. Callers holding userData see the chosen role afterwards.
     */
    static final User handleExistingUser_aroundBody4(SyncWithActiveDirectoryLogic ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, User existingUser, UserActionParams userData, EnumSet<UserActionResultCode> actionResults, JoinPoint ajc$joinPoint)
    {
        // Note the user because a group's overwriteSiteRole is false, the user may not end up getting the
        // groupSiteRole depending on their current siteRole.
        ajc$this.m_logger.debug(String.format("Updating existing user %s", userData.getQualifiedName()));
        if (null != userData.getSiteRole())
        {
            if (existingUser.isSystemAdmin())
            {
                // Admins should not be able to modify roles of other system admins
                ajc$this.m_logger.debug(String.format("Ignoring site role since user %s is already system admin.",
                    userData.getQualifiedName()));
                actionResults.add(UserActionResultCode.SITE_ROLE_IGNORED);
                userData.setSiteRole(null);
            }
            else if (existingUser.getId().compareTo(authUser.getUserId()) == 0)
            {
                // Users cannot modify their own site role
                ajc$this.m_logger.debug(String.format("Ignoring site role since user %s cannot change his own site role.",
                        userData.getQualifiedName()));

                actionResults.add(UserActionResultCode.SITE_ROLE_IGNORED);
                userData.setSiteRole(null);
            }
            else
            {
                // Reads the current role through the IUser view of the stored user, which
                // getUpgradedSiteRole needs as its base.
                IUser.SiteRole currentUserSiteRole = UserImpl.getIUser(existingUser).getSiteRole();
                IUser.SiteRole upgradedSiteRole = ajc$this.getUpgradedSiteRole(currentUserSiteRole,
                    userData.getSiteRole(), userData.getOverwriteSiteRole(), userData.getQualifiedName());
                userData.setSiteRole(upgradedSiteRole);
            }
        }

        // Now call regular logic for importing an existing user
        return ajc$this.m_importSiteUserLogic.onExistingUser(tracker, authUser, userData, existingUser, actionResults);
    }

    static final User handleExistingUser_aroundBody6(SyncWithActiveDirectoryLogic ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, User existingUser, UserActionParams userData, EnumSet<UserActionResultCode> actionResults, JoinPoint ajc$joinPoint)
    {
        // Index-update layer for handleExistingUser, bound to the caller's tracker like the other
        // two advised methods.
        return (User) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SyncWithActiveDirectoryLogic$AjcClosure5(new Object[] {ajc$this, tracker, authUser, existingUser, userData, actionResults, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Unlicense a user on tableau server if they no longer exist in AD.
     *
     * @return true if the user was unlicensed
     */
    @RequiresIndexUpdate
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    private boolean unlicenseUserIfNotInActiveDirectory(IPendingItemsTracker tracker, IAuthenticatedUser authenticatedActor,
                                                        int userId)
    {
        // Builds the join point from ajc$tjp_2 with the boxed user id; the advice returns an
        // Object, which Conversions.booleanValue turns back into the boolean result.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {tracker, authenticatedActor, userId});
        return Conversions.booleanValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SyncWithActiveDirectoryLogic$AjcClosure11(new Object[] {this, tracker, authenticatedActor, userId, ajc$joinPoint}), ajc$tjp_2));
    }

    /**
     * Unlicenses only when all three checks pass: the user exists on the actor's site, its system
     * user's domain family is the directory family, and a lookup by qualified name finds nothing.
     * It then sets UNLICENSED, queues index updates and writes audits; every other path returns
     * false and changes nothing.
     */
    static final boolean unlicenseUserIfNotInActiveDirectory_aroundBody8(SyncWithActiveDirectoryLogic ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedActor, int userId, JoinPoint ajc$joinPoint)
    {
        // The lookup is scoped to the actor's site, so an id with no user on that site returns
        // false.
        User user = ajc$this.m_userDao.findBySiteIdAndId(authenticatedActor.getSiteId(), userId);
        if (null == user)
        {
            return false;
        }
        SystemUser systemUser = user.getSystemUser();

        // Users from non-directory domains are never unlicensed by this sync.
        if (!systemUser.getDomain().getFamily().equals(IDomain.Family.ACTIVE_DIRECTORY.getStrIdentifier()))
        {
            return false;
        }
        String userSearchString = systemUser.getQualifiedName();
        ILdapUser ldapUser = ajc$this.m_ldapSearchService.findUser(userSearchString);
        if (null == ldapUser)
        {
            ajc$this.m_internalUserActions.setUserSiteRoleNoLicenseCheck(user, IUser.SiteRole.UNLICENSED);
            ajc$this.m_logger.info("User " + systemUser.getQualifiedName() + " was unlicensed since does not exist in AD any more.");
            // Queues UPDATE index operations on the shared tracker for both the site user's id and
            // the system user's id.
            tracker.addUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, userId);
            tracker.addSystemUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE, systemUser.getId());
            // Three audit entries follow the role change, all attributed to the actor's user.
            ajc$this.m_auditService.auditUpdateUserLicensingRole(authenticatedActor.getUser(), user);
            ajc$this.m_auditService.auditUpdateUserPublisherState(authenticatedActor.getUser(), user);
            ajc$this.m_auditService.auditUpdateUserAdminLevel(authenticatedActor.getUser(), user);
            return true;
        }

        // A removed member still present in the directory keeps their current site role; only
        // membership changed.
        ajc$this.m_logger.info("User " + systemUser.getQualifiedName() + " was removed from the group but is still active in AD.");
        return false;
    }

    static final boolean unlicenseUserIfNotInActiveDirectory_aroundBody10(SyncWithActiveDirectoryLogic ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authenticatedActor, int userId, JoinPoint ajc$joinPoint)
    {
        // Index-update layer for the unlicensing check; the closure result is unboxed to boolean.
        return Conversions.booleanValue(RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new SyncWithActiveDirectoryLogic$AjcClosure9(new Object[] {ajc$this, tracker, authenticatedActor, userId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker));
    }

    /**
     * Maps one user's result codes onto the running totals, each counter rising at most once per
     * call. For example, {USER_DISPLAY_NAME_UPDATED, USER_EMAIL_UPDATED, SITE_ROLE_ASSIGNED} adds
     * one to countOfUsersInformationUpdated and one to countOfUsersSiteRoleUpdated.
     */
    void addUserResultToTotal(EnumSet<UserActionResultCode> actionResult, ActiveDirectoryGroupSyncResults syncResults)
    {
        if (actionResult.contains(UserActionResultCode.SITE_USER_CREATED))
        {
            // countOfUsersAddedToSite is separate from countOfUsersAddedToGroup, which comes from
            // the membership diff.
            syncResults.countOfUsersAddedToSite++;
        }
        if (actionResult.contains(UserActionResultCode.USER_DISPLAY_NAME_UPDATED) ||
                actionResult.contains(UserActionResultCode.USER_EMAIL_UPDATED))
        {
            syncResults.countOfUsersInformationUpdated++;
        }
        if (actionResult.contains(UserActionResultCode.SITE_ROLE_ASSIGNED))
        {
            syncResults.countOfUsersSiteRoleUpdated++;
        }
        // A license shortage and a site user quota limit are both counted under insufficient
        // licenses.
        if (actionResult.contains(UserActionResultCode.SITE_ROLE_NOT_CHANGED_INSUFFICIENT_LICENSES) ||
            actionResult.contains(UserActionResultCode.SITE_ROLE_NOT_CHANGED_SITE_USER_QUOTA))
        {
            syncResults.countOfUsersWithInsufficientLicenses++;
        }
    }

    /**
     * Never returns null; a missing group becomes NotFoundException with AD_GROUP_NOT_FOUND, so
     * callers use the result without checking it.
     */
    ILdapGroup findLdapGroupOrFail(String groupSearchString)
    {
        m_logger.debug("Looking up group data from AD for search string : " + groupSearchString);
        ILdapGroup ldapGroup = m_ldapSearchService.findGroup(groupSearchString);
        if (null == ldapGroup)
        {
            throw new NotFoundException(CommonErrorCode.AD_GROUP_NOT_FOUND,
                    groupSearchString + " was not found on AD");
        }
        return ldapGroup;
    }

    /**
     * Resolves the domain by name first, then the group by case-insensitive name within that
     * domain and the actor's site; each miss throws GROUP_NOT_FOUND, and the second message notes
     * that the domain exists.
     */
    private Group findGroupByNameAndDomain(IAuthenticatedUser authenticatedActor, String groupName, String domainName)
    {
        Domain domain = m_domainDao.findByName(domainName);
        Group group = null;
        if (null == domain)
        {
            throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND,
                m_groupService.constructFullyQualifiedName(domainName, groupName) + " was not found on tableau server");
        }
        else
        {
            // This is  a case-insensitive match on the group name.
            group = m_groupDao.findByCaseInsensitiveNameAndDomain(groupName, domain.getId(), authenticatedActor.getSiteId());
            if (null == group)
            {
                throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND,
                    m_groupService.constructFullyQualifiedName(domainName, groupName) +
                        " was not found on tableau server (domain exists)");
            }
        }
        return group;
    }

    /**
     * Finds the new siteRole for a user imported or synced via a group. Note that unless overwriting,
     * it only upgrades the site role.
     *
     * @param currentRole                   The current site role of the user.
     * @param newRole                       New role from group or dominant.
     * @param overwriteGroupSiteRole        Overwrite role for the user.
     * @return siteRole that should be used to update the current user.
     */
    IUser.SiteRole getUpgradedSiteRole(
            IUser.SiteRole currentRole,
            IUser.SiteRole newRole,
            boolean overwriteGroupSiteRole,
            String userName)
    {
        // If overwritegroupSiteRole is true
        if (overwriteGroupSiteRole)
        {
            // Returns newRole even when it ranks below the current role, so overwrite can lower a
            // user's role.
            m_logger.info(String.format("Site role for user %s changed from %s to %s",
                userName, currentRole, newRole));
            return newRole;
        }

        // a user with a publishing role who gets the interactor role becomes a publisher.
        else if (newRole.equals(IUser.SiteRole.INTERACTOR) &&
            (currentRole.equals(IUser.SiteRole.UNLICENSED_WITH_PUBLISH) ||
                currentRole.equals(IUser.SiteRole.VIEWER_WITH_PUBLISH)))
        {
            // For example, current VIEWER_WITH_PUBLISH with new INTERACTOR yields PUBLISHER, which
            // is neither input.
            m_logger.debug(String.format(
                "Site role changed for user %s from %s to %s", userName, currentRole,
                    IUser.SiteRole.PUBLISHER));
            return IUser.SiteRole.PUBLISHER;
        }

        // an interactor who gets a publishing role becomes a publisher.
        else if ((newRole.equals(IUser.SiteRole.UNLICENSED_WITH_PUBLISH) ||
                newRole.equals(IUser.SiteRole.VIEWER_WITH_PUBLISH)) &&
                currentRole.equals(IUser.SiteRole.INTERACTOR))
        {
            // Mirror of the case above: current INTERACTOR with new VIEWER_WITH_PUBLISH or
            // UNLICENSED_WITH_PUBLISH yields PUBLISHER.
            m_logger.debug(String.format(
                "Site role changed for user %s from %s to %s", userName, currentRole,
                    IUser.SiteRole.PUBLISHER));
            return IUser.SiteRole.PUBLISHER;
        }

        // a viewer who becomes a publisher OR a publisher who becomes a viewer.
        else if ((newRole.equals(IUser.SiteRole.UNLICENSED_WITH_PUBLISH) &&
                    currentRole.equals(IUser.SiteRole.VIEWER)) ||
                    (currentRole.equals(IUser.SiteRole.UNLICENSED_WITH_PUBLISH) &&
                            newRole.equals(IUser.SiteRole.VIEWER)))
        {
            // VIEWER and UNLICENSED_WITH_PUBLISH in either order yield VIEWER_WITH_PUBLISH; these
            // pairings are checked before the ranking, so they do not depend on compare's order.
            m_logger.debug(String.format(
                "Site role changed  for user %s from %s to %s", userName, currentRole,
                IUser.SiteRole.VIEWER_WITH_PUBLISH));
            return IUser.SiteRole.VIEWER_WITH_PUBLISH;
        }

        // upgrading group site role if overwrite for site role is false.
        int comparisonFlag = currentRole.compare(newRole);
        // A negative compare means newRole ranks higher. newRole is non-null from
        // handleExistingUser, which skips this method when the requested role is null.
        if (comparisonFlag < 0)
        {
            // new siteRole is greater than existing siteRole. So upgrade the user.
            m_logger.debug(String.format("Site role for %s upgraded from %s to %s",
                    userName, currentRole, newRole));
            return newRole;
        }
        else
        {
            // we cannot downgrade user if overwrite siteRole is false.
           m_logger.debug(String.format(
                    "Site role downgrade  for user %s to %s not allowed. " +
                            "No change to role: %s", userName, newRole, currentRole));
            // Covers both equal and lower requested roles; equal roles return the same value
            // either way.
            return currentRole;
        }
    }

    /**
     * Builds the three static join-point descriptors from each advised method's name, declaring
     * type, parameter types and names, and return type, so the advice can identify which method it
     * intercepts.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SyncWithActiveDirectoryLogic.java", SyncWithActiveDirectoryLogic.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "executeUserActionWithMinimalSiteRole", "com.elverel.domain.user.service.SyncWithActiveDirectoryLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.service.impl.UserActionParams:java.util.EnumSet", "tracker:authUser:userData:actionResults", "", "com.elverel.model.workgroup.User"), 431);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "handleExistingUser", "com.elverel.domain.user.service.SyncWithActiveDirectoryLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.model.workgroup.User:com.elverel.domain.user.service.impl.UserActionParams:java.util.EnumSet", "tracker:authUser:existingUser:userData:actionResults", "", "com.elverel.model.workgroup.User"), 465);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "unlicenseUserIfNotInActiveDirectory", "com.elverel.domain.user.service.SyncWithActiveDirectoryLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:authenticatedActor:userId", "", "boolean"), 520);
    }
}
