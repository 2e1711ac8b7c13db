/*
 * Looks up, counts, pages and deletes DataConnection rows, each tied to an owning datasource or
 * workbook by an ownerType and ownerId pair instead of a mapped relation. Most reads pass JPQL to
 * the base DAO helpers, while the paged and id-list reads build TypedQuery objects on the shared
 * entity manager so they can cap the result size. Two native SQL queries resolve ownership by
 * joining connections to a union of datasource and workbook rows, because the owning user is
 * stored on those rows. Bulk deletes flush the entity manager first.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.base.Preconditions;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.LUIDValidator;
import com.elverel.domain.content.IDataConnection;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDataConnectionDao;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class DataConnectionDaoJpa extends BaseDaoJpa<DataConnection>
                                  implements IDataConnectionDao
{
    public DataConnectionDaoJpa()
    {
        super(DataConnection.class);
    }

    @Override
    public DataConnection findByDatasourceId(int datasourceId)
    {
        // Unlike the workbook lookup below, this one expects at most one connection per datasource
        // and so uses the single-result helper.
        return queryForSingleResult(
                "SELECT dc FROM DataConnection dc WHERE dc.ownerId = ?1 AND dc.ownerType = ?2",
                datasourceId, IDataConnection.OwnerType.Datasource);
    }

    @Override
    public List<DataConnection> findByWorkbookId(int workbookId)
    {
        return queryForMultipleResults(
                "SELECT dc FROM DataConnection dc WHERE dc.ownerId = ?1 AND dc.ownerType = ?2",
                workbookId, IDataConnection.OwnerType.Workbook);
    }

    @Override
    public DataConnection findByWorkbookIdAndConnectionLuid(int workbookId, String connectionLuid)
    {
        // A null from parseLuid ends the lookup with a null result, so the query only ever
        // compares luidUUID against a parsed UUID.
        final UUID uuid = LUIDValidator.parseLuid(connectionLuid);
        if (uuid == null)
        {
            return null;
        }

        return queryForSingleResult(
                "SELECT dc FROM DataConnection dc "
                + "WHERE dc.ownerId = ?1 AND dc.ownerType = ?2 AND dc.luidUUID = ?3",
                workbookId, IDataConnection.OwnerType.Workbook, uuid);
    }

    @Override
    public boolean hasDataserverConnections(Workbook workbook)
    {
        // Returns true when at least one connection owned by this workbook has DBClass "sqlproxy";
        // only zero versus one or more matters.
        final long cnt = queryForCount(
                "SELECT COUNT(dc) FROM DataConnection dc "
                + "WHERE dc.ownerId = ?1 AND dc.ownerType = ?2 AND dc.DBClass = ?3",
                workbook.getId(), IDataConnection.OwnerType.Workbook, "sqlproxy");

        if (cnt > 0)
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean hasWebdataConnections(Workbook workbook)
    {
        // Same test as above, but for either of two classes; a workbook with one "webdata" and one
        // "webdata-direct" connection counts 2 and still returns true.
        final long cnt = queryForCount(
                "SELECT COUNT(dc) FROM DataConnection dc "
                + "WHERE dc.ownerId = ?1 AND dc.ownerType = ?2 AND (dc.DBClass = ?3 or dc.DBClass = ?4)",
                workbook.getId(), IDataConnection.OwnerType.Workbook, "webdata", "webdata-direct");

        if (cnt > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Given a DataConnection whose OwnerType is Datasource, return a List of all DataConnections
     * referring to it in Workbooks.  These have the form of DataConnections whose
     * OwnerType is Workbook.
     * 
     * @param dataConnection
     * @return Reference DataConnections
     */
    @Override
    public List<DataConnection> findByDatasourceConnection(DataConnection dataConnection)
    {
        if (dataConnection == null)
        {
            throw new IllegalArgumentException("Expecting a datasource connection and found null");
        }

        if (dataConnection.getOwnerType() != IDataConnection.OwnerType.Datasource)
        {
            throw new IllegalArgumentException(new StringBuilder("Expecting a datasource connection but data connection  had ownerType ")
                .append(dataConnection.getOwnerType()).toString());
        }

        // Workbook connections that refer to a datasource are recognised by class "sqlproxy" and a
        // DBName equal to that datasource's repositoryUrl, limited to the datasource connection's
        // own site; the subquery looks the URL up by the connection's ownerId.
        return queryForMultipleResults(
                "SELECT dataConnection FROM DataConnection dataConnection WHERE dataConnection.ownerType = ?1 AND dataConnection.DBClass = ?2 " +
                "AND dataConnection.DBName = (SELECT datasource.repositoryUrl FROM Datasource datasource where datasource.id = ?3) AND dataConnection.site = ?4",
                IDataConnection.OwnerType.Workbook, "sqlproxy", dataConnection.getOwnerId(), dataConnection.getSite());
    }

    /**
     * Finds the DataConnection by ownerType, ownerId, and name.
     * 
     * @param ownerType
     * @param ownerId
     * @param name
     * @return the matching DataConnection
     */
    @Override
    public DataConnection findByOwnerAndName(IDataConnection.OwnerType ownerType,
            int ownerId, String name)
    {
        return queryForSingleResult(
                "SELECT dc FROM DataConnection dc WHERE dc.ownerType = ?1 AND dc.ownerId = ?2 AND dc.name = ?3",
                ownerType, ownerId, name);
    }

    @Override
    public List<DataConnection> findByOwnerAndClass(IDataConnection.OwnerType ownerType, int ownerId, String dbClass)
    {
        return queryForMultipleResults(
                "SELECT dc FROM DataConnection dc WHERE dc.ownerType = ?1 AND dc.ownerId = ?2 AND dc.DBClass = ?3",
                ownerType, ownerId, dbClass);
    }

    /**
     * Finds connections by their dbClass.
     * @param dbClass
     * @return List<DataConnection> of matching items
     */
    @Override
    public List<DataConnection> findByClass(String dbClass)
    {
        return queryForMultipleResults("SELECT dc FROM DataConnection dc WHERE dc.DBClass = ?1", dbClass);
    }

    @Override
    public void deleteByOwner(IDataConnection.OwnerType ownerType, int ownerId)
    {
        // The flush sends pending changes to the database before the bulk delete; the JPQL DELETE
        // bypasses the persistence context, so entities already loaded for this owner stay in
        // memory.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery(
                "DELETE FROM DataConnection dataConnection WHERE dataConnection.ownerType = :ownerType AND dataConnection.ownerId = :ownerId");
        query.setParameter("ownerType", ownerType);
        query.setParameter("ownerId", ownerId);
        query.executeUpdate();
    }

    @Override
    public List<DataConnection> findPaged(int siteId, int startId, int maxItems)
    {
        // Keyset paging: rows come in id order after startId, so a caller passes the last id of
        // one page as the next startId; for example, startId 0 with maxItems 50 returns the site's
        // first 50 connections, and if the last id is 812, the next call uses 812.
        TypedQuery<DataConnection> typedQuery = m_entityManager.createQuery("SELECT dataConnection FROM DataConnection dataConnection "
                + "WHERE dataConnection.site.id = :siteId AND dataConnection.id > :startId ORDER BY dataConnection.id", DataConnection.class);

        typedQuery.setParameter("siteId", siteId);
        typedQuery.setParameter("startId", startId);
        typedQuery.setMaxResults(maxItems);

        return typedQuery.getResultList();
    }


    @Override
    public List<Integer> findIdsByWorkbookIds(Collection<Integer> workbookIds,
            int startId, int maxItems)
    {
        return findIdsByOwnerIds(IDataConnection.OwnerType.Workbook, workbookIds, startId, maxItems);
    }

    @Override
    public List<Integer> findIdsByDatasourceIds(
            Collection<Integer> datasourceIds, int startId, int maxItems)
    {
        return findIdsByOwnerIds(IDataConnection.OwnerType.Datasource, datasourceIds, startId, maxItems);
    }

    private List<Integer> findIdsByOwnerIds(IDataConnection.OwnerType ownerType,
            Collection<Integer> ownerIds, int startId, int maxItems)
    {
        // A null or empty owner list returns a new empty list without building the query.
        if (ownerIds == null || ownerIds.isEmpty())
        {
            return new ArrayList<Integer>();
        }

        final TypedQuery<Integer> q = m_entityManager.createQuery(
                " SELECT dc.id "
                + " FROM DataConnection dc "
                + " WHERE dc.ownerType = :ownerType "
                + " AND dc.ownerId IN (:ids) "
                + " AND dc.id > :startId "
                + " ORDER BY dc.id", Integer.class);

        q.setParameter("ownerType", ownerType);
        q.setParameter("ids", ownerIds);
        q.setParameter("startId", startId);
        // Same keyset paging as findPaged, returning ids only.
        q.setMaxResults(maxItems);

        return q.getResultList();
    }

    @Override
    public List<DataConnection> findByIds(Collection<Integer> dataConnectionIds)
    {
        return queryForMultipleResults("SELECT dc FROM DataConnection dc WHERE dc.id IN (?1)", dataConnectionIds);
    }

    @Override
    public long getAllDataconnectionsCount()
    {
        // Counts every connection across all sites, with no site filter.
        return queryForCount("SELECT count(*) FROM DataConnection");
    }

    @Override
    public List<DataConnection> findByOwner(IDataConnection.OwnerType ownerType, int ownerId)
    {
        return queryForMultipleResults("SELECT dc FROM DataConnection dc WHERE dc.ownerType = ?1 and dc.ownerId = ?2", ownerType, ownerId);
    }

    @Override
    public boolean allConnectionsOwnedByUser(int userId, Collection<Integer> dataConnectionIds)
    {
        // Guava's checkArgument throws IllegalArgumentException with this message, so a null or
        // empty id set fails before any SQL runs.
        Preconditions.checkArgument(dataConnectionIds != null && !dataConnectionIds.isEmpty(),
            "dataConnectionIds must be non-null and not empty");

        // Base query gets all connections which are: 1) in the given connection ids set, and 2) have
        // a data source or workbook owner id that is not equal to the user id passed in.
        final String queryStr = "SELECT COUNT(*) "
            + "FROM    data_connections AS dc "
            + "    INNER JOIN ( "
            + "      SELECT :datasource AS owner_type, ds.id AS id, ds.owner_id AS owner_id FROM datasources AS ds "
            + "      UNION ALL "
            + "      SELECT :workbook AS owner_type, wb.id AS id, wb.owner_id AS owner_id FROM workbooks AS wb "
            + "    ) AS sources ON dc.owner_id = sources.id AND dc.owner_type = sources.owner_type "
            + "WHERE sources.owner_id <> :userId "  // Only count connections whose owner is not the user passed in.
            + "AND dc.id IN (:ids)";

        // Example: ids {5, 7}, where 5 belongs to a datasource owned by user 3 and 7 to a workbook
        // owned by user 9; with userId 3, only id 7 passes the <> filter, the count is 1 and the
        // method returns false. An id whose owner row is missing drops out of the inner join and
        // does not count against the user.
        Query query = m_entityManager.createNativeQuery(queryStr);
        // The union labels each source row with the enum's toString text, which is then compared
        // with the stored data_connections.owner_type, so both sides must use that same text form.
        query.setParameter("datasource", IDataConnection.OwnerType.Datasource.toString());
        query.setParameter("workbook", IDataConnection.OwnerType.Workbook.toString());
        query.setParameter("userId", userId);
        query.setParameter("ids", dataConnectionIds);

        // the native count query returns its result as a BigInteger
        BigInteger count = (BigInteger)query.getSingleResult();

        // Since the query return the count of rows in which the user does not own one of the given
        // connections, an empty count returns true
        if (count.intValue() == 0)
        {
            return true;
        }

        return false;
    }

    @Override
    public void deleteById(int dataConnectionId)
    {
        // Flushes before the bulk delete by id, for the same reason as in deleteByOwner.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM DataConnection dc WHERE dc.id = :dataConnectionId")
        .setParameter("dataConnectionId", dataConnectionId)
        .executeUpdate();
    }

    @Override
    public List<Integer> getExistingDataConnectionIds(
            Collection<Integer> dataConnectionIds, int siteId)
    {
        // Returns the subset of the given ids that exist on this site, in no guaranteed order; ids
        // from other sites, or ids already deleted, are left out.
        return m_entityManager.createQuery(" SELECT dc.id "
                + " FROM DataConnection dc "
                + " WHERE dc.id IN (:ids) "
                + " AND dc.site.id = :siteId ",
                Integer.class)
                .setParameter("ids", dataConnectionIds)
                .setParameter("siteId", siteId)
                .getResultList();
    }

    @Override
    public int getCountBySiteId(int siteId)
    {
        return queryForCount("SELECT COUNT(dc) FROM DataConnection dc WHERE dc.site.id = ?1", siteId).intValue();
    }

    /**
     * Returns a set of connection ids owned by the given user.
     */
    @Override
    public Set<Integer> findIdsOwnedByUser(int ownerId)
    {
        // Base query gets all connections which are are owned by the passed in user.
        final String queryStr = "SELECT dc.id "
            + "FROM    data_connections AS dc "
            + "    INNER JOIN ( "
            + "      SELECT :datasource AS owner_type, ds.id AS id, ds.owner_id AS owner_id FROM datasources AS ds "
            + "      UNION ALL "
            + "      SELECT :workbook AS owner_type, wb.id AS id, wb.owner_id AS owner_id FROM workbooks AS wb "
            + "    ) AS sources ON dc.owner_id = sources.id AND dc.owner_type = sources.owner_type "
            + "WHERE sources.owner_id = :userId";

        // Same union join as allConnectionsOwnedByUser, but it keeps only connections whose owner
        // equals the user and returns their ids.
        final Query query = m_entityManager.createNativeQuery(queryStr);
        query.setParameter("datasource", IDataConnection.OwnerType.Datasource.toString());
        query.setParameter("workbook", IDataConnection.OwnerType.Workbook.toString());
        query.setParameter("userId", ownerId);

        final Set<Integer> dataConnectionIds = new HashSet<Integer>();
        for (final Object item : query.getResultList())
        {
            // Each id is read as a Number and converted with intValue, because the native query
            // does not fix the Java type of the id column.
            dataConnectionIds.add(((Number)item).intValue());
        }
        return dataConnectionIds;
    }


}
