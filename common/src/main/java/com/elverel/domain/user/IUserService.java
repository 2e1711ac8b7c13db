/*
 * Declares the service that finds site users (by id, LUID, name with or without a domain, or
 * system user ids), counts and pages them, resolves guest users, and keeps sessions, licences and
 * site memberships. Methods that take an IAuthenticatedUser receive the acting user next to the
 * request. The ones that take an IPendingItemsTracker (reallyActuallyDeleteUser and one
 * ensureSiteMembership overload) get that tracker from the caller. Only
 * createTrustedSessionForUser and getSessionInfoFromCookie declare checked exceptions.
 */
package com.elverel.domain.user;

import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.auth.ISession;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Finds the users of the sites (a system user's memberships) and keeps their sessions and licences.
 */
public interface IUserService {

    void updateSessionAccessTime(IAuthenticatedUser user);

    void updateVizqlDataForSession(ISession sess);

    Map<Integer, Integer> getLicensedUserCountsBySites(IAuthenticatedUser user, List<Integer> siteIds);

    IUser getSiteUser(String siteNamespace, ISystemUser user);

    UserIdentity resolveUserIdentity(String name);

    /**
     * There are three getGuestUser overloads: this one takes a site namespace, one takes an
     * Integer site id, and one takes no argument.
     */
    IUser getGuestUser(String siteNamespace);

    boolean isGuestUserAllowed();

    IUser getUserForId(Integer id);

    Collection<IUser> getUsersForIds(Collection<Integer> userIds);

    IUser getUserForLuid(String luid, ISite site);

    void deactivateUserLicense(IUser user, IUser curUser);

    void reallyActuallyDeleteUser(IPendingItemsTracker tracker, IUser user, IUser deletor, boolean deleteAssets);

    IUserPref getUserPref(ISystemUser systemUser);

    List<IUser> getUsersForSystemUserIds(IAuthenticatedUser user, Collection<Integer> systemUserIds);

    void verifyUserIds(IAuthenticatedUser user, Collection<Integer> userIds);

    /**
     * This overload takes raw system user and site ids plus a tracker; the overload at the end of
     * the interface takes only the tracker and the authenticated user.
     */
    void ensureSiteMembership(IPendingItemsTracker tracker, int systemUserId, int siteId);

    Map<Integer, IUser.SiteRole> getMaxRoleForSystemUsers(IAuthenticatedUser authUser, Collection<Integer> systemUserIds);

    boolean isControllableUser(IAuthenticatedUser authUser, int targetSystemUserId);

    void clearEphemeralKeychainForSession(String cookie);

    /**
     * Declares the broad Exception, so a caller has to catch or rethrow any checked exception.
     */
    void createTrustedSessionForUser(String cookie, IUser user) throws Exception;

    void deleteVizqlSessionInfo(String sessionId, String cookie);

    List<IUser> getAllSiteUsers(Integer siteId, boolean includeGuestIfEnabled);

    /**
     * Returns a long, while getCountBySite returns an int.
     */
    long getAllUsersCount(IAuthenticatedUser user);

    int getCountBySite(Integer siteId, boolean includeHiddenUsers, boolean includeGuestIfEnabled);

    List<Integer> getExistingUserIds(IAuthenticatedUser user, List<Integer> userIds);

    String getFullyQualifiedName(IUser u);

    String getLanguageForSystemUser(ISystemUser systemUser);

    Map<Integer, Date> getLastLoginForSystemUserIds(IAuthenticatedUser authUser, Collection<Integer> systemUserIds);

    String getLocaleForSystemUser(ISystemUser systemUser);

    ISession getSessionInfoFromCookie(String cookie) throws MissingDataException;

    String getShortDomainName(IUser u);

    Map<Integer, Integer> getSiteCountForSystemUserIds(IAuthenticatedUser authUser, Collection<Integer> systemUserIds);

    int getSiteMembershipCount(IAuthenticatedUser user);

    /**
     * Pages by startId and maxItems, as the second getUsers overload does; getSiteUsers and
     * getVisibleUsersByGroupId page with PagingParams and return a PageOfItems instead.
     */
    List<Integer> getSiteUserIdsForSystemUserIds(IAuthenticatedUser user, Collection<Integer> systemUserIds, int startId, int maxItems);

    PageOfItems<IUser> getSiteUsers(Integer siteId, boolean includeGuestIfEnabled, PagingParams pagingParams);

    SortedSet<ISite> getSitesWithMembership(ISystemUser sysUser);

    /**
     * Has the same parameter and return type as getSitesWithMembership, and the two differ only in
     * name. The order of a SortedSet comes from ISite's natural ordering or from the comparator
     * the implementation supplies.
     */
    SortedSet<ISite> getSitesWithMembershipAcrossAllPods(ISystemUser sysUser);

    /**
     * defaultToGuest lets the caller ask for the guest user to be returned in place of a named
     * user.
     */
    IUser getUserByName(String name, Integer siteId, boolean defaultToGuest);

    IUser getUserByNameAndDomainId(String name, Integer domainId, Integer siteId);

    IUserStorageQuota getUserQuota(IUser user);

    /**
     * Overloaded: this one takes a collection of ids, and the next one takes a site id with
     * startId and maxItems paging.
     */
    List<IUser> getUsers(IAuthenticatedUser user, Collection<Integer> ids);

    List<IUser> getUsers(IAuthenticatedUser user, int siteId, int startId, int maxItems);

    Map<Integer, Integer> getUsersCount(List<Integer> siteIds, boolean includeGuestIfEnabled);

    PageOfItems<IUser> getVisibleUsersByGroupId(IAuthenticatedUser authenticatedUser, Integer groupId, PagingParams pagingParams);

    IUser validateUser(Integer siteId, String name, String password);

    IUser getGuestUser(Integer siteId);

    IUser getGuestUser();

    void ensureSiteMembership(IPendingItemsTracker tracker, IAuthenticatedUser authUser);
}
