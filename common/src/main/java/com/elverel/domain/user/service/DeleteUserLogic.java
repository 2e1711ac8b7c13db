package com.elverel.domain.user.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.collections.SitesIterable;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.notifications.IChangedUserNotification;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.dao.IGroupUserDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.user.UserImpl;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import static com.elverel.domain.user.UserActionResultCode.SITE_USER_DELETED;
import static com.elverel.domain.user.UserActionResultCode.SITE_USER_NOT_DELETED;
import static com.elverel.domain.user.UserActionResultCode.SITE_USER_UNLICENSED;
import static com.elverel.domain.user.UserActionResultCode.SYSTEM_USER_DELETED;
import static com.elverel.domain.user.exceptions.errorcodes.UserErrorCode.USER_SYSTEM_ADMIN_OWNS_CONTENT_ON_SITE_CANNOT_BE_DELETED;

/**
 * Encapsulate the business logic for various combinations of removing users and system users
 */
@Component
public class DeleteUserLogic
{
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private final Logger m_logger = Logger.getLogger( getClass() );
    private final IUserDao m_userDao;
    private final IGroupUserDao m_groupUserDao;
    private final IAuthorizationService m_authorizationService;
    private final IUserService m_userService;
    private final ISystemUserService m_systemUserService;
    private final ISiteService m_siteService;
    private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;

    private final IAuditService m_auditService;
    private final InternalUserActions m_internalUserActions;
    private final DeleteUserContentHelper m_deleteUserContentHelper;
    private final UserActionPermissionHelper m_permissionHelper;
    private final IChangedUserNotification m_changeNotification;

    @Autowired
    public DeleteUserLogic( IUserDao userDao, IGroupUserDao groupUserDao,
                            IAuthorizationService authorizationService, ISiteService siteService,
                            ISiteSAMLConfigurationService siteSAMLConfigurationService,
                            IUserService userService, ISystemUserService systemUserService, IAuditService auditService,
                            InternalUserActions internalUserActions, DeleteUserContentHelper deleteContentHelper,
                            UserActionPermissionHelper permissionsHelper, IChangedUserNotification changeNotification )
    {
        m_userDao = userDao;
        m_groupUserDao = groupUserDao;
        m_authorizationService = authorizationService;
        m_siteService = siteService;
        m_siteSAMLConfigurationService = siteSAMLConfigurationService;
        m_userService = userService;
        m_systemUserService = systemUserService;
        m_auditService = auditService;
        m_internalUserActions = internalUserActions;
        m_deleteUserContentHelper = deleteContentHelper;
        m_permissionHelper = permissionsHelper;
        m_changeNotification = changeNotification;
    }

