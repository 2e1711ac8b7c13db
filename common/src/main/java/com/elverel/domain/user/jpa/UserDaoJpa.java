/*
 * Reads, counts and deletes per-site User rows through JPA, where each row links one system user
 * to one site and carries that row's licensing role, admin level and login time. Simple lookups go
 * through the BaseDaoJpa helpers with positional ?n parameters. Queries that bind named
 * parameters, return projections or run bulk updates use m_entityManager directly. The multi-site
 * count methods seed their result map with zero for every requested site, so sites without
 * matching rows still get an entry. Bulk UPDATE and DELETE statements act on the database directly
 * and skip entities already loaded in the persistence context.
 */
package com.elverel.domain.user.jpa;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.LUIDValidator;
import com.elverel.domain.PagingParams;
import com.elverel.domain.licensing.LicensingRoles;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.dao.IUserDao;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.LicensingRole;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.util.UnmodifiableUser;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/** Jpa specific implementation of IUserDao. */
@Repository
public class UserDaoJpa extends BaseDaoJpa<User> implements IUserDao {
	/**
	 * Binds this DAO to the User entity by passing its class to BaseDaoJpa.
	 */
	public UserDaoJpa() {
		super(User.class);
	}

	/**
	 * Returns every User row from every site, with no filter, paging or ordering.
	 */
	public List<User> findAll() {
		return this
				.queryForMultipleResults("select u from User u");
	}

	@Override
	public List<User> findBySiteIdAndIds(int siteId, Collection<Integer> ids) {
		// The fetch join loads each user's systemUser in the same query. Ids that belong to
		// another site are left out of the result rather than raising an error.
		return this.queryForMultipleResults(
				"SELECT DISTINCT user FROM User user JOIN FETCH user.systemUser"
						+ " WHERE user.site.id = ?1 AND user.id IN (?2))",
				siteId, ids);
	}

	public List<User> findAll(Integer siteId, List<Integer> excludedUsers, boolean includeGuestIfEnabled,
			PagingParams pagingParams) {

		// Null pagingParams falls back to a default PagingParams, but a null siteId fails here
		// with a NullPointerException.
		Preconditions.checkNotNull(siteId, "siteId must be not null");
		PagingParams params = pagingParams == null ? new PagingParams() : pagingParams;
		List<User> result = null;
		// The NOT IN clause is added only when there is something to exclude, so a null or empty
		// list means no exclusion. The list holds system user ids, not User ids.
		if (excludedUsers != null && !excludedUsers.isEmpty()) {
			result = this.queryForMultipleResultsPaged(params.startIndex,
					params.maxItems,
					new StringBuilder(
							"SELECT u FROM User u LEFT JOIN FETCH u.systemUser s WHERE u.site.id = ?1 AND u.systemUser.id NOT IN (?2) AND u.systemAdminAuto = false ")
							.append(includeGuestIfEnabled ? "" : "AND u.licensingRole.name <> 'Guest' ")
							.append("ORDER BY u.systemUser.friendlyName").toString(),
					siteId, excludedUsers);
		} else {
			result = this.queryForMultipleResultsPaged(params.startIndex,
					params.maxItems,
					new StringBuilder(
							"SELECT u FROM User u LEFT JOIN FETCH u.systemUser s WHERE u.site.id = ?1 AND u.systemAdminAuto = false ")
							.append(includeGuestIfEnabled ? "" : "AND u.licensingRole.name <> 'Guest' ")
							.append("ORDER BY u.systemUser.friendlyName").toString(),
					siteId);
		}
		return result;
	}

	@Override
	public int getCountBySite(Integer siteId, List<Integer> excludedUsers, boolean includeGuestIfEnabled,
			boolean includeSystemAdmins) {
		// Applies the same site, exclusion, systemAdminAuto and Guest filters as the paged
		// findAll, plus an optional admin-level filter, so a count can match its pages.
		Preconditions.checkNotNull(siteId, "siteId must be not null");
		Long count;
		if (excludedUsers != null && !excludedUsers.isEmpty()) {
			count = super
					.queryForCount(
							new StringBuilder(
									"SELECT COUNT(*) FROM User u WHERE u.site.id = ?1 AND u.systemUser.id NOT IN (?2) AND u.systemAdminAuto = false ")
									.append(includeSystemAdmins ? ""
											: " AND u.systemUser.adminLevel <> 10")
									.append(includeGuestIfEnabled ? "" : " AND u.licensingRole.name <> 'Guest'")
									.toString(),
							siteId, excludedUsers);
		} else {
			count = super
					.queryForCount(
							new StringBuilder(
									"SELECT COUNT(*) FROM User u WHERE u.site.id = ?1 AND u.systemAdminAuto = false ")
									.append(includeSystemAdmins ? ""
											: " AND u.systemUser.adminLevel <> 10")
									.append(includeGuestIfEnabled ? "" : " AND u.licensingRole.name <> 'Guest'")
									.toString(),
							siteId);
		}
		// The Long from COUNT is narrowed to int.
		return count.intValue();
	}

