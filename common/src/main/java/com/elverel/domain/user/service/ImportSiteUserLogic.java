/*
 * Imports one user into a site from caller-supplied data: it updates the site user it finds, adds
 * an existing system-wide account to the site, or creates a new account and adds it to the site.
 * The three entry points differ in how they find the user. importUser passes the full params to
 * the lookup, while importExternalUser and importSAMLUser search by user name, and importSAMLUser
 * then switches the user to SAML sign-in. Each advised method builds a join point and passes a
 * closure over its arguments to the transaction aspect's around advice. A matching aroundBody
 * method passes a second closure, with the tracker, to the index-update aspect's
 * setupTransactionTracking, and another aroundBody method holds the method's own steps. The
 * handlers do their work through InternalUserActions and UserActionPermissionHelper, record
 * outcome codes in the caller's EnumSet, and queue search-index updates on the same
 * IPendingItemsTracker.
 */
package com.elverel.domain.user.service;

import static com.elverel.domain.search.IPendingSearchUpdate.IndexOperation.UPDATE;
import static java.lang.Boolean.TRUE;

import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISiteSAMLConfiguration;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUser.SiteRole;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.user.UserImpl;

import java.util.EnumSet;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
/**
 * A Spring component filled by constructor injection; it keeps no per-import state, because each
 * call brings its own tracker and result set.
 */
@Component
public class ImportSiteUserLogic
{
    /**
     * Static join point descriptions, one for each advised method in declaration order, from 0 for
     * importUser to 5 for onExistingUser; each wrapper passes its own part to Factory.makeJP and
     * to the transaction advice.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;

    static {
        // Runs when the class is initialised, so all six static parts are set before any advised
        // method builds its join point from them.
        ajc$preClinit();
    }

    /**
     * The collaborators stay fixed for the life of the bean; the body only assigns fields, so
     * nothing in it raises the declared Exception.
     */
    @Autowired
    public ImportSiteUserLogic(InternalUserActions internalUserActions,
                               UserActionPermissionHelper permissionHelper,
                               ISiteSAMLConfigurationService siteSAMLConfigurationService) throws Exception
    {
        m_internalUserActions = internalUserActions;
        m_permissionHelper = permissionHelper;
        m_siteSAMLConfigurationService = siteSAMLConfigurationService;
    }

    /**
     * A per-instance logger named after the runtime class; every debug call below is guarded by
     * isDebugEnabled, so the message strings are only built when debug logging is on.
     */
    final Logger m_logger = Logger.getLogger(getClass());

    /**
     * Does the lookups, account creation, updates and site membership changes; this class only
     * decides which of them to call and in what order.
     */
    final InternalUserActions m_internalUserActions;
    /**
     * Its guards are consulted before an existing site user is changed.
     */
    final UserActionPermissionHelper m_permissionHelper;
    /**
     * Used only on the SAML import path, to read the site's SAML configuration and to set a user's
     * auth setting.
     */
    final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;

    /**
     * Passes the whole params object to the lookup, not just the name; importUserInternal reads a
     * null result as no site user.
     */
    User findUser(IAuthenticatedUser authUser, UserActionParams userData)
    {
        return m_internalUserActions.findUser(authUser, userData);
    }

    /**
     * The fallback lookup for a system-wide account when no site user was found; a null result
     * sends importUserInternal to account creation.
     */
    SystemUser findSystemUser(IAuthenticatedUser authUser, UserActionParams userData)
    {
        return m_internalUserActions.findSystemUser(authUser, userData);
    }

