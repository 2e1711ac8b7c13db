/*
 * Reads and updates system-user rows. It uses JPQL through the base DAO helpers, and native SQL
 * where it joins the users and licensing_roles tables. Lookups by domain, name and email compare
 * lowercased values, so matching ignores case. Paged methods take the last id already seen
 * (startId or nonInclusiveMinId) and return rows with a larger id in ascending id order. Bulk
 * UPDATE and DELETE statements run directly in the database and skip entities already loaded in
 * the persistence context.
 */
package com.elverel.domain.user.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.domain.user.dao.ISystemUserDao;
import com.elverel.model.workgroup.SystemUser;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * Provides access to the user information not tied to any specific site.
 */
@Repository
public class SystemUserDaoJpa extends BaseDaoJpa<SystemUser> implements ISystemUserDao {

    /**
     * Compared with LOWER(su.name) in getHiddenUserIds and findPagedUsers, so the value must stay
     * lowercase.
     */
    private static final String GUEST_USER_NAME = "guest";
    /**
     * Also compared against a lowercased name in getHiddenUserIds, so it must stay lowercase.
     */
    private static final String HIDDEN_USER_NAME = "_system";
    /**
     * Domain of the built-in accounts, used by findPagedUsers and getGuestUser; getHiddenUserIds
     * writes the same value inline in its query.
     */
    private static final String LOCAL_DOMAIN = "local";

    public SystemUserDaoJpa() {
        super(SystemUser.class);
    }

    /* (non-Javadoc)
     * @see com.elverel.core.basedao.BaseDaoJpa#findAll()
     */
    @Override
    public List<SystemUser> findAll() {
        return queryForMultipleResults("select s from SystemUser s", new Object[] {});
    }

    /* (non-Javadoc)
     * @see com.elverel.domain.user.dao.ISystemUserDao#findByDomainAndName(java.lang.String, java.lang.String)
     */
    @Override
    public SystemUser findByDomainAndName(String domain, String localName) {
        // Both sides are lowercased, so "Local"/"Guest" finds the same row as "local"/"guest";
        // getGuestUser treats a null result as no match.
        return queryForSingleResult(
                "SELECT su FROM SystemUser su WHERE LOWER(su.domain.name) = LOWER(?1) AND LOWER(su.name) = LOWER(?2)",
                new Object[] { domain, localName });
    }

    @Override
    public SystemUser findByAuthUserId(String authUserId) {
        // Exact, case-sensitive comparison, unlike the name and email lookups.
        return queryForSingleResult("SELECT su FROM SystemUser su WHERE su.authUserId = ?1", new Object[] { authUserId });
    }

    @Override
    public int updateSystemUserAuthId(Integer id, String authUserId) {
        // Returns the number of rows changed, which is 0 when no user has this id; passing null
        // for authUserId removes the binding.
        return m_entityManager
                .createQuery(
                        " UPDATE SystemUser su "
                        + "SET su.authUserId = :auth_user_id "
                        + "WHERE su.id = :id")
                .setParameter("auth_user_id", authUserId)
                .setParameter("id", id)
                .executeUpdate();
    }

    @Override
    public int deleteAllAuthUserIds() {
        // There is no WHERE clause, so every system-user row matches and the returned count covers
        // all of them, not only rows that held a value.
        return m_entityManager.createQuery(" UPDATE SystemUser su SET su.authUserId = NULL").executeUpdate();
    }

    @Override
    public List<SystemUser> findAllByDomainAndEmail(String domainName, String email) {
        // Returns a list because more than one user in a domain may share an email address.
        return queryForMultipleResults(
                "SELECT su FROM SystemUser su WHERE LOWER(su.domain.name) = LOWER(?1) AND LOWER(su.email) = LOWER(?2)",
                new Object[] { domainName, email });
    }

    @Override
    public List<Integer> getHiddenUserIds(boolean isGuestAllowed) {
        String whereClause = "LOWER(su.name) = :hidden"; // this user should always be hidden
        if (!isGuestAllowed) {
            whereClause += " OR LOWER(su.name) = :guest"; // but if no guests, hide them too
        }
        // Only the fixed condition text is formatted in; both names are bound as parameters. With
        // isGuestAllowed false the query reads: WHERE su.domain.name = 'local' AND (LOWER(su.name)
        // = :hidden OR LOWER(su.name) = :guest). The domain test is case-sensitive.
        String query = String.format(
                "SELECT su.id FROM SystemUser su WHERE su.domain.name = 'local' AND (%s)", whereClause);
        TypedQuery<Integer> resultQuery = m_entityManager.createQuery(query, Integer.class);
        resultQuery.setParameter("hidden", HIDDEN_USER_NAME);
        // :guest may be bound only when the clause contains it, because JPA rejects a parameter
        // name that is absent from the query.
        if (!isGuestAllowed) {
            resultQuery.setParameter("guest", GUEST_USER_NAME);
        }
        return resultQuery.getResultList();
    }