	@Override
	public Map<Integer, Integer> getCountBySite(List<Integer> siteIds, boolean includeGuestIfEnabled,
			boolean includeSystemAdmins) {
		Preconditions.checkNotNull(siteIds, "siteIds must be not null");
		// Named :siteIds lets the whole list bind to one IN clause. GROUP BY yields one [count,
		// siteId] tuple per site that has at least one matching row.
		String query = new StringBuilder("SELECT COUNT(*), u.site.id FROM User u WHERE u.site.id IN (:siteIds)"
				+ " AND u.systemAdminAuto = false ").append(includeSystemAdmins ? "" : " AND u.systemUser.adminLevel <> 10")
						.append(includeGuestIfEnabled ? "" : " AND u.licensingRole.name <> 'Guest'")
						.append(" group by u.site.id")
						.toString();
		Query countQuery = m_entityManager.createQuery(query);

		// GROUP BY returns nothing for a site with no matching rows, so every requested site
		// starts at zero. Example: siteIds [3, 7] where only site 3 has 4 users gives {3=4, 7=0}.
		// A site id repeated in the list yields a single key.
		Map<Integer, Integer> usersCount = Maps.newHashMap();
		for (Integer siteId : siteIds) {
			usersCount.put(siteId, 0);
		}
		countQuery.setParameter("siteIds", siteIds);
		List<Object> results = countQuery.getResultList();
		for (Object result : results) {
			Object[] resultTuple = (Object[]) result;
			// Tuple index 1 is the site id (map key) and index 0 is the count, following the
			// SELECT column order.
			usersCount.put(((Number) resultTuple[1]).intValue(), ((Number) resultTuple[0]).intValue());
		}
		return usersCount;
	}

	@Override
	public Map<Integer, Integer> getLicensedUserCountsForSites(List<Integer> siteIds, Set<Integer> licensedRoleIds) {
		Preconditions.checkNotNull(siteIds, "siteIds must be not null");
		// Counts rows whose role id is in licensedRoleIds, leaving out system users at adminLevel
		// 10. Unlike getCountBySite, this query has no systemAdminAuto filter, so those rows are
		// counted too.
		String query = "SELECT COUNT(*), u.site.id FROM User u WHERE u.site.id IN (:siteIds)  "
				+ "AND u.systemUser.adminLevel <> 10 AND u.licensingRole.id IN (:licensedRoleIds) group by u.site.id";
		Query countQuery = m_entityManager.createQuery(query);

		Map<Integer, Integer> usersCount = Maps.newHashMap();
		for (Integer siteId : siteIds) {
			usersCount.put(siteId, 0);
		}
		countQuery.setParameter("siteIds", siteIds);
		countQuery.setParameter("licensedRoleIds", licensedRoleIds);
		List<Object> results = countQuery.getResultList();
		for (Object result : results) {
			Object[] resultTuple = (Object[]) result;
			usersCount.put(((Number) resultTuple[1]).intValue(), ((Number) resultTuple[0]).intValue());
		}
		return usersCount;
	}

	@Override
	public int getSiteAdminCount(int siteId) {
		Preconditions.checkNotNull(siteId, "siteId must be not null");
		// Filters on the User row's own adminLevel of 5, not the system user's level, and leaves
		// out Guest-role rows.
		Long count = super
				.queryForCount(
						"SELECT COUNT(*) FROM User u WHERE u.site.id = ?1 AND u.licensingRole.name <> 'Guest'"
								+ " AND u.adminLevel = 5",
						siteId);
		return count.intValue();
	}

