package com.elverel.domain.user.service;

import com.google.common.base.Preconditions;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.notifications.IChangedUserNotification;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.ActiveDirectoryGroupSyncProgressReporter;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IIdentityProvider;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.domain.user.dao.IDomainDao;
import com.elverel.domain.user.dao.IGroupDao;
import com.elverel.domain.user.dao.ISystemUserDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.user.GroupImpl;
import java.util.Collection;
import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Service
public class UserManagementService implements IUserManagementService {
    private final IDomainDao m_domainDao;
    private final ISystemUserDao m_systemUserDao;
    private final IUserDao m_userDao;
    private final IGroupDao m_groupDao;
    private final IAuditService m_auditService;
    private final IDomainService m_domainService;
    private final IEncryptionService m_encryptionService;
    private final ISiteService m_siteService;
    private final ISystemUserService m_systemUserService;
    private final IUserService m_userService;
    private final IGroupService m_groupService;
    private final ISessionService m_sessionService;
    private final IGlobalSettingService m_globalSettingService;
    /**
     * This is the only dependency field that is not final, so it may be reassigned after
     * construction.
     */
    private IServerLicenseService m_serverLicenseService;
    private final InternalUserActions m_internalUserActions;
    private final InternalGroupActions m_internalGroupActions;
    private final DeleteUserLogic m_deleteUserLogic;
    private final SyncWithActiveDirectoryLogic m_syncActiveDirectoryGroupLogic;
    private final SyncWithExternalSystemLogic m_syncWithExternalSystemLogic;
    private final ImportFromCsvLogic m_importFromCsvLogic;
    private final UserActionPermissionHelper m_permissionHelper;
    private final IAsyncJobService m_asyncJobService;
    private final IInternationalizationService m_i18nService;
    private final ConfigurationSupportService m_css;
    private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;
    private final IChangedUserNotification m_changeNotification;
    /**
     * The logger is named after the runtime class, so a subclass logs under its own name.
     */
    private final Logger m_logger = Logger.getLogger(getClass());
    /**
     * This is filled lazily for switches over UserNameCheckResult.Scope. It stays null until first
     * use.
     */
    private static int[] $SWITCH_TABLE$com$elverel$domain$user$UserNameCheckResult$Scope;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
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
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static JoinPoint.StaticPart ajc$tjp_40;

    // Sets up the join point static parts used by the transaction advice
    static {
        // The static join point parts must exist before any transactional method runs, because
        // each method passes one to the aspect.
        ajc$preClinit();
    }

    /**
     * Every collaborator comes in through this constructor. The fields are set once here, and all
     * but the license service never change.
     */
    @Autowired
    public UserManagementService(IDomainDao domainDao, ISystemUserDao systemUserDao, IUserDao userDao,
            IGroupDao groupDao, IAuditService auditService, IDomainService domainService,
            IEncryptionService encryptionService, ISiteService siteService, ISystemUserService systemUserService,
            IUserService userService, IGroupService groupService, ISessionService sessionService,
            InternalUserActions internalUserActions, InternalGroupActions internalGroupActions,
            DeleteUserLogic deleteUserLogic, SyncWithActiveDirectoryLogic syncWithActiveDirectoryLogic,
            SyncWithExternalSystemLogic syncExternalSystemLogic, ImportFromCsvLogic importFromCsvLogic,
            UserActionPermissionHelper permissionHelper, IAsyncJobService asyncJobService,
            IInternationalizationService i18nService, ConfigurationSupportService css,
            ISiteSAMLConfigurationService siteSAMLConfigurationService, IChangedUserNotification changeNotification,
            IGlobalSettingService globalSettingService, IServerLicenseService serverLicenseService) {
        m_domainDao = domainDao;
        m_systemUserDao = systemUserDao;
        m_userDao = userDao;
        m_groupDao = groupDao;
        m_auditService = auditService;
        m_domainService = domainService;
        m_encryptionService = encryptionService;
        m_siteService = siteService;
        m_systemUserService = systemUserService;
        m_userService = userService;
        m_groupService = groupService;
        m_sessionService = sessionService;
        m_internalUserActions = internalUserActions;
        m_internalGroupActions = internalGroupActions;
        m_deleteUserLogic = deleteUserLogic;
        m_syncActiveDirectoryGroupLogic = syncWithActiveDirectoryLogic;
        m_syncWithExternalSystemLogic = syncExternalSystemLogic;
        m_importFromCsvLogic = importFromCsvLogic;
        m_permissionHelper = permissionHelper;
        m_asyncJobService = asyncJobService;
        m_i18nService = i18nService;
        m_css = css;
        m_siteSAMLConfigurationService = siteSAMLConfigurationService;
        m_changeNotification = changeNotification;
        m_globalSettingService = globalSettingService;
        m_serverLicenseService = serverLicenseService;
    }

