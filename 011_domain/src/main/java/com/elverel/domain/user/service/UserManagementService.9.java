package com.elverel.domain.user.service;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.DeleteUsersFromCsvResult;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.UserIdentity;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.stereotype.Service;

/**
 * Spring registers this class as a bean under the IUserManagementService contract. The static
 * JoinPoint.StaticPart fields below describe its public methods so that AspectJ advice can look up
 * a method's signature without building it again on every call.
 */
@Service
public class UserManagementService implements IUserManagementService {
    /**
     * Each descriptor is assigned exactly once, in ajc$preClinit. The suffix is only an index and
     * does not follow method order: _10 describes updatePassword and _2 describes
     * createLocalGroup. Look up a descriptor by its signature, not by its number.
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
     * This must run before any advised method executes, or advice would see null descriptors. If a
     * public method's name, parameter types, parameter names or return type changes, its
     * makeMethodSig strings must change to match, or advice will report a stale signature.
     */
    private static void ajc$preClinit() {
        // The file name and class given here are recorded in every descriptor this factory
        // creates.
        Factory factory = new Factory("UserManagementService.java", UserManagementService.class);
        // The makeMethodSig arguments are, in order: a modifier string, the method name, the
        // declaring type, the parameter types joined by ':', the matching parameter names joined
        // by ':', the declared exceptions (empty here), and the return type. Modifier "1" is the
        // java.lang.reflect.Modifier PUBLIC bit. Nested types use '$', as in IUser$SiteRole.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createHiddenSiteUserForSystemAdmin", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:int", "tracker:user:siteUrlNamespace:systemUserId", "", "com.elverel.domain.user.IUser"), 229);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createInitialSiteUsersAndGroups", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int", "tracker:authUser:siteId", "", "com.elverel.domain.user.IUser"), 268);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updatePassword", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String:java.lang.String:java.lang.String", "authUser:systemUserId:newEncryptedPassword:oldEncryptedPassword:keyId", "", "void"), 580);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateUserSiteRole", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.user.IUser$SiteRole", "tracker:authUser:userId:siteRole", "", "com.elverel.domain.user.UserActionResultCode"), 611);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateGroupMinimumSiteRole", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.user.IUser$SiteRole", "tracker:authUser:groupId:siteRole", "", "void"), 635);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateServerUserSiteMembership", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:int:java.util.Map:java.util.Set", "tracker:authUser:systemUserId:addToSiteRoles:removeFromSiteIds", "", "java.util.Collection"), 644);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLocalSystemUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "tracker:actor:username:displayName:email:encryptedPassword:keyId", "", "com.elverel.domain.user.ISystemUserOperationResult"), 752);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createLocalUser", "com.elverel.domain.user.service.UserManagementService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.domain.user.IAuthenticatedUser:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:com.elverel.domain.user.IUser$SiteRole:java.lang.Boolean", "tracker:authUser:username:displayName:email:encryptedPassword:keyId:siteRole:admin", "", "com.elverel.domain.user.IUserOperationResult"), 773);
        // createOrAddLocalUser is overloaded. Descriptors _16 and _17 differ only by the extra
        // String password parameter, so each overload has its own descriptor.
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
        // This method names its tracker parameter pendingItemsTracker rather than tracker. The
        // parameter-name string must match the real parameter name.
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

    /** Rethrows any throwable without declaring it as checked. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Generics let this method throw any Throwable, including a checked one, without a throws
        // clause for it. At a call site T is inferred as RuntimeException, and the cast is
        // unchecked and erased, so nothing is converted or wrapped. The original exception object
        // and its stack trace propagate unchanged. The method never returns normally. Its
        // RuntimeException return type exists only so that callers can write "throw rethrow$(e)"
        // and satisfy flow analysis. If thrown is null, the throw statement raises a
        // NullPointerException instead.
        throw (T) thrown;
    }

    /**
     * This is a strategy for handling one parsed row of a user-deletion CSV. An implementation
     * receives the caller and tracker, the identity parsed from the row, and the raw line, which
     * it can use for reporting.
     */
    private interface IDeleteFromCsvProcessor {
        /**
         * Outcomes are recorded into the shared result instead of being returned, so one
         * DeleteUsersFromCsvResult collects the results across all rows. Implementations should
         * add to it and not replace what earlier rows recorded.
         */
        void deleteCsvUser(IPendingItemsTracker tracker, IAuthenticatedUser authUser, UserIdentity userIdentity, String csvLine,
                DeleteUsersFromCsvResult result);
    }
}
