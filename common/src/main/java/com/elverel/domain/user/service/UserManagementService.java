/*
 * Carries out user, system-user, group and site-membership changes for callers holding an
 * IAuthenticatedUser. Each operation checks the actor through UserActionPermissionHelper, then
 * hands the persistent work to InternalUserActions, InternalGroupActions, the delete, sync and CSV
 * logic beans or the DAOs, and reports outcomes as UserActionResultCode sets. Each transactional
 * public method packs this and its arguments into a closure for the transaction aspect's around
 * advice; index-tracked ones also add a JoinPoint built from a cached static part. The static
 * ..._aroundBody methods below hold the later steps: for @RequiresIndexUpdate methods, a wrapper
 * that passes a closure and the caller's IPendingItemsTracker to RequiresIndexUpdateAspect, then a
 * body with the checks and logic. CSV imports run later as async jobs, while CSV deletions run in
 * the caller's thread and collect per-user outcomes.
 */
package com.elverel.domain.user.service;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.configuration.MissingConfigurationException;
import com.elverel.core.csv.CsvReader;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.core.util.ProgressAwareInputStream;
import com.elverel.core.util.ValidatorUtils;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.AlreadyExistsException;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.ForbiddenOperationException;
import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.notifications.IChangedUserNotification;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteSAMLConfigurationService;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.site.exceptions.UserQuotaTooLowException;
import com.elverel.domain.site.exceptions.errorcodes.SiteErrorCode;
import com.elverel.domain.user.ActiveDirectoryGroupSyncProgressReporter;
import com.elverel.domain.user.DeleteUsersFromCsvResult;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IExternalUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IIdentityProvider;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.ISystemUserOperationResult;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUpdateSiteMembershipOperationResult;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.IUserOperationResult;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.UserActionResultCode;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.UserNameCheckResult;
import com.elverel.domain.user.UserUtils;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.domain.user.auth.SiteUserAuthSetting;
import com.elverel.domain.user.dao.IDomainDao;
import com.elverel.domain.user.dao.IGroupDao;
import com.elverel.domain.user.dao.ISystemUserDao;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.domain.user.service.impl.ImportFormCsvActionError;
import com.elverel.domain.user.service.impl.ImportFormCsvActionResult;
import com.elverel.domain.user.service.impl.ImportFromCsvResult;
import com.elverel.domain.user.service.impl.UserActionParams;
import com.elverel.model.workgroup.Domain;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.UserPref;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.user.GroupImpl;
import com.elverel.model.workgroup.user.SystemUserImpl;
import com.elverel.model.workgroup.user.UserImpl;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Service layer methods which act on the {@link User} or {@link SystemUser}
 * domain object.
 *
 * This service is the entry point for user and site-membership changes. Every public mutating
 * method runs its work inside a REQUIRED transaction that rolls back on any Exception, checked
 * ones included.
 *
 * Spring registers this class as a bean under the IUserManagementService contract. The static
 * JoinPoint.StaticPart fields below describe its public methods so that AspectJ advice can look up
 * a method's signature without building it again on every call.
 */
@Service
public class UserManagementService implements IUserManagementService {

    /**
     * All collaborators arrive through the constructor and are assigned once there. The DAOs give
     * direct entity lookups, while the Internal*Actions and *Logic beans make the persistent
     * changes that the bodies below only put in order.
     */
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
     * Read only by setGuestUserEnabled, which asks it whether the license allows a guest user
     * before changing the guest setting.
     */
    private IServerLicenseService m_serverLicenseService;
    /**
     * Does most single-user work here: finding system and site users (the ...OrFail methods throw
     * when absent), creating them, changing roles, passwords and admin status, and taking
     * before/after snapshots for change notifications.
     */
    private final InternalUserActions m_internalUserActions;
    private final InternalGroupActions m_internalGroupActions;
    private final DeleteUserLogic m_deleteUserLogic;
    /**
     * Despite its name it handles single users as well: the AD import bodies call syncSystemUser
     * and syncUser on it besides the group import and sync methods.
     */
    private final SyncWithActiveDirectoryLogic m_syncActiveDirectoryGroupLogic;
    private final SyncWithExternalSystemLogic m_syncWithExternalSystemLogic;
    private final ImportFromCsvLogic m_importFromCsvLogic;
    /**
     * Bodies call its verify... methods before they change data. The same actor may pass through
     * several of them when a request touches several fields.
     */
    private final UserActionPermissionHelper m_permissionHelper;
    private final IAsyncJobService m_asyncJobService;
    private final IInternationalizationService m_i18nService;
    private final ConfigurationSupportService m_css;
    private final ISiteSAMLConfigurationService m_siteSAMLConfigurationService;
    /**
     * Optional: every use is guarded by a null test, and usersUpdated receives the user list taken
     * before the change plus a fresh list taken after it.
     */
    private final IChangedUserNotification m_changeNotification;
    private final Logger m_logger = Logger.getLogger(getClass());
    /**
     * This is filled lazily for switches over UserNameCheckResult.Scope. It stays null until first
     * use.
     *
     * This table maps UserNameCheckResult.Scope ordinals to the case numbers used in the switch.
     * It is filled on first use by the accessor of the same name.
     */
    private static int[] $SWITCH_TABLE$com$elverel$domain$user$UserNameCheckResult$Scope;
    /**
     * Each ajc$tjp_N holds a method-execution static part for one public method, built once in
     * ajc$preClinit. The public methods pass it to the transaction advice, and index-tracked ones
     * also pass it to Factory.makeJP to build a JoinPoint for that call.
     */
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

    /**
     * Strategy for one CSV row of a delete. deleteUsesFromCsvImpl calls it once per distinct
     * username, and implementations record the outcome into the shared DeleteUsersFromCsvResult
     * rather than returning anything.
     */
    private interface IDeleteFromCsvProcessor {
        void deleteCsvUser(IPendingItemsTracker tracker, IAuthenticatedUser authUser, UserIdentity userIdentity, String csvLine,
                DeleteUsersFromCsvResult result);
    }

    // Sets up the join point static parts used by the transaction advice
    static {
        ajc$preClinit();
    }