	@Override
	public Map<Integer, Integer> getSiteAdminCount(List<Integer> siteIds) {
		Preconditions.checkNotNull(siteIds, "siteId must be not null");
		// Per-site form of getSiteAdminCount with the same filter. Sites with no matching rows
		// keep the zero seeded below.
		String query = "SELECT COUNT(*), u.site.id FROM User u WHERE u.site.id IN (:siteIds)"
				+ " AND u.licensingRole.name <> 'Guest'"
				+ " AND u.adminLevel = 5 group by u.site.id";

		Query countQuery = m_entityManager.createQuery(query);

		Map<Integer, Integer> adminCounts = Maps.newHashMap();
		for (Integer siteId : siteIds) {
			adminCounts.put(siteId, 0);
		}
		countQuery.setParameter("siteIds", siteIds);
		List<Object> results = countQuery.getResultList();
		for (Object result : results) {
			Object[] resultTuple = (Object[]) result;
			adminCounts.put(((Number) resultTuple[1]).intValue(), ((Number) resultTuple[0]).intValue());
		}
		return adminCounts;
	}

	@Override
	public User findBySite(String siteNamespace, ISystemUser sysUser) {
		Preconditions.checkNotNull(siteNamespace, "siteNamespace must be not null");
		Preconditions.checkNotNull(sysUser, "sysUser must be not null");
		// Matches the site by its urlNamespace instead of its id.
		TypedQuery<User> query = m_entityManager.createQuery(" SELECT u FROM User u "
				+ " WHERE u.site.urlNamespace = :siteNamespace AND u.systemUser.id = :sysUserId", User.class);
		query.setParameter("siteNamespace", siteNamespace);
		query.setParameter("sysUserId", sysUser.getId());
		// If more than one row matches, the query has no ORDER BY to decide which is returned. No
		// match gives null.
		List<User> list = query.getResultList();
		if (!list.isEmpty()) {
			return list.get(0);
		} else {
			return null;
		}
	}

	@Override
	public User findBySiteId(int siteId, int sysUserId) {
		// Same lookup as findBySite but by numeric site id. The parameters are primitives, so no
		// null checks are needed.
		TypedQuery<User> query = m_entityManager.createQuery(" SELECT u FROM User u "
				+ " WHERE u.site.id = :siteId AND u.systemUser.id = :sysUserId",
				User.class);
		query.setParameter("siteId", siteId);
		query.setParameter("sysUserId", sysUserId);
		List<User> list = query.getResultList();
		if (!list.isEmpty()) {
			return list.get(0);
		} else {
			return null;
		}
	}

	public List<User> findBySystemUserIdAndSiteIds(int systemUserId, Set<Integer> siteIds) {
		// Only non-systemAdminAuto rows of one system user, limited to the given sites.
		return this
				.queryForMultipleResults("SELECT u FROM User u WHERE u.systemUser.id = ?1 AND u.site.id IN (?2) " +
						"AND u.systemAdminAuto = false", systemUserId, siteIds);
	}

	@Override
	public List<User> findBySiteIdAndNames(int siteId, Collection<String> names) {
		// The match is case-insensitive on both sides: lower() is applied to the stored name and
		// getLowercaseCollection lowercases the input, so "Alice" finds "alice".
		return this.queryForMultipleResults(
				"SELECT DISTINCT user FROM User user JOIN FETCH user.systemUser"
						+ " WHERE user.site.id = ?1 AND lower(user.systemUser.name) IN (?2))",
				siteId, getLowercaseCollection(names));
	}

	@Override
	public User findByNameAndDomain(String name, String domainName, Integer siteId) {
		Preconditions.checkNotNull(name, "name must be not null");
		Preconditions.checkNotNull(domainName, "domainName must be not null");
		Preconditions.checkNotNull(siteId, "siteId must be not null");
		// Name and full domain name are both compared in lower case. systemAdminAuto rows are
		// skipped. The first match or null is returned.
		TypedQuery<User> query = m_entityManager.createQuery(" SELECT u FROM User u "
				+ " WHERE lower(u.systemUser.name) = :name"
				+ " AND u.site.id = :siteId"
				+ " AND  lower(u.systemUser.domain.name) = :domainName" + " AND u.systemAdminAuto = false",
				User.class);
		query.setParameter("name", name.toLowerCase());
		query.setParameter("siteId", siteId);
		query.setParameter("domainName", domainName.toLowerCase());
		List<User> list = query.getResultList();
		if (!list.isEmpty()) {
			return list.get(0);
		} else {
			return null;
		}
	}