    @Override
    public List<Integer> orderedSystemUserIds(int licensingRoleRank, int limit) {
        // Groups each system user's users rows and keeps users whose highest licensing-role rank
        // reaches the given rank; the inner JOINs drop users with no membership. Sorting uses the
        // larger of the system-level admin level and the highest site-level admin level, lowest
        // first. Ties go to the least recent login, and users who never logged in come first.
        // Example: with rank 3 and limit 2, this returns two ids whose best role rank is at least
        // 3 and that sort lowest.
        Query q = m_entityManager.createNativeQuery(
                " SELECT su.id as su_id "
                + " FROM system_users su "
                + " JOIN users u on su.id = u.system_user_id "
                + " JOIN licensing_roles lr ON lr.id = u.licensing_role_id "
                + " GROUP BY su_id, su.admin_level "
                + " HAVING MAX(lr.rank) >= :rank "
                + " ORDER BY "
                + " GREATEST(su.admin_level, MAX(u.admin_level)) ASC, "
                + " MAX(u.login_at) ASC NULLS FIRST "
                + " LIMIT :limit ");
        q.setParameter("rank", licensingRoleRank);
        q.setParameter("limit", limit);
        return q.getResultList();
    }

    @Override
    public List<SystemUser> findNonMatchingRowsOfAssetKeyID(Integer assetKeyID, Integer batchSize,
            Integer nonInclusiveMinId) {

        // Selects users with a non-empty keychain whose assetKeyId differs from the given id or is
        // null. The IS NULL test is needed because <> against null is never true. Sorting by id
        // lets callers page: they pass the last id of one batch as nonInclusiveMinId for the next.
        final String SQL =
                "SELECT su FROM SystemUser su "
                        + "WHERE (su.assetKeyId <> ?1 OR su.assetKeyId IS NULL) "
                        + "AND su.keychain IS NOT NULL AND su.keychain <> '' "
                        + "AND su.id > ?2 "
                        + "ORDER BY su.id ASC";

        // The base helper caps the result at batchSize rows.
        return queryForNResults(SQL, batchSize, new Object[] { assetKeyID, nonInclusiveMinId });
    }

    @Override
    public int updateKeychain(EncryptedAttribute newEncryptedAttribute,
            EncryptedAttribute oldEncryptedAttribute, Integer systemUserId) {

        // Acts as compare-and-set: the row changes only if its keychain still equals the old
        // encrypted text, so a concurrent rewrite makes this return 0 instead of being
        // overwritten. Storing the new asset key id with the text means the row no longer matches
        // findNonMatchingRowsOfAssetKeyID for that key.
        return m_entityManager
                .createQuery(
                        " UPDATE SystemUser su "
                        + "SET su.keychain = :new_keychain, su.assetKeyId = :new_asset_key_id "
                        + "WHERE su.keychain = :old_keychain AND su.id = :id")
                .setParameter("new_keychain", newEncryptedAttribute.getEncryptedText())
                .setParameter("new_asset_key_id", newEncryptedAttribute.getAssetKeyId())
                .setParameter("old_keychain", oldEncryptedAttribute.getEncryptedText())
                .setParameter("id", systemUserId)
                .executeUpdate();
    }

    @Override
    public void updateAllKeychains(String newKeychain) {
        // Overwrites every user's keychain with one value, leaves assetKeyId as it is, and
        // discards the row count.
        m_entityManager.createQuery("UPDATE SystemUser su SET su.keychain = :new_keychain")
                .setParameter("new_keychain", newKeychain).executeUpdate();
    }

    @Override
    public List<SystemUser> findPagedUsers(int startId, int maxItems, boolean includeGuest) {
        // Keyset paging: startId 0 with maxItems 100 returns the first 100 ids, and the next call
        // passes the largest id returned.
        StringBuilder queryStr = new StringBuilder("SELECT su FROM SystemUser su ")
                .append("WHERE su.id > :startId ");
        if (!includeGuest) {
            // Only constants are formatted into the query; with includeGuest false it adds AND NOT
            // (su.domain.name = 'local' AND LOWER(su.name) = 'guest').
            String guestQuery = String.format("AND NOT (su.domain.name = '%s' AND LOWER(su.name) = '%s') ",
                    LOCAL_DOMAIN, GUEST_USER_NAME);
            queryStr.append(guestQuery);
        }
        queryStr.append("ORDER BY su.id");

        return m_entityManager.createQuery(queryStr.toString(), SystemUser.class)
                .setParameter("startId", startId)
                .setMaxResults(maxItems)
                .getResultList();
    }

    @Override
    public long getAllUsersCount() {
        // Counts every row, including the guest and hidden accounts.
        return queryForCount("SELECT count(*) FROM SystemUser", new Object[] {});
    }