    /**
     * Always throws. Callers must not rely on this service to list identity providers.
     */
    public Collection<IIdentityProvider> getRegisteredIdentityProviders() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    public IUser createHiddenSiteUserForSystemAdmin(IPendingItemsTracker tracker, IAuthenticatedUser user,
            String siteUrlNamespace, int systemUserId) {
        // The body runs inside the closure, handed to the Spring transaction aspect's around
        // advice. The aspect opens or joins a transaction (REQUIRED) and rolls back on any
        // Exception, checked ones included. Code put in this method outside the closure runs
        // outside that transaction.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slot 0 is the target instance and the rest follow the parameter order. The closure reads
        // them by position, so the layout must match the closure exactly.
        Object[] closureArgs = new Object[5];
        closureArgs[0] = this;
        closureArgs[1] = tracker;
        closureArgs[2] = user;
        closureArgs[3] = siteUrlNamespace;
        // The int id is boxed, because the closure takes its arguments as an Object array.
        closureArgs[4] = Conversions.intObject(systemUserId);
        return (IUser) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure1(closureArgs), ajc$tjp_0);
    }

    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    public IUser createInitialSiteUsersAndGroups(IPendingItemsTracker tracker, IAuthenticatedUser authUser,
            int siteId) {
        // This join point is built because the method also carries @RequiresIndexUpdate, so
        // index-update advice sees the call arguments. createHiddenSiteUserForSystemAdmin lacks
        // that annotation and passes no join point.
        Object[] jpArgs = new Object[3];
        jpArgs[0] = tracker;
        jpArgs[1] = authUser;
        jpArgs[2] = Conversions.intObject(siteId);
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, jpArgs);
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[5];
        closureArgs[0] = this;
        closureArgs[1] = tracker;
        closureArgs[2] = authUser;
        closureArgs[3] = Conversions.intObject(siteId);
        // The join point goes last in the closure array, after the target and the parameters.
        closureArgs[4] = point;
        // The cast is checked only at run time. The closure must return an IUser, or a
        // ClassCastException is thrown after the transaction has finished.
        return (IUser) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure5(closureArgs), ajc$tjp_1);
    }

    public void verifyCanSyncActiveDirectoryGroup(final IAuthenticatedUser authenticatedActor,
            Boolean systemAdmin, String verb) {
        // This runs first in every path, so the check fails when authentication is not Active
        // Directory, whatever the actor's rights.
        m_permissionHelper.verifyIsActiveDirectoryAuth();
        // A null systemAdmin means admin status is left alone, so managing site users is enough.
        // Any non-null value, true or false, demands a system admin, because the sync may change
        // who holds server admin rights.
        if(systemAdmin == null) {
            m_permissionHelper.verifyCanManageSiteUsers(authenticatedActor, verb);
        } else {
            // The verb is folded into the message, e.g. "sync AD group" gives "update Server Admin
            // status during sync AD group".
            m_permissionHelper.verifyActorIsSystemAdmin(authenticatedActor,
                    "update Server Admin status during " + verb);
        }
    }

    public IGroup importActiveDirectoryGroup(final IPendingItemsTracker pit,
            final IAuthenticatedUser authenticatedActor, final String groupName,
            final String userDomainName, final IUser.SiteRole minimumSiteRole, Boolean systemAdmin,
            final ActiveDirectoryGroupSyncProgressReporter progressReporter) {
        // Sets a site-role floor or changes server-admin status, never both: passing a non-null
        // minimumSiteRole with a non-null systemAdmin fails with IllegalArgumentException before
        // any permission check or directory work.
        Preconditions.checkArgument(minimumSiteRole == null || systemAdmin == null);
        // Permission is checked before the import logic runs, so a refused actor never reaches the
        // directory or the group tables.
        verifyCanSyncActiveDirectoryGroup(authenticatedActor, systemAdmin, "import AD group");
        final Group group = m_syncActiveDirectoryGroupLogic.importActiveDirectoryGroup(pit, authenticatedActor,
                groupName, userDomainName, minimumSiteRole, systemAdmin, progressReporter);
        // The returned group carries the name built from its domain name and group name by the
        // group service, not the bare group name.
        return new GroupImpl(group, m_groupService.constructFullyQualifiedName(group.getDomain().getName(), group
                .getName()));
    }

    public IGroup syncActiveDirectoryGroup(final IPendingItemsTracker pit,
            final IAuthenticatedUser authenticatedActor,
            final String groupName,
            final String userDomainName,
            final IUser.SiteRole minimumSiteRole,
            final boolean overwriteMinimumSiteRole,
            Boolean systemAdmin,
            final ActiveDirectoryGroupSyncProgressReporter progressReporter) {
        Preconditions.checkArgument(minimumSiteRole == null || systemAdmin == null);
        // Same rules as import: the role-floor and admin-status arguments exclude each other, and
        // the permission check comes before any sync work.
        verifyCanSyncActiveDirectoryGroup(authenticatedActor, systemAdmin, "sync AD group");
        // overwriteMinimumSiteRole is only passed on here. Whether an existing floor is replaced
        // is decided by the sync logic.
        final Group group = m_syncActiveDirectoryGroupLogic.syncActiveDirectoryGroup(pit, authenticatedActor,
                groupName, userDomainName, minimumSiteRole, overwriteMinimumSiteRole, systemAdmin,
                progressReporter);
        return new GroupImpl(group, m_groupService.constructFullyQualifiedName(group.getDomain().getName(), group
                .getName()));
    }

    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public IGroup createLocalGroup(IPendingItemsTracker tracker, IAuthenticatedUser user, String groupName) {
        // Call arguments are recorded for the join point in parameter order, without the target.
        Object[] jpArgs = new Object[3];
        jpArgs[0] = tracker;
        jpArgs[1] = user;
        jpArgs[2] = groupName;
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, jpArgs);
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[5];
        closureArgs[0] = this;
        closureArgs[1] = tracker;
        closureArgs[2] = user;
        closureArgs[3] = groupName;
        closureArgs[4] = point;
        // Group creation and the index update share one transaction. A failure in either rolls
        // back the whole call.
        return (IGroup) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure9(closureArgs), ajc$tjp_2);
    }

    @Override
    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public IUser updateUser(IPendingItemsTracker tracker, IAuthenticatedUser authUser, String siteNamespace,
            int systemUserId, String email, String friendlyName, Boolean isSystemAdmin, IUser.SiteRole siteRole,
            String password) {
        // All nine parameters are recorded, password included, so any advice that reads the join
        // point arguments can see it.
        Object[] jpArgs = new Object[9];
        jpArgs[0] = tracker;
        jpArgs[1] = authUser;
        jpArgs[2] = siteNamespace;
        jpArgs[3] = Conversions.intObject(systemUserId);
        jpArgs[4] = email;
        jpArgs[5] = friendlyName;
        jpArgs[6] = isSystemAdmin;
        jpArgs[7] = siteRole;
        jpArgs[8] = password;
        JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, jpArgs);
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Eleven slots: the target, nine parameters, then the join point. Adding a parameter means
        // changing this array, the join point array and the closure together.
        Object[] closureArgs = new Object[11];
        closureArgs[0] = this;
        closureArgs[1] = tracker;
        closureArgs[2] = authUser;
        closureArgs[3] = siteNamespace;
        closureArgs[4] = Conversions.intObject(systemUserId);
        closureArgs[5] = email;
        closureArgs[6] = friendlyName;
        closureArgs[7] = isSystemAdmin;
        closureArgs[8] = siteRole;
        closureArgs[9] = password;
        closureArgs[10] = point;
        // Null email, friendlyName, isSystemAdmin, siteRole or password are passed through
        // unchanged. What a null means is decided inside the closure.
        return (IUser) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure13(closureArgs), ajc$tjp_3);
    }

    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void updateUserFriendlyName(IPendingItemsTracker tracker, IAuthenticatedUser authUser, int systemUserId,
            String friendlyName) {
        Object[] jpArgs = new Object[4];
        jpArgs[0] = tracker;
        jpArgs[1] = authUser;
        jpArgs[2] = Conversions.intObject(systemUserId);
        jpArgs[3] = friendlyName;
        JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, jpArgs);
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[6];
        closureArgs[0] = this;
        closureArgs[1] = tracker;
        closureArgs[2] = authUser;
        closureArgs[3] = Conversions.intObject(systemUserId);
        closureArgs[4] = friendlyName;
        closureArgs[5] = point;
        // There is no return value, so the result of the advice is dropped. An exception still
        // rolls back and propagates to the caller.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure17(closureArgs), ajc$tjp_4);
    }

    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void updateUserEmail(IPendingItemsTracker tracker, IAuthenticatedUser authUser, int systemUserId,
            String email) {
        Object[] jpArgs = new Object[4];
        jpArgs[0] = tracker;
        jpArgs[1] = authUser;
        jpArgs[2] = Conversions.intObject(systemUserId);
        jpArgs[3] = email;
        JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, jpArgs);
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[6];
        closureArgs[0] = this;
        closureArgs[1] = tracker;
        closureArgs[2] = authUser;
        closureArgs[3] = Conversions.intObject(systemUserId);
        closureArgs[4] = email;
        closureArgs[5] = point;
        // This is the same wrapping as updateUserFriendlyName, with its own join point part, so
        // advice can tell the two operations apart.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure21(closureArgs), ajc$tjp_5);
    }

    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void deleteGroup(IPendingItemsTracker tracker, IAuthenticatedUser user, int groupId) {
        Object[] jpArgs = new Object[3];
        jpArgs[0] = tracker;
        jpArgs[1] = user;
        jpArgs[2] = Conversions.intObject(groupId);
        JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, jpArgs);
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[5];
        closureArgs[0] = this;
        closureArgs[1] = tracker;
        closureArgs[2] = user;
        closureArgs[3] = Conversions.intObject(groupId);
        closureArgs[4] = point;
        // groupId is boxed for both arrays, and the deletion runs in the caller's transaction if
        // one is open.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure25(closureArgs), ajc$tjp_6);
    }

    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void deleteGroupInternal(IPendingItemsTracker tracker, IAuthenticatedUser user, int groupId) {
        Object[] jpArgs = new Object[3];
        jpArgs[0] = tracker;
        jpArgs[1] = user;
        jpArgs[2] = Conversions.intObject(groupId);
        JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this, jpArgs);
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[5];
        closureArgs[0] = this;
        closureArgs[1] = tracker;
        closureArgs[2] = user;
        closureArgs[3] = Conversions.intObject(groupId);
        closureArgs[4] = point;
        // This has the same argument layout as deleteGroup but a separate closure and join point
        // part, so the two entry points stay distinct to advice.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure29(closureArgs), ajc$tjp_7);
    }

    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void updateGroupName(IPendingItemsTracker tracker, IAuthenticatedUser user, int id, String name) {
        Object[] jpArgs = new Object[4];
        jpArgs[0] = tracker;
        jpArgs[1] = user;
        jpArgs[2] = Conversions.intObject(id);
        jpArgs[3] = name;
        JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this, jpArgs);
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureArgs = new Object[6];
        closureArgs[0] = this;
        closureArgs[1] = tracker;
        closureArgs[2] = user;
        closureArgs[3] = Conversions.intObject(id);
        closureArgs[4] = name;
        closureArgs[5] = point;
        // The rename and its index update happen in one transaction. A failure leaves the old name
        // in place.
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure33(closureArgs), ajc$tjp_8);
    }
}
