/*
 * Reads, counts, pages and deletes Group entities through JPA, with most queries scoped to a site
 * id. The site's "All Users" group is found through a shared map keyed by site id, filled lazily
 * on the first lookup for each site and read by both public accessors. Methods taking several ids
 * bind the whole collection to one IN parameter.
 */
package com.elverel.domain.user.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.LUIDValidator;
import com.elverel.domain.user.dao.IGroupDao;
import com.elverel.model.workgroup.Group;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.stereotype.Repository;

@Repository
public class GroupDaoJpa extends BaseDaoJpa<Group> implements IGroupDao {

    /**
     * Per-site cache of the "All Users" group, shared by every thread using this repository;
     * nothing in this class removes entries.
     */
    ConcurrentMap<Integer, Group> m_allUsersGroups = new ConcurrentHashMap<>();

    public GroupDaoJpa() {
        super(Group.class);
    }

    @Override
    public Integer getAllUsersGroupId(Integer siteId) {
        // Checked here because getAllUsersGroupImpl takes an int, and unboxing a null Integer
        // would throw NullPointerException instead of this clearer error.
        if (siteId == null) {
            throw new IllegalArgumentException("null siteId received");
        }
        // There is a chance for a possible race condition when calling getAllUsersGroupImpl
        // multiple times with the same value of siteId. This is not considered an issue
        // since the race condition would only result in unnecessary operations.
        Group group = getAllUsersGroupImpl(siteId);
        if (group == null) {
            return null;
        }
        return group.getId();
    }

    @Override
    public Group getAllUsersGroup(Integer siteId) {
        if (siteId == null) {
            throw new IllegalArgumentException("null siteId received");
        }

        // There is a chance for a possible race condition when calling getAllUsersGroupImpl
        // multiple times with the same value of siteId. This is not considered an issue
        // since the race condition would only result in unnecessary operations.
        return getAllUsersGroupImpl(siteId);
    }

    /**
     * Cache first, database on a miss: the first call for site 5 queries and stores the group, and
     * later calls for site 5 skip the query.
     */
    private Group getAllUsersGroupImpl(int siteId) {
        Group group = m_allUsersGroups.get(siteId);
        if (group == null) {
            // The group name must match exactly, while the domain name is lowercased before it is
            // compared with "local".
            group = super.queryForSingleResult(
                    "SELECT g FROM Group g WHERE g.name = ?1 AND g.site.id = ?2 AND LOWER(g.domain.name) = ?3",
                    "All Users",
                    siteId,
                    "local");
            // Only found groups are stored, so a site lacking the group is queried again on every
            // call.
            if (group != null) {
                m_allUsersGroups.put(siteId, group);
            }
        }

        return group;
    }

    @Override
    public List<Group> findAllByCaseInsensitiveName(String name, Integer siteId) {
        if (name == null || siteId == null) {
            throw new IllegalArgumentException("name and siteId can't be null");
        }

        // Returns a list because a case-insensitive match within a site may find more than one
        // group.
        return queryForMultipleResults("SELECT g FROM Group g WHERE LOWER(g.name) = LOWER(?1) AND g.site.id = ?2",
                name, siteId);
    }

    @Override
    public Group findByCaseInsensitiveNameAndDomain(String name, int domainId, int siteId) {
        if (name == null) {
            throw new IllegalArgumentException("name can't be null");
        }

        // Narrows the case-insensitive match to one domain and one site, where a single result is
        // expected.
        return queryForSingleResult(
                "SELECT g FROM Group g WHERE LOWER(g.name) = LOWER(?1) AND g.domain.id = ?2 AND g.site.id = ?3",
                name, domainId, siteId);
    }

    @Override
    public int getCountBySite(final int siteId) {
        return queryForCount("SELECT COUNT(g) FROM Group g WHERE g.site.id = ?1",
                siteId).intValue();
    }

    @Override
    public List<Group> getAllSiteGroups(int siteId) {
        return queryForMultipleResults("SELECT g FROM Group g WHERE g.site.id = ?1 ORDER BY g.name ASC",
                siteId);
    }

    @Override
    public List<Group> findAllByIds(Collection<Integer> ids) {
        // Ids with no group are simply absent from the result; unlike findBySiteAndIds, this
        // lookup is not limited to a site.
        return queryForMultipleResults("SELECT group FROM Group group WHERE group.id IN (?1)",
                ids);
    }

    @Override
    public List<Group> findPaged(int siteId, int startId, int maxItems) {
        // Keyset paging within one site: pass 0 as startId for the first page, then the highest id
        // returned.
        return m_entityManager.createQuery("SELECT g FROM Group g WHERE g.site.id = :siteId AND g.id > :startId ORDER BY g.id", Group.class)
                .setParameter("siteId", siteId)
                .setParameter("startId", startId)
                .setMaxResults(maxItems)
                .getResultList();
    }

    @Override
    public Group findByLuid(String luid, int siteId) {
        // A LUID that does not parse gives null without running a query.
        final UUID uuid = LUIDValidator.parseLuid(luid);
        if (uuid == null) {
            return null;
        }

        return queryForSingleResult("SELECT g FROM Group g WHERE g.luidUUID = ?1 AND g.site.id = ?2",
                uuid, siteId);
    }

    @Override
    public long getAllGroupsCount() {
        return queryForCount("SELECT count(*) FROM Group");
    }

    @Override
    public Group findBySiteAndId(int siteId, int groupId) {
        return queryForSingleResult("SELECT g FROM Group g WHERE g.site.id = ? AND g.id = ?",
                siteId, groupId);
    }

    @Override
    public List<Integer> getExistingGroupIds(int siteId, Collection<Integer> groupIds) {
        // Returns only those given ids that belong to a group in this site, so callers can tell
        // which ids are unknown or belong elsewhere.
        return m_entityManager.createQuery("SELECT g.id FROM Group g WHERE g.site.id = :siteId AND g.id IN (:groupIds)", Integer.class)
                .setParameter("siteId", siteId)
                .setParameter("groupIds", groupIds)
                .getResultList();
    }

    @Override
    public List<Group> findBySiteAndIds(int siteId, Collection<Integer> groupIds) {
        return queryForMultipleResults("SELECT g FROM Group g WHERE g.site.id = ?1 AND g.id IN (?2)",
                siteId, groupIds);
    }

    @Override
    public long getGroupCountByDomainId(int domainId) {
        // Counts groups in the domain across all sites.
        return queryForCount("SELECT count(*) FROM Group g where g.domain.id = ?", domainId);
    }

    @Override
    public List<Group> findBySite(int siteId) {
        return queryForMultipleResults("SELECT g FROM Group g WHERE g.site.id = ?1", siteId);
    }

    @Override
    public void deleteById(int groupId) {
        // Pending changes are flushed first because the bulk delete bypasses the persistence
        // context.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM Group g WHERE g.id = :groupId")
                .setParameter("groupId", groupId)
                .executeUpdate();
    }
}