    /**
     * Delete a system user and any site users associated with that system user
     *
     * @param pendingItemsTracker Pending items Tracker
     * @param authUser            Logged in user
     * @param targetSystemUserId  User Id
     * @param actionResults       Result of the action
     */
    @Transactional(propagation = Propagation.REQUIRED,
                   rollbackFor = Exception.class)
    @RequiresIndexUpdate
    void deleteSystemUser( IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser,
                           int targetSystemUserId, EnumSet<UserActionResultCode> actionResults )
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {pendingItemsTracker, authUser, targetSystemUserId, actionResults});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DeleteUserLogic$AjcClosure3(new Object[] {this, pendingItemsTracker, authUser, targetSystemUserId, actionResults, ajc$joinPoint}), ajc$tjp_1);
    }

    static final void deleteSystemUser_aroundBody0(DeleteUserLogic ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int targetSystemUserId, EnumSet<UserActionResultCode> actionResults, JoinPoint ajc$joinPoint)
    {
        SystemUser target = ajc$this.m_internalUserActions.findSystemUserOrFail( targetSystemUserId );

        // Must not be self
        ajc$this.m_permissionHelper.verifyTargetUserIsNotSelf( authUser, target );
        // Must not be guest
        ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest( target );

        // Demotion runs before the per-site loop because deleteOrUnlicenseUser rejects system
        // admins; a target left as admin would make the first iteration fail.
        ajc$this.m_internalUserActions.demoteUserFromSystemAdmin( pendingItemsTracker, authUser, target );

        // The result holds one entry per site the system user belongs to, so the loop below may
        // delete on some sites and only unlicense on others.
        List<IUser> results = ajc$this.m_userService.getUsersForSystemUserIds( authUser, Lists.<Integer>newArrayList
            ( targetSystemUserId ) );

        // If this system user exists on a site, then delete or unlicense
        // its site users.  Otherwise, delete it system wide.
        if ( !results.isEmpty() )
        {
            Iterator<IUser> iter = results.iterator();
            while ( iter.hasNext() )
            {
                IUser unmodifiable = iter.next();
                User user = (User) unmodifiable.getStructuralObject();

                // The results here can be all sites, so one site could have owner content and another does not.
                // make sure when disabling a system user, we only treat them as site user on sites where they have no owner content.
                ajc$this.m_deleteUserContentHelper.deleteUserAssociatedEntities( pendingItemsTracker, user );

                // Only the last site user removed brings the count to zero, so the system user is
                // deleted inside this call at most once, not in the else branch.
                ajc$this.deleteOrUnlicenseUser( pendingItemsTracker, authUser, user, actionResults );
            }
        }
        else
        {
            // The system user has no site users, delete it system wide
            IAuthenticatedUser authServiceUser = ajc$this.m_authorizationService.getAuthenticatedServiceProcessUser();
            // Runs as the service process user, not authUser, so the system-level delete does not
            // depend on the caller's own rights.
            ajc$this.m_systemUserService.deleteBySystemUserId( pendingItemsTracker, authServiceUser, targetSystemUserId );

            // audit
            ajc$this.m_auditService.auditDeleteSystemUser( authUser.getUser(), target );
            actionResults.add( UserActionResultCode.SYSTEM_USER_DELETED );
        }

        // Site user deletion is not reported when deleting a system user
        actionResults.remove( UserActionResultCode.SITE_USER_DELETED );
    }

    static final void deleteSystemUser_aroundBody2(DeleteUserLogic ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int targetSystemUserId, EnumSet<UserActionResultCode> actionResults, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DeleteUserLogic$AjcClosure1(new Object[] {ajc$this, pendingItemsTracker, authUser, targetSystemUserId, actionResults, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * Remove a user from the site.
     *
     * @param pendingItemsTracker Pending items Tracker
     * @param authUser            Logged in user
     * @param targetUserId        User Id
     * @param actionResults       Result of the action
     */
    @Transactional(propagation = Propagation.REQUIRED,
                   rollbackFor = Exception.class)
    @RequiresIndexUpdate
    void deleteUser( IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int targetUserId,
                     EnumSet<UserActionResultCode> actionResults )
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {pendingItemsTracker, authUser, targetUserId, actionResults});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DeleteUserLogic$AjcClosure7(new Object[] {this, pendingItemsTracker, authUser, targetUserId, actionResults, ajc$joinPoint}), ajc$tjp_2);
    }

    static final void deleteUser_aroundBody4(DeleteUserLogic ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int targetUserId, EnumSet<UserActionResultCode> actionResults, JoinPoint ajc$joinPoint)
    {
        User targetUser = ajc$this.m_internalUserActions.findSiteUserOrFail( authUser, targetUserId );

        // Must not be self
        ajc$this.m_permissionHelper.verifyTargetUserIsNotSelf( authUser, targetUser );
        // Must not be guest
        ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest( targetUser );

        // Admins go through a separate path because the shared deleteOrUnlicenseUser precondition
        // rejects them.
        if ( targetUser.isSystemAdmin() )
        {
            // removing system admin user from site
            // we will not delete user when system admin because a system admin needs to exist at the system level event if not on a site
            // however if user owns no content, they will be hidden
            ajc$this.removeSystemAdminFromSite( pendingItemsTracker, authUser, targetUser, actionResults );
        }
        else
        {
            ajc$this.removeNonSystemAdminFromSite( pendingItemsTracker, authUser, targetUser, actionResults );
        }
    }

    static final void deleteUser_aroundBody6(DeleteUserLogic ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int targetUserId, EnumSet<UserActionResultCode> actionResults, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DeleteUserLogic$AjcClosure5(new Object[] {ajc$this, pendingItemsTracker, authUser, targetUserId, actionResults, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * Remove the system admin site user from current site.
     *
     * @param pendingItemsTracker
     * @param authUser            User that owns the site
     * @param targetUserId        Id of the system admin site user to be removed
     * @param actionResults       Result of the action
     */
    @Transactional(propagation = Propagation.REQUIRED,
                   rollbackFor = Exception.class)
    @RequiresIndexUpdate
    @Deprecated
    void deleteSiteUserOfSystemAdmin( IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser,
                                      int targetUserId, EnumSet<UserActionResultCode> actionResults )
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {pendingItemsTracker, authUser, targetUserId, actionResults});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DeleteUserLogic$AjcClosure11(new Object[] {this, pendingItemsTracker, authUser, targetUserId, actionResults, ajc$joinPoint}), ajc$tjp_3);
    }

    static final void deleteSiteUserOfSystemAdmin_aroundBody8(DeleteUserLogic ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int targetUserId, EnumSet<UserActionResultCode> actionResults, JoinPoint ajc$joinPoint)
    {

        User targetUser = ajc$this.m_internalUserActions.findSiteUserOrFail( authUser, targetUserId );

        // Check if the target is system admin
        if ( !targetUser.isSystemAdmin() )
        {
            // This path accepts only system admins; other users go through deleteUser.
            throw new ForbiddenOperationException( UserErrorCode.USER_TARGET_MUST_BE_SYSTEM_ADMIN,
                                                   "Requested operation cannot be applied to non system admin user" );
        }

        // Must not be self
        ajc$this.m_permissionHelper.verifyTargetUserIsNotSelf( authUser, targetUser );
        // Must not be guest
        ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest( targetUser );

        // Make sure system admin is not the owner of some content
        if ( ajc$this.m_deleteUserContentHelper.userOwnsAnyContent( authUser, targetUserId ) )
        {
            throw new PermissionDeniedException( USER_SYSTEM_ADMIN_OWNS_CONTENT_ON_SITE_CANNOT_BE_DELETED,
                                                 "system admin owns content on site. Cannot delete site user" );
        }

        ajc$this.m_deleteUserContentHelper.deleteUserAssociatedEntities( pendingItemsTracker, targetUser );

        // The snapshot is taken before the rows are removed so the notification at the end can
        // still describe the deleted user.
        IUser oldUser = ajc$this.m_internalUserActions.getUnmodifiableUser( targetUser );

        // delete any group membership
        ajc$this.m_logger.debug( "Removing all group membership for user with id " + targetUserId );
        // Group memberships are removed before the user row so no memberships point to the deleted
        // user.
        ajc$this.m_groupUserDao.deleteByUser( targetUserId );

        // we just delete the user since we know user does not own anything
        ajc$this.m_logger.debug( "Deleting system admin site user with id " + targetUserId );
        ajc$this.removeSiteUserInternal( pendingItemsTracker, authUser, targetUser );

        int systemUserId = targetUser.getSystemUser().getId();

        // for every site user there is a system user, so when we delete
        // the site user we need to make sure to delete the system user if there
        // are no more site users associated with it.
        if ( ajc$this.m_userDao.getUsersCount( systemUserId ) == 0 )
        {
            ajc$this.m_logger.debug( "System user with id " + systemUserId + " has no more site users. " +
                            "Deleting this system user." );
            IAuthenticatedUser authServiceUser = ajc$this.m_authorizationService.getAuthenticatedServiceProcessUser();
            ajc$this.m_systemUserService.deleteBySystemUserId( pendingItemsTracker, authServiceUser, systemUserId );
            actionResults.add( UserActionResultCode.SYSTEM_USER_DELETED );
            ajc$this.m_logger.info( "System User with id " + systemUserId + " was deleted because it had no more site users." );
        }

        // SITE_USER_DELETED is added after SYSTEM_USER_DELETED, so a single call can report both
        // codes.
        actionResults.add( UserActionResultCode.SITE_USER_DELETED );

        ajc$this.m_logger.info( "User witih id " + targetUserId + " was deleted." );

        // The notification is optional; with none wired, deletion still completes silently.
        if ( ajc$this.m_changeNotification != null )
        {
            ajc$this.m_changeNotification.userDeleted( authUser, oldUser );
        }
    }

    static final void deleteSiteUserOfSystemAdmin_aroundBody10(DeleteUserLogic ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int targetUserId, EnumSet<UserActionResultCode> actionResults, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new DeleteUserLogic$AjcClosure9(new Object[] {ajc$this, pendingItemsTracker, authUser, targetUserId, actionResults, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * Remove a user from the site.  If user still owns content, they will be unlicensed instead of deleted.
     * This should never be called on a system admin because they operate at the System level and need to
     * maintain their identity.
     *
     * @param pendingItemsTracker Pending items Tracker
     * @param authUser            Logged in user
     * @param targetUser          User to remove
     * @param actionResults       Result of the action
     */
    void removeNonSystemAdminFromSite( IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser,
                                       User targetUser, EnumSet<UserActionResultCode> actionResults )
    {
        // Guava throws IllegalArgumentException for an admin target, before any associated
        // entities are deleted.
        Preconditions.checkArgument( !targetUser.isSystemAdmin() );

        m_deleteUserContentHelper.deleteUserAssociatedEntities( pendingItemsTracker, targetUser );

        deleteOrUnlicenseUser( pendingItemsTracker, authUser, targetUser, actionResults );
    }

    /**
     * Remove the system admin from site.
     *
     * @param pendingItemsTracker
     * @param authUser            User that owns the site
     * @param targetUser          System admin user on the same site to be removed
     */
    void removeSystemAdminFromSite( IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser,
                                    User targetUser, EnumSet<UserActionResultCode> actionResults )
    {
        m_deleteUserContentHelper.deleteUserAssociatedEntities( pendingItemsTracker, targetUser );

        // The name says admin count but the value is the number of sites visible to authUser; 1
        // means a single-site server, where the admin is demoted and then deleted or unlicensed
        // instead of hidden.
        int systemAdminCount = m_siteService.getSiteCount( authUser );

        // On single site, hidden unlicensed user should never exist.
        // Remove the user do not bother hide them
        if ( systemAdminCount == 1 )
        {
            m_permissionHelper.verifyActorIsSystemAdmin( authUser, "delete system admin on single site server" );

            // Demotion must come before deleteOrUnlicenseUser, which rejects system admins through
            // its precondition; reversing the order throws IllegalArgumentException.
            m_internalUserActions.demoteUserFromSystemAdmin( pendingItemsTracker, authUser, targetUser.getSystemUser() );
            deleteOrUnlicenseUser( pendingItemsTracker, authUser, targetUser, actionResults );
        }
        else
        {
            // On a multi-site server an admin who owns content here keeps the site user;
            // SITE_USER_NOT_DELETED is reported and no exception is thrown.
            if ( m_deleteUserContentHelper.userOwnsAnyContent( authUser, targetUser.getId() ) )
            {
                // don't delete, the users owns content on current site
                actionResults.add( SITE_USER_NOT_DELETED );
            }
            else
            {
                // Hiding keeps the admin's site user while reporting it as deleted, so the
                // system-level identity is kept.
                m_internalUserActions.hideSystemAdminUser( pendingItemsTracker, targetUser );
                actionResults.add( SITE_USER_DELETED );
            }
        }
    }

    /**
     * Deletes the site user as part of deleting a site.
     * For a non system admin, the system user is deleted as well once it has no more site users,
     * so the system level stays consistent w/ the site level.
     *
     * @param pendingItemsTracker
     * @param authUser
     * @param userToRemove
     */
    void deleteUserForDeleteSite( IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser,
                                  User userToRemove )
    {
        m_deleteUserContentHelper.deleteUserAssociatedEntities( pendingItemsTracker, userToRemove );

        removeSiteUserInternal( pendingItemsTracker, authUser, userToRemove );

        // System admins keep their system user even when no site users remain, so the reference
        // count is checked only for others.
        if ( !userToRemove.isSystemAdmin() )
        {
            int systemUserId = userToRemove.getSystemUser().getId();

            // if we reach the refcount at 0 then delete this system user
            if ( m_userDao.getUsersCount( systemUserId ) == 0 )
            {
                IAuthenticatedUser authServiceUser = m_authorizationService.getAuthenticatedServiceProcessUser();
                m_systemUserService.deleteBySystemUserId( pendingItemsTracker, authServiceUser, systemUserId );

                m_auditService.auditDeleteSystemUser( authUser.getUser(), userToRemove.getSystemUser() );
            }
        }
    }

    /**
     * Deletes the site user, or marks it unlicensed if it still owns content.
     * When a site user is deleted and no site users remain associated with its
     * system user, the system user is deleted at the system level as well.
     *
     * @param pendingItemsTracker
     * @param authUser
     * @param targetUser
     * @param actionResults
     */
    void deleteOrUnlicenseUser( IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser,
                                User targetUser, EnumSet<UserActionResultCode> actionResults )
    {
        // Callers must demote a system admin first; this runs before any data changes.
        Preconditions.checkArgument( !targetUser.isSystemAdmin() );
        int userId = targetUser.getId();
        // The snapshot is taken before the role change or delete so notifications receive the
        // prior state.
        IUser oldUser = m_internalUserActions.getUnmodifiableUser( targetUser );

        // It will be unlicensed user if the user own content
        if ( m_deleteUserContentHelper.userOwnsAnyContent( authUser, userId ) )
        {
            // A content owner keeps the site user but loses the license, so ownership references
            // stay valid.
            m_logger.info( "User still owns content. Unlicening user id: " + userId );
            // remove the user license but leave them on the site
            m_internalUserActions.setUserSiteRoleNoLicenseCheck( targetUser, IUser.SiteRole.UNLICENSED );
            // Both the site user and its system user are reindexed as updates because the role
            // change alters what the index shows for each.
            pendingItemsTracker.addUserForIndexing( IPendingSearchUpdate.IndexOperation.UPDATE, userId );
            pendingItemsTracker.addSystemUserForIndexing( IPendingSearchUpdate.IndexOperation.UPDATE, targetUser
                .getSystemUser().getId() );
            actionResults.add( SITE_USER_UNLICENSED );

            if ( m_changeNotification != null )
            {
                // A fresh unmodifiable view is fetched after the role change, so old and new
                // states differ in the callback.
                m_changeNotification.userUpdated( authUser, oldUser, m_internalUserActions.getUnmodifiableUser
                    ( targetUser ) );
            }
        }
        else
        {
            // we just delete the user
            m_groupUserDao.deleteByUser( userId );
            // Group rows are removed first, then the user row through the shared helper that also
            // handles SAML, audit and indexing.
            removeSiteUserInternal( pendingItemsTracker, authUser, targetUser );

            int systemUserId = targetUser.getSystemUser().getId();

            // for every site user there is a system user, so when we delete
            // the site user we need to make sure to delete the system user if there
            // are no more site users associated with it.
            if ( m_userDao.getUsersCount( systemUserId ) == 0 )
            {
                IAuthenticatedUser authServiceUser = m_authorizationService.getAuthenticatedServiceProcessUser();
                m_systemUserService.deleteBySystemUserId( pendingItemsTracker, authServiceUser, systemUserId );
                m_auditService.auditDeleteSystemUser( authUser.getUser(), targetUser.getSystemUser() );
                actionResults.add( SYSTEM_USER_DELETED );
            }

            actionResults.add( SITE_USER_DELETED );

            // fire callback
            if ( m_changeNotification != null )
            {
                m_changeNotification.userDeleted( authUser, oldUser );
            }
        }
    }

    /**
     * @param pendingItemsTracker
     * @param authUser
     * @param targetUser
     */
    private void removeSiteUserInternal( IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser,
                                         User targetUser )
    {
        int userId = targetUser.getId();
        m_logger.info(
            String.format( "Deleting user %s with id %d from site %s",
                           targetUser.getSystemUser().getQualifiedName(), userId, targetUser.getSite().getName() )
        );

        // Group memberships are not removed here; callers that need it call deleteByUser first,
        // while deleteUserForDeleteSite does not.
        m_userDao.deleteById( userId );

        // remove the user from the site SAML configuration
        m_siteSAMLConfigurationService.deleteUser( authUser, UserImpl.getIUser( targetUser ) );

        int systemUserId = targetUser.getSystemUser().getId();

        m_auditService.auditDeleteSiteUser( authUser.getUser(), targetUser );
        pendingItemsTracker.addUserForIndexing( IPendingSearchUpdate.IndexOperation.DELETE, userId );

        // We are not deleting system user here, but its index data
        // needs to be updated to decrease its sites count.
        pendingItemsTracker.addSystemUserForIndexing( IPendingSearchUpdate.IndexOperation.UPDATE, systemUserId );
    }

    /**
     * Removes the guest user from all existing sites
     *
     * @param pendingItemsTracker
     * @param authUser
     */
    @Transactional(propagation = Propagation.REQUIRED,
                   rollbackFor = Exception.class)
    void removeGuestUserFromAllSites( IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser )
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new DeleteUserLogic$AjcClosure13(new Object[] {this, pendingItemsTracker, authUser}), ajc$tjp_0);
    }

    static final void removeGuestUserFromAllSites_aroundBody12(DeleteUserLogic ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser)
    {
        // Get all sites
        Iterable<ISite> sites = SitesIterable.newInstance( authUser, ajc$this.m_siteService );

        for ( ISite site : sites )
        {
            // A site may have no guest user; such a site is logged and skipped instead of failing
            // the whole loop.
            User guestUser = ajc$this.m_userDao.getGuestUser( site.getId() );

            if ( guestUser == null )
            {
                ajc$this.m_logger.info( "No guest user was found on site " + site.getName() );
            }
            else
            {
                // remove guest user from any group it belongs to
                ajc$this.m_groupUserDao.deleteByUser( guestUser.getId() );

                // Delete it only in this current site, since we are
                // going through all sites.
                ajc$this.removeSiteUserInternal( pendingItemsTracker, authUser, guestUser );

                ajc$this.m_logger.info(
                    "Guest user with id " + guestUser.getId() + " was deleted from site " + site.getName()
                );
            }
        }
    }


    private static void ajc$preClinit() {
        Factory factory = new Factory("DeleteUserLogic.java", DeleteUserLogic.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "removeGuestUserFromAllSites", "com.elverel.domain.user.service.DeleteUserLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser", "pendingItemsTracker:authUser", "", "void"), 487);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "deleteSystemUser", "com.elverel.domain.user.service.DeleteUserLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.EnumSet", "pendingItemsTracker:authUser:targetSystemUserId:actionResults", "", "void"), 108);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "deleteUser", "com.elverel.domain.user.service.DeleteUserLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.EnumSet", "pendingItemsTracker:authUser:targetUserId:actionResults", "", "void"), 174);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "deleteSiteUserOfSystemAdmin", "com.elverel.domain.user.service.DeleteUserLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.EnumSet", "pendingItemsTracker:authUser:targetUserId:actionResults", "", "void"), 211);
    }
}
