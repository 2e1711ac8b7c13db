package com.elverel.domain.user.jpa;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.user.dao.IGroupUserDao;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.GroupUser;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository
public class GroupUserDaoJpa extends BaseDaoJpa<GroupUser> implements IGroupUserDao {

	private final Logger m_logger = Logger.getLogger(getClass());

	public GroupUserDaoJpa() {
		super(GroupUser.class);
	}

	/**
	 * Counts all membership rows of the group, without checking the member users.
	 */
	@Override
	public Long getNumberOfUsersForGroup(int groupId) {
		// Counts membership rows directly, so members are included whatever their status.
		return queryForCount("SELECT COUNT(gu) FROM GroupUser gu WHERE gu.groupId = ?1", groupId);
	}

	/**
	 * Counts the users of the group, leaving out users whose system user is excluded
	 * and automatic system admins.
	 */
	@Override
	public Long getNumberOfUsersForGroup(int groupId, Collection<Integer> excludeUserIds) {
		Preconditions.checkArgument(excludeUserIds != null, "excludeUserIds cannot be null");
		// Automatic system admins are never counted; excludeUserIds holds system user ids, not
		// user ids.
		return queryForCount("SELECT COUNT(user) FROM User user " +
										"WHERE ?1 in ELEMENTS(user.groups) " +
										"AND user.systemUser.id NOT IN ( ?2 ) " +
										"AND user.systemAdminAuto = FALSE",
										m_entityManager.getReference(Group.class, groupId), excludeUserIds);
	}

	/**
	 * Adds the specified users to the specified groups. For any user-group pair that already exists, no changes will be
	 * made.
	 */
	@Override
	public void addUsersToGroups(Collection<Integer> userIds, Collection<Integer> groupIds) {
		Preconditions.checkArgument(userIds != null, "userIds cannot be null");
		Preconditions.checkArgument(groupIds != null, "groupIds cannot be null");
		// An empty side would yield no pairs and an invalid VALUES list, so the call returns with
		// no change.
		if (userIds.isEmpty() || groupIds.isEmpty()) {
			return;
		}

		// Pending entity changes are flushed so the native insert and the duplicate check see
		// them.
		m_entityManager.flush();

		// Builds one insert of the cross product of users and groups; the left join leaves out
		// pairs already stored, so repeats cause no duplicates. E.g. 2 users and 3 groups give 6
		// pairs with placeholders ?1..?5.
		StringBuilder queryStr = new StringBuilder("INSERT INTO group_users (user_id, group_id) ");
		queryStr.append("SELECT u, g ");
		queryStr.append("FROM ");
		queryStr.append("(");
		queryStr.append("SELECT * FROM ");
		queryStr.append("(");
		queryStr.append("VALUES ");
		int index = 1;
		// One placeholder per user, the last one closing the list without a trailing comma.
		for (int i = 0; i < userIds.size() - 1; i++) {
			queryStr.append(String.format("(?%d), ", index));
			index++;
		}
		queryStr.append(String.format("(?%d)) AS user_ids", index));
		index++;
		queryStr.append(" CROSS JOIN ");
		queryStr.append("(");
		queryStr.append("VALUES ");
		for (int i = 0; i < groupIds.size() - 1; i++) {
			queryStr.append(String.format("(?%d), ", index));
			index++;
		}
		queryStr.append(String.format("(?%d)) AS group_ids", index));
		queryStr.append(") AS requested(u, g) ");
		queryStr.append("LEFT OUTER JOIN group_users ON group_users.user_id = requested.u AND group_users.group_id = requested.g ");
		queryStr.append("WHERE group_users.id IS NULL");

		Query query = m_entityManager.createNativeQuery(queryStr.toString());
		// Placeholders are bound in the order they were written: all users first, then all groups.
		index = 1;
		for (Integer userId : userIds) {
			query.setParameter(index, userId);
			index++;
		}
		for (Integer groupId : groupIds) {
			query.setParameter(index, groupId);
			index++;
		}
		query.executeUpdate();
	}

