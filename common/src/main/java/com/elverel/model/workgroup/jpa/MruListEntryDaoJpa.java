/*
 * Queries and deletes MruListEntry rows, each tied to a list through mruListId and to a used
 * object through useableType and useableId. The finders return entries of one list, optionally
 * ordered by usedAt, while the list methods join entries to their MruList to read names or ids for
 * one user and list type in position order. Every delete flushes the entity manager and then runs
 * a JPQL bulk DELETE by list, by used object, by entry id, or by a set of ids within one list.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.content.IUsageService;
import com.elverel.model.workgroup.MruList;
import com.elverel.model.workgroup.MruListEntry;
import com.elverel.model.workgroup.dao.IMruListEntryDao;

import java.util.Collection;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class MruListEntryDaoJpa extends BaseDaoJpa<MruListEntry> implements IMruListEntryDao {

    protected MruListEntryDaoJpa() {
        super(MruListEntry.class);
    }

    @Override
    public List<MruListEntry> findByList(MruList list) {
        StringBuilder queryStr = new StringBuilder("SELECT DISTINCT entry FROM MruListEntry entry");
        queryStr.append(" WHERE entry.mruListId = ?1");
        return queryForMultipleResults(queryStr.toString(), new Object[]{list.getId()});
    }

    @Override
    public List<MruListEntry> findByListOrderedByUsedAt(MruList list, Boolean ascending) {
        StringBuilder queryStr = new StringBuilder("SELECT DISTINCT entry FROM MruListEntry entry");
        queryStr.append(" WHERE entry.mruListId = ?1 ");

        if (ascending) {
            queryStr.append("ORDER BY entry.usedAt ASC ");
        } else {
            queryStr.append("ORDER BY entry.usedAt DESC ");
        }

        return queryForMultipleResults(queryStr.toString(), new Object[]{list.getId()});
    }

    /**
     * Filters on list id and useableId alone; useableType is not part of the match.
     */
    @Override
    public MruListEntry findByListAndUseable(MruList list, Integer useableId) {
        String queryStr = "SELECT e from MruListEntry e WHERE e.mruListId = ?1 and e.useableId = ?2";
        return queryForSingleResult(queryStr, new Object[]{list.getId(), useableId});
    }

    /**
     * Joins entries to their list through mruListId and binds positional ?1 and ?2 on a
     * TypedQuery, returning usedObjName values in position order.
     */
    @Override
    public List<String> listObjectNameByTypeOrderedByPosition(int userId, IUsageService.ObjectType type, Boolean ascending) {
        StringBuilder queryStr = new StringBuilder();
        queryStr.append("SELECT e.usedObjName from MruListEntry e, MruList l ");
        queryStr.append("WHERE l.id = e.mruListId AND l.user.id = ?1 AND l.listType = ?2 ");

        if (ascending) {
            queryStr.append("ORDER BY e.position ASC ");
        } else {
            queryStr.append("ORDER BY e.position DESC ");
        }
        TypedQuery<String> query = m_entityManager.createQuery(queryStr.toString(), String.class);
        query.setParameter(1, userId);
        query.setParameter(2, type);
        return query.getResultList();
    }

    /**
     * Same query shape as the name variant but with named parameters, returning useableId values.
     */
    @Override
    public List<Integer> listObjectIdByTypeOrderedByPosition(int userId, IUsageService.ObjectType type, Boolean ascending) {
        StringBuilder queryStr = new StringBuilder();
        queryStr.append("SELECT e.useableId from MruListEntry e, MruList l ");
        queryStr.append("WHERE l.id = e.mruListId AND l.user.id = :userId AND l.listType = :type ");

        if (ascending) {
            queryStr.append("ORDER BY e.position ASC ");
        } else {
            queryStr.append("ORDER BY e.position DESC ");
        }
        TypedQuery<Integer> query = m_entityManager.createQuery(queryStr.toString(), Integer.class);
        query.setParameter("userId", userId);
        query.setParameter("type", type);
        return query.getResultList();
    }

    /**
     * Deletes entries of the given list whose useable type corresponds to type and whose useableId
     * is in ids, returning the count removed; null or empty ids return 0 at once, which also keeps
     * an empty IN list out of the query.
     */
    @Override
    public int removeFromListByUseableIds(MruList list, IUsageService.ObjectType type, Collection<Integer> ids) {

        if (ids == null || ids.size() == 0) {
            return 0;
        }

        MruListEntry.UseableType objType = MruListEntry.UseableType.Tag;
        // Maps workbooks to Workbook, views to View and tags to Tag; any other constant throws
        // RuntimeException, and a null type throws NullPointerException, in both cases before
        // anything is flushed or deleted.
        switch (type) {
            case workbooks:
                objType = MruListEntry.UseableType.Workbook;
                break;
            case views:
                objType = MruListEntry.UseableType.View;
                break;
            case tags:
                objType = MruListEntry.UseableType.Tag;
                break;
            default:
                throw new RuntimeException("Unable to convert ObjectType " + type.toString());
        }

        // flush pending changes without committing
        m_entityManager.flush();

        Query query = m_entityManager.createQuery("DELETE FROM MruListEntry e WHERE e.mruListId = :listId AND e.useableType = :useableType AND e.useableId IN (:useableIds)");
        query.setParameter("listId", list.getId());
        query.setParameter("useableType", objType);
        query.setParameter("useableIds", ids);
        // For ids [3, 9] where only 3 has an entry of that type in the list, the result is 1.
        int deleted = query.executeUpdate();
        return deleted;
    }

    /**
     * Removes every entry of one list by its id; the MruList row itself is not touched.
     */
    @Override
    public void deleteForMruList(Integer mruListId) {
        // flush pending changes without committing
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM MruListEntry e WHERE e.mruListId = :listId");
        query.setParameter("listId", mruListId);
        query.executeUpdate();
    }

    /**
     * Removes entries pointing at one used object in every list, whatever its user.
     */
    @Override
    public void removeByUseable(MruListEntry.UseableType useableType, int useableId) {

        // flush pending changes without committing
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM MruListEntry e WHERE e.useableType = :useableType AND e.useableId = :useableId");
        query.setParameter("useableType", useableType);
        query.setParameter("useableId", useableId);
        query.executeUpdate();
    }

    /**
     * Deletes one entry through a bulk query rather than EntityManager.remove, so an
     * already-loaded instance of it is not marked removed in the persistence context.
     */
    @Override
    public void deleteById(int id) {
        // flush pending changes without committing
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM MruListEntry e WHERE e.id = :id")
                .setParameter("id", id)
                .executeUpdate();
    }
}