    // User --> Existing --> onExistingUser
    // null --> SystemUser
    //      --> SystemUser==null --> onNotExistingUser
    //      --> SystemUser!=null --> onExistingSystemUser
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class)
    User importUser(IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams userActionParams, EnumSet< UserActionResultCode > actionResults )
    {
        // The join point captures the four arguments, and the closure carries the same values plus
        // the join point, so the transaction advice can run the rest of the chain inside a
        // transaction that rolls back on any Exception.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {indexUpdateTracker, authUser, userActionParams, actionResults});
        // The advice returns Object, so its result is cast back to User here.
        return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ImportSiteUserLogic$AjcClosure3(new Object[] {this, indexUpdateTracker, authUser, userActionParams, actionResults, ajc$joinPoint}), ajc$tjp_0);
    }

    /**
     * The steps of importUser: a lookup with the full params, then the shared branch in
     * importUserInternal, so importUser and importExternalUser make the same choice once the
     * lookup is done.
     */
    static final User importUser_aroundBody0(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams userActionParams, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        User existingUser = ajc$this.findUser(authUser, userActionParams);
        return ajc$this.importUserInternal(indexUpdateTracker, authUser, userActionParams, actionResults, existingUser);
    }

    /**
     * The index-update wrapper for importUser: it links a closure over the original arguments to
     * its join point and hands it, together with the tracker, to setupTransactionTracking, whose
     * result is the import result.
     */
    static final User importUser_aroundBody2(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams userActionParams, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        return (User) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ImportSiteUserLogic$AjcClosure1(new Object[] {ajc$this, indexUpdateTracker, authUser, userActionParams, actionResults, ajc$joinPoint}).linkClosureAndJoinPoint(69648), indexUpdateTracker);
    }

    // Looks the user up by user name only.
    // User --> Existing --> onExistingUser
    // null --> SystemUser
    //      --> SystemUser==null --> Create User
    //      --> SystemUser!=null --> onExistingSystemUser
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class)
    User importExternalUser(IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams userActionParams, EnumSet< UserActionResultCode > actionResults )
    {
        // Wrapped the same way as importUser, but with the second static part, so the external
        // import also runs in a transaction that rolls back on any Exception, with index tracking.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {indexUpdateTracker, authUser, userActionParams, actionResults});
        return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ImportSiteUserLogic$AjcClosure7(new Object[] {this, indexUpdateTracker, authUser, userActionParams, actionResults, ajc$joinPoint}), ajc$tjp_1);
    }

    /**
     * The steps of importExternalUser.
     */
    static final User importExternalUser_aroundBody4(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams userActionParams, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        // Only the user name picks the site user, so no other params field changes which user
        // matches; the system-user fallback inside importUserInternal still receives the full
        // params.
        User existingUser = ajc$this.m_internalUserActions.findUser(authUser, userActionParams.getUserName());
        return ajc$this.importUserInternal(indexUpdateTracker, authUser, userActionParams, actionResults, existingUser);
    }

    /**
     * The index-update wrapper for importExternalUser, built the same way as the one for
     * importUser.
     */
    static final User importExternalUser_aroundBody6(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams userActionParams, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        return (User) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ImportSiteUserLogic$AjcClosure5(new Object[] {ajc$this, indexUpdateTracker, authUser, userActionParams, actionResults, ajc$joinPoint}).linkClosureAndJoinPoint(69648), indexUpdateTracker);
    }

    // User --> Existing --> onExistingUser
    // null --> onNotExistingUser
    // Then the user's auth setting is set to SAML and the user is looked up again.
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class)
    User importSAMLUser(IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams userActionParams, EnumSet< UserActionResultCode > actionResults )
    {
        // Wrapped like the other imports, with the third static part, so the SAML auth change
        // below commits or rolls back together with the create or the update.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {indexUpdateTracker, authUser, userActionParams, actionResults});
        return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ImportSiteUserLogic$AjcClosure11(new Object[] {this, indexUpdateTracker, authUser, userActionParams, actionResults, ajc$joinPoint}), ajc$tjp_2);
    }

    /**
     * The steps of importSAMLUser.
     */
    static final User importSAMLUser_aroundBody8(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams userActionParams, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        // A name-only lookup with no system-user fallback on this path, so a name without a site
        // user always goes to onNotExistingUser.
        User existingUser = ajc$this.m_internalUserActions.findUser(authUser, userActionParams.getUserName());
        
        if ( existingUser == null )
        {
            // The call goes through the advised handler, so that handler's transaction advice and
            // tracking advice run nested inside this method's own.
            existingUser = ajc$this.onNotExistingUser(indexUpdateTracker, authUser, userActionParams, actionResults);
        }
        else
        {
            existingUser = ajc$this.onExistingUser(indexUpdateTracker, authUser, userActionParams, existingUser, actionResults);
        }

        // The configuration is fetched for authUser on every call and passed along with the new
        // setting.
        ISiteSAMLConfiguration samlConfiguration = ajc$this.m_siteSAMLConfigurationService.getSAMLConfiguration(authUser);
        // Uses the id of the user the handler returned rather than the one first found, because in
        // the create branch the user only exists after onNotExistingUser.
        ajc$this.m_siteSAMLConfigurationService.setUserAuthSetting(authUser, existingUser.getId(), SiteUserAuthSetting.SAML, samlConfiguration);

        // The caller gets the result of this fresh lookup, and the handler's return value is
        // dropped.
        return ajc$this.m_internalUserActions.findUser(authUser, userActionParams.getUserName());
    }

    /**
     * The index-update wrapper for importSAMLUser, built the same way as the others.
     */
    static final User importSAMLUser_aroundBody10(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams userActionParams, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        return (User) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ImportSiteUserLogic$AjcClosure9(new Object[] {ajc$this, indexUpdateTracker, authUser, userActionParams, actionResults, ajc$joinPoint}).linkClosureAndJoinPoint(69648), indexUpdateTracker);
    }


    /**
     * The three-way choice shared by importUser and importExternalUser once the site-user lookup
     * has run. For example, a null existingUser with a SystemUser found goes to
     * onExistingSystemUser, which updates that account and adds it to the site.
     */
    private User importUserInternal(IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams userActionParams, EnumSet< UserActionResultCode > actionResults, User existingUser )
    {
        if ( existingUser == null )
        {
            // Consulted only when no site user exists, so an account already on the site never
            // reaches the system-user path.
            SystemUser systemUser = findSystemUser(authUser, userActionParams);

            if ( systemUser == null )
            {
                // Each handler is called through its advised public method, so its own transaction
                // advice and index-tracking advice wrap it inside the caller's.
                return onNotExistingUser(indexUpdateTracker, authUser, userActionParams, actionResults);
            }
            else
            {
                return onExistingSystemUser(indexUpdateTracker, authUser, userActionParams, systemUser, actionResults);
            }
        }
        else
        {
            return onExistingUser(indexUpdateTracker, authUser, userActionParams, existingUser, actionResults);
        }
    }

    /**
     * Creates a system account from the params, promotes it if asked, then adds it to the site.
     * The result set gets SYSTEM_USER_CREATED, any promotion code, and whatever addUserToSite
     * records.
     */
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class)
    public User onNotExistingUser(IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams newUsersData, EnumSet< UserActionResultCode > actionResults )
    {
        // Wrapped with the fourth static part, the same way as the import methods.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {indexUpdateTracker, authUser, newUsersData, actionResults});
        return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ImportSiteUserLogic$AjcClosure15(new Object[] {this, indexUpdateTracker, authUser, newUsersData, actionResults, ajc$joinPoint}), ajc$tjp_3);
    }

    /**
     * The steps of onNotExistingUser.
     */
    static final User onNotExistingUser_aroundBody12(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams newUsersData, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        if ( ajc$this.m_logger.isDebugEnabled() ) ajc$this.m_logger.debug("User to be created: " + newUsersData.getQualifiedName());

        // Every account field, password included, comes straight from the params.
        SystemUser sysUser = ajc$this.m_internalUserActions.createSystemUserWithDomain(indexUpdateTracker, authUser, newUsersData.getDomainName(), newUsersData.getUserName(), newUsersData.getDisplayName(), newUsersData.getEmail(), newUsersData.getExternalId(), newUsersData.getPassword());
        // Added as soon as the create call returns; the set is a plain EnumSet, so if a later step
        // throws, the code stays in the caller's set even though the transaction rolls back.
        actionResults.add(UserActionResultCode.SYSTEM_USER_CREATED);

        // isSystemAdmin yields a Boolean, and TRUE.equals treats null and FALSE alike, so only an
        // explicit true starts a promotion.
        if ( TRUE.equals(newUsersData.isSystemAdmin()) )
        {
            UserActionResultCode resultCode = ajc$this.m_internalUserActions.tryPromoteUserToSystemAdmin(indexUpdateTracker, authUser, sysUser);
            // The promotion's code is recorded whatever it is, unlike the role change in
            // onExistingUser, which drops NO_CHANGE.
            actionResults.add(resultCode);
        }

        // check for unlicense:
        SiteRole siteRole = newUsersData.getSiteRole();
        // A missing role and UNLICENSED both reach addUserToSite as null; for example, a params
        // role of UNLICENSED is never passed on as that value.
        if(siteRole == null || siteRole == SiteRole.UNLICENSED)
        {
            return ajc$this.m_internalUserActions.addUserToSite(indexUpdateTracker, authUser, sysUser, null, actionResults);
        }
        else
        {
            // Any other role is passed on unchanged.
            return ajc$this.m_internalUserActions.addUserToSite(indexUpdateTracker, authUser, sysUser, siteRole, actionResults);
        }
    }

    /**
     * The index-update wrapper for onNotExistingUser.
     */
    static final User onNotExistingUser_aroundBody14(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams newUsersData, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        return (User) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ImportSiteUserLogic$AjcClosure13(new Object[] {ajc$this, indexUpdateTracker, authUser, newUsersData, actionResults, ajc$joinPoint}).linkClosureAndJoinPoint(69648), indexUpdateTracker);
    }

    /**
     * Handles an account that exists system-wide but is not on this site: it updates the account
     * from the params, promotes it if asked, then adds it to the site.
     */
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class)
    public User onExistingSystemUser(IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams updateUsersData, SystemUser systemUser, EnumSet< UserActionResultCode > actionResults )
    {
        // Wrapped with the fifth static part.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {indexUpdateTracker, authUser, updateUsersData, systemUser, actionResults});
        return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ImportSiteUserLogic$AjcClosure19(new Object[] {this, indexUpdateTracker, authUser, updateUsersData, systemUser, actionResults, ajc$joinPoint}), ajc$tjp_4);
    }

    /**
     * The steps of onExistingSystemUser.
     */
    static final User onExistingSystemUser_aroundBody16(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams updateUsersData, SystemUser systemUser, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        if ( ajc$this.m_logger.isDebugEnabled() ) ajc$this.m_logger.debug("System User to be updated: " + updateUsersData.getQualifiedName());
        // The result set is passed in, so updateSystemUser can record its own codes in the same
        // set the caller reads.
        ajc$this.m_internalUserActions.updateSystemUser(indexUpdateTracker, authUser, updateUsersData, systemUser, actionResults);

        // The same explicit-true rule as in onNotExistingUser: a null or false flag skips
        // promotion.
        if ( TRUE.equals(updateUsersData.isSystemAdmin()) )
        {
            UserActionResultCode resultCode = ajc$this.m_internalUserActions.tryPromoteUserToSystemAdmin(indexUpdateTracker, authUser, systemUser);
            actionResults.add(resultCode);
        }

        // The params role goes to addUserToSite as it is, null and UNLICENSED included, unlike
        // onNotExistingUser, which maps UNLICENSED to null.
        return ajc$this.m_internalUserActions.addUserToSite(indexUpdateTracker, authUser, systemUser, updateUsersData.getSiteRole(), actionResults);
    }

    /**
     * The index-update wrapper for onExistingSystemUser.
     */
    static final User onExistingSystemUser_aroundBody18(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams updateUsersData, SystemUser systemUser, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        return (User) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ImportSiteUserLogic$AjcClosure17(new Object[] {ajc$this, indexUpdateTracker, authUser, updateUsersData, systemUser, actionResults, ajc$joinPoint}).linkClosureAndJoinPoint(69648), indexUpdateTracker);
    }

    /**
     * Updates a user already on the site: account fields, then site role, then admin promotion. It
     * queues a reindex when a listed change code is present and returns the same User object it
     * was given.
     */
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class)
    public User onExistingUser(IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams updateUsersData, User existingUser, EnumSet< UserActionResultCode > actionResults )
    {
        // Wrapped with the sixth static part.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {indexUpdateTracker, authUser, updateUsersData, existingUser, actionResults});
        return (User) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ImportSiteUserLogic$AjcClosure23(new Object[] {this, indexUpdateTracker, authUser, updateUsersData, existingUser, actionResults, ajc$joinPoint}), ajc$tjp_5);
    }

    /**
     * The steps of onExistingUser.
     */
    static final User onExistingUser_aroundBody20(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams updateUsersData, User existingUser, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        if ( ajc$this.m_logger.isDebugEnabled() ) ajc$this.m_logger.debug("Site User to be updated: " + updateUsersData.getQualifiedName());
        // Runs before any write, so the guest check comes ahead of every change below.
        ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest(existingUser);

        // The site user's own account is what gets updated here and promoted further down.
        SystemUser systemUser = existingUser.getSystemUser();
        ajc$this.m_internalUserActions.updateSystemUser(indexUpdateTracker, authUser, updateUsersData, systemUser, actionResults);

        SiteRole newSiteRole = updateUsersData.getSiteRole();
        // A null params role leaves the role alone, and the system-admin and self checks below run
        // only when a role is supplied.
        if ( newSiteRole != null )
        {
            ajc$this.m_permissionHelper.verifyTargetUserIsNotSystemAdmin(existingUser);
            ajc$this.m_permissionHelper.verifyTargetUserIsNotSelf(authUser, existingUser);

            // The current role is read through the IUser view of the same user.
            IUser existingIUser = UserImpl.getIUser(existingUser);
            SiteRole currentSiteRole = existingIUser.getSiteRole();
            
            // An equal role skips the update, so nothing is recorded for it.
            if ( !currentSiteRole.equals(newSiteRole) )
            {
                // A system admin's site role is not changed here, even when a different role was
                // requested.
                if ( !systemUser.isSystemAdmin() )
                {
                    UserActionResultCode resultCode = ajc$this.m_internalUserActions.tryUpdateUserSiteRole(indexUpdateTracker, authUser, existingUser, newSiteRole, true);
                    // NO_CHANGE is dropped, so the set lists only real outcomes; for example, a
                    // returned SITE_ROLE_ASSIGNED is kept and later triggers the reindex below.
                    if ( resultCode != UserActionResultCode.NO_CHANGE )
                    {
                        actionResults.add(resultCode);
                    }
                }
            }
        }

        // Promotion comes after the role step and follows the same explicit-true rule as the other
        // handlers.
        if ( TRUE.equals(updateUsersData.isSystemAdmin()) )
        {
            UserActionResultCode resultCode = ajc$this.m_internalUserActions.tryPromoteUserToSystemAdmin(indexUpdateTracker, authUser, systemUser);
            actionResults.add(resultCode);
        }

        // Checks the whole caller-owned set, so codes added before this call also count; a set
        // that already holds USER_EMAIL_UPDATED queues the reindex even if nothing changed during
        // this call.
        if ( actionResults.contains(UserActionResultCode.USER_DISPLAY_NAME_UPDATED) ||
             actionResults.contains(UserActionResultCode.USER_EMAIL_UPDATED) ||
             actionResults.contains(UserActionResultCode.SITE_ROLE_ASSIGNED) )
        {
            if ( ajc$this.m_logger.isDebugEnabled() ) ajc$this.m_logger.debug("User " + existingUser.getSystemUser().getQualifiedName() + " was updated");
            // This only queues an UPDATE on the tracker under the site user's id; nothing is
            // reindexed at this point.
            indexUpdateTracker.addUserForIndexing(UPDATE, existingUser.getId());
        }

        // Returns the User it was given rather than doing a fresh lookup.
        return existingUser;
    }

    /**
     * The index-update wrapper for onExistingUser.
     */
    static final User onExistingUser_aroundBody22(ImportSiteUserLogic ajc$this, IPendingItemsTracker indexUpdateTracker, IAuthenticatedUser authUser, UserActionParams updateUsersData, User existingUser, EnumSet< UserActionResultCode > actionResults, JoinPoint ajc$joinPoint)
    {
        return (User) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new ImportSiteUserLogic$AjcClosure21(new Object[] {ajc$this, indexUpdateTracker, authUser, updateUsersData, existingUser, actionResults, ajc$joinPoint}).linkClosureAndJoinPoint(69648), indexUpdateTracker);
    }

    /**
     * Builds all six static parts once. Each records the method's name, declaring class, parameter
     * types and names, and return type for the join points made in the wrappers.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ImportSiteUserLogic.java", ImportSiteUserLogic.class);
        // Each signature line describes one method, so a change to that method's parameters or
        // return type leaves this description stale until it is edited to match.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "importUser", "com.elverel.domain.user.service.ImportSiteUserLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.service.impl.UserActionParams:java.util.EnumSet", "indexUpdateTracker:authUser:userActionParams:actionResults", "", "com.elverel.model.workgroup.User"), 62);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "importExternalUser", "com.elverel.domain.user.service.ImportSiteUserLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.service.impl.UserActionParams:java.util.EnumSet", "indexUpdateTracker:authUser:userActionParams:actionResults", "", "com.elverel.model.workgroup.User"), 75);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "importSAMLUser", "com.elverel.domain.user.service.ImportSiteUserLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.service.impl.UserActionParams:java.util.EnumSet", "indexUpdateTracker:authUser:userActionParams:actionResults", "", "com.elverel.model.workgroup.User"), 88);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onNotExistingUser", "com.elverel.domain.user.service.ImportSiteUserLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.service.impl.UserActionParams:java.util.EnumSet", "indexUpdateTracker:authUser:newUsersData:actionResults", "", "com.elverel.model.workgroup.User"), 139);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onExistingSystemUser", "com.elverel.domain.user.service.ImportSiteUserLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.service.impl.UserActionParams:com.elverel.model.workgroup.SystemUser:java.util.EnumSet", "indexUpdateTracker:authUser:updateUsersData:systemUser:actionResults", "", "com.elverel.model.workgroup.User"), 172);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onExistingUser", "com.elverel.domain.user.service.ImportSiteUserLogic", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.service.impl.UserActionParams:com.elverel.model.workgroup.User:java.util.EnumSet", "indexUpdateTracker:authUser:updateUsersData:existingUser:actionResults", "", "com.elverel.model.workgroup.User"), 190);
    }
}
