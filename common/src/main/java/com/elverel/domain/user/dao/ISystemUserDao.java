package com.elverel.domain.user.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.SystemUser;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface ISystemUserDao extends IBaseDao<SystemUser> {

  List<SystemUser> findAll();

  SystemUser findByDomainAndName(final String domain, final String name);

  SystemUser findByAuthUserId(final String authUserId);

  /**
   * Clears the auth user id on all rows and returns how many were affected.
   */
  int deleteAllAuthUserIds();

  List<SystemUser> findAllByDomainAndEmail(final String domain, final String email);

  /**
   * Returns the ids of the hidden users; the guest user is among them unless isGuestAllowed.
   */
  List<Integer> getHiddenUserIds(boolean isGuestAllowed);

  /**
   * Sorted by fullyQualifiedName and ID
   */
  List<Integer> orderedSystemUserIds(final int offset, final int limit);

  /**
   * Returns up to batchSize system users with ids above nonInclusiveMinId whose rows do not match
   * the given asset key id.
   */
  List<SystemUser> findNonMatchingRowsOfAssetKeyID(
      Integer assetKeyId, Integer batchSize, Integer nonInclusiveMinId);

  /**
   * Replaces oldKeychain with newKeychain for the given system user and returns the number of
   * rows changed.
   */
  int updateKeychain(EncryptedAttribute newKeychain,
      EncryptedAttribute oldKeychain,
      Integer systemUserId);

  /**
   * Writes the same keychain string to every system user.
   */
  void updateAllKeychains(String modifiedKeychainString);

  /**
   * Get a paged list of users, ordered by name
   * 
   * @param startId
   *          Only users with a greater id are returned
   * @param maxItems
   *          Maximum number of users to return
   * @return List of users
   */
  List<SystemUser> findPagedUsers(final int startId, final int maxItems,
      final boolean includeGuest);

  /**
   * Get a total number of system users in the database
   * 
   * @return Number of users
   */
  long getAllUsersCount();

  List<SystemUser> findByIds(Collection<Integer> ids);

  long getSystemUserCountByDomainId(int domainId);

  /**
   * Returns the latest login time for the given system user id.
   */
  Date getLatestLogin(int id);

  SystemUser getGuestUser();

  /**
   * Returns ids only, not the admin users themselves.
   */
  List<Integer> findAllServerAdminIds();

  /**
   * Finds all service-level Users that do not belong to any site
   */
  List<SystemUser> findAllWithoutSiteMembership(int start, int limit, List<Integer> dontInclude);

  /**
   * Finds all system-level Users with SystemAdministration scope role that do
   * not belong to any site
   */
  List<SystemUser> findAllSystemAdminsWithoutSiteMembership(int start, int limit);

  /**
   * Delete a system user by id
   */
  void deleteById(final int id);

  /** Filter system users by a specified id */
  List<Integer> getExistingSystemUserIds(Collection<Integer> systemUserIds);

  /**
   * Sets the auth id on one system user and returns the number of rows updated.
   */
  int updateSystemUserAuthId(Integer systemUserId, String authUserId);

}