	@Override
	public User findByNameAndShortDomain(String name, String domainName, Integer siteId) {
		Preconditions.checkNotNull(name, "name must be not null");
		Preconditions.checkNotNull(domainName, "domainName must be not null");
		Preconditions.checkNotNull(siteId, "siteId must be not null");
		// Matches the domain's shortName instead of its full name. Unlike findByNameAndDomain,
		// this query does not filter out systemAdminAuto rows.
		TypedQuery<User> query = m_entityManager.createQuery(" SELECT u FROM User u "
				+ " WHERE lower(u.systemUser.name) = :name"
				+ " AND u.site.id = :siteId"
				+ " AND  lower(u.systemUser.domain.shortName) = :domainName",
				User.class);
		query.setParameter("name", name.toLowerCase());
		query.setParameter("siteId", siteId);
		query.setParameter("domainName", domainName.toLowerCase());
		List<User> list = query.getResultList();
		if (!list.isEmpty()) {
			return list.get(0);
		} else {
			return null;
		}
	}

	@Override
	public User getGuestUser(Integer siteId) {
		Preconditions.checkNotNull(siteId, "siteId must be not null");
		// Finds the site's guest by the role id taken from LicensingRoles.GUEST.
		User foundGuest = this.queryForSingleResult(
				" SELECT u FROM User u "
						+ " WHERE u.licensingRole.id = ?1"
						+ " AND u.site.id = ?2",
				LicensingRoles.GUEST.getRoleId(), siteId);
		if (foundGuest != null) {
			// The found entity is wrapped in UnmodifiableUser rather than returned directly.
			return new UnmodifiableUser(foundGuest);
		} else {
			return null;
		}
	}

	@Override
	public User getGuestUser(String siteNamespace) {
		Preconditions.checkNotNull(siteNamespace, "siteNamespace must be not null");
		// Same as the id-based getGuestUser, but the site is matched by urlNamespace.
		User foundGuest = this.queryForSingleResult(
				" SELECT u FROM User u "
						+ " WHERE u.licensingRole.id = ?1"
						+ " AND u.site.urlNamespace = ?2",
				LicensingRoles.GUEST.getRoleId(), siteNamespace);
		if (foundGuest != null) {
			return new UnmodifiableUser(foundGuest);
		} else {
			return null;
		}
	}

	@Override
	public List<User> findByNamesAndDomainId(Collection<String> names, Integer domainId, Integer siteId) {
		Preconditions.checkNotNull(names, "names must be not null");
		Preconditions.checkNotNull(domainId, "domainId must be not null");
		Preconditions.checkNotNull(siteId, "siteId must be not null");
		// The arguments are passed as names, siteId, domainId to match placeholders ?1, ?2, ?3.
		// This differs from the method's parameter order, so keep the two in step when editing the
		// query.
		return queryForMultipleResults(
				"SELECT u FROM User u WHERE lower(u.systemUser.name) IN (?1)"
						+ " AND u.site.id = (?2) AND u.systemUser.domain.id = (?3)",
				getLowercaseCollection(names), siteId, domainId);
	}

	@Override
	public List<User> findByEmailsAndDomainId(Collection<String> emails, Integer domainId, Integer siteId) {
		Preconditions.checkNotNull(emails, "names must be not null");
		Preconditions.checkNotNull(domainId, "domainId must be not null");
		Preconditions.checkNotNull(siteId, "siteId must be not null");
		// Same as findByNamesAndDomainId but compares lowercased system user emails.
		return queryForMultipleResults(
				"SELECT u FROM User u WHERE lower(u.systemUser.email) IN (?1)"
						+ " AND u.site.id = (?2) AND u.systemUser.domain.id = (?3)",
				getLowercaseCollection(emails), siteId, domainId);
	}

	@Override
	public long getWorkbooksStorageUsed(IUser user) {
		Preconditions.checkNotNull(user, "user must be not null");
		// SUM over no matching workbooks returns null rather than zero, which is why the result is
		// checked below.
		Long storageUsed = super
				.queryForCount(
						"SELECT SUM(size)"
								+ " FROM Workbook w WHERE w.owner.id = ?1",
						user.getId());
		// A user who owns no workbooks gets 0 instead of null.
		return storageUsed == null ? 0 : storageUsed.longValue();
	}