	/**
	 * This is an overloaded variant of `addUsersToGroups`. This method is optimized to reduce the number of SQL query statements.
	 * The group users input should contain only data that is confirmed to not exist in the database.
	 */
	@Override
	public void addUsersToGroups(final Map<Integer, Set<Integer>> groupsUserIds) {
		Preconditions.checkArgument(groupsUserIds != null, "groupsUserIds cannot be null");
		// An empty map would produce an insert with no rows, so the call returns early.
		if (groupsUserIds.isEmpty()) {
			m_logger.debug("No group users to add, exiting as no-op.");
			return;
		}

		// Flushed so pending entity changes reach the database before the native insert.
		m_entityManager.flush();

		// No duplicate check here; a pair already present is inserted again or fails on a
		// constraint, depending on the table.
		StringBuilder queryStr = new StringBuilder("INSERT INTO group_users (group_id, user_id) ");
		queryStr.append("VALUES ");
		// Counts all pairs to size the placeholder list; a group with an empty set adds none, and
		// if every set is empty the one closing tuple is left unbound.
		int totalInsertions = 0;
		for (int groupId : groupsUserIds.keySet()) {
			totalInsertions += groupsUserIds.get(groupId).size();
		}
		m_logger.debug(String.format("Total number of group users to add: '%d'.", totalInsertions));
		int index = 1;
		for (int i = 0; i < totalInsertions - 1; i++) {
			// Each pair takes two placeholders, group then user: 3 pairs give ?1..?6.
			queryStr.append(String.format("(?%d, ?%d), ", index, index + 1));
			index += 2;
		}
		queryStr.append(String.format("(?%d, ?%d); ", index, index + 1));
		index += 2;

		final Query query = m_entityManager.createNativeQuery(queryStr.toString());
		index = 1;
		// Binding walks the map in the same key order as the counting loop, so the placeholders
		// line up with their pairs.
		for (int groupId : groupsUserIds.keySet()) {
			for (int userId : groupsUserIds.get(groupId)) {
				query.setParameter(index, groupId);
				index++;
				query.setParameter(index, userId);
				index++;
			}
		}

		query.executeUpdate();
	}

	/**
	 * Removes the specified users from the specified groups.
	 */
	@Override
	public void removeUsersFromGroups(Collection<Integer> userIds, Collection<Integer> groupIds) {
		Preconditions.checkArgument(userIds != null, "userIds cannot be null");
		Preconditions.checkArgument(groupIds != null, "groupIds cannot be null");
		// With an empty side nothing can match, so the call returns without touching the database.
		if (userIds.isEmpty() || groupIds.isEmpty()) {
			return;
		}

		// Flushed so the bulk delete acts on current data and does not overwrite pending changes.
		m_entityManager.flush();
		m_entityManager.createQuery("DELETE FROM GroupUser WHERE userId IN (:userIds) AND groupId IN (:groupIds)")
				.setParameter("groupIds", groupIds)
				.setParameter("userIds", userIds)
				.executeUpdate();
	}

	@Override
	public void	deleteByUser(int userId) {
		m_entityManager.flush();
		m_entityManager.createQuery("DELETE FROM GroupUser WHERE userId = :userId")
				.setParameter("userId", userId)
				.executeUpdate();
	}

	@Override
	public void	deleteByGroup(int groupId) {
		m_entityManager.flush();
		m_entityManager.createQuery("DELETE FROM GroupUser WHERE groupId = :groupId")
				.setParameter("groupId", groupId)
				.executeUpdate();
	}

	@Override
	public List<Integer> getUserIdsOfGroupMembers(int groupId) {
		final TypedQuery<Integer> query = m_entityManager.createQuery(
				"SELECT groupUser.userId FROM GroupUser groupUser " +
						"WHERE groupUser.groupId = :groupId ", Integer.class);
		query.setParameter("groupId", groupId);

		return query.getResultList();
	}

	/**
	 * Given a set of group and user IDs, create mapping from group ID to set of user IDs for each group-user membership
	 * present in the database.
	 *
	 * @param groupIds A set of group IDs to look for.
	 * @param userIds A set of user IDs to look for.
	 * @return A group-user map with group ID as key and the set of user IDs as value.
	 */
	@Override
	public Map<Integer, Set<Integer>> getUserIdsForGroups(Set<Integer> groupIds, Set<Integer> userIds) {
		Preconditions.checkNotNull(groupIds, "groupIds must be not null");
		Preconditions.checkNotNull(userIds, "userIds must be not null");
		if (groupIds.isEmpty() || userIds.isEmpty()) {
			m_logger.debug(String.format("Group IDs ('%d') or user IDs ('%d') is empty. Returning empty map.",
					groupIds.size(), userIds.size()));
			return new HashMap<>();
		}

		// Selects every stored pair of the given groups and users; the GROUP BY folds duplicate
		// membership rows into one.
		final String query = "SELECT g.userId, g.groupId FROM GroupUser g " +
				"WHERE g.groupId IN (:groupIds) " +
				"AND g.userId IN (:userIds) " +
				"GROUP by g.groupId, g.userId";

		final Map<Integer, Set<Integer>> groupUsersMapping = Maps.newHashMap();
		final Query groupMembershipsQuery = m_entityManager.createQuery(query);
		groupMembershipsQuery.setParameter("groupIds", groupIds);
		groupMembershipsQuery.setParameter("userIds", userIds);

		for (final Object result : groupMembershipsQuery.getResultList()) {
			final Object[] row = (Object[])result;
			// Columns come back as userId then groupId, so index 1 is the group.
			final int groupId = ((Number) row[1]).intValue();
			final int userId = ((Number) row[0]).intValue();

			if (!groupUsersMapping.containsKey(groupId)) {
				groupUsersMapping.put(groupId, new HashSet<Integer>());
			}
			groupUsersMapping.get(groupId).add(userId);
		}

		return groupUsersMapping;
	}
}
