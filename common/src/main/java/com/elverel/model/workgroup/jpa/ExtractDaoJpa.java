/*
 * Data-access object for Extract entities. Most queries sort extracts into orphans and
 * non-orphans. An orphan has no workbook id, no datasource id and no ExtractSession. getOrphans
 * also requires that it was last updated before a cutoff. Other methods look extracts up by
 * descriptor, workbook or datasource, unlink them in bulk, or delete one by id after flushing
 * pending changes.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.dao.IExtractDao;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class ExtractDaoJpa extends BaseDaoJpa<Extract> implements IExtractDao
{
    protected ExtractDaoJpa()
    {
        super(Extract.class);
    }

    @Override
    public List<Extract> getOrphans(Date updatedBefore)
    {
        // Orphans are extracts older than the cutoff with neither workbook nor datasource set and
        // not referenced by any ExtractSession; all four conditions must hold.
        return queryForMultipleResults("SELECT e " +
                                       "FROM Extract e " +
                                       "WHERE e.updatedAt < ?1 " +
                                       "AND e.workbookId IS NULL " +
                                       "AND e.datasourceId IS NULL " +
                                       "AND e NOT IN (SELECT extract FROM ExtractSession) ",
                                       updatedBefore);
    }

    @Override
    public List<String> getExtractDescriptorsSharedWithOrphans(Date updatedBefore)
    {
        // Returns descriptors of extracts still tied to a workbook or datasource that also appear
        // on at least one orphan as defined in getOrphans; with no DISTINCT, a descriptor repeats
        // once per matching attached extract.
        TypedQuery<String> query = m_entityManager.createQuery("SELECT e.descriptor " +
                                                               "FROM Extract e " +
                                                               "WHERE e.descriptor IN (" +
                                                               "SELECT ex.descriptor " +
                                                               "FROM Extract ex " +
                                                               "WHERE ex.updatedAt < ?1 " +
                                                               "AND ex.workbookId IS NULL " +
                                                               "AND ex.datasourceId IS NULL " +
                                                               "AND ex NOT IN (SELECT extract FROM ExtractSession)" +
                                                               ") " +
                                                               "AND (e.workbookId IS NOT NULL OR e.datasourceId IS NOT NULL) ",
                                                               String.class);
        query.setParameter(1, updatedBefore);
        return query.getResultList();
    }

    @Override
    public List<Extract> getAllNonOrphans()
    {
        // The logical complement of the orphan test without the date condition: any one link is
        // enough to count as a non-orphan.
        return queryForMultipleResults("SELECT e " +
                                       "FROM Extract e " +
                                       "WHERE e.workbookId IS NOT NULL " +
                                       "OR e.datasourceId IS NOT NULL " +
                                       "OR e IN (SELECT extract FROM ExtractSession) ");
    }

    @Override
    public List<Extract> getRecentNonOrphans(Date updatedAfter)
    {
        // Same non-orphan test, limited to extracts updated strictly after the given time.
        return queryForMultipleResults("SELECT e " +
                                       "FROM Extract e " +
                                       "WHERE e.updatedAt > ?1 " +
                                       "AND (" +
                                       "e.workbookId IS NOT NULL " +
                                       "OR e.datasourceId IS NOT NULL " +
                                       "OR e IN (SELECT extract FROM ExtractSession) " +
                                       ") ",
                                       updatedAfter);
    }

    @Override
    public List<String> getDescriptors()
    {
        // Returns the descriptor of every extract, with duplicates kept and no ordering.
        TypedQuery<String> typedQuery = m_entityManager.createQuery("SELECT descriptor FROM Extract", String.class);

        return typedQuery.getResultList();
    }

    @Override
    public Extract findByWorkbookId(Integer workbookId)
    {
        return queryForSingleResult("SELECT extract FROM Extract extract WHERE extract.workbookId = ?1", workbookId);
    }

    @Override
    public Extract findByDatasourceId(Integer datasourceId)
    {
        return queryForSingleResult("SELECT extract FROM Extract extract WHERE extract.datasourceId = ?1", datasourceId);
    }

    @Override
    public void breakExtractAndDatasourceConnection(Integer datasourceId)
    {
        // Clears the datasource link on every extract pointing at that id; such an extract becomes
        // an orphan once it also has no workbook and no session and its updatedAt falls before the
        // cutoff.
        Query query = m_entityManager.createQuery("UPDATE Extract e SET e.datasourceId = NULL WHERE e.datasourceId = :datasource_id");
        query.setParameter("datasource_id", datasourceId);
        query.executeUpdate();
    }

    @Override
    public void breakExtractAndWorkbookConnection(Integer workbookId)
    {
        // Workbook counterpart of the datasource unlink above, with the same effect on orphan
        // status.
        Query query = m_entityManager.createQuery("UPDATE Extract e SET e.workbookId = NULL WHERE e.workbookId = :workbook_id");
        query.setParameter("workbook_id", workbookId);
        query.executeUpdate();
    }

    @Override
    public List<Extract> findByDescriptor(String descriptor)
    {
        return queryForMultipleResults("SELECT e FROM Extract e WHERE e.descriptor = ?1", descriptor);
    }

    @Override
    public void deleteById(int id)
    {
        // Flushes pending changes first because the bulk delete bypasses the persistence context.
        m_entityManager.flush();

        m_entityManager.createQuery("DELETE FROM Extract e WHERE e.id = :id")
            .setParameter("id", id)
            .executeUpdate();
    }
}
