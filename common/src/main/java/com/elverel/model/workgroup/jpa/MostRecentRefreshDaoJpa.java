/*
 * Reads and prunes MostRecentRefresh rows through JPQL. Each query method builds a string with
 * positional placeholders and passes it, with an Object[] whose order must match ?1, ?2, ?3, to
 * query helpers inherited from BaseDaoJpa. Failure lookups select isFailure rows created after a
 * cutoff that getCutoff derives from the current time, scoped by site, id list or datasource owner
 * and sorted newest first. Success lookups gather the workbook or datasource ids of given failure
 * events and fetch non-failure rows for those items. The single-event getters return the first
 * match or null, and the bulk deletes flush before running a JPQL DELETE.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.base.Preconditions;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.MostRecentRefresh;
import com.elverel.model.workgroup.dao.IMostRecentRefreshDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class MostRecentRefreshDaoJpa extends BaseDaoJpa<MostRecentRefresh> 
implements IMostRecentRefreshDao {

    /**
     * Log4j logger keyed on the runtime class; only the two datasource success lookups write to
     * it, each recording how many failure events it was given.
     */
    final Logger m_logger = Logger.getLogger(this.getClass());
    
    public MostRecentRefreshDaoJpa() {
        super(MostRecentRefresh.class);
    }

    /**
     * Returns the non-failure events whose workbookId appears among the failure events' workbook
     * ids, with no time window and no ordering; null or empty input returns a new empty list
     * without touching the database.
     */
    @Override
    public List<MostRecentRefresh> getWorkbookRefreshSuccesses(Collection<MostRecentRefresh> failureEvents) {
        if (failureEvents == null || failureEvents.isEmpty()) {
            return new ArrayList<MostRecentRefresh>();
        }
        // Events with a null workbookId are skipped; if all are null no query runs, since an empty
        // IN list would not be valid.
        List<Integer> workbookIds = new ArrayList<>();
        // Duplicate ids are kept: failures on workbooks 5, null and 5 give [5, 5], which the IN
        // clause treats the same as [5].
        for (MostRecentRefresh failureEvent : failureEvents) {
            Integer workbookId = failureEvent.getWorkbookId();
            if (workbookId != null) {
                workbookIds.add(workbookId);
            }
        }
        if (workbookIds.isEmpty()) {
            return new ArrayList<MostRecentRefresh>();
        }
        StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event")
            .append(" WHERE event.isFailure = false AND event.workbookId IN (?1)");
        // The whole id list binds to ?1; JPA expands a collection-valued parameter used inside IN.
        return queryForMultipleResults(queryStr.toString(), new Object[] {workbookIds});
    }

    /**
     * Selects one site's failure events newer than the cutoff, keeping only rows that carry a
     * workbookId, with maxResultSize handed to queryForNResults as the result limit.
     */
    @Override
    public List<MostRecentRefresh> getWorkbookRefreshFailures(ISite site, int observableDays, Integer maxResultSize) {
        // A null site throws NullPointerException from Guava before any query is built.
        Preconditions.checkNotNull(site);
        
        StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event")
            .append(" WHERE event.isFailure = true")
            .append(" AND event.siteId = (?1)")
            .append(" AND event.createdAt > (?2)")
            .append(" AND event.workbookId IS NOT NULL")
            .append(" ORDER BY event.createdAt DESC"); //Return most recent events first
        // site.getId() binds ?1 and the cutoff binds ?2; a fresh Calendar is created so each call
        // measures back from its own current time.
        return queryForNResults(queryStr.toString(), maxResultSize, 
            new Object[] {site.getId(), getCutoff(Calendar.getInstance(), observableDays)});
    }

    /**
     * There is no workbookId IS NOT NULL test here because matching the IN list already excludes
     * null ids; null or empty ids return an empty list rather than querying.
     */
    @Override
    public List<MostRecentRefresh> getWorkbookRefreshFailures(Collection<Integer> workbookIds, int observableDays,
        Integer maxResultSize) {
        if (workbookIds == null || workbookIds.isEmpty()) {
            return new ArrayList<MostRecentRefresh>();
        }
        StringBuilder queryStr = new StringBuilder("SELECT event FROM MostRecentRefresh event")
            .append(" WHERE event.isFailure = true")
            .append(" AND event.createdAt > (?1)")
            .append(" AND event.workbookId IN (?2)")
            .append(" ORDER BY event.createdAt DESC"); //Return most recent events first
        // The cutoff binds ?1 and the ids ?2, the reverse of the windowed datasource success
        // query, so array order must stay in step with each query's placeholders.
        return queryForNResults(queryStr.toString(), maxResultSize, 
            new Object[] {getCutoff(Calendar.getInstance(), observableDays), workbookIds});
    }

    /**
     * Datasource counterpart of getWorkbookRefreshSuccesses: non-failure events for every
     * datasource id found among the failure events, with no time window.
     */
    @Override
    public List<MostRecentRefresh> getDatasourceRefreshSuccesses(Collection<MostRecentRefresh> failureEvents) {
        if (failureEvents == null || failureEvents.isEmpty()) {
            return new ArrayList<MostRecentRefresh>();
        }
        // The logged count covers every event passed in, including those whose datasourceId is
        // null and which are skipped below.
        m_logger.info(new StringBuilder("Attempting to find datasource refresh all success events for failed ")
            .append(failureEvents.size()).append(" events").toString());
        List<Integer> datasourceIds = new ArrayList<>();
        for (MostRecentRefresh failureEvent : failureEvents) {
            Integer datasourceId = failureEvent.getDatasourceId();
            if (datasourceId != null) {
                datasourceIds.add(datasourceId);
            }
        }
        if (datasourceIds.isEmpty()) {
            return new ArrayList<MostRecentRefresh>();
        }
        StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event")
            .append(" WHERE event.isFailure = false AND event.datasourceId IN (?1)");
        return queryForMultipleResults(queryStr.toString(), new Object[] {datasourceIds});
    }

    /**
     * Same as the one-argument overload but also requires createdAt after the cutoff; with
     * observableDays 7 only successes strictly later than now minus seven days are returned.
     */
    @Override
    public List<MostRecentRefresh> getDatasourceRefreshSuccesses(Collection<MostRecentRefresh> failureEvents,
        int observableDays) {
        if (failureEvents == null || failureEvents.isEmpty()) {
            return new ArrayList<MostRecentRefresh>();
        }
        m_logger.info(new StringBuilder("Attempting to find datasource refresh success events within last ")
            .append(observableDays).append(" days for failed ")
            .append(failureEvents.size()).append(" events").toString());
        List<Integer> datasourceIds = new ArrayList<>();
        for (MostRecentRefresh failureEvent : failureEvents) {
            Integer datasourceId = failureEvent.getDatasourceId();
            if (datasourceId != null) {
                datasourceIds.add(datasourceId);
            }
        }
        if (datasourceIds.isEmpty()) {
            return new ArrayList<MostRecentRefresh>();
        }
        StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event")
            .append(" WHERE event.isFailure = false AND event.datasourceId IN (?1)")
            .append(" AND event.createdAt > (?2)");
        // Here the ids bind ?1 and the cutoff ?2.
        return queryForMultipleResults(queryStr.toString(),
            new Object[] {datasourceIds, getCutoff(Calendar.getInstance(), observableDays)});
    }

    /**
     * Mirrors the site-scoped workbook query but keeps only rows that carry a datasourceId.
     */
    @Override
    public List<MostRecentRefresh> getDatasourceRefreshFailures(ISite site, int observableDays, Integer maxResultSize) {
        Preconditions.checkNotNull(site);
        
        // Sorted by createdAt, newest first, so the cap keeps the most recent events.
        StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event")
            .append(" WHERE event.isFailure = true")
            .append(" AND event.siteId = (?1)")
            .append(" AND event.createdAt > (?2)")
            .append(" AND event.datasourceId IS NOT NULL")
            .append(" ORDER BY event.createdAt DESC"); //Return most recent events first
        return queryForNResults(queryStr.toString(), maxResultSize, 
            new Object[] {site.getId(), getCutoff(Calendar.getInstance(), observableDays)});
    }
    
    /**
     * Theta-joins each event to the Datasource with the same id and keeps failures on datasources
     * owned by the given user; events whose Datasource row no longer exists drop out of the join,
     * and a null datasourceId cannot satisfy the equality.
     */
    @Override
    public List<MostRecentRefresh> getDatasourceRefreshFailures(IUser owner, int observableDays, Integer maxResultSize) {
        Preconditions.checkNotNull(owner);
        StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event, Datasource ds")
            .append(" WHERE event.datasourceId = ds.id AND event.isFailure = true")
            .append(" AND ds.owner.id = (?1)")
            .append(" AND event.createdAt > (?2)")
            .append(" ORDER BY event.createdAt DESC"); //Return most recent events first
        return queryForNResults(queryStr.toString(), maxResultSize,
            new Object[] {owner.getId(), getCutoff(Calendar.getInstance(), observableDays)});
    }

    /**
     * Not scoped by site or owner; null or empty ids short-circuit to an empty list.
     */
    @Override
    public List<MostRecentRefresh> getDatasourceRefreshFailures(Collection<Integer> datasourceIds, int observableDays,
        Integer maxResultSize) {
        if (datasourceIds == null || datasourceIds.isEmpty()) {
            return new ArrayList<MostRecentRefresh>();
        }
        StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event")
            .append(" WHERE event.isFailure = true")
            .append(" AND event.createdAt > (?1)")
            .append(" AND event.datasourceId IN (?2)")
            .append(" ORDER BY event.createdAt DESC"); //Return most recent events first
        return queryForNResults(queryStr.toString(), maxResultSize, 
            new Object[] {getCutoff(Calendar.getInstance(), observableDays), datasourceIds});
    }

    /**
     * Adds a join to Datasource to the previous overload so failures on datasources owned by
     * excludedOwner are dropped; the owner is null-checked before the empty-id shortcut, so a null
     * owner throws even when there are no ids.
     */
    @Override
    public List<MostRecentRefresh> getDatasourceRefreshFailures(Collection<Integer> datasourceIds, int observableDays,
        Integer maxResultSize, IUser excludedOwner) {
        Preconditions.checkNotNull(excludedOwner);
        if (datasourceIds == null || datasourceIds.isEmpty()) {
            return new ArrayList<MostRecentRefresh>();
        }
        StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event, Datasource ds")
            .append(" WHERE event.datasourceId = ds.id AND event.isFailure = true")
            .append(" AND event.createdAt > (?1)")
            .append(" AND event.datasourceId IN (?2)")
            .append(" AND ds.owner.id != (?3)")
            .append(" ORDER BY event.createdAt DESC"); //Return most recent events first
        // Binds the cutoff to ?1, the ids to ?2 and the excluded owner's id to ?3.
        return queryForNResults(queryStr.toString(), maxResultSize, 
            new Object[] {getCutoff(Calendar.getInstance(), observableDays), datasourceIds, excludedOwner.getId()});
    }

    /**
     * Finds one workbook's event for a given data connection and outcome, returning the first
     * result row or null when none matches.
     */
    @Override
    public MostRecentRefresh getWorkbookEvent(int workbookId, Integer dataConnectionId, boolean isFailure) {
        List<MostRecentRefresh> results;
        // Two query shapes are needed because an SQL comparison with = NULL is never true, so
        // events without a data connection can only be found with IS NULL.
        if (dataConnectionId == null) {
            StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event")
                .append(" WHERE event.workbookId = (?1) AND event.dataConnectionId IS NULL")
                .append(" AND event.isFailure = (?2)");
            results = queryForNResults(queryStr.toString(), null, new Object[] {workbookId, isFailure});
        } else {
            StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event")
                .append(" WHERE event.workbookId = (?1) AND event.dataConnectionId = (?2)")
                .append(" AND event.isFailure = (?3)");
            results = queryForNResults(queryStr.toString(), null, new Object[] {workbookId, dataConnectionId, isFailure});
        }
        if (results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }
    
    /**
     * Filters on workbookId and outcome only, so an event tied to any data connection, or to none,
     * can be returned.
     */
    @Override
    public MostRecentRefresh getWorkbookEvent(int workbookId, boolean isFailure) {
        StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event")
            .append(" WHERE event.workbookId = (?1)")
            .append(" AND event.isFailure = (?2)");
        List<MostRecentRefresh> results = queryForNResults(queryStr.toString(), null, new Object[] {workbookId, isFailure});
        if (results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }

    /**
     * Returns the datasource's event only while its Datasource row exists and is owned by ownerId;
     * otherwise null.
     */
    @Override
    public MostRecentRefresh getDatasourceEvent(int datasourceId, Integer ownerId, boolean isFailure) {
        StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event, Datasource ds")
            .append(" WHERE event.datasourceId = ds.id")
            .append(" AND event.datasourceId = (?1)")
            .append(" AND ds.owner.id = (?2)")
            .append(" AND event.isFailure = (?3)");
        List<MostRecentRefresh> results = queryForNResults(queryStr.toString(), null, 
            new Object[] {datasourceId, ownerId, isFailure});
        if (results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }
    
    /**
     * The join to Datasource adds no filter beyond requiring that the Datasource row still exists,
     * so events of a deleted datasource yield null.
     */
    @Override
    public MostRecentRefresh getDatasourceEvent(int datasourceId, boolean isFailure) {
        StringBuilder queryStr = new StringBuilder(" SELECT event FROM MostRecentRefresh event, Datasource ds")
        .append(" WHERE event.datasourceId = ds.id")
        .append(" AND event.datasourceId = (?1)")
        .append(" AND event.isFailure = (?2)");
        List<MostRecentRefresh> results = queryForNResults(queryStr.toString(), null, 
            new Object[] {datasourceId, isFailure});
        if (results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }
    
    /**
     * Moves the given calendar back observableDays calendar days and returns that instant,
     * changing the calendar in place; callers therefore pass a new Calendar.getInstance(). For 7
     * called at noon, the cutoff is noon seven days earlier and createdAt > cutoff keeps only
     * later events; 0 gives the current moment, and a negative value puts the cutoff in the
     * future.
     */
    Date getCutoff(Calendar calendar, int observableDays) {
        calendar.add(Calendar.DATE, -observableDays);
        return calendar.getTime();
    }
    
    /**
     * Bulk-deletes events created strictly before date and returns the number of rows removed.
     */
    @Override
    public int deleteEventsCreatedBefore(Date date) {
        String queryStr = "DELETE FROM MostRecentRefresh event WHERE event.createdAt < :date";
        // A JPQL bulk DELETE goes straight to the database and bypasses the persistence context,
        // so pending changes are flushed first so the delete sees them.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery(queryStr); 
        query.setParameter("date", date);
        return query.executeUpdate();
    }

    /**
     * Removes events whose workbookId matches no Workbook id; rows with a null workbookId are kept
     * by the IS NOT NULL test.
     */
    @Override
    public int deleteOrphanWorkbookEvents() {
        String queryStr = " DELETE FROM MostRecentRefresh event" +
                          " WHERE event.workbookId IS NOT NULL" +
                          " AND event.workbookId NOT IN (SELECT wb.id FROM Workbook wb)";
        m_entityManager.flush();
        Query query = m_entityManager.createQuery(queryStr);
        return query.executeUpdate();
    }

    /**
     * Same pattern as the workbook orphan delete, checking datasourceId against the ids of
     * existing Datasource rows.
     */
    @Override
    public int deleteOrphanDatasourceEvents() {
        String queryStr = " DELETE FROM MostRecentRefresh event" +
                          " WHERE event.datasourceId IS NOT NULL" +
                          " AND event.datasourceId NOT IN (SELECT ds.id FROM Datasource ds)";
        m_entityManager.flush();
        Query query = m_entityManager.createQuery(queryStr);
        return query.executeUpdate();
    }
}