    @Override
    public List<SystemUser> findByIds(Collection<Integer> systemUserIds) {
        return queryForMultipleResults("SELECT DISTINCT su FROM SystemUser su WHERE id IN (?1))",
                new Object[] { systemUserIds });
    }

    @Override
    public long getSystemUserCountByDomainId(int domainId) {
        return queryForCount("SELECT count(*) FROM SystemUser su where su.domain.id = ?",
                new Object[] { domainId });
    }

    @Override
    public Date getLatestLogin(int systemUserId) {
        // Returns the latest login across all of the user's site memberships; MAX over no rows is
        // SQL NULL, so a user with no users rows gets null.
        Query q = m_entityManager.createNativeQuery(
                " SELECT MAX(u.login_at) "
                + " FROM users u "
                + " WHERE u.system_user_id = :systemUserId");
        q.setParameter("systemUserId", systemUserId);
        return (Date) q.getSingleResult();
    }

    @Override
    public SystemUser getGuestUser() {
        // Goes through the case-insensitive lookup, so a guest row is found whatever the case of
        // its stored name.
        SystemUser guestSysUser = findByDomainAndName(LOCAL_DOMAIN,
                GUEST_USER_NAME);
        if (guestSysUser == null) {
            // An unchecked exception, because a missing guest account means the server is not set
            // up, not an ordinary lookup miss.
            throw new RuntimeException("guest user must always be present in a initalized server");
        }
        return guestSysUser;
    }

    @Override
    public List<Integer> findAllServerAdminIds() {
        String query = "SELECT su.id FROM SystemUser su "
                + "WHERE su.adminLevel = :adminLevel";
        TypedQuery<Integer> resultQuery = m_entityManager.createQuery(query,
                Integer.class);
        // Matches only admin level 10, the same value findAllSystemAdminsWithoutSiteMembership
        // filters on.
        resultQuery.setParameter("adminLevel", 10);
        return resultQuery.getResultList();
    }

    @Override
    public List<SystemUser> findAllWithoutSiteMembership(int startId, int maxItems,
                                                         List<Integer> hiddenUserIds) {
        // The NOT IN clause is added and bound only when there are ids to exclude, since SQL
        // rejects an empty IN list.
        boolean hideUsers = hiddenUserIds != null && !hiddenUserIds.isEmpty();
        // The LEFT JOIN keeps users with no users row (u.id IS NULL) and users whose joined row
        // has system_admin_auto set. The test is applied to each joined row, so a user with one
        // auto-created membership and one other membership still matches.
        Query q = m_entityManager.createNativeQuery(new StringBuilder(
                "SELECT su.* FROM system_users AS su ")
                .append("LEFT JOIN users AS u ON su.id = u.system_user_id ")
                .append("WHERE su.id > :startId AND (u.id IS NULL OR ")
                .append(" u.system_admin_auto = true )")
                .append(hideUsers ? " AND su.id NOT IN (:hiddenIds) " : "")
                .append(" ORDER BY su.id").toString(), SystemUser.class)
                .setParameter("startId", startId)
                .setMaxResults(maxItems);
        if (hideUsers) {
            q.setParameter("hiddenIds", hiddenUserIds);
        }
        return q.getResultList();
    }

    @Override
    public List<SystemUser> findAllSystemAdminsWithoutSiteMembership(int startId, int maxItems) {
        // Unlike findAllWithoutSiteMembership, this has no system_admin_auto exception and no
        // hidden-id filter: it returns only admin-level-10 users with no users row at all.
        return m_entityManager.createNativeQuery("SELECT su.* FROM system_users AS su "
                + "LEFT JOIN users AS u ON su.id = u.system_user_id "
                + "WHERE su.id > :startId "
                + "AND su.admin_level = :adminLevel "
                + "AND u.id IS NULL "
                + "ORDER BY su.id", SystemUser.class)
                .setParameter("startId", startId)
                .setParameter("adminLevel", 10)
                .setMaxResults(maxItems)
                .getResultList();
    }

    @Override
    public void deleteById(int systemUserId) {
        // Flushes first so that pending changes are written before the bulk DELETE runs directly
        // in the database.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM SystemUser su WHERE su.id = :systemUserId")
            .setParameter("systemUserId", systemUserId)
            .executeUpdate();
    }

    @Override
    public List<Integer> getExistingSystemUserIds(Collection<Integer> systemUserIds) {
        // Returns the subset of the given ids that exist; ids that are not found are simply
        // absent, and the query sets no order.
        return m_entityManager.createQuery("SELECT su.id FROM SystemUser su "
                + "WHERE su.id IN (:systemUserIds))",
            Integer.class)
            .setParameter("systemUserIds", systemUserIds)
            .getResultList();
    }
}
