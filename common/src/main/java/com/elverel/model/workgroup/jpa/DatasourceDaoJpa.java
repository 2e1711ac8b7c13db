/*
 * Data-access object for Datasource entities, built on the shared JPA base class. It answers
 * lookups by id, name, repository URL, LUID, project, site, owner and linked workbook, mostly as
 * JPQL. One workbook lookup uses native SQL instead. The paged and batched finders use keyset
 * paging: each call takes the last id already seen and returns the next ids in ascending order.
 * The rest are bulk updates, counts and a delete that flushes pending changes before running.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.LUIDValidator;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDatasourceDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class DatasourceDaoJpa extends BaseDaoJpa<Datasource> implements IDatasourceDao
{
    public DatasourceDaoJpa()
    {
        // Handing the entity class to the base constructor is what points the inherited query
        // helpers at Datasource.
        super(Datasource.class);
    }

    @Override
    public List<Integer> getExistingResourceIds(List<Integer> datasourceIds, int siteId)
    {
        // Returns the subset of the given ids that exist on the given site, so ids from other
        // sites drop out; for ids [3, 4, 9] where the site holds 3 and 9 the result is 3 and 9, in
        // no guaranteed order since there is no ORDER BY.
        TypedQuery<Integer> q = m_entityManager.createQuery(
                " SELECT d.id " +
                " FROM Datasource d " +
                " WHERE d.id IN (:ids) " +
                " AND d.site.id = :siteId ",
                Integer.class);

        q.setParameter("ids", datasourceIds);
        q.setParameter("siteId", siteId);

        return q.getResultList();
    }

    @Override
    public Datasource findByProjectIdAndName(int projectId, String name)
    {
        // Positional parameters bind in argument order, so ?1 is the name and ?2 the project id,
        // which is the reverse of the method signature.
        return queryForSingleResult("SELECT d FROM Datasource d WHERE d.name = ?1 and d.project.id = ?2", name, projectId);
    }

    @Override
    public Datasource findByRepositoryUrl(String repositoryUrl, Integer siteId)
    {
        return super.queryForSingleResult(
                " SELECT d FROM Datasource d " +
                " WHERE d.repositoryUrl = ?1 AND d.site.id = ?2",
                repositoryUrl, siteId);
    }

    @Override
    public Datasource findByName(String name, Integer siteId)
    {
        return super.queryForSingleResult(
            " SELECT d FROM Datasource d " +
            " WHERE d.name = ?1 AND d.site.id = ?2",
            name, siteId);
    }

    @Override
    public Datasource findByRepositoryUrlWithProject(String repositoryUrl, Integer siteId)
    {
        // The inner JOIN FETCH loads the project in the same query but drops any datasource
        // without a project, unlike findByIdWithProject below, which uses a LEFT JOIN FETCH.
        return super.queryForSingleResult(
                " SELECT d FROM Datasource d " +
                " JOIN FETCH d.project p" +
                " WHERE d.repositoryUrl = ?1 AND d.site.id = ?2",
                repositoryUrl, siteId);
    }

    @Override
    public Datasource findByIdWithProject(int id)
    {
        // The LEFT JOIN FETCH still returns a datasource whose project is null, with the project
        // already loaded when it exists.
        return super.queryForSingleResult(
                " SELECT d FROM Datasource d " +
                " LEFT JOIN FETCH d.project p" +
                " WHERE d.id = ?1",
                id);
    }

    @Override
    public List<Datasource> findWhereRepositoryDataIsNull()
    {
        return this.queryForMultipleResults(
                "SELECT d FROM Datasource d WHERE d.repositoryDataId IS NULL");
    }

    @Override
    public Datasource findBySiteIdAndId(int siteId, int id)
    {
        // Scoping by site as well as id means an id that belongs to another site yields no match.
        return this.queryForSingleResult(
                "SELECT d FROM Datasource d WHERE d.site.id = ? AND d.id = ?",
                siteId, id);
    }

    @Override
    public List<Datasource> findNonMatchingRowsOfAssetKeyID(Integer assetKeyID,
                                                            Integer batchSize,
                                                            Integer nonInclusiveMinId)
    {
        // Returns one batch of datasources with non-empty embedded data whose assetKeyId differs
        // from the given one or is missing, in ascending id order after nonInclusiveMinId;
        // batchSize comes right after the query string, ahead of the values for ?1 and ?2. Feeding
        // back the last id returned (e.g. 0, then 250 after a batch ending at id 250) walks the
        // whole table.
        return this.queryForNResults(
                "SELECT d FROM Datasource d WHERE (d.assetKeyId <> ?1 OR d.assetKeyId IS NULL) AND (d.embedded IS NOT NULL AND d.embedded <> '') " +
                "AND d.id > ?2 " +
                "ORDER BY d.id ASC",
                batchSize, assetKeyID, nonInclusiveMinId);
    }

    @Override
    public List<Datasource> findByWorkbooks(List<Workbook> workbooks)
    {
        // A null list fails here at once rather than later inside the loop.
        Preconditions.checkNotNull(workbooks);

        // Returning early means the native query never runs with an empty IN list.
        if(workbooks.isEmpty())
        {
            return new ArrayList<Datasource>();
        }

        List<Integer> workbookIds = new ArrayList<Integer>();
        for (Workbook workbook : workbooks)
        {
            workbookIds.add(workbook.getId());
        }

        // The native SQL first finds the distinct connection database names and sites used by the
        // given workbooks' sqlproxy connections, then returns every datasource whose
        // repository_url and site match one of them.
        final String queryStr =
            " SELECT * FROM datasources " +
            "INNER JOIN " +
            "  ( " +
            "      SELECT DISTINCT dc.dbname, dc.site_id " +
            "      FROM data_connections dc " +
            "      JOIN workbooks wb on dc.owner_id = wb.id AND dc.site_id = wb.site_id " +
            "      WHERE dc.owner_type = ?1 " +
            "      AND dc.dbclass = ?2 " +
            "      AND dc.owner_id IN (?3) " +
            "  ) AS dataConn ON datasources.repository_url = dataConn.dbname AND datasources.site_id = dataConn.site_id";

        // The owner type is bound as its string form because native SQL compares it against a
        // plain column value.
        return queryForMultipleResultsNative(queryStr,
                IDataConnection.OwnerType.Workbook.toString(), "sqlproxy", workbookIds);
    }

    /**
     * Maps each workbook id to the ids of datasources it connects to. The outer join on
     * repositoryUrl = DBName is limited to workbook proxy connections on the datasource's site,
     * but not to the requested workbooks, so the map can also hold entries for other workbooks
     * that share those datasources.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<Integer, List<Integer>> findByWorkbookIds(Collection<Integer> workbookIds)
    {
        final String jpqlQuery = Joiner.on(" ").join(
            "SELECT NEW map( ds.id as datasourceId, wb.id as workbookId )",
            "FROM Datasource ds, DataConnection dc, Workbook wb",
            "WHERE ds.repositoryUrl = dc.DBName",
            "AND dc.ownerId = wb.id",
            "AND dc.ownerType = :ownerType",
            "AND dc.DBClass = :dbclass",
            "AND ds.site.id = wb.site.id",
            "AND ds.repositoryUrl IN (",
                "SELECT DISTINCT dcs.DBName",
                "FROM DataConnection dcs",
                "WHERE dcs.ownerType = :ownerType",
                "AND dcs.DBClass = :dbclass",
                "AND dcs.ownerId IN (:ids))"
            );

        Query query = m_entityManager.createQuery(jpqlQuery);
        query.setParameter("ownerType", IDataConnection.OwnerType.Workbook);
        query.setParameter("dbclass", "sqlproxy");
        query.setParameter("ids", workbookIds);

        Map<Integer, List<Integer>> datasourceIdsByWorkbookId = Maps.newHashMap();

        // Groups the flat pairs by workbook: rows (ds 5, wb 1), (ds 7, wb 1) and (ds 5, wb 2) give
        // {1: [5, 7], 2: [5]}. The outer select has no DISTINCT, so a workbook with two such
        // connections to one datasource lists that id twice.
        List<Map<String, Object>> results = query.getResultList();
        for (Map<String, Object> result : results)
        {
            Integer datasourceId = (Integer) result.get("datasourceId");
            Integer workbookId = (Integer) result.get("workbookId");

            List<Integer> datasourceIds = null;
            if (datasourceIdsByWorkbookId.containsKey(workbookId))
            {
                datasourceIds = datasourceIdsByWorkbookId.get(workbookId);
            }
            else
            {
                datasourceIds = new ArrayList<Integer>();
            }

            datasourceIds.add(datasourceId);
            // The put only matters for a newly created list; for an existing list it stores the
            // same reference again.
            datasourceIdsByWorkbookId.put(workbookId, datasourceIds);
        }

        return datasourceIdsByWorkbookId;
    }

    @Override
    public List<Datasource> findByProject(int projectId)
    {
        return this.queryForMultipleResults("SELECT datasource FROM Datasource datasource WHERE datasource.project.id = ?1",
                                            projectId);
    }

    @Override
    public List<Datasource> findByProjectIds(Collection<Integer> projectIds)
    {
        return this.queryForMultipleResults("SELECT datasource FROM Datasource datasource WHERE datasource.project.id IN (?1)",
                                            projectIds);
    }

    @Override
    public int updateEmbedded(EncryptedAttribute newEncryptedAttribute,
                               EncryptedAttribute oldEncryptedAttribute,
                               Integer datasourceId)
    {
        // Acts as a compare-and-set: the row changes only while its embedded text still equals the
        // old value, so a return of 0 means the id is unknown or another writer already replaced
        // the value.
        return m_entityManager.createQuery(
                " UPDATE Datasource d SET d.embedded = :new_keychain," +
                " d.assetKeyId = :new_asset_key_id" +
                " WHERE d.embedded = :old_keychain AND d.id = :id")
                .setParameter("new_keychain", newEncryptedAttribute.getEncryptedText())
                .setParameter("new_asset_key_id", newEncryptedAttribute.getAssetKeyId())
                .setParameter("old_keychain", oldEncryptedAttribute.getEncryptedText())
                .setParameter("id", datasourceId)
                .executeUpdate();
    }

    @Override
    public List<Datasource> findByIds(Collection<Integer> ids)
    {
        return this.queryForMultipleResults("SELECT datasource FROM Datasource datasource WHERE datasource.id IN (?1)",
                                            ids);
    }

    @Override
    public List<Datasource> findBySitePaged(int siteId, int startId, int maxItems)
    {
        // Keyset page within one site: pass 0 for the first page and then the largest id already
        // returned; setMaxResults caps the page at maxItems.
        TypedQuery<Datasource> typedQuery = m_entityManager.createQuery("SELECT datasource " +
                                                                        "FROM Datasource datasource " +
                                                                        "WHERE datasource.site.id = :siteId " +
                                                                        "AND datasource.id > :startId " +
                                                                        "ORDER BY datasource.id", Datasource.class);
        typedQuery.setParameter("siteId", siteId);
        typedQuery.setParameter("startId", startId);
        typedQuery.setMaxResults(maxItems);

        return typedQuery.getResultList();
    }

    @Override
    public List<Datasource> findByProjectPaged(int projectId, int startId, int maxItems)
    {
        // Same keyset paging as findBySitePaged, scoped to one project.
        TypedQuery<Datasource> typedQuery = m_entityManager.createQuery("SELECT datasource " +
                "FROM Datasource datasource " +
                "WHERE datasource.project.id = :projectId " +
                "AND datasource.id > :startId " +
                "ORDER BY datasource.id", Datasource.class);
        typedQuery.setParameter("projectId", projectId);
        typedQuery.setParameter("startId", startId);
        typedQuery.setMaxResults(maxItems);

        return typedQuery.getResultList();
    }

    @Override
    public List<Integer> findIdsByProjectIds(Collection<Integer> projectIds,
                                             int startId,
                                             int maxResults)
    {
        // Ids only, with the same keyset paging as above but across several projects at once.
        TypedQuery<Integer> q = m_entityManager.createQuery(
                " SELECT d.id " +
                " FROM Datasource d " +
                " INNER JOIN d.project p " +
                " WHERE p.id IN (:ids) AND d.id > :startId " +
                " ORDER BY d.id",
                Integer.class);

        q.setParameter("ids", projectIds);
        q.setParameter("startId", startId);
        q.setMaxResults(maxResults);

        return q.getResultList();
    }

    @Override
    public List<Integer> findIdsOwnedByUserIds(Collection<Integer> userIds, int startId, int maxItems)
    {
        // Keyset page of ids for datasources owned by any of the given users.
        TypedQuery<Integer> query = m_entityManager.createQuery("SELECT id " +
                "FROM Datasource datasource " +
                "WHERE datasource.owner.id IN (:ids) " +
                "AND datasource.id > :startId " +
                "ORDER BY datasource.id", Integer.class);
        query.setParameter("ids", userIds);
        query.setParameter("startId", startId);
        query.setMaxResults(maxItems);
        return query.getResultList();

    }

    @Override
    public Datasource findByLuid(String luid, int siteId)
    {
        // A LUID that does not parse returns null without running a query.
        UUID uuid = LUIDValidator.parseLuid(luid);
        if (uuid == null)
        {
            return null;
        }
        return this.queryForSingleResult("SELECT d FROM Datasource d WHERE d.luidUUID = ?1 AND d.site.id = ?2",
                                         uuid, siteId);
    }

    @Override
    public long getAllDatasourcesCount()
    {
        // Counts datasources across all sites.
        return queryForCount("SELECT count(*) FROM Datasource");
    }

    @Override
    public int getCountByProject(int projectId)
    {
        // The count from the base helper is narrowed with intValue, so the int result holds only
        // counts that fit an int.
        return queryForCount("SELECT COUNT(d) FROM Datasource d WHERE d.project.id = ?1", projectId).intValue();
    }

    @Override
    public void deleteById(int datasourceId)
    {
        // Flushing first writes pending entity changes before the bulk delete, which runs directly
        // in the database and skips the persistence context.
        m_entityManager.flush();

        m_entityManager.createQuery("DELETE FROM Datasource d WHERE d.id = :datasourceId")
            .setParameter("datasourceId", datasourceId)
            .executeUpdate();
    }

    @Override
    public int getCountBySiteId(int siteId)
    {
        // Counts one site only, narrowed to int like getCountByProject.
        return queryForCount("SELECT COUNT(d) FROM Datasource d WHERE d.site.id = ?1", siteId).intValue();
    }
}