	@Override
	public boolean isUserLicensedInAnotherSite(Integer systemUserId, Integer siteId, Integer rank) {
		Preconditions.checkNotNull(systemUserId, "systemUserId must be not null");
		Preconditions.checkNotNull(siteId, "siteId must be not null");
		Preconditions.checkNotNull(rank, "rank must be not null");
		// True when the same system user has a row on any other site whose licensing role rank is
		// at least rank. Example: with rank 2, a row on another site at rank 3 returns true, and
		// one at rank 1 does not.
		TypedQuery<User> query = m_entityManager.createQuery(" SELECT u FROM User u "
				+ " WHERE u.systemUser.id = :systemUserId "
				+ " AND u.site.id != :siteId "
				+ " AND u.licensingRole.rank >= :rank ",
				User.class);
		query.setParameter("systemUserId", systemUserId);
		query.setParameter("siteId", siteId);
		query.setParameter("rank", rank);
		// don't need the entire result set, just check if one exists
		query.setMaxResults(1);
		List<User> users = query.getResultList();
		if (users == null || users.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public User findByLuid(String luid, ISite site) {
		Preconditions.checkNotNull(luid, "luid must be not null");
		Preconditions.checkNotNull(site, "site must be not null");
		// A string that LUIDValidator cannot parse returns null before any query runs.
		UUID uuid = LUIDValidator.parseLuid(luid);
		if (uuid == null) {
			return null;
		}
		// Requires both the UUID and the site to match, so a valid luid from another site gives
		// null.
		TypedQuery<User> query = m_entityManager.createQuery(
				" SELECT u FROM User u "
						+ " WHERE u.luidUUID = :luid "
						+ " AND u.site.id = :siteId ",
				User.class);
		query.setParameter("luid", uuid);
		query.setParameter("siteId", site.getId());
		List<User> list = query.getResultList();
		if (!list.isEmpty()) {
			return list.get(0);
		} else {
			return null;
		}
	}

	@Override
	public List<User> findUsers(int systemUserId) {
		// All of one system user's User rows across every site, systemAdminAuto rows included.
		return this
				.queryForMultipleResults("select u from User u "
						+ "where u.systemUser.id = ?1", systemUserId);
	}

	@Override
	public int getUsersCount(int systemUserId) {
		// Counts the same rows that findUsers returns.
		return this.queryForCount("SELECT COUNT(u) FROM User u "
				+ "where u.systemUser.id = ?1", systemUserId).intValue();
	}

	public List<User> findByIds(Collection<Integer> ids) {
		// Loads users by id from any site, with systemUser fetched in the same query.
		return this.queryForMultipleResults(
				"SELECT DISTINCT user FROM User user"
						+ " JOIN FETCH user.systemUser"
						+ " WHERE user.id IN (?1))",
				ids);
	}

	@Override
	public List<User> findVisibleUsersByGroupId(Integer groupId, Collection<Integer> hiddenSystemUsers, Integer offset,
			Integer limit) {
		// The NOT IN clause is added only for a non-empty hidden list, so the group reference is
		// ?2 in one branch and ?1 in the other. getReference passes the group as an entity for the
		// ELEMENTS membership test without loading it first.
		if (hiddenSystemUsers != null && !hiddenSystemUsers.isEmpty()) {
			return this.queryForMultipleResultsPaged(offset, limit,
					"SELECT user FROM User user JOIN FETCH user.systemUser JOIN FETCH user.groups"
							+ " WHERE user.systemUser.id NOT in (?1) AND user.licensingRole.id IS NOT NULL"
							+ " AND user.systemAdminAuto = false"
							+ " AND ?2 in ELEMENTS(user.groups)",
					hiddenSystemUsers, m_entityManager.getReference(Group.class, groupId));
		} else {
			return this.queryForMultipleResultsPaged(offset, limit,
					"SELECT user FROM User user JOIN FETCH user.systemUser JOIN FETCH user.groups"
							+ " WHERE user.licensingRole.id IS NOT NULL AND user.systemAdminAuto = false"
							+ " AND ?1 in ELEMENTS(user.groups)",
					m_entityManager.getReference(Group.class, groupId));
		}
	}

	@Override
	public int getVisibleUsersByGroupIdCount(Integer groupId, Collection<Integer> hiddenSystemUsers) {
		// Uses the same filters as findVisibleUsersByGroupId, so the count matches the paged
		// results. Change both together.
		if (hiddenSystemUsers != null && !hiddenSystemUsers.isEmpty()) {
			return this.queryForCount(
					"SELECT COUNT(user) FROM User user WHERE user.systemUser.id NOT in (?1)"
							+ " AND user.licensingRole.id IS NOT NULL"
							+ " AND user.systemAdminAuto = false AND ?2 in ELEMENTS(user.groups)",
					hiddenSystemUsers, m_entityManager.getReference(Group.class, groupId))
					.intValue();
		} else {
			return this.queryForCount(
					"SELECT COUNT(user) FROM User user WHERE user.licensingRole.id IS NOT NULL"
							+ " AND user.systemAdminAuto = false AND ?1 in ELEMENTS(user.groups)",
					m_entityManager.getReference(Group.class, groupId))
					.intValue();
		}
	}

	@Override
	public void updateLoginTime(IUser user, Date loginTime) {
		// Bulk JPQL update that writes to the database directly. A User entity already loaded in
		// this persistence context keeps its old loginAt.
		m_entityManager.createQuery(" UPDATE User user"
				+ " SET user.loginAt = :loginTime"
				+ " WHERE user.id = :id")
				.setParameter("loginTime", loginTime)
				.setParameter("id", user.getId())
				.executeUpdate();
	}

	@Override
	public List<User> findPaged(int siteId, int startId, int maxItems, boolean includeGuest) {

		// Keyset paging: returns rows with id greater than startId in id order. To get the next
		// page, pass the last id of the previous page. Start with a value below every id.
		return m_entityManager.createQuery(
				new StringBuilder("SELECT user"
						+ " FROM User user"
						+ " WHERE user.site.id = :siteId AND user.id > :startId ")
								.append(includeGuest ? "" : "AND user.licensingRole.name <> 'Guest' ")
								.append("ORDER BY user.id").toString(),
				User.class).setParameter("siteId", siteId).setParameter("startId", startId).setMaxResults(
						maxItems)
				.getResultList();

	}

	@Override
	public long getAllUsersCount() {
		// Counts User rows across all sites, with no filter.
		return this.queryForCount("SELECT count(*) FROM User");
	}

	@Override
	public List<Integer> findUserIdsBySiteIdAndIds(int siteId, Collection<Integer> userIds) {

		// Returns only those given ids that exist and belong to siteId, so foreign or unknown ids
		// are dropped. No ORDER BY is set.
		TypedQuery<Integer> q = m_entityManager.createQuery(
				" SELECT u.id "
						+ " FROM User u "
						+ " WHERE u.id IN (:ids) "
						+ " AND u.site.id = :siteId ",
				Integer.class);
		q.setParameter("ids", userIds);
		q.setParameter("siteId", siteId);
		return q.getResultList();
	}

	@Override
	public List<User> findUsersInOrderToUnlicense(int siteId, int count, Set<Integer> licensedRoleIds) {
		// Licensed users other than system users at adminLevel 10, sorted by the User row's
		// adminLevel and then loginAt, both ascending. Lower admin levels and earlier logins come
		// first.
		TypedQuery<User> userQuery = m_entityManager.createQuery(
				" SELECT u "
						+ " FROM User u "
						+ " WHERE u.site.id = :siteId "
						+ " AND u.licensingRole.id IN (:licensedRoleIds) "
						+ " AND u.systemUser.adminLevel <> :sysAdminLevel "
						+ " ORDER BY u.adminLevel, u.loginAt ",
				User.class);
		userQuery.setParameter("siteId", siteId);
		userQuery.setParameter("licensedRoleIds", licensedRoleIds);
		userQuery.setParameter("sysAdminLevel", 10);
		// Returns at most count users.
		userQuery.setMaxResults(count);

		List<User> users = userQuery.getResultList();
		return users;
	}

	@Override
	public List<User> findPagedBySystemUserId(Collection<Integer> systemUserIds, int startId, int maxItems) {

		// Keyset paging like findPaged, but across a set of system users instead of a site, and
		// skipping systemAdminAuto rows.
		return m_entityManager.createQuery(
				"SELECT user"
						+ " FROM User user"
						+ " WHERE user.systemUser.id IN ( :systemUserId ) AND user.id > :startId"
						+ " AND user.systemAdminAuto = false"
						+ " ORDER BY user.id",
				User.class).setParameter("systemUserId", systemUserIds)
				.setParameter("startId", startId)
				.setMaxResults(maxItems)
				.getResultList();

	}

	@Override
	public void deleteHiddenUsersBySystemUserId(int systemUserId) {
		// flush pending changes before performing the bulk delete
		m_entityManager.flush();
		// Deletes only the systemAdminAuto rows of this system user. As a bulk delete, it leaves
		// entities already loaded in this persistence context in place.
		m_entityManager.createQuery(" DELETE from User u " +
				" WHERE u.systemUser.id = :sysUserId AND u.systemAdminAuto = true")
				.setParameter("sysUserId", systemUserId)
				.executeUpdate();
	}

	@Override
	public void deleteById(int id) {
		// flush pending changes before performing the bulk delete
		m_entityManager.flush();
		// An id with no row deletes nothing and raises no error.
		m_entityManager.createQuery("DELETE FROM User u WHERE u.id = :id")
				.setParameter("id", id).executeUpdate();
	}

	@Override
	public User findBySiteIdAndId(int siteId, int userId) {
		// Delegates to findBySiteIdAndIds, so systemUser is fetched and a user id from another
		// site yields null.
		List<User> list = findBySiteIdAndIds(siteId, Lists.newArrayList(userId));
		if (!list.isEmpty()) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Get a map from system user id to a list of User objects with only
	 * data for site role related columns populated.
	 */
	@Override
		public Map<Integer, List<User>> getSiteRoleAttributesBySystemUserId(Collection<Integer> systemUserIds) {

		// A null collection throws IllegalArgumentException. An empty one returns a new empty map
		// without running a query.
		Preconditions.checkArgument(systemUserIds != null, "systemUserIds cannot be null");
		if (systemUserIds.isEmpty()) {
			return Maps.newHashMap();
		}
		// A projection query: each result row is an Object[] in SELECT order, not a managed User.
		Query query =
				m_entityManager.createQuery(
				" SELECT u.id, u.adminLevel, u.publisherTristate,"
						+ " u.licensingRole, u.systemUser.id"
						+ " FROM User u"
						+ " WHERE u.systemUser.id IN (:systemUserIds)"
		).setParameter("systemUserIds", systemUserIds);

		Map<Integer, List<User>> systemIdToUserListMap = Maps.newHashMapWithExpectedSize(systemUserIds.size());

		for (Object result : query.getResultList()) {
			Object[] row = (Object[])result;
			// Builds new, unmanaged User objects with only id, adminLevel, publisherTristate and
			// licensingRole set. Every other field keeps its default.
			User user = new User();
			user.setId(((Number)row[0]).intValue());
			user.setAdminLevel(((Number)row[1]).intValue());
			user.setPublisherTristate(((Number)row[2]).intValue());
			user.setLicensingRole((LicensingRole)row[3]);
			int systemUserId = ((Number)row[4]).intValue();
			// Groups rows under their system user id. A system user with no rows has no key in the
			// map.
			List<User> userList = systemIdToUserListMap.get(systemUserId);
			if (userList == null) {
				systemIdToUserListMap.put(systemUserId, Lists.newArrayList(user));
			} else {
				userList.add(user);
				systemIdToUserListMap.put(systemUserId, userList);
			}
		}
		return systemIdToUserListMap;
	}

	/**
	 * Get a map from system user id to the most recent login time for that system user.
	 */
	@Override
		public Map<Integer, Date> getLastLogin(Collection<Integer> systemUserIds) {

		// A null collection is rejected and an empty one returns at once, as in
		// getSiteRoleAttributesBySystemUserId.
		Preconditions.checkArgument(systemUserIds != null, "systemUserIds cannot be null");
		if (systemUserIds.isEmpty()) {
			return Maps.newHashMap();
		}
		// Native SQL on the users table. It takes the latest login_at per system user, so a system
		// user whose logins are all null maps to null.
		Query query =
				m_entityManager.createNativeQuery(
				" SELECT u.system_user_id, MAX(u.login_at) "
						+ " FROM users u "
						+ " WHERE system_user_id IN (:systemUserId)"
						+ " GROUP BY system_user_id"
		).setParameter("systemUserId", systemUserIds);
		Map<Integer, Date> systemUserIdToLastLogin =  Maps.newHashMapWithExpectedSize(systemUserIds.size());

		for (Object result : query.getResultList()) {
			Object[] row = (Object[])result;
			int systemUserId = ((Number)row[0]).intValue();
			// Relies on the driver returning a java.util.Date subtype for login_at, or this cast
			// fails.
			Date loginDate = (Date)row[1];
			systemUserIdToLastLogin.put(systemUserId, loginDate);
		}
		return systemUserIdToLastLogin;
	}

	/**
	 * Get a map from system user id to the count of sites that person is part of
	 */
	@Override
		public Map<Integer, Integer> getSiteCount(Collection<Integer> systemUserIds) {

		// Null is rejected and empty returns an empty map before any query runs.
		Preconditions.checkArgument(systemUserIds != null, "systemUserIds cannot be null");
		if (systemUserIds.isEmpty()) {
			return Maps.newHashMap();
		}
		// Counts User rows per system user, which is one per site membership. systemAdminAuto rows
		// are counted too, and system users with no rows are absent from the map.
		Query query =
				m_entityManager.createQuery(
				" SELECT u.systemUser.id, COUNT(*) "
						+ " FROM User u "
						+ " WHERE systemUser.id IN (:systemUserId)"
						+ " GROUP BY systemUser.id"
		).setParameter("systemUserId", systemUserIds);
		Map<Integer, Integer> systemUserIdToSiteCountMap = Maps.newHashMapWithExpectedSize(systemUserIds.size());

		for (Object result : query.getResultList()) {
			Object[] row = (Object[])result;
			int systemUserId = ((Number)row[0]).intValue();
			int siteCount = ((Number)row[1]).intValue();
			systemUserIdToSiteCountMap.put(systemUserId, siteCount);
		}
		return systemUserIdToSiteCountMap;
	}


	@Override
	public User findByNameAcrossAllDomains(String username) {
		// Case-insensitive on both sides through lower(?1), with no site or domain filter.
		return super.queryForSingleResult(
				"SELECT u FROM User u WHERE lower(u.systemUser.name) = lower(?1)",
				username);
	}

	@Override
	public List<User> findAllByNameAcrossAllDomains(String username) {
		// Same match as findByNameAcrossAllDomains but returns every matching row across sites.
		return super.queryForMultipleResults(
				"SELECT u FROM User u WHERE lower(u.systemUser.name) = lower(?1)",
				username);
	}

	private Collection<String> getLowercaseCollection(
			Collection<String> names) {
		// Null passes through unchanged. Otherwise the input is copied into a new list, and a null
		// element raises NullPointerException at toLowerCase.
		if (names == null) {
			return null;
		} else {
			List<String> lowerCaseNames = Lists.newArrayListWithCapacity(names
					.size());
			for (String name : names) {
				lowerCaseNames.add(name.toLowerCase());
			}
			return lowerCaseNames;
		}
	}


	/**
	 * Counts the sites of the target system user on which the actor system user
	 * is not a site admin of a site with content admin mode 2. Uses a native query.
	 */
	@Override
	public int getNotControllableUserCount(int actorSystemUserId, int targetSystemUserId) {

		// target_sites lists each site where the target has a row. actor_sites lists sites where
		// the actor's row has admin_level 5 and the site's content_admin_mode is 2. The LEFT JOIN
		// with "actor_site IS NULL" keeps only target sites missing from actor_sites. Example: the
		// target is on sites 1, 2 and 3, and the actor qualifies only on site 2, so the count is
		// 2.
		String queryString = "SELECT count(target_site)"
				+ " FROM    (SELECT users.site_id as target_site"
				+ "       FROM users"
				+ "       INNER JOIN system_users ON users.system_user_id = system_users.id"
				+ "       WHERE system_users.id = :targetId) AS target_sites"
				+ "   LEFT JOIN"
				+ "    (SELECT users.site_id as actor_site"
				+ "       FROM users"
				+ "       INNER JOIN system_users ON users.system_user_id = system_users.id"
				+ "       INNER JOIN sites ON users.site_id = sites.id"
				+ "       WHERE system_users.id = :actorId AND"
				+ "             users.admin_level = 5 AND"
				+ "             sites.content_admin_mode = 2) AS actor_sites"
				+ "   ON target_site = actor_site"
				+ "   WHERE actor_site IS NULL";

		Query query = m_entityManager.createNativeQuery(queryString);
		query.setParameter("targetId", targetSystemUserId);
		query.setParameter("actorId", actorSystemUserId);

		// The native COUNT result is cast to BigInteger and then narrowed to int.
		BigInteger result = (BigInteger) query.getSingleResult();

		return result.intValue();
	}


}
