package com.elverel.domain.user.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.Group;

import java.util.Collection;
import java.util.List;

public interface IGroupDao extends IBaseDao<Group> {

  /**
   * The name used for the per-site group that contains every user.
   */
  public final static String ALL_USERS_GROUP_NAME = "All Users";

  /**
   * Returns a list groups matching name (case-insensitive) If siteId is not null
   * that it tests for groups just in that site.
   */
  List<Group> findAllByCaseInsensitiveName(String name, Integer siteId);

  /** Return the group with a specific domain and name (case-insensitive search) */
  Group findByCaseInsensitiveNameAndDomain(String name, int domainId, int siteId);

  /** Return the id of the 'All users' group for the specified site */
  Integer getAllUsersGroupId(Integer siteId);

  /** Gets the <i>All Users</i> group. */
  Group getAllUsersGroup(Integer siteId);

  /** Returns count of all groups associated with the Site */
  int getCountBySite(int siteId);

  /** Return all of the groups for this site */
  List<Group> getAllSiteGroups(int siteId);

  /** Return all of the groups with the specified IDs */
  List<Group> findAllByIds(Collection<Integer> ids);

  /** Return a range of groups for the specified site */
  List<Group> findPaged(int siteId, int start, int count);

  /** Return a group by the specified public ID and site */
  Group findByLuid(String publicId, int siteId);

  /** Returns a count of all groups for all sites */
  long getAllGroupsCount();

  /** Return the specified group */
  Group findBySiteAndId(int siteId, int groupId);

  /** filter group ids by a specified site id */
  List<Integer> getExistingGroupIds(int siteId, Collection<Integer> groupIds);

  /** Return all of the groups with the specified IDs for the specified site */
  List<Group> findBySiteAndIds(int siteId, Collection<Integer> ids);

  /** Get the count of groups in the specified domain */
  long getGroupCountByDomainId(int domainId);

  /** Return all groups in the specified site */
  List<Group> findBySite(int siteId);

  /**
   * Removes the group row by id; shown code says nothing about removing its memberships.
   */
  void deleteById(int groupId);
}
