package com.elverel.domain.user.service;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.UserNameCheckResult;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import java.util.Set;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * This service is the entry point for user and site-membership changes. Every public mutating
 * method runs its work inside a REQUIRED transaction that rolls back on any Exception, checked
 * ones included.
 */
@Service
public class UserManagementService implements IUserManagementService
{
    private final IUserDao m_userDao;
    private final IEncryptionService m_encryptionService;
    private final InternalUserActions m_internalUserActions;
    private final UserActionPermissionHelper m_permissionHelper;

    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static JoinPoint.StaticPart ajc$tjp_38;

    // ------------------------------------------------------------------------
    // PROVISIONING
    // ------------------------------------------------------------------------

    /*
     * Imports the initial user from Active Directory inside a transaction.
     * The actual work runs in a closure through the transaction aspect's around advice.
     */
    @RequiresIndexUpdate
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public IUser importInitialUserFromActiveDirectory(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, String possiblyQualifiedUsername)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_23, this, this,
            new Object[] { pendingItemsTracker, serviceProcessUser, possiblyQualifiedUsername });
        // The closure's array order is fixed: this, then each argument in declared order, then the
        // join point. Changing a parameter list means changing this array and the closure's
        // unpacking together, or the closure will read the wrong slot.
        return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure91(new Object[] { this, pendingItemsTracker, serviceProcessUser, possiblyQualifiedUsername, joinPoint }),
            ajc$tjp_23);
    }

    // ------------------------------------------------------------------------
    // SITE MANAGEMENT
    // ------------------------------------------------------------------------

    @RequiresIndexUpdate
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public IUserOperationResult addUserToSite(IPendingItemsTracker tracker,
        IAuthenticatedUser user,
        String username,
        IUser.SiteRole role)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_24, this, this,
            new Object[] { tracker, user, username, role });
        return (IUserOperationResult) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure95(new Object[] { this, tracker, user, username, role, joinPoint }),
            ajc$tjp_24);
    }

    @RequiresIndexUpdate
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void ensureExplicitMemberOfDefaultSite(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_25, this, this, pendingItemsTracker, user);
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure99(new Object[] { this, pendingItemsTracker, user, joinPoint }),
            ajc$tjp_25);
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void ensureSystemAdminsHaveSiteMembership(IAuthenticatedUser user)
    {
        // Unlike the methods with a pending items tracker, this call builds no join point. The
        // closure array therefore ends with the user and has no join point slot.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure101(new Object[] { this, user }),
            ajc$tjp_26);
    }

    @RequiresIndexUpdate
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public UserActionResultCode updateSystemUserAdminStatus(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int systemUserId, boolean isAdmin)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_27, this, this,
            new Object[] { pendingItemsTracker, user, Conversions.intObject(systemUserId), Conversions.booleanObject(isAdmin) });
        return (UserActionResultCode) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure105(new Object[] { this, pendingItemsTracker, user, Conversions.intObject(systemUserId), Conversions.booleanObject(isAdmin), joinPoint }),
            ajc$tjp_27);
    }

    @RequiresIndexUpdate
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public UserActionResultCode updateUserAdminStatus(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId, boolean isAdmin)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this,
            new Object[] { pendingItemsTracker, user, Conversions.intObject(userId), Conversions.booleanObject(isAdmin) });
        return (UserActionResultCode) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure109(new Object[] { this, pendingItemsTracker, user, Conversions.intObject(userId), Conversions.booleanObject(isAdmin), joinPoint }),
            ajc$tjp_28);
    }

    UserActionResultCode updateAdminStatus(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, SystemUser targetUser, boolean isAdmin)
    {
        // The self and guest checks come before any promote or demote call, so neither change is
        // attempted until both checks have run.
        m_permissionHelper.verifyTargetUserIsNotSelf(user, targetUser);
        m_permissionHelper.verifyTargetUserIsNotGuest(targetUser);

        // true promotes to system admin and false demotes. There is no "leave as is" path, so
        // callers must pass the intended final state.
        return isAdmin ?
            this.m_internalUserActions.promoteUserToSystemAdmin(pendingItemsTracker, user, targetUser) :
            this.m_internalUserActions.demoteUserFromSystemAdmin(pendingItemsTracker, user, targetUser);
    }

    /**
     * Decrypts the password using the key id.
     *
     * @return the decrypted password
     * @throws InvalidParameterException if the password or key id is missing, or the key id is unknown
     */
    /* package */String decryptPassword(String password, String keyId, boolean deleteTokenAtEnd)
    {
        // Both values are checked before the encryption service is called, so it never receives a
        // null key id or password. A caller that leaves either out gets
        // USER_MISSING_PASSWORD_PARAMETERS.
        if ( password == null || keyId == null )
        {
            throw new InvalidParameterException(UserErrorCode.USER_MISSING_PASSWORD_PARAMETERS, "Password and key id required");
        }
        try
        {
            // deleteTokenAtEnd is passed through unchanged. Whether the key is removed after this
            // call is decided here by the caller, not by this method.
            return this.m_encryptionService.decrypt(keyId, password, deleteTokenAtEnd);
        }
        catch (MissingDataException mdex)
        {
            // A missing key id is reported as ENCRYPTION_TOKEN_NOT_FOUND, whatever caused it. The
            // original exception is not attached, so callers only ever see this error code.
            throw new InvalidParameterException(CommonErrorCode.ENCRYPTION_TOKEN_NOT_FOUND, "Unknown or wrong keyId");
        }
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    @RequiresIndexUpdate
    public Set<UserActionResultCode> deleteSystemUser(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int targetSystemUserId)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_29, this, this,
            new Object[] { pendingItemsTracker, user, Conversions.intObject(targetSystemUserId) });
        return (Set<UserActionResultCode>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure113(new Object[] { this, pendingItemsTracker, user, Conversions.intObject(targetSystemUserId), joinPoint }),
            ajc$tjp_29);
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    @RequiresIndexUpdate
    public void deleteUserForDeleteSite(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_30, this, this,
            new Object[] { pendingItemsTracker, user, Conversions.intObject(userId) });
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure117(new Object[] { this, pendingItemsTracker, user, Conversions.intObject(userId), joinPoint }),
            ajc$tjp_30);
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    @RequiresIndexUpdate
    public Set<UserActionResultCode> deleteUser(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_31, this, this,
            new Object[] { pendingItemsTracker, user, Conversions.intObject(userId) });
        return (Set<UserActionResultCode>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure121(new Object[] { this, pendingItemsTracker, user, Conversions.intObject(userId), joinPoint }),
            ajc$tjp_31);
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    @RequiresIndexUpdate
    public Set<UserActionResultCode> deleteSiteUserOfSystemAdmin(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_32, this, this,
            new Object[] { pendingItemsTracker, user, Conversions.intObject(userId) });
        return (Set<UserActionResultCode>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure125(new Object[] { this, pendingItemsTracker, user, Conversions.intObject(userId), joinPoint }),
            ajc$tjp_32);
    }


    /**
     * See if a username is in use by a local authentication user, and whether
     * that user is a member of the actor's site.
     *
     * @param user the user performing the check
     * @param username the username to check
     * @return the check result
     */
    public UserNameCheckResult checkUserName(IAuthenticatedUser user, String username)
    {
        // The permission checks run before the null test, so a caller without rights is rejected
        // even when the username is null.
        this.m_permissionHelper.verifyActorIsAdmin(user, "check user name");
        // This check only applies to local authentication. Other auth modes do not reach the
        // lookup below.
        this.m_permissionHelper.verifyIsLocalAuth();
        // A null username is answered as "not in use" rather than as an error.
        if ( ( username == null ) )
        {
            return new UserNameCheckResult(UserNameCheckResult.Scope.NONE);
        }
        else
        {
            // see if there is an actual system username with this handle
            SystemUser systemUser = this.m_internalUserActions.resolveSystemUser(username);
            if ( systemUser == null )
            {
                return new UserNameCheckResult(UserNameCheckResult.Scope.NONE);
            }
            else
            {
                // the username exists; determine if the user has access to this
                // site, if yes it is scope site, if no it is server scope for
                // the purposes of this check
                User siteUser =  this.m_userDao.findBySiteId(user.getSiteId(), systemUser.getId());
                // A hidden membership on this site is treated like no membership, so the result is
                // SERVER scope.
                if ( ( siteUser == null ) || siteUser.isHidden() )
                {
                    // The friendly name is returned only when the name exists. NONE results carry
                    // no name.
                    return new UserNameCheckResult(
                        UserNameCheckResult.Scope.SERVER,
                        systemUser.getFriendlyName()
                    );
                }
                else
                {
                    return new UserNameCheckResult(
                        UserNameCheckResult.Scope.SITE,
                        systemUser.getFriendlyName()
                    );
                }
            }
        }
    }
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void updateUserLocale(IAuthenticatedUser user, int systemUserId, String localeId)
    {
        // No join point is built here. The closure receives only this, the user, the boxed id and
        // the locale id.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure127(new Object[] { this, user, Conversions.intObject(systemUserId), localeId }),
            ajc$tjp_33);
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void updateUserLanguage(IAuthenticatedUser user, int systemUserId, String language)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure129(new Object[] { this, user, Conversions.intObject(systemUserId), language }),
            ajc$tjp_34);
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void updateUserStartPage(IAuthenticatedUser user, int systemUserId, String startPage)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure131(new Object[] { this, user, Conversions.intObject(systemUserId), startPage }),
            ajc$tjp_35);
    }

    @RequiresIndexUpdate
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void updateSiteUserDomain(
        IPendingItemsTracker pendingItemsTracker,
        IAuthenticatedUser actorUser,
        int userId,
        String domainName,
        String domainShortName,
        String domainFamily,
        String newAuthUserId)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_36, this, this,
            new Object[] { pendingItemsTracker, actorUser, Conversions.intObject(userId), domainName, domainShortName, domainFamily, newAuthUserId });
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure135(new Object[] { this, pendingItemsTracker, actorUser, Conversions.intObject(userId), domainName, domainShortName, domainFamily, newAuthUserId, joinPoint }),
            ajc$tjp_36);
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void updateDisplayMode(IAuthenticatedUser user, IUserPref.DisplayMode displayMode)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure137(new Object[] { this, user, displayMode }),
            ajc$tjp_37);
    }

    @RequiresIndexUpdate
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void unlicenseUsersExceedingSiteQuota(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int siteId)
    {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_38, this, this,
            new Object[] { pendingItemsTracker, user, Conversions.intObject(siteId) });
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure141(new Object[] { this, pendingItemsTracker, user, Conversions.intObject(siteId), joinPoint }),
            ajc$tjp_38);
    }

}
