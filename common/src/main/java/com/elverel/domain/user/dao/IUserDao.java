package com.elverel.domain.user.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.PagingParams;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.User;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IUserDao extends IBaseDao<User> {

  List<User> findAll();

  /**
   * Find all site users with given IDs
   */
  List<User> findBySiteIdAndIds(int siteId, Collection<Integer> ids);

  /**
   * Find site user with given siteId and userId
   */
  User findBySiteIdAndId(int siteId, int userId);

  /**
   * Find all site users with given system user ID
   */
  List<User> findUsers(int systemUserId);

  /**
   * Counts the site users belonging to one system user.
   */
  int getUsersCount(int systemUserId);

  /**
   * Finds all site-level Users that are associated to given systemUserIds
   */
  List<User> findPagedBySystemUserId(final Collection<Integer> systemUserIds,
      final int startId, final int maxItems);

  /**
   * dontInclude lists user ids left out; includeHidden controls whether hidden users are returned.
   */
  List<User> findAll(final Integer siteId, final List<Integer> dontInclude,
      final boolean includeHidden,
      final PagingParams pagingAndSorting);

  /**
   * Unlicensed and hidden users are counted only when their flags are set.
   */
  int getCountBySite(final Integer siteId, final List<Integer> userIdsToInclude,
      boolean includeUnlicensed,
      boolean includeHidden);

  /**
   * Returns a map from site id to user count for the listed sites.
   */
  Map<Integer, Integer> getCountBySite(final List<Integer> siteIdsToInclude,
      final boolean includeGuestIfEnabled,
      final boolean includeHidden);

  /**
   * Returns licensed-user counts per site, skipping the ids in excludedUserIds.
   */
  Map<Integer, Integer> getLicensedUserCountsForSites(final List<Integer> siteIDs,
      final Set<Integer> excludedUserIds);

  /**
   * Returns a map from site id to site-admin count.
   */
  Map<Integer, Integer> getSiteAdminCount(final List<Integer> siteIds);

  /**
   * Retrieve the total count of site admin for this site
   */
  int getSiteAdminCount(final int siteId);

  /**
   * Looks a site user up by qualified name together with its system user.
   */
  User findBySite(final String fullyQualifiedName, final ISystemUser systemUser);

  /**
   * Find the site user with the given site id and system user id
   */
  User findBySiteId(int siteId, int systemUserId);

  List<User> findBySystemUserIdAndSiteIds(final int id, final Set<Integer> siteIds);

  /**
   * Matches many names within one site in a single call.
   */
  List<User> findBySiteIdAndNames(int siteId, Collection<String> names);

  /**
   * Takes the short domain name, where findByNameAndDomain takes the full one.
   */
  User findByNameAndShortDomain(String name, String domainName, Integer sessSiteId);

  User findByNameAndDomain(String name, String domainName, Integer sessionSiteId);

  List<User> findByNamesAndDomainId(Collection<String> names, Integer domainId,
      Integer sessionSiteId);

  List<User> findByEmailsAndDomainId(Collection<String> emails, Integer domainId,
      Integer sessionSiteId);

  /**
   * Gets the guest user belonging to the passed site id
   */
  User getGuestUser(Integer siteId);

  /**
   * Gets the guest user belonging to the passed site luid
   */
  User getGuestUser(String siteLuid);

  /**
   * Returns the workbook storage used by this user.
   */
  long getWorkbooksStorageUsed(IUser user);

  /**
   * Checks if a user is licensed in a site other than the one sent as a
   * parameter.
   */
  boolean isUserLicensedInAnotherSite(Integer userId, Integer originalSiteId,
      Integer allowedSiteId);

  User findByLuid(String publicId, ISite sessionSite);

  List<User> findByIds(Collection<Integer> userIds);

  /**
   * Find a page of visible users in a given group.
   */
  List<User> findVisibleUsersByGroupId(
      final Integer groupId,
      final Collection<Integer> hiddenSystemUsers,
      final Integer startIndex,
      final Integer maxResultsPage);

  int getVisibleUsersByGroupIdCount(
      final Integer groupId,
      final Collection<Integer> hiddenSystemUsers);

  /**
   * Update a user's record with the time of their login
   */
  void updateLoginTime(IUser user, Date newLoginTime);

  /** Return a paged list of visible users for a specified site */
  List<User> findPaged(int siteId, int startId, int maxItems, boolean includeSpecialUsers);

  long getAllUsersCount();

  List<Integer> findUserIdsBySiteIdAndIds(int siteId, Collection<Integer> userIds);

  /**
   * Picks up to userCount users of the site to unlicense, skipping the ids in dontInclude.
   */
  List<User> findUsersInOrderToUnlicense(
      int siteId, int userCount, final Set<Integer> dontInclude);

  /**
   * Removes only the hidden site users linked to the given system user.
   */
  void deleteHiddenUsersBySystemUserId(int systemUserId);

  /** Get a map of system users to site roles for the given IDs */
  Map<Integer, List<User>> getSiteRoleAttributesBySystemUserId(
      final Collection<Integer> systemUserIds);

  /**
   * Returns a map keyed by system user id to the last login time.
   */
  Map<Integer, Date> getLastLogin(Collection<Integer> systemUserIds);

  /**
   * Returns a map from user id to the number of sites that user belongs to.
   */
  Map<Integer, Integer> getSiteCount(Collection<Integer> userIds);

  /**
   * Ignores domain, so one name may match users in several domains; the list variant returns them
   * all.
   */
  User findByNameAcrossAllDomains(final String name);

  void deleteById(final int userId);

  List<User> findAllByNameAcrossAllDomains(final String userName);

  /**
   * Deprecated; counts the sites of the target system user that the actor system user does not
   * control.
   */
  @Deprecated
  int getNotControllableUserCount(int actorSystemUserId, int targetSystemUserId);
}
