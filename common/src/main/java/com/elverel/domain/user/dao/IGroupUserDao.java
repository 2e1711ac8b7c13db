package com.elverel.domain.user.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.GroupUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IGroupUserDao extends IBaseDao<GroupUser> {

  // For the given group, get the number of users
  Long getNumberOfUsersForGroup(int groupId);

  /**
   * Counts only the members of the group whose ids are in users.
   */
  Long getNumberOfUsersForGroup(int groupId, Collection<Integer> users);

  /**
   * Adds each user in userIds to each group in groupIds.
   */
  void addUsersToGroups(Collection<Integer> userIds, Collection<Integer> groupIds);

  /**
   * Removes each user in userIds from each group in groupIds.
   */
  void removeUsersFromGroups(Collection<Integer> userIds, Collection<Integer> groupIds);

  void deleteByUser(int userId);

  void deleteByGroup(int groupId);

  /**
   * Returns only member ids, not full user records.
   */
  List<Integer> getUserIdsOfGroupMembers(int groupId);

  /**
   * Return maps of group ids to user ids from the input sets of group ids and
   * user ids<br>
   * Calling this with large numbers of user and group ids is strongly
   * discouraged
   */
  Map<Integer, Set<Integer>> getUserIdsForGroups(Set<Integer> groupIds, Set<Integer> userIds);

  /**
   * Add the groups to the users based on the provided map
   */
  void addUsersToGroups(Map<Integer, Set<Integer>> usersToGroups);
}