    /**
     * The signature strings give the method name, declaring type, colon-separated parameter types
     * and names, and return type. They must be kept in step with the real method declarations,
     * because advice that reads a join point sees these strings rather than the method itself.
     * Each field is assigned exactly once, though not in numeric order of its suffix.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("UserManagementService.java", UserManagementService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createHiddenSiteUserForSystemAdmin", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:int", "tracker:user:siteUrlNamespace:systemUserId", "", "com.elverel.domain.user.IUser"), 229);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createInitialSiteUsersAndGroups", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:authUser:siteId", "", "com.elverel.domain.user.IUser"), 268);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updatePassword", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.lang.String:java.lang.String", "authUser:systemUserId:newEncryptedPassword:oldEncryptedPassword:keyId", "", "void"), 580);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUserSiteRole", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.user.IUser$SiteRole", "tracker:authUser:userId:siteRole", "", "com.elverel.domain.user.UserActionResultCode"), 611);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateGroupMinimumSiteRole", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.user.IUser$SiteRole", "tracker:authUser:groupId:siteRole", "", "void"), 635);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateServerUserSiteMembership", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Map:java.util.Set", "tracker:authUser:systemUserId:addToSiteRoles:removeFromSiteIds", "", "java.util.Collection"), 644);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLocalSystemUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "tracker:actor:username:displayName:email:encryptedPassword:keyId", "", "com.elverel.domain.user.ISystemUserOperationResult"), 752);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLocalUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:com.elverel.domain.user.IUser$SiteRole:java.lang.Boolean", "tracker:authUser:username:displayName:email:encryptedPassword:keyId:siteRole:admin", "", "com.elverel.domain.user.IUserOperationResult"), 773);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createOrAddLocalUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.domain.user.IUser$SiteRole", "tracker:authUser:username:siteRole", "", "com.elverel.domain.user.IUserOperationResult"), 788);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createOrAddLocalUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:com.elverel.domain.user.IUser$SiteRole", "tracker:authUser:username:password:siteRole", "", "com.elverel.domain.user.IUserOperationResult"), 796);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createInitialLocalUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "tracker:serviceProcessUser:username:displayName:encryptedPassword:keyId", "", "com.elverel.domain.user.IUser"), 892);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createInitialExternalUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.IExternalUser", "tracker:serviceProcessUser:externalUser", "", "com.elverel.domain.user.IUser"), 921);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLocalGroup", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "tracker:user:groupName", "", "com.elverel.domain.user.IGroup"), 342);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importSystemUserFromActiveDirectory", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "tracker:authUser:possiblyQualifiedUsername", "", "com.elverel.domain.user.ISystemUserOperationResult"), 946);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importUserFromActiveDirectory", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.domain.user.IUser$SiteRole:java.lang.Boolean", "tracker:authUser:possiblyQualifiedUsername:siteRole:admin", "", "com.elverel.domain.user.IUserOperationResult"), 964);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importExternalUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.domain.user.IUser$SiteRole", "tracker:authUser:emailAddress:siteRole", "", "com.elverel.domain.user.IUserOperationResult"), 1011);
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importInitialUserFromActiveDirectory", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String", "tracker:serviceProcessUser:possiblyQualifiedUsername", "", "com.elverel.domain.user.IUser"), 1379);
        ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addUserToSite", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:com.elverel.domain.user.IUser$SiteRole", "tracker:authUser:possiblyQualifiedUsername:siteRole", "", "com.elverel.domain.user.IUserOperationResult"), 1400);
        ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "ensureExplicitMemberOfDefaultSite", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser", "tracker:authUser", "", "void"), 1423);
        ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "ensureSystemAdminsHaveSiteMembership", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.user.IAuthenticatedUser", "authUser", "", "void"), 1434);
        ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSystemUserAdminStatus", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:boolean", "tracker:authUser:systemUserId:admin", "", "com.elverel.domain.user.UserActionResultCode"), 1444);
        ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUserAdminStatus", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:boolean", "tracker:authUser:userId:admin", "", "com.elverel.domain.user.UserActionResultCode"), 1457);
        ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSystemUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:authUser:targetSystemUserId", "", "java.util.Set"), 1497);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:int:java.lang.String:java.lang.String:java.lang.Boolean:com.elverel.domain.user.IUser$SiteRole:java.lang.String", "tracker:authUser:siteNamespace:systemUserId:email:friendlyName:isSystemAdmin:siteRole:password", "", "com.elverel.domain.user.IUser"), 357);
        ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteUserForDeleteSite", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:authUser:targetUserId", "", "void"), 1513);
        ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:authUser:targetUserId", "", "java.util.Set"), 1530);
        ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSiteUserOfSystemAdmin", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "pendingItemsTracker:authUser:targetUserId", "", "java.util.Set"), 1545);
        ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUserLocale", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "authUser:systemUserId:localeId", "", "void"), 1587);
        ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUserLanguage", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "authUser:systemUserId:language", "", "void"), 1610);
        ajc$tjp_35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUserStartPage", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "authUser:systemUserId:startPage", "", "void"), 1633);
        ajc$tjp_36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSiteUserDomain", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "tracker:actorUser:userId:domainName:domainShortName:domainFamily:newAuthUserId", "", "void"), 1654);
        ajc$tjp_37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateDisplayMode", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.IUserPref$DisplayMode", "authUser:displayMode", "", "void"), 1687);
        ajc$tjp_38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unlicenseUsersExceedingSiteQuota", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:authUser:siteId", "", "void"), 1699);
        ajc$tjp_39 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initializeInternalSystemUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser", "tracker:serviceProcessUser", "", "void"), 1750);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUserFriendlyName", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "tracker:authUser:systemUserId:friendlyName", "", "void"), 443);
        ajc$tjp_40 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setGuestUserEnabled", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:boolean", "tracker:user:value", "", "void"), 1808);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUserEmail", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "tracker:authUser:systemUserId:email", "", "void"), 471);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteGroup", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:user:groupId", "", "void"), 506);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteGroupInternal", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:user:groupId", "", "void"), 530);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateGroupName", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "tracker:user:id:name", "", "void"), 547);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUsersGroupMembership", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.util.Set:java.util.Set:java.util.Set", "tracker:authUser:userIds:addToGroupIdSet:removeFromGroupIdSet", "", "void"), 556);
    }

    /**
     * Only stores what Spring injects. The parameter order differs from the field order, so a new
     * dependency needs both a parameter and an assignment.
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

    public Collection<IIdentityProvider> getRegisteredIdentityProviders() {
        throw new UnsupportedOperationException();
    }

    @Override
    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    public IUser createHiddenSiteUserForSystemAdmin(IPendingItemsTracker tracker, IAuthenticatedUser user,
            String siteUrlNamespace, int systemUserId) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slot 0 is this, then the arguments in declaration order with the int boxed by
        // Conversions.intObject. The body receives them in this order, so slots and body
        // parameters must change together.
        Object[] closureArgs = new Object[5];
        closureArgs[0] = this;
        closureArgs[1] = tracker;
        closureArgs[2] = user;
        closureArgs[3] = siteUrlNamespace;
        closureArgs[4] = Conversions.intObject(systemUserId);
        return (IUser) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure1(closureArgs), ajc$tjp_0);
    }

    /**
     * Only a system admin or the process user may pass. The site is resolved by URL namespace and
     * the system user by id (failing when absent); the internal action then creates the site user
     * on the site entity, and it is returned as an IUser view.
     */
    static final IUser createHiddenSiteUserForSystemAdmin_aroundBody0(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, String siteUrlNamespace, int systemUserId)
    {
        ajc$this.m_permissionHelper.verifyActorIsSystemAdminOrProcessUser(user, "create hidden site user for system admin");

        final ISite site = ajc$this.m_siteService.getSiteByUrlNamespace(siteUrlNamespace);
        final SystemUser systemUser = ajc$this.m_internalUserActions.findSystemUserOrFail(systemUserId);
        // getStructuralObject is cast to Site because the internal actions work on persistent
        // entities rather than on the ISite view.
        return UserImpl.getIUser(ajc$this.m_internalUserActions.createHiddenSiteUserForSystemAdmin((Site) site.getStructuralObject(), systemUser));
    }

    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    public IUser createInitialSiteUsersAndGroups(IPendingItemsTracker tracker, IAuthenticatedUser authUser,
            int siteId) {
        // Unlike createHiddenSiteUserForSystemAdmin, this entry builds a full JoinPoint from the
        // boxed arguments. The closure carries the same arguments plus that JoinPoint in its last
        // slot, for use by the index-tracking step.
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
        closureArgs[4] = point;
        return (IUser) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure5(closureArgs), ajc$tjp_1);
    }

    static final IUser createInitialSiteUsersAndGroups_aroundBody2(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int siteId, JoinPoint ajc$joinPoint)
    {
        // Requires a system admin. The steps below run in a fixed order on one Site entity: All
        // Users group, guest site user, then the owner imported from the default site, which
        // becomes the return value.
        ajc$this.m_permissionHelper.verifyActorIsSystemAdmin(authUser, "create site initial users and groups");

        // Create "All Users" group
        ISite siteI = ajc$this.m_siteService.getSite(authUser, siteId);
        Site siteEntity = (Site) siteI.getStructuralObject();
        // The group is created before any user, so the guest and the imported owner are created on
        // a site that already has its All Users group.
        ajc$this.m_internalGroupActions.createAllUsersGroup(tracker, authUser, siteEntity);

        // Create the guest user; the flag follows whether guest access is allowed
        if (ajc$this.m_userService.isGuestUserAllowed())
        {
            ajc$this.m_internalUserActions.createSiteUserForGuest(tracker, authUser, siteEntity, true);
        }
        else
        {
            ajc$this.m_internalUserActions.createSiteUserForGuest(tracker, authUser, siteEntity, false);
        }
        // Import the default site's default project owner into the site
        User initialUserEntity = ajc$this.m_internalUserActions.importDefaultSiteDefaultProjectOwner(tracker, authUser, siteEntity);

        // Return default owner user
        return UserImpl.getIUser(initialUserEntity);
    }

    /**
     * Index-tracking stage: it links a closure for the body above to the join point and hands it,
     * with the caller's tracker, to RequiresIndexUpdateAspect. Index changes the body records on
     * that tracker are then tied to the surrounding transaction.
     */
    static final IUser createInitialSiteUsersAndGroups_aroundBody4(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int siteId, JoinPoint ajc$joinPoint)
    {
        return (IUser) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure3(new Object[] {ajc$this, tracker, authUser, siteId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    /**
     * Requires AD authentication first. A null systemAdmin means the sync touches only site
     * membership, so site-user management rights are enough. Any non-null value, false included,
     * may change server admin status and therefore needs a system admin. For example,
     * systemAdmin=false still takes the system-admin branch.
     */
    public void verifyCanSyncActiveDirectoryGroup(final IAuthenticatedUser authenticatedActor,
            Boolean systemAdmin, String verb) {
        m_permissionHelper.verifyIsActiveDirectoryAuth();
        if(systemAdmin == null) {
            m_permissionHelper.verifyCanManageSiteUsers(authenticatedActor, verb);
        } else {
            m_permissionHelper.verifyActorIsSystemAdmin(authenticatedActor,
                    "update Server Admin status during " + verb);
        }
    }

    public IGroup importActiveDirectoryGroup(final IPendingItemsTracker pit,
            final IAuthenticatedUser authenticatedActor, final String groupName,
            final String userDomainName, final IUser.SiteRole minimumSiteRole, Boolean systemAdmin,
            final ActiveDirectoryGroupSyncProgressReporter progressReporter) {
        // A minimum site role and a systemAdmin flag cannot both be given. Either or neither may
        // be null. Passing both throws IllegalArgumentException before any permission check.
        Preconditions.checkArgument(minimumSiteRole == null || systemAdmin == null);
        verifyCanSyncActiveDirectoryGroup(authenticatedActor, systemAdmin, "import AD group");
        final Group group = m_syncActiveDirectoryGroupLogic.importActiveDirectoryGroup(pit, authenticatedActor,
                groupName, userDomainName, minimumSiteRole, systemAdmin, progressReporter);
        // The returned view carries a fully qualified name built by the group service from the
        // group's domain name and its own name, not the groupName argument as passed.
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
        // Same exclusivity rule as the import. overwriteMinimumSiteRole is passed through
        // untouched, so its effect is decided entirely by the sync logic.
        Preconditions.checkArgument(minimumSiteRole == null || systemAdmin == null);
        verifyCanSyncActiveDirectoryGroup(authenticatedActor, systemAdmin, "sync AD group");
        final Group group = m_syncActiveDirectoryGroupLogic.syncActiveDirectoryGroup(pit, authenticatedActor,
                groupName, userDomainName, minimumSiteRole, overwriteMinimumSiteRole, systemAdmin,
                progressReporter);
        // The name is rebuilt from the synced entity, so the result reflects the domain the logic
        // actually used.
        return new GroupImpl(group, m_groupService.constructFullyQualifiedName(group.getDomain().getName(), group
                .getName()));
    }

    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public IGroup createLocalGroup(IPendingItemsTracker tracker, IAuthenticatedUser user, String groupName) {
        // Index-tracked entry: the JoinPoint arguments mirror the parameters, and the closure
        // carries them again after this, with the JoinPoint last.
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
        return (IGroup) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure9(closureArgs), ajc$tjp_2);
    }

    static final IGroup createLocalGroup_aroundBody6(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, String groupName, JoinPoint ajc$joinPoint)
    {
        // Any admin may create a group. The group always goes into the LOCAL domain family, and
        // createGroupInternal receives null as its last argument.
        ajc$this.m_permissionHelper.verifyActorIsAdmin(user, "create group");

        Group group = ajc$this.m_internalGroupActions.createGroupInternal(tracker, user,
                                                                 IDomain.Family.LOCAL.getStrIdentifier(), groupName, null);

        // Return a new group representation carrying its fully qualified name
        String fullName = ajc$this.m_groupService.constructFullyQualifiedName(group.getDomain().getName(), group.getName());
        return new GroupImpl(group, fullName);
    }

    static final IGroup createLocalGroup_aroundBody8(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, String groupName, JoinPoint ajc$joinPoint)
    {
        // Index-tracking stage for createLocalGroup; the tracker given by the caller is the one
        // the aspect receives.
        return (IGroup) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure7(new Object[] {ajc$this, tracker, user, groupName, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @Override
    @Transactional(rollbackFor = Exception.class,
            propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public IUser updateUser(IPendingItemsTracker tracker, IAuthenticatedUser authUser, String siteNamespace,
            int systemUserId, String email, String friendlyName, Boolean isSystemAdmin, IUser.SiteRole siteRole,
            String password) {
        // Nine arguments for the JoinPoint, eleven closure slots: this, the nine arguments, then
        // the JoinPoint.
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
        return (IUser) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure13(closureArgs), ajc$tjp_3);
    }

    static final IUser updateUser_aroundBody10(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, String siteNamespace, int systemUserId, String email, String friendlyName, Boolean isSystemAdmin, IUser.SiteRole siteRole, String password, JoinPoint ajc$joinPoint)
    {
        // This check runs before any permission check, so a request naming both fields fails with
        // MUTUALLY_EXCLUSIVE_PARAMETERS_SPECIFIED even for an actor without rights.
        if (siteRole != null && isSystemAdmin != null)
        {
            throw new InvalidParameterException(CommonErrorCode.MUTUALLY_EXCLUSIVE_PARAMETERS_SPECIFIED, "siteRole and systemAdmin");
        }

        // This is only the base requirement. Each field change below adds its own, stricter check;
        // for example, a friendly-name change also needs a system admin.
        ajc$this.m_permissionHelper.verifyActorIsAdminOrSystem(authUser, "update user");

        SystemUser systemUserEntity = ajc$this.m_internalUserActions.findSystemUserOrFail(systemUserId);

        // A guest target is rejected before any lookup on the site, so guest updates fail the same
        // way whether or not the guest belongs to siteNamespace.
        ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest(systemUserEntity);

        ISystemUser systemUser = SystemUserImpl.getISystemUser(systemUserEntity);
        // The site user is found from the site namespace and the ISystemUser view. A system user
        // with no membership on that site gets SITE_USER_NOT_FOUND, and nothing has been changed
        // yet.
        User userEntity = ajc$this.m_userDao.findBySite(siteNamespace, systemUser);
        if (userEntity == null)
        {
            throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND, "User " + systemUserEntity.getName() + " not found.");
        }

        // Snapshot of the user's site users before any change. The notification at the end
        // compares it with a fresh snapshot.
        List<IUser> oldUsers = ajc$this.m_internalUserActions.getUnmodifiableUsers(systemUserEntity);

        // Null means leave unchanged; only a value that differs from the stored one
        // (ObjectUtils.notEqual also handles a null stored name) triggers the check, the write and
        // the audit.
        if (friendlyName != null && ObjectUtils.notEqual(friendlyName, systemUserEntity.getFriendlyName()))
        {
            ajc$this.m_permissionHelper.verifyActorIsSystemAdmin(authUser, "update friendly name");
            ajc$this.m_internalUserActions.setSystemUserFriendlyName(tracker, systemUserEntity, friendlyName);
            ajc$this.m_auditService.auditUpdateSystemUserFriendlyName(authUser.getUser(), systemUserEntity);
        }

        // On an email change the SAML configuration service is updated before the entity. If
        // either step throws, the transaction rolls back both.
        if (email != null && ObjectUtils.notEqual(email, systemUserEntity.getEmail()))
        {
            ajc$this.m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "email");
            ajc$this.m_siteSAMLConfigurationService.setUserEmail(authUser, systemUser, email);
            ajc$this.m_internalUserActions.setSystemUserEmail(tracker, systemUserEntity, email);
            ajc$this.m_auditService.auditUpdateSystemUserEmail(authUser.getUser(), systemUserEntity);
        }

        // TRUE promotes and FALSE demotes. The actor may not change their own admin status, and a
        // system admin is required even when the status would not change.
        if (isSystemAdmin != null)
        {
            ajc$this.m_permissionHelper.verifyActorIsSystemAdmin(authUser, "update user system admin status");
            ajc$this.m_permissionHelper.verifyTargetUserIsNotSelf(authUser, systemUserEntity);
            if (isSystemAdmin)
            {
                ajc$this.m_internalUserActions.promoteUserToSystemAdmin(tracker, authUser, systemUserEntity);
            }
            else
            {
                ajc$this.m_internalUserActions.demoteUserFromSystemAdmin(tracker, authUser, systemUserEntity);
            }
        }

        // A requested role equal to the current one skips this whole block, including its
        // permission checks, so a same-role request succeeds quietly.
        if (siteRole != null && (!(UserImpl.getIUser(userEntity).getSiteRole().equals(siteRole))))
        {

            // verifyCanUpdateSiteRole takes a map from site id to requested role; here it has one
            // entry for this user's site, and null is passed for the removal set.
            Map<Integer, IUser.SiteRole> updateSiteRoleIds = Maps.newHashMap();
            updateSiteRoleIds.put(userEntity.getSiteId(), siteRole);
            ajc$this.m_permissionHelper.verifyCanUpdateSiteRole(authUser, updateSiteRoleIds, null);

            ajc$this.m_permissionHelper.verifyTargetUserIsNotSelf(authUser, systemUserEntity);
            ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest(systemUserEntity);
            ajc$this.m_permissionHelper.verifyTargetUserIsNotSystemAdmin(authUser, systemUserEntity);
            ajc$this.m_internalUserActions.setUserSiteRole(tracker, authUser, userEntity, siteRole);
        }

        // A non-null password goes straight to updateSystemUserPassword as given, with no
        // decryption step, unlike updatePassword's encrypted input. It needs local authentication
        // and the right to change this user's password.
        if (password != null)
        {
            ajc$this.m_permissionHelper.verifyIsLocalAuth();
            ajc$this.m_permissionHelper.verifyCanChangePassword(authUser, systemUserEntity.getId());
            ajc$this.m_internalUserActions.updateSystemUserPassword(systemUserEntity, password);
        }

        // The view is built before the notification is sent, and it is returned whether or not
        // anything actually changed.
        IUser newUser = UserImpl.getIUser(userEntity);

        if (ajc$this.m_changeNotification != null)
        {
            ajc$this.m_changeNotification.usersUpdated(authUser, oldUsers, ajc$this.m_internalUserActions.getUnmodifiableUsers(systemUserEntity));
        }

        return newUser;
    }

    static final IUser updateUser_aroundBody12(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, String siteNamespace, int systemUserId, String email, String friendlyName, Boolean isSystemAdmin, IUser.SiteRole siteRole, String password, JoinPoint ajc$joinPoint)
    {
        return (IUser) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure11(new Object[] {ajc$this, tracker, authUser, siteNamespace, systemUserId, email, friendlyName, isSystemAdmin, siteRole, password, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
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
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure17(closureArgs), ajc$tjp_4);
    }

    /**
     * Any user whose settings the actor may change can be renamed. Permission is checked from the
     * id alone, before the entity is loaded.
     */
    static final void updateUserFriendlyName_aroundBody14(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int systemUserId, String friendlyName, JoinPoint ajc$joinPoint)
    {
        ajc$this.m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "friendly name");

        SystemUser systemUserEntity = ajc$this.m_internalUserActions.findSystemUserOrFail(systemUserId);

        List<IUser> oldUsers = ajc$this.m_internalUserActions.getUnmodifiableUsers(systemUserEntity);

        // Only users of the local domain may be renamed here. The check follows the snapshot,
        // which is discarded when the check throws.
        ajc$this.m_permissionHelper.verifyTargetIsLocalUser(systemUserEntity);

        // An unchanged name means no write, no notification and no audit record.
        if (ObjectUtils.notEqual(friendlyName, systemUserEntity.getFriendlyName()))
        {
            ajc$this.m_internalUserActions.setSystemUserFriendlyName(tracker, systemUserEntity, friendlyName);

            if (ajc$this.m_changeNotification != null)
            {
                ajc$this.m_changeNotification.usersUpdated(authUser, oldUsers, ajc$this.m_internalUserActions.getUnmodifiableUsers(systemUserEntity));
            }

            ajc$this.m_auditService.auditUpdateSystemUserFriendlyName(authUser.getUser(), systemUserEntity);
        }
    }

    static final void updateUserFriendlyName_aroundBody16(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int systemUserId, String friendlyName, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure15(new Object[] {ajc$this, tracker, authUser, systemUserId, friendlyName, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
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
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure21(closureArgs), ajc$tjp_5);
    }

    /**
     * Email updates need only the right to change this user's settings. Unlike updateUser, there
     * is no local-user check.
     */
    static final void updateUserEmail_aroundBody18(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int systemUserId, String email, JoinPoint ajc$joinPoint)
    {
        ajc$this.m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "email");

        SystemUser systemUserEntity = ajc$this.m_internalUserActions.findSystemUserOrFail(systemUserId);
        List<IUser> oldUsers = ajc$this.m_internalUserActions.getUnmodifiableUsers(systemUserEntity);

        // As with the friendly name, an unchanged value causes no write, no notification and no
        // audit.
        if (ObjectUtils.notEqual(email, systemUserEntity.getEmail()))
        {
            ajc$this.m_internalUserActions.setSystemUserEmail(tracker, systemUserEntity, email);
            // The session copy and the SAML configuration are updated in the same call as the
            // entity, so all three carry the new address.
            ajc$this.m_sessionService.setVizqlSessionEmail(systemUserId, email);
            ajc$this.m_siteSAMLConfigurationService.setUserEmail(authUser, SystemUserImpl.getISystemUser(systemUserEntity), email);

            if (ajc$this.m_changeNotification != null)
            {
                ajc$this.m_changeNotification.usersUpdated(authUser, oldUsers, ajc$this.m_internalUserActions.getUnmodifiableUsers(systemUserEntity));
            }

            ajc$this.m_auditService.auditUpdateSystemUserEmail(authUser.getUser(), systemUserEntity);
        }
    }

    static final void updateUserEmail_aroundBody20(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser authUser, int systemUserId, String email, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure19(new Object[] {ajc$this, tracker, authUser, systemUserId, email, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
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
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure25(closureArgs), ajc$tjp_6);
    }

    static final void deleteGroup_aroundBody22(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int groupId, JoinPoint ajc$joinPoint)
    {
        ajc$this.m_permissionHelper.verifyActorIsAdmin(user, "delete group");

        // The lookup is scoped to the actor's site, so a group id from another site is reported as
        // GROUP_NOT_FOUND rather than as a permission error.
        Group group = ajc$this.m_groupDao.findBySiteAndId(user.getSiteId(), groupId);
        if (group == null)
        {
            throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND, "Group not found, id = " + groupId);
        }

        ajc$this.m_internalGroupActions.deleteGroup(tracker, user, group);
    }

    static final void deleteGroup_aroundBody24(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int groupId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure23(new Object[] {ajc$this, tracker, user, groupId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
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
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure29(closureArgs), ajc$tjp_7);
    }

    static final void deleteGroupInternal_aroundBody26(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int groupId, JoinPoint ajc$joinPoint)
    {
        // Only the service process user may call this. The lookup below uses the id alone, with no
        // site scoping, so groups on any site can be deleted.
        if (!authUser.isServiceProcessUser())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "Calling user does not have permissions for deleteGroup method.");
        }

        Group group = ajc$this.m_groupDao.findById(groupId);
        if (group == null)
        {
            throw new NotFoundException(CommonErrorCode.GROUP_NOT_FOUND, "Group not found, id = " + groupId);
        }

        ajc$this.m_internalGroupActions.deleteGroup(
                pendingItemsTracker,
                authUser,
                group);
    }

    static final void deleteGroupInternal_aroundBody28(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int groupId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure27(new Object[] {ajc$this, tracker, user, groupId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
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
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UserManagementService$AjcClosure33(closureArgs), ajc$tjp_8);
    }

    static final void updateGroupName_aroundBody30(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int id, String name, JoinPoint ajc$joinPoint)
    {
        // Validation of the new name, including duplicates or empty values, is left to the
        // internal group action.
        ajc$this.m_permissionHelper.verifyActorIsAdmin(user, "update group name");

        ajc$this.m_internalGroupActions.updateGroupName(tracker, user, id, name);
    }

    static final void updateGroupName_aroundBody32(UserManagementService ajc$this, IPendingItemsTracker tracker, IAuthenticatedUser user, int id, String name, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure31(new Object[] {ajc$this, tracker, user, id, name, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public void updateUsersGroupMembership(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, Set<Integer> userIds, Set<Integer> addToGroupIdSet,
            Set<Integer> removeFromGroupIdSet)
    {
        // Index-tracked entry written in compact form: the JoinPoint and closure arrays are built
        // inline, but the slot order is the same as in the entries above.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {pendingItemsTracker, authUser, userIds, addToGroupIdSet, removeFromGroupIdSet});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure37(new Object[] {this, pendingItemsTracker, authUser, userIds, addToGroupIdSet, removeFromGroupIdSet, ajc$joinPoint}), ajc$tjp_9);
    }

    static final void updateUsersGroupMembership_aroundBody34(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, Set<Integer> userIds, Set<Integer> addToGroupIdSet, Set<Integer> removeFromGroupIdSet, JoinPoint ajc$joinPoint)
    {
        ajc$this.m_permissionHelper.verifyActorIsAdmin(authUser, "update group membership");
        // The null checks come after the admin check, so an actor without rights gets a permission
        // error even for malformed input.
        Preconditions.checkArgument(userIds != null, "userIds cannot be null");
        Preconditions.checkArgument(addToGroupIdSet != null, "addToGroupIdSet cannot be null");
        Preconditions.checkArgument(removeFromGroupIdSet != null, "removeFromGroupIdSet cannot be null");
        // At least one set must be non-empty; userIds itself may be empty.
        Preconditions.checkArgument(!addToGroupIdSet.isEmpty() || !removeFromGroupIdSet.isEmpty(),
                "At least one of addToGroupIdSet or removeFromGroupIdSet must be non-empty");

        // The intersection is computed only when both sets have members. For example, add {3,5}
        // and remove {5} intersect in {5} and fail with USER_OVERLAPPED_GROUPID_IN_UPDATE before
        // any membership changes.
        if (!addToGroupIdSet.isEmpty() && !removeFromGroupIdSet.isEmpty())
        {
            if (!Sets.intersection(removeFromGroupIdSet, addToGroupIdSet).isEmpty())
            {
                throw new InvalidParameterException(UserErrorCode.USER_OVERLAPPED_GROUPID_IN_UPDATE, "Overlapping group ID in addToGroupIdSet and removeFromGroupIdSet");
            }
        }

        ajc$this.m_internalGroupActions.updateUsersGroupMembershipInternal(
                pendingItemsTracker,
                authUser,
                userIds,
                addToGroupIdSet,
                removeFromGroupIdSet
        );
    }

    static final void updateUsersGroupMembership_aroundBody36(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, Set<Integer> userIds, Set<Integer> addToGroupIdSet, Set<Integer> removeFromGroupIdSet, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure35(new Object[] {ajc$this, pendingItemsTracker, authUser, userIds, addToGroupIdSet, removeFromGroupIdSet, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public void updatePassword(IAuthenticatedUser actor, int systemUserId, String encryptedNewPassword, String encryptedOldPassword, String keyId)
    {
        // No tracker and no index step. Password changes go only through the transaction advice,
        // and the closure holds this followed by the five arguments.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure39(new Object[] {this, actor, systemUserId, encryptedNewPassword, encryptedOldPassword, keyId}), ajc$tjp_10);
    }

    static final void updatePassword_aroundBody38(UserManagementService ajc$this, IAuthenticatedUser actor, int systemUserId, String encryptedNewPassword, String encryptedOldPassword, String keyId)
    {
        // Passwords are managed here only under local authentication; other modes fail before the
        // user is loaded.
        ajc$this.m_permissionHelper.verifyIsLocalAuth();
        ajc$this.m_permissionHelper.verifyCanChangePassword(actor, systemUserId);

        SystemUser systemUser = ajc$this.m_internalUserActions.findSystemUserOrFail(systemUserId);

        try
        {
            final String salt = systemUser.getSalt();

            // The old password is checked only when actors change their own password; an admin
            // changing someone else's skips it. The old token is decrypted with false as the last
            // flag and the new one with true, which decryptPassword names deleteTokenAtEnd, so the
            // key id stays usable for the second decrypt.
            if (actor.getUser().getSystemUser().getId() == systemUserId)
            {
                String oldDecryptedPassword = ajc$this.m_encryptionService.decrypt(keyId, encryptedOldPassword, false);
                String hashedOldPasswordToCompare = systemUser.getHashedPassword();

                // Users changing their own password must supply the correct old one
                if (!ajc$this.m_encryptionService.verifyPassword(oldDecryptedPassword, hashedOldPasswordToCompare, salt))
                {
                    throw new InvalidParameterException(UserErrorCode.USER_INVALID_PASSWORD, "Old password incorrect");
                }
            }

            // The new password is decrypted only after the old one passed, so a wrong old password
            // leaves the new token undecrypted.
            String newDecryptedPassword = ajc$this.m_encryptionService.decrypt(keyId, encryptedNewPassword, true);

            ajc$this.m_internalUserActions.updateSystemUserPassword(systemUser, newDecryptedPassword);
            ajc$this.m_auditService.auditUpdateSystemUserPassword(actor.getUser(), systemUser);
        }
        catch (MissingDataException e)
        {
            // A MissingDataException from either decrypt becomes ENCRYPTION_TOKEN_NOT_FOUND, so
            // the caller cannot tell which token's key was missing.
            throw new InvalidParameterException(CommonErrorCode.ENCRYPTION_TOKEN_NOT_FOUND, "Unknown or wrong keyId");
        }
    }

    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public UserActionResultCode updateUserSiteRole(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int userId, IUser.SiteRole siteRole)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] {pendingItemsTracker, authUser, userId, siteRole});
        return (UserActionResultCode) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure43(new Object[] {this, pendingItemsTracker, authUser, userId, siteRole, ajc$joinPoint}), ajc$tjp_11);
    }

    static final UserActionResultCode updateUserSiteRole_aroundBody40(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int userId, IUser.SiteRole siteRole, JoinPoint ajc$joinPoint)
    {
        // This overload takes only the actor; the target role is not part of the permission check
        // here, unlike the map-based check in updateUser.
        ajc$this.m_permissionHelper.verifyCanUpdateSiteRole(authUser);

        // The site user is found through the actor, and the target may not be the actor, a guest
        // or a system admin.
        User user = ajc$this.m_internalUserActions.findSiteUserOrFail(authUser, userId);
        ajc$this.m_permissionHelper.verifyTargetUserIsNotSelf(authUser, user);
        ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest(user);
        ajc$this.m_permissionHelper.verifyTargetUserIsNotSystemAdmin(user);

        IUser iuser = UserImpl.getIUser(user);
        // A role equal to the current one returns NO_CHANGE without touching data; otherwise the
        // internal action's result code is passed back to the caller.
        if (!iuser.getSiteRole().equals(siteRole))
        {
            return ajc$this.m_internalUserActions.setUserSiteRole(pendingItemsTracker, authUser, user, siteRole);
        }
        else
        {
            return UserActionResultCode.NO_CHANGE;
        }
    }

    static final UserActionResultCode updateUserSiteRole_aroundBody42(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int userId, IUser.SiteRole siteRole, JoinPoint ajc$joinPoint)
    {
        return (UserActionResultCode) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure41(new Object[] {ajc$this, pendingItemsTracker, authUser, userId, siteRole, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public void updateGroupMinimumSiteRole(final IPendingItemsTracker pendingItems, final IAuthenticatedUser authActor,
			final int groupId, final IUser.SiteRole siteRole) {
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_12, this, this, new Object[] {pendingItems, authActor, groupId, siteRole});
	    AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure47(new Object[] {this, pendingItems, authActor, groupId, siteRole, ajc$joinPoint}), ajc$tjp_12);
	}

	static final void updateGroupMinimumSiteRole_aroundBody44(UserManagementService ajc$this, IPendingItemsTracker pendingItems, IAuthenticatedUser authActor, int groupId, IUser.SiteRole siteRole, JoinPoint ajc$joinPoint)
	{
		// This body makes no check of its own and delegates everything, permission handling
		// included, to the internal group action.
		ajc$this.m_internalGroupActions.updateGroupMinimumSiteRole(pendingItems, authActor, groupId, siteRole);
	}

	static final void updateGroupMinimumSiteRole_aroundBody46(UserManagementService ajc$this, IPendingItemsTracker pendingItems, IAuthenticatedUser authActor, int groupId, IUser.SiteRole siteRole, JoinPoint ajc$joinPoint)
	{
	    RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure45(new Object[] {ajc$this, pendingItems, authActor, groupId, siteRole, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItems);
	}

    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public Collection<UpdateSiteMembershipOperationResult> updateServerUserSiteMembership(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, int systemUserId, Map<Integer, IUser.SiteRole> addToSiteRoles,
            Set<Integer> removeFromSiteIds)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[] {pendingItemsTracker, actor, systemUserId, addToSiteRoles, removeFromSiteIds});
        return (Collection<UpdateSiteMembershipOperationResult>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure51(new Object[] {this, pendingItemsTracker, actor, systemUserId, addToSiteRoles, removeFromSiteIds, ajc$joinPoint}), ajc$tjp_13);
    }

    static final Collection<UpdateSiteMembershipOperationResult> updateServerUserSiteMembership_aroundBody48(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, int systemUserId, Map<Integer, IUser.SiteRole> addToSiteRoles, Set<Integer> removeFromSiteIds, JoinPoint ajc$joinPoint)
    {
        // Both collections must be non-null and at least one non-empty; violations throw
        // IllegalArgumentException.
        Preconditions.checkArgument(addToSiteRoles != null, "addToSiteRoles cannot be null");
        Preconditions.checkArgument(removeFromSiteIds != null, "removeFromSiteIds cannot be null");
        Preconditions.checkArgument(!addToSiteRoles.isEmpty() || !removeFromSiteIds.isEmpty(), "At least one of addToSiteRoles or removeFromSiteIds must be non-empty");
        ajc$this.m_permissionHelper.verifyActorIsSystemAdmin(actor, "update user site membership");

        // keySet is a live view of addToSiteRoles, so it tracks the map's keys rather than holding
        // a copy.
        final Set<Integer> addToSiteIds = addToSiteRoles.keySet();

        if (!addToSiteRoles.isEmpty() && !removeFromSiteIds.isEmpty())
        {
            // For example, adding sites {1,2} while removing {2} overlaps on 2 and fails with
            // USER_OVERLAPPED_SITEID_IN_UPDATE before any site is checked.
            if (!Sets.intersection(removeFromSiteIds, addToSiteIds).isEmpty())
            {
                throw new InvalidParameterException(UserErrorCode.USER_OVERLAPPED_SITEID_IN_UPDATE, "Overlapping site ID in addToSiteRoles and removeFromSiteIds");
            }
        }

        // Sets.union gives a view over both sets. Every site id in either one is verified, so one
        // unknown id fails the whole request before any membership changes.
        Set<Integer> allSiteIds = Sets.union(removeFromSiteIds, addToSiteIds);
        ajc$this.m_siteService.verifySiteIds(actor, allSiteIds);

        SystemUser systemUser = ajc$this.m_internalUserActions.findSystemUserOrFail(systemUserId);

        ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest(systemUser);
        // Guests and system admins cannot have their memberships edited through this path.
        ajc$this.m_permissionHelper.verifyTargetUserIsNotSystemAdmin(systemUser);

        Collection<UpdateSiteMembershipOperationResult> result = Lists.newArrayList();

        // adds
        if (!addToSiteIds.isEmpty())
        {
            // Existing memberships for the requested sites, keyed by site id; sites where the user
            // is not yet a member are absent from the map.
            Map<Integer, User> siteUsersToUpdate =
                    ajc$this.getAffectedSitesUserMap(systemUserId, addToSiteIds);

            for (Map.Entry<Integer, IUser.SiteRole> siteToAddOrUpdate : addToSiteRoles.entrySet())
            {
                EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

                final int siteId = siteToAddOrUpdate.getKey();
                final IUser.SiteRole siteRole = siteToAddOrUpdate.getValue();

                // GUEST is refused mid-loop. Changes already made for earlier entries roll back
                // with the transaction, since rollback covers every Exception.
                if (siteRole == IUser.SiteRole.GUEST)
                {
                    throw new ForbiddenOperationException(UserErrorCode.USER_NOT_SUPPORTED_GUEST_OPERATION, "add to site");
                }

                User siteUser = siteUsersToUpdate.get(siteId);
                // An existing member gets a role change only if the role differs, with auditing
                // requested by the final true. An equal role yields a result entry with an empty
                // code set.
                if (siteUser != null)
                {
                    IUser iuser = UserImpl.getIUser(siteUser);
                    if (!iuser.getSiteRole().equals(siteRole))
                    {
                        final UserActionResultCode changeSiteRoleresult = ajc$this.m_internalUserActions.tryUpdateUserSiteRole(pendingItemsTracker, actor, siteUser, siteRole, true);
                        actionResults.add(changeSiteRoleresult);
                    }
                }
                else
                {
                    // A missing membership is created through the internal action, which adds its
                    // result codes to actionResults itself.
                    siteUser = ajc$this.m_internalUserActions.addUserToSite(
                            pendingItemsTracker, actor, siteId, systemUser, siteRole, actionResults);
                }
                // One result per requested add entry, keyed by the site user's site id.
                result.add(new UpdateSiteMembershipOperationResult(siteUser.getSiteId(), actionResults));
            }
        }

        if (!removeFromSiteIds.isEmpty())
        {
            // Only sites where a membership exists are removed. For example, removing {2,7} from a
            // user who belongs only to site 2 yields one result entry, and 7 is silently ignored.
            Map<Integer, User> siteUsersToRemove =
                    ajc$this.getAffectedSitesUserMap(systemUserId, removeFromSiteIds);

            for (User userToRemove : siteUsersToRemove.values())
            {
                EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
                ajc$this.m_deleteUserLogic.removeNonSystemAdminFromSite(pendingItemsTracker, actor, userToRemove, actionResults);
                result.add(new UpdateSiteMembershipOperationResult(userToRemove.getSiteId(), actionResults));
            }
        }

        // Add results come first, followed by removal results.
        return result;
    }

    static final Collection<UpdateSiteMembershipOperationResult> updateServerUserSiteMembership_aroundBody50(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, int systemUserId, Map<Integer, IUser.SiteRole> addToSiteRoles, Set<Integer> removeFromSiteIds, JoinPoint ajc$joinPoint)
    {
        return (Collection<UpdateSiteMembershipOperationResult>) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure49(new Object[] {ajc$this, pendingItemsTracker, actor, systemUserId, addToSiteRoles, removeFromSiteIds, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

	/**
	 * Get the map of internal TWG_USERS records matching the requested site IDs, keyed by the associated site ID.
	 */
	Map<Integer, User> getAffectedSitesUserMap(final int systemUserId, final Set<Integer> requestedSiteIds) {
		// Fetch existing user-site mappings for all site IDs of interest.
		final List<User> currentSiteUsers = m_userDao.findBySystemUserIdAndSiteIds(systemUserId, requestedSiteIds);

		// Convert list to site ID to user object map for easy lookup.
		final Map<Integer, User> existingSiteUsers = Maps.newHashMapWithExpectedSize(currentSiteUsers.size());
		// Sites with no membership never enter the map, so a get for them returns null, which the
		// add loop reads as "not yet a member".
		for (final User currentUser : currentSiteUsers) {
			existingSiteUsers.put(currentUser.getSiteId(), currentUser);
		}

		return existingSiteUsers;
	}

    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public ISystemUserOperationResult createLocalSystemUser(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, String username, String displayName, String email,
            String encryptedPassword, String keyId)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_14, this, this, new Object[] {pendingItemsTracker, actor, username, displayName, email, encryptedPassword, keyId});
        return (ISystemUserOperationResult) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure55(new Object[] {this, pendingItemsTracker, actor, username, displayName, email, encryptedPassword, keyId, ajc$joinPoint}), ajc$tjp_14);
    }

    static final ISystemUserOperationResult createLocalSystemUser_aroundBody52(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, String username, String displayName, String email, String encryptedPassword, String keyId, JoinPoint ajc$joinPoint)
    {
        // Local authentication is required, plus the right to create system users with no site
        // membership.
        ajc$this.m_permissionHelper.verifyIsLocalAuth();
        ajc$this.m_permissionHelper.verifyCanCreateUnassociatedSystemUsers(actor);

        // Decrypts with deleteTokenAtEnd true. A missing password or key id fails before anything
        // is created.
        String decryptedPassword = ajc$this.decryptPassword(encryptedPassword, keyId, true);

        EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

        final boolean needsResetPassword = true;
        // The new user lands in the local domain with the must-reset-password flag set and null as
        // the last argument.
        SystemUser systemUser = ajc$this.m_internalUserActions.createSystemUserInternal(pendingItemsTracker, actor, username, displayName, email, ajc$this.m_domainDao.getLocalDomain(), decryptedPassword, needsResetPassword, null);
        // On this path the result holds only SYSTEM_USER_CREATED; a failure throws instead of
        // returning a partial result.
        actionResults.add(UserActionResultCode.SYSTEM_USER_CREATED);

        return new SystemUserOperationResult(SystemUserImpl.getISystemUser(systemUser), actionResults);
    }

    static final ISystemUserOperationResult createLocalSystemUser_aroundBody54(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, String username, String displayName, String email, String encryptedPassword, String keyId, JoinPoint ajc$joinPoint)
    {
        return (ISystemUserOperationResult) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure53(new Object[] {ajc$this, pendingItemsTracker, actor, username, displayName, email, encryptedPassword, keyId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public IUserOperationResult createLocalUser(
            final IPendingItemsTracker pendingItemsTracker,
            final IAuthenticatedUser actor,
            final String username,
            final String displayName,
            final String email,
            final String encryptedPassword,
            final String keyId,
            final IUser.SiteRole newUserSiteRole,
            Boolean admin)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] {pendingItemsTracker, actor, username, displayName, email, encryptedPassword, keyId, newUserSiteRole, admin});
        return (IUserOperationResult) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure59(new Object[] {this, pendingItemsTracker, actor, username, displayName, email, encryptedPassword, keyId, newUserSiteRole, admin, ajc$joinPoint}), ajc$tjp_15);
    }

    static final IUserOperationResult createLocalUser_aroundBody56(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, String username, String displayName, String email, String encryptedPassword, String keyId, IUser.SiteRole newUserSiteRole, Boolean admin, JoinPoint ajc$joinPoint)
    {
        // The checks run before decryption, so a rejected request does not decrypt the token.
        ajc$this.createLocalUserPreCheck(actor, newUserSiteRole, admin);
        String decryptedPassword = ajc$this.decryptPassword(encryptedPassword, keyId, true);
        return ajc$this.createLocalUserInternal(pendingItemsTracker, actor, username, displayName, email, decryptedPassword,
                newUserSiteRole, admin);
    }

    static final IUserOperationResult createLocalUser_aroundBody58(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actor, String username, String displayName, String email, String encryptedPassword, String keyId, IUser.SiteRole newUserSiteRole, Boolean admin, JoinPoint ajc$joinPoint)
    {
        return (IUserOperationResult) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure57(new Object[] {ajc$this, pendingItemsTracker, actor, username, displayName, email, encryptedPassword, keyId, newUserSiteRole, admin, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public IUserOperationResult createOrAddLocalUser(final IPendingItemsTracker pendingItems,
			final IAuthenticatedUser authActor, final String username, final IUser.SiteRole siteRole) {
	    JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_16, this, this, new Object[] {pendingItems, authActor, username, siteRole});
	    return (IUserOperationResult) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure63(new Object[] {this, pendingItems, authActor, username, siteRole, ajc$joinPoint}), ajc$tjp_16);
	}

	static final IUserOperationResult createOrAddLocalUser_aroundBody60(UserManagementService ajc$this, IPendingItemsTracker pendingItems, IAuthenticatedUser authActor, String username, IUser.SiteRole siteRole, JoinPoint ajc$joinPoint)
	{
		// Forwards to the five-argument overload with a null password, calling the public method.
		// That call goes through the transaction and index advice again and, with REQUIRED
		// propagation, joins this transaction.
		return ajc$this.createOrAddLocalUser(pendingItems, authActor, username, null, siteRole);
	}

	static final IUserOperationResult createOrAddLocalUser_aroundBody62(UserManagementService ajc$this, IPendingItemsTracker pendingItems, IAuthenticatedUser authActor, String username, IUser.SiteRole siteRole, JoinPoint ajc$joinPoint)
	{
	    return (IUserOperationResult) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure61(new Object[] {ajc$this, pendingItems, authActor, username, siteRole, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItems);
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public IUserOperationResult createOrAddLocalUser(final IPendingItemsTracker pendingItems,
			final IAuthenticatedUser authActor, final String username, final String password,
			final IUser.SiteRole siteRole) {
		JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_17, this, this, new Object[] {pendingItems, authActor, username, password, siteRole});
		return (IUserOperationResult) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure67(new Object[] {this, pendingItems, authActor, username, password, siteRole, ajc$joinPoint}), ajc$tjp_17);
	}

	/**
	 * Shared precheck for local-user creation, in this order: local authentication, site-user
	 * management rights, siteRole and admin not both given, then no GUEST role.
	 */
	private void createLocalUserPreCheck(final IAuthenticatedUser authActor, final IUser.SiteRole siteRole,
			final Boolean admin) {
		m_permissionHelper.verifyIsLocalAuth();
		m_permissionHelper.verifyCanManageSiteUsers(authActor, "create local user");
		if ((siteRole != null) && (admin != null)) {
			throw new InvalidParameterException(CommonErrorCode.MUTUALLY_EXCLUSIVE_PARAMETERS_SPECIFIED, "siteRole and admin");
		}

		if ((siteRole != null) && (siteRole == IUser.SiteRole.GUEST)) {
			throw new ForbiddenOperationException(UserErrorCode.USER_NOT_SUPPORTED_GUEST_OPERATION, "create guest user");
		}
	}

	/**
	 * Internal local user creation logic.
	 * 
	 * @param tracker pending item tracker.
	 * @param authUser internal authenticated user.
	 * @param username username.
	 * @param displayName user display name.
	 * @param email user email.
	 * @param decryptedPassword password
	 * @param siteRole site role
	 * @param admin flag to indicate if the user should be promoted to a system administrator role.
	 * @return user operation result.
	 */
	private IUserOperationResult createLocalUserInternal(final IPendingItemsTracker tracker,
			final IAuthenticatedUser authUser, final String username, final String displayName, final String email,
			final String decryptedPassword, final IUser.SiteRole siteRole, final Boolean admin) {
		final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

		// Same creation settings as createLocalSystemUser: local domain, reset flag true, null
		// last argument.
		final SystemUser systemUserEntity = m_internalUserActions.createSystemUserInternal(tracker, authUser, username,
				displayName, email, m_domainDao.getLocalDomain(), decryptedPassword, true, null);
		actionResults.add(UserActionResultCode.SYSTEM_USER_CREATED);

		// The site user is created unlicensed on the actor's site, and the requested role or admin
		// status is applied afterwards.
		final User userEntity = m_internalUserActions.createSiteUserUnlicensed(tracker, authUser, authUser.getSiteId(),
				systemUserEntity);
		actionResults.add(UserActionResultCode.SITE_USER_CREATED);

		// admin wins over siteRole; the precheck lets at most one be non-null. admin=false creates
		// an ordinary unlicensed user, because siteRole is then null.
		if ((admin != null) && admin.booleanValue()) {
			m_logger.debug(String.format("Promoting to system administrators a user with name %s.",
					systemUserEntity.getName()));
			final UserActionResultCode promotionResult = m_internalUserActions
					.tryPromoteUserToSystemAdmin(tracker, authUser, systemUserEntity);
			actionResults.add(promotionResult);
		} else if ((siteRole != null) && (siteRole != IUser.SiteRole.UNLICENSED)) {
			m_logger.debug(String.format("Updating user with name %s site role to %s.", systemUserEntity.getName(),
					siteRole.getStrIdentifier()));
			// The final false differs from the true passed by the quota and membership paths; the
			// creation itself is audited once below.
			final UserActionResultCode roleChangeResult = m_internalUserActions.tryUpdateUserSiteRole(tracker, authUser,
					userEntity, siteRole, false);
			// Note: add results other than NO_CHANGE.
			if (roleChangeResult != UserActionResultCode.NO_CHANGE) {
				actionResults.add(roleChangeResult);
			}
		}

		// The audit covers the site user whichever branch ran.
		m_auditService.auditCreateSiteUser(authUser.getUser(), userEntity);

		return new UserOperationResult(UserImpl.getIUser(userEntity), actionResults);
	}

	/**
	 * Change the password of a system user.
	 */
	private void updatePassword(final IAuthenticatedUser authActor, final int systemUserId,
			final String newDecryptedPassword) {
		// No permission checks here. The only caller, the createOrAddLocalUser body, runs the
		// change-password and not-system-admin checks first and passes a password that is not
		// decrypted.
		final SystemUser systemUser = m_internalUserActions.findSystemUserOrFail(systemUserId);

		m_logger.debug(String.format("Updating password for user with Id %s.", systemUserId));

		// Update the user's password
		m_internalUserActions.updateSystemUserPassword(systemUser, newDecryptedPassword);
		m_auditService.auditUpdateSystemUserPassword(authActor.getUser(), systemUser);
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public IUser createInitialLocalUser(final IPendingItemsTracker pendingItems,
			final IAuthenticatedUser serviceProcessUser, final String username, final String displayName,
			final String encryptedPassword, final String keyId) {
		// Entry for the initial local user. The body requires the service process user and local
		// authentication.
		JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_18, this, this, new Object[] {pendingItems, serviceProcessUser, username, displayName, encryptedPassword, keyId});
		return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure71(new Object[] {this, pendingItems, serviceProcessUser, username, displayName, encryptedPassword, keyId, ajc$joinPoint}), ajc$tjp_18);
	}

	@RequiresIndexUpdate
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	@Override
	public IUser createInitialExternalUser(final IPendingItemsTracker pendingItems,
			final IAuthenticatedUser serviceProcessUser, final IExternalUser externalUser) {
		// Entry for the initial external user. The body requires the service process user and
		// external authentication.
		JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_19, this, this, new Object[] {pendingItems, serviceProcessUser, externalUser});
		return (IUser) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure75(new Object[] {this, pendingItems, serviceProcessUser, externalUser, ajc$joinPoint}), ajc$tjp_19);
	}

    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public ISystemUserOperationResult importSystemUserFromActiveDirectory(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final String possiblyQualifiedUsername) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_20, this, this, new Object[] {tracker, authUser, possiblyQualifiedUsername});
        // The body resolves the name to a fully qualified form before syncing it from AD.
        return (ISystemUserOperationResult) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure79(new Object[] {this, tracker, authUser, possiblyQualifiedUsername, ajc$joinPoint}), ajc$tjp_20);
    }

    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public IUserOperationResult importUserFromActiveDirectory(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final String possiblyQualifiedUsername,
                                                              final IUser.SiteRole siteRole, final Boolean admin) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_21, this, this, new Object[] {tracker, authUser, possiblyQualifiedUsername, siteRole, admin});
        return (IUserOperationResult) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure83(new Object[] {this, tracker, authUser, possiblyQualifiedUsername, siteRole, admin, ajc$joinPoint}), ajc$tjp_21);
    }

    @RequiresIndexUpdate
    @Override
    @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
    public IUserOperationResult importExternalUser(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final String emailAddress, final IUser.SiteRole siteRole) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_22, this, this, new Object[] {tracker, authUser, emailAddress, siteRole});
        return (IUserOperationResult) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure87(new Object[] {this, tracker, authUser, emailAddress, siteRole, ajc$joinPoint}), ajc$tjp_22);
    }

    @Override
    public IUserOperationResult importThirdPartyAuthenticatedUser(final IPendingItemsTracker tracker, final IAuthenticatedUser actor, final String emailAddress, final IUser.SiteRole siteRole) {
        // No transaction annotation and no index tracking in this class. External authentication
        // and site-user management rights are required, and syncSAMLUser fills actionResults.
        m_permissionHelper.verifyIsExternalAuth();
        m_permissionHelper.verifyCanManageSiteUsers(actor, "import user by email");

        final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

        final User user = m_syncWithExternalSystemLogic.syncSAMLUser(tracker, actor, emailAddress, siteRole, actionResults);

        return new UserOperationResult(UserImpl.getIUser(user), actionResults);
    }

    @Override
    public IUserOperationResult importExternalUser(final IPendingItemsTracker tracker, final IAuthenticatedUser actor, final String emailAddress,
                                                   final IUser.SiteRole siteRole, final String externalId, final String domain, final String displayName) {

        // This overload checks neither authentication mode nor permissions itself; any such checks
        // belong to syncExternalUser.
        final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);

        // Invoke logic
        final User user = m_syncWithExternalSystemLogic.syncExternalUser(tracker, actor, emailAddress, siteRole, actionResults, externalId, domain, displayName);

        return new UserOperationResult(UserImpl.getIUser(user), actionResults);
    }

    @Override
    public String constructFQDNForKnownDomain(final String possiblyQualifiedUsername) {
        // An unqualified name gets the configured default domain before the lookup.
        final UserIdentity importUser = UserUtils.splitUsernameDomainString(possiblyQualifiedUsername,
                                                                                m_css.getDefaultDomainName());

        // Domains are matched by name or by nickname. If none matches, the input is returned
        // exactly as given, unqualified names included.
        final IDomain domain = m_domainService.getDomainWithNicknameResolution(importUser.getDomain());
        if (domain == null) {
            // There's no domain with the given name.
            return possiblyQualifiedUsername;
        }

        // The result uses the domain's stored name, so a nickname in the input is replaced by that
        // domain's real name.
        return UserUtils.constructFullyQualifiedName(domain.getName(),
                                                     importUser.getUserName());
    }

    private String getHumanReadableCSVImportSummary(ImportFromCsvResult importResult) {
        final StringBuilder detailsString = new StringBuilder();
        // The summary lists at most 20 errors. With 25 errors, 20 detail lines are written, then
        // the "(remaining errors not shown)" note, while the header still reports 25.
        if (!importResult.getErrors().isEmpty()) {
            detailsString.append("Error details:\n");
            int i = 0;
            for (ImportFormCsvActionError err : importResult.getErrors()) {
                if (i == 20) {
                    detailsString.append("(remaining errors not shown)\n");
                    // we're not going to show everything to the web layer
                    // if the number of errors is huge
                    break;
                }

                detailsString
                        .append(String.format(
                                "  line %d for user '%s': %s\n",
                                err.getLine(),
                                err.getUserName(),
                                err.getMessage()));

                i++;
            }
        }

        // "Number of users added" is the size of the results list, i.e. the number of per-line
        // action results the import logic recorded.
        return String.format(
                "Lines processed: %d\nLines skipped: %d\nNumber of users added: %d\nNumber of errors: %d\n%s",
                importResult.getProcessedLineCount(),
                importResult.getSkippedLineCount(),
                importResult.getResults().size(),
                importResult.getErrors().size(),
                detailsString.toString());
    }

    /**
     * Builds the JSON detail for the job status: processedLineCount, skippedLineCount, a results
     * array of {username, line, codes}, and an errors array of {username?, line, errorCode}.
     */
    private String constructDetailedStatusViewModel(final ImportFromCsvResult importResult) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final JsonFactory factory = new JsonFactory();

        try {
            JsonGenerator jGenerator = factory.createJsonGenerator(stream);
            jGenerator.writeStartObject();
            jGenerator.writeObjectField("processedLineCount", importResult.getProcessedLineCount());
            jGenerator.writeObjectField("skippedLineCount", importResult.getSkippedLineCount());

            jGenerator.writeFieldName("results");
            jGenerator.writeStartArray();
            for (ImportFormCsvActionResult actionResult : importResult.getResults()) {
                jGenerator.writeStartObject();
                jGenerator.writeObjectField("username", actionResult.getUserName());
                jGenerator.writeObjectField("line", actionResult.getLine());
                jGenerator.writeFieldName("codes");
                jGenerator.writeStartArray();
                for (UserActionResultCode resultCode : actionResult.getResultCodes()) {
                    // Codes are written as the enum's numeric value, not its name, so readers of
                    // this JSON must map the numbers back.
                    jGenerator.writeNumber(resultCode.value);
                }

                jGenerator.writeEndArray();
                jGenerator.writeEndObject();
            }

            jGenerator.writeEndArray();


            jGenerator.writeFieldName("errors");
            jGenerator.writeStartArray();
            for (ImportFormCsvActionError actionError : importResult.getErrors()) {
                jGenerator.writeStartObject();
                // username is omitted, not written as null, for errors on lines where no user name
                // was read.
                if (actionError.getUserName() != null) {
                    jGenerator.writeObjectField("username", actionError.getUserName());
                }

                jGenerator.writeObjectField("line", actionError.getLine());
                jGenerator.writeObjectField("errorCode", actionError.getErrorCode().getErrorCode());
                jGenerator.writeEndObject();
            }

            jGenerator.writeEndArray();

            jGenerator.writeEndObject();
            // Flushing pushes buffered output into the byte stream before toString reads it.
            jGenerator.flush();
            return stream.toString();
        } catch (Exception ex) {
            // Any failure while writing the JSON is logged at debug level, and the status becomes
            // an empty string instead of failing the job.
            m_logger.debug(ex.getMessage());
            return "";
        }
    }

    @Override
    public int importUsersFromCsv(final IAuthenticatedUser authUser, final File csvFile, final SiteUserAuthSetting authSetting, final IUser.SiteRole siteRoleDefault, final Boolean systemAdminDefault) {

        // Returns whatever int the async job service gives back for the scheduled job. The
        // permission check, parsing and import run later, inside the worker.
        return m_asyncJobService.start(authUser, new IAsyncWorker() {
            @Override
            public void execute(final IJobProgressHandler jobProgress) throws Exception {

                // Permission is checked when the job runs, not when it is scheduled.
                m_permissionHelper.verifyCanManageSiteUsers(authUser, "import users to site from CSV file");

                // BOMInputStream strips a leading byte order mark so it doesn't end up in the first user name.
                final ProgressAwareInputStream progressAwareStream =
                    new ProgressAwareInputStream(new BOMInputStream(new FileInputStream(csvFile)), jobProgress, csvFile.length());
                // The file length lets the progress-aware stream turn bytes read into job
                // progress. Input is decoded as UTF-8.
                final InputStreamReader reader = new InputStreamReader(progressAwareStream, "UTF-8");

                final ImportFromCsvResult importResult = new ImportFromCsvResult();
                // Comma separator and double-quote quoting. The reader is closed by
                // try-with-resources.
                try (final CsvReader csvReader = new CsvReader(reader, ',', '"', '\0')) {

                    m_logger.info(String.format("Importing users from csv file (Site Role: %s, Sys Admin: %s)", siteRoleDefault, systemAdminDefault));
                    // The logic receives a null tracker, so this path records no pending index
                    // items through it.
                    m_importFromCsvLogic.importUsersFromCsv(null, authUser, csvReader.iterator(), authSetting,
                            importResult, siteRoleDefault, systemAdminDefault);
                }
                finally {
                    // Reached even when the import throws, so partial counts and errors are still
                    // published and the uploaded file is deleted.
                    jobProgress.setDetailedStatus(constructDetailedStatusViewModel(importResult));
                    jobProgress.setNotes(getHumanReadableCSVImportSummary(importResult));
                    csvFile.delete();
                }
            }

            @Override
            public IAsyncJob.Type getType() {
                return IAsyncJob.Type.IMPORT_USERS;
            }
        });
    }

    @Override
    public DeleteUsersFromCsvResult deleteUsersFromCsv(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final File csvFile) throws Exception {

        // Do the perm check up front.
        m_permissionHelper.verifyCanManageSiteUsers(authUser, "delete csv site users");

        return deleteUsesFromCsvImpl(tracker, authUser, csvFile,getUserDeleteProcessor());
    }

    @Override
    public DeleteUsersFromCsvResult deleteSystemUsersFromCsv(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final File csvFile) throws Exception {
        // Do the perm check up front.
        m_permissionHelper.verifyActorIsSystemAdmin(authUser, "delete csv system users");

        return deleteUsesFromCsvImpl(tracker, authUser, csvFile, getSystemUserDeleteProcessor());
    }

    private DeleteUsersFromCsvResult deleteUsesFromCsvImpl(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final File csvFile, IDeleteFromCsvProcessor deleteUserProcessor) throws Exception {
        final DeleteUsersFromCsvResult deleteResult = new DeleteUsersFromCsvResult();

        // Assume that duplicate usernames just get skipped.
        final Set<String> processedUsers = Sets.newHashSet();

        // Rows use the same CSV settings as the imports. The BOM is stripped so it does not stick
        // to the first username.
        try (final CsvReader csvReader = new CsvReader(new InputStreamReader(new BOMInputStream(new FileInputStream(csvFile)), "UTF-8"), ',', '"', '\0')) {
            for (final String[] csvRow : csvReader) {
                // For example, the rows "bob", " bob ", "" and "alice,x" give processed 2 and
                // skipped 2: " bob " trims to a repeat of "bob", and the empty name is skipped.
                if (csvRow.length == 0) {
                    // Weird line, skip.
                    deleteResult.skippedLineCount++;
                    continue;
                }

                final String rawCsvUsername = csvRow[0].trim();
                if (rawCsvUsername.isEmpty()) {
                    // Empty username, skip.
                    deleteResult.skippedLineCount++;
                    continue;
                }

                // The identity is resolved before the repeat check, so a repeated line still costs
                // one resolution.
                final UserIdentity csvUser = m_userService.resolveUserIdentity(rawCsvUsername);

                // If we have seen this user, skip.
                if (processedUsers.contains(rawCsvUsername)) {
                    deleteResult.skippedLineCount++;
                    continue;
                }

                // A line is counted as processed before the delete runs, so a line that ends in an
                // error still counts as processed.
                deleteResult.processedLineCount++;
                processedUsers.add(rawCsvUsername);
                try {
                  // Only DomainException is caught and recorded; any other exception leaves the
                  // loop and propagates out of this method.
                  deleteUserProcessor.deleteCsvUser(tracker, authUser, csvUser, rawCsvUsername, deleteResult);
                } catch (DomainException unexpectedException) {
                    // The user is recorded as an error and the remaining lines are still processed.
                    m_logger.error("Unexpectedly couldn't delete user: " + rawCsvUsername, unexpectedException);
                    deleteResult.errorUsers.add(rawCsvUsername);
                }
            }
        }

        return deleteResult;
    }

    private IDeleteFromCsvProcessor getSystemUserDeleteProcessor() {
        return new IDeleteFromCsvProcessor(){
            @Override
            public void deleteCsvUser(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final UserIdentity csvUser,
                                      final String rawCsvUserName, final DeleteUsersFromCsvResult deleteResult) {
                // The system user is looked up across the server by domain and name.
                final ISystemUser systemUser = m_systemUserService.findSystemUserByDomainAndName(csvUser.getDomain(), csvUser.getUserName());

                // An unknown user is recorded by the raw CSV name, not the resolved identity.
                if (systemUser == null) {
                    deleteResult.unknownUsers.add(rawCsvUserName);
                } else {
                    final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
                    m_deleteUserLogic.deleteSystemUser(tracker, authUser, systemUser.getId(), actionResults);
                    // If the delete logic did not report SYSTEM_USER_DELETED, the row is counted
                    // as content-owning, with no further distinction of the reason.
                    if (actionResults.contains(UserActionResultCode.SYSTEM_USER_DELETED)) {
                        deleteResult.deletedUsers++;
                    } else {
                        deleteResult.contentOwningUsers.add(rawCsvUserName);
                    }
                }
            }
        };
    }

    private IDeleteFromCsvProcessor getUserDeleteProcessor() {
        return new IDeleteFromCsvProcessor(){
            @Override
            public void deleteCsvUser(final IPendingItemsTracker tracker, final IAuthenticatedUser authUser, final UserIdentity csvUser,
                                      final String rawCsvUsername, final DeleteUsersFromCsvResult deleteResult) {

                // The lookup is limited to the actor's site, so users who exist only on other
                // sites count as unknown.
                final User user = m_userDao.findByNameAndDomain(csvUser.getUserName(), csvUser.getDomain(), authUser.getSiteId());
                if (user == null) {
                    // User not found on site.
                    deleteResult.unknownUsers.add(rawCsvUsername);
                } else {
                    final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
                    m_deleteUserLogic.deleteUser(tracker, authUser, user.getId(), actionResults);

                    // Only SITE_USER_DELETED counts as a deletion; any other outcome lands in
                    // contentOwningUsers.
                    if (actionResults.contains(UserActionResultCode.SITE_USER_DELETED)) {
                        deleteResult.deletedUsers++;
                    } else {
                        // The user presumably had content.
                        deleteResult.contentOwningUsers.add(rawCsvUsername);
                    }
                }
            }
        };
    }

    @Override
    public int importSystemUsersFromCsv(final IAuthenticatedUser authUser, final File csvFile, final Boolean systemAdminDefault) {
        // Same job shape as importUsersFromCsv, but it needs the right to create system users with
        // no site membership, takes no site role default and logs no start line.
        return m_asyncJobService.start(authUser, new IAsyncWorker() {
            @Override
            public void execute(final IJobProgressHandler jobProgress) throws Exception {

                m_permissionHelper.verifyCanCreateUnassociatedSystemUsers(authUser);

                final ProgressAwareInputStream progressAwareStream =
                        new ProgressAwareInputStream(new BOMInputStream(new FileInputStream(csvFile)), jobProgress, csvFile.length());
                final InputStreamReader reader = new InputStreamReader(progressAwareStream, "UTF-8");

                final ImportFromCsvResult importResult = new ImportFromCsvResult();
                try (final CsvReader csvReader = new CsvReader(reader, ',', '"', '\0')) {
                    m_importFromCsvLogic.importSystemUsersFromCsv(null, authUser, csvReader.iterator(), importResult, systemAdminDefault);
                }
                finally {
                    jobProgress.setDetailedStatus(constructDetailedStatusViewModel(importResult));
                    jobProgress.setNotes(getHumanReadableCSVImportSummary(importResult));
                    csvFile.delete();
                }
            }

            @Override
            public IAsyncJob.Type getType() {
                // The job type tells server-user imports apart from site-user imports.
                return IAsyncJob.Type.IMPORT_SERVER_USERS;
            }
        });
    }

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
        // The closure holds this, the three arguments and the JoinPoint, in that order.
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
        // Index-tracked entry. The body resolves the name to a system user and adds it to the
        // actor's site.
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
        // Uses the makeJP overload that takes two arguments directly instead of an array; the
        // order matches the parameters.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_25, this, this, pendingItemsTracker, user);
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure99(new Object[] { this, pendingItemsTracker, user, joinPoint }),
            ajc$tjp_25);
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void ensureSystemAdminsHaveSiteMembership(IAuthenticatedUser user)
    {
        // No tracker and no JoinPoint. The body's internal action receives no tracker either.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure101(new Object[] { this, user }),
            ajc$tjp_26);
    }

    @RequiresIndexUpdate
    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public UserActionResultCode updateSystemUserAdminStatus(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int systemUserId, boolean isAdmin)
    {
        // Both primitives are boxed once for the JoinPoint and again for the closure.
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
        // The id here is a site user id, resolved to its system user in the body.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_28, this, this,
            new Object[] { pendingItemsTracker, user, Conversions.intObject(userId), Conversions.booleanObject(isAdmin) });
        return (UserActionResultCode) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure109(new Object[] { this, pendingItemsTracker, user, Conversions.intObject(userId), Conversions.booleanObject(isAdmin), joinPoint }),
            ajc$tjp_28);
    }

    /**
     * Index-tracking stage for updateUserAdminStatus; the admin flag travels boxed in the closure.
     */
    static final UserActionResultCode updateUserAdminStatus_aroundBody108(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId, boolean isAdmin, JoinPoint ajc$joinPoint)
    {
        return (UserActionResultCode) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure107(new Object[] {ajc$this, pendingItemsTracker, user, userId, isAdmin, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * Shared by both admin-status bodies, which have already required a system admin. It refuses
     * self and guest targets and returns the promote or demote result.
     */
    UserActionResultCode updateAdminStatus(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, SystemUser targetUser, boolean isAdmin)
    {
        m_permissionHelper.verifyTargetUserIsNotSelf(user, targetUser);
        m_permissionHelper.verifyTargetUserIsNotGuest(targetUser);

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
        // Both values are required even when decrypt would not use them.
        if ( password == null || keyId == null )
        {
            throw new InvalidParameterException(UserErrorCode.USER_MISSING_PASSWORD_PARAMETERS, "Password and key id required");
        }
        try
        {
            // deleteTokenAtEnd is passed through unchanged. The create methods pass true, while
            // the initial-user setup passes false.
            return this.m_encryptionService.decrypt(keyId, password, deleteTokenAtEnd);
        }
        catch (MissingDataException mdex)
        {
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

    static final Set<UserActionResultCode> deleteSystemUser_aroundBody110(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int targetSystemUserId, JoinPoint ajc$joinPoint)
    {
        // Only a system admin may delete a system user. The result set is whatever the delete
        // logic adds; the CSV delete path treats a set without SYSTEM_USER_DELETED as a
        // content-owning user.
        ajc$this.m_permissionHelper.verifyActorIsSystemAdmin(user, "delete system user");

        final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
        ajc$this.m_deleteUserLogic.deleteSystemUser(pendingItemsTracker, user, targetSystemUserId, actionResults);
        return actionResults;
    }

    static final Set<UserActionResultCode> deleteSystemUser_aroundBody112(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int targetSystemUserId, JoinPoint ajc$joinPoint)
    {
        return (Set<UserActionResultCode>) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure111(new Object[] {ajc$this, pendingItemsTracker, user, targetSystemUserId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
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

    static final void deleteUserForDeleteSite_aroundBody114(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId, JoinPoint ajc$joinPoint)
    {
        // Only the system actor may call this. The user is looked up by id with no site scoping,
        // and nothing is returned.
        ajc$this.m_permissionHelper.verifyActorIsSystem(user, "delete user for delete site");

        final User userToRemove = ajc$this.m_userDao.findById(userId);
        if (userToRemove == null)
        {
            throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND, "User " + userId + " not found.");
        }

        ajc$this.m_deleteUserLogic.deleteUserForDeleteSite(pendingItemsTracker, user, userToRemove);
    }

    static final void deleteUserForDeleteSite_aroundBody116(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure115(new Object[] {ajc$this, pendingItemsTracker, user, userId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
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

    static final Set<UserActionResultCode> deleteUser_aroundBody118(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId, JoinPoint ajc$joinPoint)
    {
        // Needs site-user management rights; the delete logic decides which site the id must
        // belong to.
        ajc$this.m_permissionHelper.verifyCanManageSiteUsers(user, "delete user");

        final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
        ajc$this.m_deleteUserLogic.deleteUser(pendingItemsTracker, user, userId, actionResults);
        return actionResults;
    }

    static final Set<UserActionResultCode> deleteUser_aroundBody120(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId, JoinPoint ajc$joinPoint)
    {
        return (Set<UserActionResultCode>) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure119(new Object[] {ajc$this, pendingItemsTracker, user, userId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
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

    static final Set<UserActionResultCode> deleteSiteUserOfSystemAdmin_aroundBody122(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId, JoinPoint ajc$joinPoint)
    {
        // Same permission as deleteUser; the logic removes the site membership of a system admin.
        ajc$this.m_permissionHelper.verifyCanManageSiteUsers(user, "delete site user of system admin");

        final EnumSet<UserActionResultCode> actionResults = EnumSet.noneOf(UserActionResultCode.class);
        ajc$this.m_deleteUserLogic.deleteSiteUserOfSystemAdmin(pendingItemsTracker, user, userId, actionResults);
        return actionResults;
    }

    static final Set<UserActionResultCode> deleteSiteUserOfSystemAdmin_aroundBody124(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId, JoinPoint ajc$joinPoint)
    {
        return (Set<UserActionResultCode>) RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure123(new Object[] {ajc$this, pendingItemsTracker, user, userId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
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
        // Admin and local authentication are checked even for a null username, which returns NONE
        // without any lookup.
        this.m_permissionHelper.verifyActorIsAdmin(user, "check user name");
        this.m_permissionHelper.verifyIsLocalAuth();
        if ( ( username == null ) )
        {
            return new UserNameCheckResult(UserNameCheckResult.Scope.NONE);
        }
        else
        {
            // see if there is an actual system username with this handle
            SystemUser systemUser = this.m_internalUserActions.resolveSystemUser(username);
            // Name unknown on the server: NONE, with no friendly name.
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
                // A hidden membership counts as no membership, so such users report SERVER scope;
                // createOrAddLocalUser then adds them to the site instead of rejecting them.
                if ( ( siteUser == null ) || siteUser.isHidden() )
                {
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
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure127(new Object[] { this, user, Conversions.intObject(systemUserId), localeId }),
            ajc$tjp_33);
    }

    static final void updateUserLocale_aroundBody126(UserManagementService ajc$this, IAuthenticatedUser authUser, int systemUserId, String localeId)
    {
        // Settings may be changed on one's own account or by someone permitted to change this
        // user's settings. Guests are refused after the lookup.
        ajc$this.m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "locale");

        final SystemUser localUser = ajc$this.m_internalUserActions.findSystemUserOrFail(systemUserId);
        ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest(localUser);

        // Null passes the check and is stored, clearing the preference; any other value must be a
        // supported locale id.
        if (localeId != null && !ajc$this.m_i18nService.isSupportedLocaleId(localeId))
        {
            final String message = String.format("The provided locale '%s' is not supported", localeId);
            throw new InvalidParameterException(CommonErrorCode.LOCALE_NOT_SUPPORTED, message);
        }
        // The preference row is created on first use, so users without one can still set a locale.
        final UserPref userPref = ajc$this.m_internalUserActions.findOrCreateUserPref(localUser);
        userPref.setLocaleId(localeId);

        // Update the session immediately as well
        ajc$this.m_sessionService.setLocaleId(systemUserId, localeId);
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void updateUserLanguage(IAuthenticatedUser user, int systemUserId, String language)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure129(new Object[] { this, user, Conversions.intObject(systemUserId), language }),
            ajc$tjp_34);
    }

    static final void updateUserLanguage_aroundBody128(UserManagementService ajc$this, IAuthenticatedUser authUser, int systemUserId, String language)
    {
        // Same pattern as the locale: the check, then guest refusal, then validation where null
        // clears the value, then the stored preference and the session.
        ajc$this.m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "language");

        final SystemUser localUser = ajc$this.m_internalUserActions.findSystemUserOrFail(systemUserId);
        ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest(localUser);

        if (language != null && !ajc$this.m_i18nService.isSupportedLanguage(language))
        {
            final String message = String.format("The provided language '%s' is not supported", language);
            throw new InvalidParameterException(CommonErrorCode.LANGUAGE_NOT_SUPPORTED, message);
        }

        final UserPref userPref = ajc$this.m_internalUserActions.findOrCreateUserPref(localUser);
        userPref.setLanguageId(language);

        // Update the session immediately as well
        ajc$this.m_sessionService.setLanguageId(systemUserId, language);
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void updateUserStartPage(IAuthenticatedUser user, int systemUserId, String startPage)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure131(new Object[] { this, user, Conversions.intObject(systemUserId), startPage }),
            ajc$tjp_35);
    }

    static final void updateUserStartPage_aroundBody130(UserManagementService ajc$this, IAuthenticatedUser authUser, int systemUserId, String startPage)
    {
        ajc$this.m_permissionHelper.verifyCanChangeUserSettings(authUser, systemUserId, "start page");

        final SystemUser localUser = ajc$this.m_internalUserActions.findSystemUserOrFail(systemUserId);
        ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest(localUser);

        // Only relative URLs are accepted; null clears the start page. Unlike locale and language,
        // no session value is updated.
        if (startPage != null && !ValidatorUtils.isValidRelativeURL(startPage))
        {
            final String message = String.format("The provided start page '%s' is invalid", startPage);
            throw new InvalidParameterException(CommonErrorCode.INVALID_START_PAGE, message);
        }

        final UserPref userPref = ajc$this.m_internalUserActions.findOrCreateUserPref(localUser);
        userPref.setStartPage(startPage);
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

    static final void updateSiteUserDomain_aroundBody132(UserManagementService ajc$this, IPendingItemsTracker itemsTracker, IAuthenticatedUser actorUser, int userId, String domainName, String domainShortName, String domainFamily, String newAuthUserId, JoinPoint ajc$joinPoint)
    {
        // Allow admins and the system
        ajc$this.m_permissionHelper.verifyActorIsAdminOrSystem(actorUser, "update site user domain");

        // The site user is found by id with no site scoping; the system-admin refusal comes after
        // the lookup.
        final User siteUser = ajc$this.m_userDao.findById(userId);
        final SystemUser siteUserSystemUser = siteUser.getSystemUser();

        // Error if site user system user is system admin
        ajc$this.m_permissionHelper.verifyTargetUserIsNotSystemAdmin(siteUserSystemUser);

        // Retrieve the target domain, creating it if needed
        final Domain targetDomainEntity = (Domain) ajc$this.m_domainService.ensureDomainExists(domainName, domainShortName,
                domainFamily).getStructuralObject();

        // The domain is compared by id. The target domain may just have been created by
        // ensureDomainExists.
        final Domain originalDomainEntity = siteUserSystemUser.getDomain();

        // User domain in target site is already set to what is expected - don't run anything
        if (originalDomainEntity.getId().equals(targetDomainEntity.getId()))
        {
            return;
        }

        // Get a system user in the target domain, creating it if necessary
        final SystemUser targetSystemUser = ajc$this.m_internalUserActions.findOrCreateSystemUserInDomain(itemsTracker,
            actorUser, siteUserSystemUser, targetDomainEntity, newAuthUserId);

        // Point the site user reference to the target system user
        ajc$this.m_internalUserActions.setSiteUsersSystemUser(actorUser, itemsTracker, siteUser, targetSystemUser);

        //The site user now points at a system user in the target domain
        //Now we need to check if we can get rid of the original domain

        final long originalDomainSystemUserCount = ajc$this.m_systemUserDao.getSystemUserCountByDomainId(originalDomainEntity.getId());
        if (originalDomainSystemUserCount == 0)
        {
            //Clean up: if system user count is 0 after moving system user, delete the original domain
            ajc$this.m_domainDao.deleteById(originalDomainEntity.getId());
        }
    }

    static final void updateSiteUserDomain_aroundBody134(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser actorUser, int userId, String domainName, String domainShortName, String domainFamily, String newAuthUserId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure133(new Object[] {ajc$this, pendingItemsTracker, actorUser, userId, domainName, domainShortName, domainFamily, newAuthUserId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    @Transactional(propagation=Propagation.REQUIRED, rollbackFor = Exception.class)
    public void updateDisplayMode(IAuthenticatedUser user, IUserPref.DisplayMode displayMode)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
            new UserManagementService$AjcClosure137(new Object[] { this, user, displayMode }),
            ajc$tjp_37);
    }

    static final void updateDisplayMode_aroundBody136(UserManagementService ajc$this, IAuthenticatedUser authUser, IUserPref.DisplayMode mode)
    {
        // Display mode applies only to the actor's own account, so no settings permission is
        // needed beyond the guest refusal.
        final SystemUser localUser = ajc$this.m_internalUserActions.findSystemUserOrFail(authUser.getUser().getSystemUser().getId());
        ajc$this.m_permissionHelper.verifyTargetUserIsNotGuest(localUser);
        final UserPref userPref = ajc$this.m_internalUserActions.findOrCreateUserPref(localUser);
        // The mode is stored as its string identifier, not the enum.
        userPref.setDisplayMode(mode.getStrIdentifier());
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

    static final void unlicenseUsersExceedingSiteQuota_aroundBody138(UserManagementService ajc$this, IPendingItemsTracker itemsTracker, IAuthenticatedUser contextUser, int siteId, JoinPoint ajc$joinPoint)
    {
        // Fetch the site
        final ISite site = ajc$this.m_siteService.getSite(contextUser, siteId);

        // A site without a quota is left untouched. The log line formats the site id with %S.
        if (!site.isUserQuotaEnabled())
        {
            // Site does not have a user quota enabled, skip
            ajc$this.m_logger.info(String.format("Site '%S' does not have a user quota, skipping users unlicensing", siteId));
            return;
        }

        // Count the number of licensed users
        final int licensedUserCount = ajc$this.m_userService.getLicensedUserCountsBySites(contextUser, Lists.newArrayList(siteId)).get(siteId);
        // For example, a quota of 10 with 10 licensed users is left alone; 13 licensed users means
        // 3 must be unlicensed.
        if (site.getUserQuota() >= licensedUserCount)
        {
             // Not exceeding the quota, skip
            ajc$this.m_logger.info(String.format("Site '%S' has enough licenses, skipping users unlicensing", siteId));
            return;
        }

        // Collect role ids that require a license
        final Set<Integer> licensedRoleIds = Sets.newHashSet();
        // Collects the role ids of every licensing role that requires a license; users with these
        // roles are the candidates for downgrading.
        for (final ILicensingRole.LicensingRoleId licensingRoleId : ILicensingRole.LicensingRoleId.values())
        {
            if (licensingRoleId.requiresLicense())
            {
                licensedRoleIds.add(licensingRoleId.getValue());
            }
        }

        // Find the users who should be downgraded (to unlicensed role)
        final int usersToUnlicenseCount = licensedUserCount - site.getUserQuota();
        // The DAO chooses which users go first and returns at most the requested count.
        final List<User> unlicensedUsers = ajc$this.m_userDao.findUsersInOrderToUnlicense(siteId, usersToUnlicenseCount,
                licensedRoleIds);

        // Fewer candidates than needed (for example, 2 when 3 are required) means the quota cannot
        // be met, and the whole operation fails with UserQuotaTooLowException.
        if (unlicensedUsers.size() != usersToUnlicenseCount)
        {
            // This site has insufficient licenses
            throw new UserQuotaTooLowException(SiteErrorCode.SITE_INVALID_QUOTA,
                String.format("Site '%d' does not have enough licenses for '%d' users", siteId, site.getUserQuota()));
        }

        ajc$this.m_logger.debug("Unlicensing " + usersToUnlicenseCount + " users due to user quota limitation.");

        // Downgrade the found users
        for (final User user : unlicensedUsers)
        {
            final boolean auditUpdate = true;
            // Each downgrade is audited (auditUpdate is true). Anything other than
            // SITE_ROLE_ASSIGNED aborts, and earlier downgrades roll back with the transaction.
            final UserActionResultCode result = ajc$this.m_internalUserActions.tryUpdateUserSiteRole(itemsTracker, contextUser,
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

    static final void unlicenseUsersExceedingSiteQuota_aroundBody140(UserManagementService ajc$this, IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int siteId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure139(new Object[] {ajc$this, pendingItemsTracker, user, siteId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public void initializeInternalSystemUser(IPendingItemsTracker itemsTracker, IAuthenticatedUser authUser)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_39, this, this, new Object[] {itemsTracker, authUser});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure145(new Object[] {this, itemsTracker, authUser, ajc$joinPoint}), ajc$tjp_39);
    }

    static final void initializeInternalSystemUser_aroundBody142(UserManagementService ajc$this, IPendingItemsTracker itemsTracker, IAuthenticatedUser authUser, JoinPoint ajc$joinPoint)
    {
        // Only the system actor may run this. It looks for "_system" first, then "workgroupadmin",
        // so a second run finds the already renamed user and repeats the same steps.
        ajc$this.m_permissionHelper.verifyActorIsSystem(authUser, "initialize internal system user");

        // First try to find the new username and if not already changed, fallback to finding the old one
        User systemUser = ajc$this.m_userDao.findByNameAcrossAllDomains("_system");
        if (systemUser == null)
        {
            systemUser = ajc$this.m_userDao.findByNameAcrossAllDomains("workgroupadmin");
        }

        // Guarding with isDebugEnabled avoids walking the entity graph to build a message that
        // would not be logged.
        if (ajc$this.m_logger.isDebugEnabled())
        {
            ajc$this.m_logger.debug("Found user " + systemUser.getSystemUser().getName() + " in domain " +
                    systemUser.getSystemUser().getDomain().getName() + " of family " +
                    systemUser.getSystemUser().getDomain().getFamily());
        }

        // Set the site role without any license check
        final Domain targetDomain = (Domain) ajc$this.m_domainService.getLocalDomain(authUser).getStructuralObject();
        // The user is cleared from all groups and made unlicensed without a license check, then
        // the system user is renamed to "_system" and moved into the local domain.
        systemUser.setGroups(new ArrayList<>());
        ajc$this.m_internalUserActions.setUserSiteRoleNoLicenseCheck(systemUser, IUser.SiteRole.UNLICENSED);
        final SystemUser userSystemUser = systemUser.getSystemUser();
        userSystemUser.setName("_system");
        userSystemUser.setDomain(targetDomain);

        // Queues the renamed system user for a child update in the index, so search reflects the
        // new name and domain.
        itemsTracker.addSystemUserForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, userSystemUser.getId());
    }

    static final void initializeInternalSystemUser_aroundBody144(UserManagementService ajc$this, IPendingItemsTracker itemsTracker, IAuthenticatedUser authUser, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure143(new Object[] {ajc$this, itemsTracker, authUser, ajc$joinPoint}).linkClosureAndJoinPoint(69648), itemsTracker);
    }

    private IUser createInitialUserForSystemUser(IPendingItemsTracker tracker,
                                                 IAuthenticatedUser serviceProcessUser, SystemUser systemUserEntity)
    {
        // Any existing site membership is reused. Only a system user with none gets a new
        // unlicensed user on the default site, and only that creation is audited.
        List<User> siteUsers = m_userDao.findUsers(systemUserEntity.getId());
        User userEntity;
        // Create a site user only if none exists yet
        if (siteUsers.isEmpty())
        {
            // Create only one site user, in default site, and unlicensed
            userEntity = m_internalUserActions.createSiteUserUnlicensed(tracker, serviceProcessUser, m_siteService.getDefaultSite().getId(), systemUserEntity);
            m_auditService.auditCreateSiteUser(serviceProcessUser.getUser(), userEntity);
        }
        else
        {
            // Otherwise reuse the first existing site user
            userEntity = siteUsers.get(0);
        }

        // When several memberships exist, the first one the DAO returned is used.
        return UserImpl.getIUser(userEntity);
    }

    @Override
    @RequiresIndexUpdate
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void setGuestUserEnabled(IPendingItemsTracker itemsTracker, IAuthenticatedUser authUser, boolean value)
    {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_40, this, this, new Object[] {itemsTracker, authUser, value});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new UserManagementService$AjcClosure149(new Object[] {this, itemsTracker, authUser, value, ajc$joinPoint}), ajc$tjp_40);
    }

    static final void setGuestUserEnabled_aroundBody146(UserManagementService ajc$this, IPendingItemsTracker itemsTracker, IAuthenticatedUser authUser, boolean value, JoinPoint ajc$joinPoint)
    {
        // This tests isSystemAdmin on the actor directly rather than going through the permission
        // helper.
        if (!authUser.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Calling user must be a system admin");
        }

        // A license without guest support blocks both enabling and disabling the setting.
        if (!ajc$this.m_serverLicenseService.allowsGuest())
        {
            throw new ForbiddenOperationException(CommonErrorCode.GUEST_LICENSE_UNAVAILABLE,
                    "Updating guest setting is not permitted by license");
        }

        try
        {
            ajc$this.m_globalSettingService.setBoolean(authUser, GlobalSetting.Setting.ENABLE_GUEST, value);
        }
        catch (final MissingConfigurationException e)
        {
            // A missing ENABLE_GUEST setting becomes an internal server error naming the setting.
            throw new InternalServerErrorException(String.format("Global setting '%s' does not exist",
                    GlobalSetting.Setting.ENABLE_GUEST));
        }

        // The guest is the system user named "guest" in the "local" domain.
        final ISystemUser systemUser = ajc$this.m_systemUserService.findSystemUserByDomainAndName("local", "guest");
        // Enabling re-indexes the guest's children; disabling queues a DELETE, which removes the
        // guest from search.
        final IPendingSearchUpdate.IndexOperation indexOperation = value
                ? IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN : IPendingSearchUpdate.IndexOperation.DELETE;
        itemsTracker.addSystemUserForIndexing(indexOperation, systemUser.getId());
    }

    static final void setGuestUserEnabled_aroundBody148(UserManagementService ajc$this, IPendingItemsTracker itemsTracker, IAuthenticatedUser authUser, boolean value, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new UserManagementService$AjcClosure147(new Object[] {ajc$this, itemsTracker, authUser, value, ajc$joinPoint}).linkClosureAndJoinPoint(69648), itemsTracker);
    }

    static final IUserOperationResult createOrAddLocalUser_aroundBody64(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String username, String password,
            IUser.SiteRole siteRole, JoinPoint joinPoint)
    {
        // The precheck receives admin as null, so only siteRole is validated.
        service.createLocalUserPreCheck(user, siteRole, null);

        // checkUserName repeats the admin and local-authentication checks and decides the path.
        // Its scope is mapped through the switch table: SERVER is case 1, SITE is case 2, and NONE
        // falls to default.
        UserNameCheckResult result = service.checkUserName(user, username);
        switch ($SWITCH_TABLE$com$elverel$domain$user$UserNameCheckResult$Scope()[result.getScope().ordinal()]) {
        case 1:
        {
            // A system user with this name exists, but is not a member of the site yet.
            service.m_logger.debug(String.format("System user already exists for user %s, creating site user on site %s.", username, user.getSite().getName()));
            // Calls the public addUserToSite, which goes through its own advice, joins this
            // transaction and resolves the name again.
            IUserOperationResult operationResult = service.addUserToSite(pendingItemsTracker, user, username, siteRole);
            // A password is applied to an existing account only after the change-password and
            // not-system-admin checks, so adding a system admin with a password fails after the
            // membership was created, and the whole call rolls back.
            if (password != null)
            {
                final int existingSystemUserId = operationResult.getUser().getSystemUser().getId();
                service.m_permissionHelper.verifyCanChangePassword(user, existingSystemUserId);
                service.m_permissionHelper.verifyTargetUserIsNotSystemAdmin(user,
                        service.m_internalUserActions.findSystemUserOrFail(existingSystemUserId));
                service.updatePassword(user, existingSystemUserId, password);
            }
            return operationResult;
        }
        case 2:
            // SITE scope means the user is already a visible member of this site.
            throw new AlreadyExistsException(UserErrorCode.USER_ALREADY_EXISTS, String.format("User %s already exists on site %s", username, user.getSite().getName()));
        default:
            service.m_logger.debug(String.format("Adding new user %s to site %s.", username, user.getSite().getName()));
            // A new user gets the username as display name, no email, and the password exactly as
            // passed, which may be null when the four-argument overload was used.
            return service.createLocalUserInternal(pendingItemsTracker, user, username, username, null /* email */, password, siteRole, null /* admin flag */);
        }
    }

    // Runs the method body through the index update aspect, which tracks the transaction for the given tracker.
    static final IUserOperationResult createOrAddLocalUser_aroundBody66(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String username, String password,
            IUser.SiteRole siteRole, JoinPoint joinPoint)
    {
        // Index-tracking stage for the five-argument createOrAddLocalUser; the closure holds the
        // service, the five arguments and the join point.
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[7];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = username;
        closureState[4] = password;
        closureState[5] = siteRole;
        closureState[6] = joinPoint;
        return (IUserOperationResult) aspect.setupTransactionTracking(new UserManagementService$AjcClosure65(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUser createInitialLocalUser_aroundBody68(UserManagementService service, IPendingItemsTracker pendingItemsTracker,
            IAuthenticatedUser serviceProcessUser, String username, String displayName, String encryptedPassword,
            String keyId, JoinPoint joinPoint)
    {
        // Only the service process user may create the initial user, and local authentication is
        // required.
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a service process user can create the initial user."
            );
        }
        service.m_permissionHelper.verifyIsLocalAuth();

        // deleteTokenAtEnd is false here, so the key id is kept after decryption.
        String decryptedPassword = service.decryptPassword(encryptedPassword, keyId, false);

        Domain localDomain = service.m_domainDao.getLocalDomain();

        SystemUser systemUser = service.m_systemUserDao.findByDomainAndName(localDomain.getName(), username);

        // When a user with this name already exists in the local domain, the supplied password
        // must match its stored hash. A rerun with the same credentials therefore reuses the
        // account, while a wrong password fails with USER_INVALID_PASSWORD.
        if (systemUser == null) { // There is no user with this username in the local domain, so we create one.
            systemUser = service.m_internalUserActions.createSystemUserInternal(pendingItemsTracker, serviceProcessUser, username, displayName, null, localDomain, decryptedPassword, true, null);
        } else { // There is already a system user with this username in the local domain.
            String hashedPass = systemUser.getHashedPassword();
            if (!service.m_encryptionService.verifyPassword(decryptedPassword, hashedPass, systemUser.getSalt())) { // The password is incorrect.
                throw new InvalidParameterException(UserErrorCode.USER_INVALID_PASSWORD, "Old password incorrect");
            }
        }

        // Reuses an existing site membership or creates one unlicensed on the default site.
        return service.createInitialUserForSystemUser(pendingItemsTracker, serviceProcessUser, systemUser);
    }

    static final IUser createInitialLocalUser_aroundBody70(UserManagementService service, IPendingItemsTracker pendingItemsTracker,
            IAuthenticatedUser serviceProcessUser, String username, String displayName, String encryptedPassword,
            String keyId, JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[8];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = serviceProcessUser;
        closureState[3] = username;
        closureState[4] = displayName;
        closureState[5] = encryptedPassword;
        closureState[6] = keyId;
        closureState[7] = joinPoint;
        return (IUser) aspect.setupTransactionTracking(new UserManagementService$AjcClosure69(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUser createInitialExternalUser_aroundBody72(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, IExternalUser externalUser,
            JoinPoint joinPoint)
    {
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a service process user can create the initial user."
            );
        }
        service.m_permissionHelper.verifyIsExternalAuth();

        // The external user's fields are taken with UNLICENSED as the role.
        UserActionParams actionParams = UserActionParams.createFromExternalUser(externalUser, IUser.SiteRole.UNLICENSED);

        SystemUser systemUser = service.m_systemUserDao.findByDomainAndName(actionParams.getDomainName(), actionParams.getUserName());

        // An existing system user in that domain is reused without any credential check, unlike
        // the local initial user.
        if (systemUser == null) { // There is no user with this username in this domain, so we create one.
            systemUser = service.m_internalUserActions.createSystemUserWithDomain(pendingItemsTracker, serviceProcessUser, actionParams.getDomainName(), actionParams.getUserName(), actionParams.getDisplayName(), actionParams.getEmail(), actionParams.getExternalId(), actionParams.getPassword());
        }

        return service.createInitialUserForSystemUser(pendingItemsTracker, serviceProcessUser, systemUser);
    }

    static final IUser createInitialExternalUser_aroundBody74(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, IExternalUser externalUser,
            JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[5];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = serviceProcessUser;
        closureState[3] = externalUser;
        closureState[4] = joinPoint;
        return (IUser) aspect.setupTransactionTracking(new UserManagementService$AjcClosure73(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final ISystemUserOperationResult importSystemUserFromActiveDirectory_aroundBody76(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String possiblyQualifiedUsername,
            JoinPoint joinPoint)
    {
        // The unqualified name is qualified before the sync. The fourth argument is null here,
        // while the initial import passes true.
        service.m_permissionHelper.verifyIsActiveDirectoryAuth();
        service.m_permissionHelper.verifyCanCreateUnassociatedSystemUsers(user);

        EnumSet<UserActionResultCode> resultCodes = EnumSet.noneOf(UserActionResultCode.class);

        SystemUser systemUser = service.m_syncActiveDirectoryGroupLogic.syncSystemUser(pendingItemsTracker, user, service.constructFQDNForKnownDomain(possiblyQualifiedUsername), null, resultCodes);

        return new SystemUserOperationResult(SystemUserImpl.getISystemUser(systemUser), resultCodes);
    }

    static final ISystemUserOperationResult importSystemUserFromActiveDirectory_aroundBody78(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String possiblyQualifiedUsername,
            JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[5];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = possiblyQualifiedUsername;
        closureState[4] = joinPoint;
        return (ISystemUserOperationResult) aspect.setupTransactionTracking(new UserManagementService$AjcClosure77(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUserOperationResult importUserFromActiveDirectory_aroundBody80(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker,
            IAuthenticatedUser user,
            String possiblyQualifiedUsername,
            IUser.SiteRole siteRole,
            Boolean admin,
            JoinPoint joinPoint)
    {
        service.m_permissionHelper.verifyIsActiveDirectoryAuth();
        service.m_permissionHelper.verifyCanManageSiteUsers(user, "import user from Active Directory");

        // A non-null admin flag needs a system admin actor, checked before the mutual-exclusion
        // test. updateUser runs these two checks in the opposite order.
        if (admin != null && !user.isSystemAdmin())
        {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, "make site user system admin");
        }

        if (siteRole != null && admin != null)
        {
            throw new InvalidParameterException(CommonErrorCode.MUTUALLY_EXCLUSIVE_PARAMETERS_SPECIFIED, "siteRole and admin");
        }

        EnumSet<UserActionResultCode> resultCodes = EnumSet.noneOf(UserActionResultCode.class);

        // The site user is synced first with the given role, or none; admin status is applied
        // afterwards.
        User siteUser = service.m_syncActiveDirectoryGroupLogic.syncUser(pendingItemsTracker, user, service.constructFQDNForKnownDomain(possiblyQualifiedUsername), siteRole, false, resultCodes);

        service.m_logger.info(String.format("Auth user %s importing AD user %s (SiteRole: %s, IsAdmin: %s).",
                user.getName(),
                possiblyQualifiedUsername,
                siteRole,
                admin
            ));

        if (admin != null)
        {
            SystemUser systemUser = siteUser.getSystemUser();
            // Promotion adds whatever code tryPromoteUserToSystemAdmin returns, while demotion
            // adds ADMIN_STATUS_REMOVED in every case.
            if (admin)
            {
                service.m_logger.debug(String.format("Promoting to system administrators a user with name %s.", systemUser.getName()));
                final UserActionResultCode userActionResult = service.m_internalUserActions.tryPromoteUserToSystemAdmin(
                        pendingItemsTracker,
                        user,
                        systemUser);
                resultCodes.add(userActionResult);
            }
            else
            {
                service.m_logger.debug(String.format("Demoting a user with name %s from system administrators back to users.", systemUser.getName()));
                service.m_internalUserActions.demoteUserFromSystemAdmin(pendingItemsTracker, user, systemUser);
                resultCodes.add(UserActionResultCode.ADMIN_STATUS_REMOVED);
            }
        }

        return new UserOperationResult(UserImpl.getIUser(siteUser), resultCodes);
    }

    static final IUserOperationResult importUserFromActiveDirectory_aroundBody82(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String possiblyQualifiedUsername,
            IUser.SiteRole siteRole, Boolean admin, JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[7];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = possiblyQualifiedUsername;
        closureState[4] = siteRole;
        closureState[5] = admin;
        closureState[6] = joinPoint;
        return (IUserOperationResult) aspect.setupTransactionTracking(new UserManagementService$AjcClosure81(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUserOperationResult importExternalUser_aroundBody84(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String emailAddress, IUser.SiteRole siteRole,
            JoinPoint joinPoint)
    {
        // External authentication and site-user management rights are required; the sync logic
        // fills the result codes.
        service.m_permissionHelper.verifyIsExternalAuth();
        service.m_permissionHelper.verifyCanManageSiteUsers(user, "import user by email");

        EnumSet<UserActionResultCode> resultCodes = EnumSet.noneOf(UserActionResultCode.class);

        User siteUser = service.m_syncWithExternalSystemLogic.syncUser(pendingItemsTracker, user, emailAddress, siteRole, resultCodes);

        return new UserOperationResult (UserImpl.getIUser(siteUser), resultCodes);
    }

    static final IUserOperationResult importExternalUser_aroundBody86(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String emailAddress, IUser.SiteRole siteRole,
            JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[6];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = emailAddress;
        closureState[4] = siteRole;
        closureState[5] = joinPoint;
        return (IUserOperationResult) aspect.setupTransactionTracking(new UserManagementService$AjcClosure85(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUser importInitialUserFromActiveDirectory_aroundBody88(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, String possiblyQualifiedUsername,
            JoinPoint joinPoint)
    {
        if (!serviceProcessUser.isServiceProcessUser()) {
            throw new PermissionDeniedException(
                CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                "Only a service process user can create the initial user."
            );
        }
        service.m_permissionHelper.verifyIsActiveDirectoryAuth();

        EnumSet<UserActionResultCode> resultCodes = EnumSet.noneOf(UserActionResultCode.class);

        // Passes true where importSystemUserFromActiveDirectory passes null, then reuses or
        // creates the site user just as the other initial-user paths do.
        SystemUser systemUser = service.m_syncActiveDirectoryGroupLogic.syncSystemUser(pendingItemsTracker, serviceProcessUser, service.constructFQDNForKnownDomain(possiblyQualifiedUsername), true, resultCodes);

        return service.createInitialUserForSystemUser(pendingItemsTracker, serviceProcessUser, systemUser);
    }

    static final IUser importInitialUserFromActiveDirectory_aroundBody90(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser serviceProcessUser, String possiblyQualifiedUsername,
            JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[5];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = serviceProcessUser;
        closureState[3] = possiblyQualifiedUsername;
        closureState[4] = joinPoint;
        return (IUser) aspect.setupTransactionTracking(new UserManagementService$AjcClosure89(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final IUserOperationResult addUserToSite_aroundBody92(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String possiblyQualifiedUsername,
            IUser.SiteRole siteRole, JoinPoint joinPoint)
    {
        service.m_permissionHelper.verifyCanManageSiteUsers(user, "add user to site");

        // The name is resolved by the internal action. An unknown name fails with
        // SYSTEM_USER_NOT_FOUND, without a message.
        SystemUser systemUser = service.m_internalUserActions.resolveSystemUser(possiblyQualifiedUsername);

        if (systemUser == null) {
            throw new NotFoundException(CommonErrorCode.SYSTEM_USER_NOT_FOUND);
        }

        // check for inadvertently trying to add 'Guest' user to site.
        service.m_permissionHelper.verifyTargetUserIsNotGuest(systemUser);

        EnumSet<UserActionResultCode> resultCodes = EnumSet.noneOf(UserActionResultCode.class);

        // This overload adds the user to the actor's site; updateServerUserSiteMembership uses the
        // overload that takes a site id.
        User siteUser = service.m_internalUserActions.addUserToSite(pendingItemsTracker, user, systemUser, siteRole, resultCodes);

        return new UserOperationResult(UserImpl.getIUser(siteUser), resultCodes);
    }

    static final IUserOperationResult addUserToSite_aroundBody94(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, String possiblyQualifiedUsername,
            IUser.SiteRole siteRole, JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[6];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = possiblyQualifiedUsername;
        closureState[4] = siteRole;
        closureState[5] = joinPoint;
        return (IUserOperationResult) aspect.setupTransactionTracking(new UserManagementService$AjcClosure93(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * Adds default site membership for all system users. Only allowed while there is exactly one site.
     */
    static final void ensureExplicitMemberOfDefaultSite_aroundBody96(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, JoinPoint joinPoint)
    {
        // The site count is checked before the permission, so with two or more sites any caller
        // gets IllegalStateException.
        Preconditions.checkState(service.m_siteService.getSiteCount(user) == 1);
        service.m_permissionHelper.verifyActorIsSystemAdminOrProcessUser(user, "ensure default site membership");

        service.m_internalUserActions.ensureDefaultSiteMembershipForAllSystemUsers(pendingItemsTracker, user);
    }

    static final void ensureExplicitMemberOfDefaultSite_aroundBody98(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[4];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = joinPoint;
        aspect.setupTransactionTracking(new UserManagementService$AjcClosure97(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    /**
     * Ensures that all system administrators have site membership. Only allowed while there is more than one site.
     */
    static final void ensureSystemAdminsHaveSiteMembership_aroundBody100(UserManagementService service,
            IAuthenticatedUser user)
    {
        // The reverse condition of the default-site method: with one site this fails before the
        // permission check.
        Preconditions.checkState(service.m_siteService.getSiteCount(user) > 1);
        service.m_permissionHelper.verifyActorIsSystemAdminOrProcessUser(user, "ensure site membership of system admins");

        service.m_internalUserActions.ensureSystemAdminsHaveSiteMembership();
    }

    static final UserActionResultCode updateSystemUserAdminStatus_aroundBody102(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int systemUserId, boolean isSystemUserAdmin,
            JoinPoint joinPoint)
    {
        service.m_permissionHelper.verifyActorIsSystemAdmin(user, "give or revoke system admin rights (system user)");

        // The system user is found by id; updateAdminStatus then refuses self and guest targets.
        SystemUser systemUser = service.m_internalUserActions.findSystemUserOrFail(systemUserId);

        return service.updateAdminStatus(pendingItemsTracker, user, systemUser, isSystemUserAdmin);
    }

    static final UserActionResultCode updateSystemUserAdminStatus_aroundBody104(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int systemUserId, boolean isSystemUserAdmin,
            JoinPoint joinPoint)
    {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        Object[] closureState = new Object[6];
        closureState[0] = service;
        closureState[1] = pendingItemsTracker;
        closureState[2] = user;
        closureState[3] = Conversions.intObject(systemUserId);
        closureState[4] = Conversions.booleanObject(isSystemUserAdmin);
        closureState[5] = joinPoint;
        return (UserActionResultCode) aspect.setupTransactionTracking(new UserManagementService$AjcClosure103(closureState)
                .linkClosureAndJoinPoint(69648), pendingItemsTracker);
    }

    static final UserActionResultCode updateUserAdminStatus_aroundBody106(UserManagementService service,
            IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser user, int userId, boolean addToSystemAdmins,
            JoinPoint joinPoint)
    {
        service.m_permissionHelper.verifyActorIsSystemAdmin(user, "give or revoke system admin rights (site users)");

        // The site user is found through the actor, and its system user is what gets promoted or
        // demoted.
        User siteUser = service.m_internalUserActions.findSiteUserOrFail(user, userId);
        SystemUser systemUser = siteUser.getSystemUser();

        return service.updateAdminStatus(pendingItemsTracker, user, systemUser, addToSystemAdmins);
    }

    /**
     * The switch table that createOrAddLocalUser_aroundBody64 switches over: SERVER is case 1, SITE
     * is case 2, any other scope 0 (the default case).
     */
    static int[] $SWITCH_TABLE$com$elverel$domain$user$UserNameCheckResult$Scope() {
        int[] table = $SWITCH_TABLE$com$elverel$domain$user$UserNameCheckResult$Scope;
        if (table != null) {
            return table;
        }
        // The table is sized by the number of scopes, so every scope has a slot, and slots not set
        // below stay 0 and fall to the default case.
        table = new int[UserNameCheckResult.Scope.values().length];
        table[UserNameCheckResult.Scope.SERVER.ordinal()] = 1;
        table[UserNameCheckResult.Scope.SITE.ordinal()] = 2;
        $SWITCH_TABLE$com$elverel$domain$user$UserNameCheckResult$Scope = table;
        return table;
    }

    /** Rethrows any throwable without declaring it as checked. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
