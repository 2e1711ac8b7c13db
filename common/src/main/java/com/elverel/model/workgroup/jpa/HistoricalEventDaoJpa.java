/*
 * Reads and prunes refresh and view-access history events through JPQL and PostgreSQL native
 * queries, building on a generic JPA base DAO. The failure lookups return, within a rolling window
 * computed by getCutoff, the newest failed refresh per workbook, data connection or datasource.
 * The success lookups take such failures, pull out their workbook or datasource ids, and return
 * the newest successful refresh for each. Two static lists of event-type ids decide which events
 * count as workbook or datasource refreshes. Hit counts and a per-period hit series cover
 * view-access events, and a bulk delete removes events older than a date.
 */
package com.elverel.model.workgroup.jpa;

import static com.elverel.model.workgroup.HistoricalEventType.EventType.ACCESS_VIEW;
import static com.elverel.model.workgroup.HistoricalEventType.EventType.APPEND_TO_DATASOURCE_EXTRACT;
import static com.elverel.model.workgroup.HistoricalEventType.EventType.PUBLISH_DATASOURCE;
import static com.elverel.model.workgroup.HistoricalEventType.EventType.REFRESH_DATASOURCE_EXTRACT_FULL;
import static com.elverel.model.workgroup.HistoricalEventType.EventType.REFRESH_DATASOURCE_EXTRACT_INCREMENTAL;
import static com.elverel.model.workgroup.HistoricalEventType.EventType.REFRESH_WORKBOOK_EXTRACT_FULL;
import static com.elverel.model.workgroup.HistoricalEventType.EventType.REFRESH_WORKBOOK_EXTRACT_INCREMENTAL;
import static com.elverel.model.workgroup.HistoricalEventType.EventType.REPLACE_DATASOURCE_EXTRACT;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.HistoricalEvent;
import com.elverel.model.workgroup.dao.IHistoricalEventDao;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * A data-access class for the historical events database table.
 */
@Repository
public class HistoricalEventDaoJpa extends BaseDaoJpa<HistoricalEvent> implements IHistoricalEventDao {
    /**
     * Event-type ids bound to the IN parameter of every workbook refresh query; Arrays.asList
     * makes the list fixed-size, so adding a type means editing this literal.
     */
    private final static List<Integer> WORKBOOK_EVENT_IDS = Arrays.asList(
            REFRESH_WORKBOOK_EXTRACT_FULL.id,
            REFRESH_WORKBOOK_EXTRACT_INCREMENTAL.id
    );
    /**
     * Besides refreshes this includes publish, append and replace types, so those events are also
     * returned as datasource successes or failures.
     */
    private final static List<Integer> DATASOURCE_EVENT_IDS = Arrays.asList(
            REFRESH_DATASOURCE_EXTRACT_FULL.id,
            REFRESH_DATASOURCE_EXTRACT_INCREMENTAL.id,
            PUBLISH_DATASOURCE.id,
            APPEND_TO_DATASOURCE_EXTRACT.id,
            REPLACE_DATASOURCE_EXTRACT.id
    );

    final Logger m_logger = Logger.getLogger(getClass());

    public HistoricalEventDaoJpa() {
        super(HistoricalEvent.class);
    }

    @Override
    public List<HistoricalEvent> getWorkbookRefreshSuccesses(final Collection<HistoricalEvent> failures) {
        // Null or empty input returns a new mutable empty list without touching the database.
        if (failures == null || failures.isEmpty()) return new ArrayList<HistoricalEvent>();

        List<Integer> failedWorkbookIds = new ArrayList<>();
        m_logger.info(new StringBuilder("Attempting to find workbook refresh success events for failed ").append(failures.size()).append(" events").toString());
        //Extract workbook ids
        for (HistoricalEvent failure : failures) {
            // Each failure must carry a hist workbook or this throws NullPointerException; a null
            // workbook id is skipped, and repeated ids are kept, which the IN clause tolerates.
            Integer workbookId = failure.getHistWorkbook().getWorkbookId();
            if (workbookId != null)
                failedWorkbookIds.add(workbookId);
        }
        // If no failure had a workbook id, nothing is queried.
        if (failedWorkbookIds.isEmpty()) return new ArrayList<HistoricalEvent>();

        // The subquery finds, per workbook among the ids, the newest successful event of a
        // workbook refresh type; the outer query returns events matching that (createdAt,
        // workbookId) pair, so two successes sharing the newest timestamp for one workbook both
        // come back. No time window applies.
        String querySql = " SELECT event" +
                " FROM HistoricalEvent event" +
                " JOIN event.histWorkbook histWorkbook" +
                " WHERE event.isFailure = false" +
                " AND histWorkbook.workbookId IN (?1)" +
                " AND event.historicalEventTypeId IN (?2)" +
                " AND (event.createdAt, histWorkbook.workbookId) IN (" +
                " SELECT MAX(e.createdAt), hw.workbookId FROM HistoricalEvent e JOIN e.histWorkbook hw WHERE e.isFailure = false AND hw.workbookId IN (?1) AND e.historicalEventTypeId IN (?2) GROUP BY hw.workbookId )";
        // Arguments follow the placeholder numbers: ?1 the collected workbook ids, ?2 the workbook
        // event types.
        return queryForMultipleResults(querySql, failedWorkbookIds, WORKBOOK_EVENT_IDS);
    }

    @Override
    public List<HistoricalEvent> getWorkbookRefreshFailures(final ISite site, final int observableDays, final Integer limit) {
        // Keeps one newest failure per group: events with a data connection are grouped by
        // connection id, events without one by workbook id. The LEFT JOINs leave dataConnection.id
        // null for the second kind, and a null never matches the tuple IN, which is why the OR
        // branch tests histDataConnection IS NULL separately. Both subqueries repeat the window
        // (?2) and type (?3) filters, while the site filter sits only in the outer query. Newest
        // first.
        String querySql = " SELECT event" +
                " FROM HistoricalEvent event" +
                " JOIN event.histWorkbook histWorkbook" +
                " LEFT JOIN event.histDataConnection histDataConnection" +
                " LEFT JOIN histDataConnection.dataConnection dataConnection" +
                " JOIN event.histTargetSite histSite" +
                " WHERE histSite.siteId = ?1" +
                " AND event.isFailure = true" +
                " AND event.createdAt > ?2" +
                " AND event.historicalEventTypeId IN (?3)" +
                " AND " +
                " (((event.createdAt, dataConnection.id) IN" +
                " (SELECT MAX(e.createdAt), dc.id FROM HistoricalEvent e JOIN e.histWorkbook hw JOIN e.histDataConnection hdc JOIN hdc.dataConnection dc" +
                " WHERE e.isFailure = true AND e.createdAt > ?2 AND e.historicalEventTypeId IN (?3) GROUP BY dc.id ))" +
                " OR" +
                " (event.histDataConnection IS NULL AND (event.createdAt, histWorkbook.workbookId) IN" +
                " (SELECT MAX(e.createdAt), hw.workbookId FROM HistoricalEvent e JOIN e.histWorkbook hw" +
                " WHERE e.isFailure = true AND e.createdAt > ?2 AND e.historicalEventTypeId IN (?3) AND e.histDataConnection IS NULL GROUP BY hw.workbookId )))" +
                " ORDER BY event.createdAt DESC";

        // A null limit returns every match; otherwise limit is handed to the N-results helper.
        // Arguments bind ?1 site id, ?2 cutoff, ?3 types, and site must be non-null.
        if (limit != null)
            return queryForNResults(querySql, limit, site.getId(), getCutoff(observableDays), WORKBOOK_EVENT_IDS);
        else
            return queryForMultipleResults(querySql, site.getId(), getCutoff(observableDays), WORKBOOK_EVENT_IDS);
    }

    @Override
    public List<HistoricalEvent> getWorkbookRefreshFailures(final Collection<Integer> workbookIds, final int observableDays, final Integer limit) {
        if (workbookIds == null || workbookIds.isEmpty()) return new ArrayList<>();

        // Same grouping as the site overload, scoped by workbook ids instead of a site; the
        // per-connection subquery also filters on ?3, while the per-workbook subquery needs no
        // such filter because the outer query keeps only those workbooks.
        String querySql = " SELECT event" +
                " FROM HistoricalEvent event" +
                " JOIN event.histWorkbook histWorkbook" +
                " LEFT JOIN event.histDataConnection histDataConnection" +
                " LEFT JOIN histDataConnection.dataConnection dataConnection" +
                " WHERE event.isFailure = true" +
                " AND event.createdAt > ?1" +
                " AND event.historicalEventTypeId IN (?2)" +
                " AND histWorkbook.workbookId IN (?3)" +
                " AND  (((event.createdAt, dataConnection.id) IN" +
                " (SELECT MAX(e.createdAt), dc.id FROM HistoricalEvent e JOIN e.histWorkbook hw JOIN e.histDataConnection hdc JOIN hdc.dataConnection dc" +
                " WHERE e.isFailure = true AND e.createdAt > ?1 AND e.historicalEventTypeId IN (?2) AND hw.workbookId IN (?3) GROUP BY dc.id ))" +
                " OR" +
                " (event.histDataConnection IS NULL AND (event.createdAt, histWorkbook.workbookId) IN" +
                " (SELECT MAX(e.createdAt), hw.workbookId FROM HistoricalEvent e JOIN e.histWorkbook hw" +
                " WHERE e.isFailure = true AND e.createdAt > ?1 AND e.historicalEventTypeId IN (?2) AND e.histDataConnection IS NULL GROUP BY hw.workbookId )))" +
                " ORDER BY event.createdAt DESC";

        // Arguments bind ?1 cutoff, ?2 types, ?3 workbook ids, in that order.
        if (limit != null)
            return queryForNResults(querySql, limit, getCutoff(observableDays), WORKBOOK_EVENT_IDS, workbookIds);
        else
            return queryForMultipleResults(querySql, getCutoff(observableDays), WORKBOOK_EVENT_IDS, workbookIds);
    }

    @Override
    public List<HistoricalEvent> getDatasourceRefreshSuccesses(final Collection<HistoricalEvent> failures) {
        if (failures == null || failures.isEmpty()) return new ArrayList<HistoricalEvent>();

        m_logger.info(new StringBuilder("Attempting to find datasource refresh all success events for failed ").append(failures.size()).append(" events").toString());

        List<Integer> failedDatasourceIds = new ArrayList<>();
        //Extract datasource ids
        for (HistoricalEvent failure : failures) {
            // Each failure must carry a hist datasource or this throws NullPointerException; one
            // whose datasource is null is skipped.
            Datasource datasource = failure.getHistDatasource().getDatasource();

            if (datasource != null) {
                failedDatasourceIds.add(datasource.getId());
            }
        }
        if (failedDatasourceIds.isEmpty()) return new ArrayList<HistoricalEvent>();

        // Newest successful datasource-type event per datasource over all time; ties on the newest
        // timestamp return every tied event.
        String querySql = " SELECT event" +
                " FROM HistoricalEvent event" +
                " JOIN event.histDatasource histDatasource" +
                " JOIN histDatasource.datasource datasource" +
                " WHERE event.isFailure = false" +
                " AND datasource.id IN (?1)" +
                " AND event.historicalEventTypeId IN (?2)" +
                " AND (event.createdAt, datasource.id) IN (" +
                " SELECT MAX(e.createdAt), d.id FROM HistoricalEvent e JOIN e.histDatasource hd JOIN hd.datasource d" +
                " WHERE e.isFailure = false" +
                " AND e.historicalEventTypeId IN (?2)" +
                " AND d.id IN (?1) GROUP BY d.id )";

        // Arguments bind ?1 datasource ids, ?2 datasource event types.
        return queryForMultipleResults(querySql, failedDatasourceIds, DATASOURCE_EVENT_IDS);
    }

    @Override
    public List<HistoricalEvent> getDatasourceRefreshSuccesses(final Collection<HistoricalEvent> failures, final int observableDays) {
        if (failures == null || failures.isEmpty()) return new ArrayList<HistoricalEvent>();

        m_logger.info(new StringBuilder("Attempting to find datasource refresh success events within last ").append(observableDays)
                .append(" days for failed ").append(failures.size()).append(" events")
                .toString());

        List<Integer> failedDatasourceIds = new ArrayList<>();
        //Extract datasource ids
        for (HistoricalEvent failure : failures) {
            Datasource datasource = failure.getHistDatasource().getDatasource();

            if (datasource != null) {
                failedDatasourceIds.add(datasource.getId());
            }
        }
        if (failedDatasourceIds.isEmpty()) return new ArrayList<HistoricalEvent>();


        // Like the overload without a window, but both the outer query and the subquery require
        // createdAt after the cutoff (?2), so a datasource whose last success is older than
        // observableDays yields nothing.
        String querySql = " SELECT event" +
                " FROM HistoricalEvent event" +
                " JOIN event.histDatasource histDatasource" +
                " JOIN histDatasource.datasource datasource" +
                " WHERE event.isFailure = false" +
                " AND datasource.id IN (?1)" +
                " AND event.createdAt > ?2" +
                " AND event.historicalEventTypeId IN (?3)" +
                " AND (event.createdAt, datasource.id) IN (" +
                " SELECT MAX(e.createdAt), d.id FROM HistoricalEvent e JOIN e.histDatasource hd JOIN hd.datasource d" +
                " WHERE e.isFailure = false" +
                " AND e.createdAt > ?2" +
                " AND e.historicalEventTypeId IN (?3)" +
                " AND d.id IN (?1) GROUP BY d.id )";

        // Arguments bind ?1 ids, ?2 cutoff, ?3 types.
        return queryForMultipleResults(querySql.toString(), failedDatasourceIds, getCutoff(observableDays), DATASOURCE_EVENT_IDS);
    }

    @Override
    public List<HistoricalEvent> getDatasourceRefreshFailures(final ISite site, final int observableDays, final Integer limit) {
        // Fails fast with NullPointerException on a null site before any SQL is built.
        Preconditions.checkNotNull(site);

        // PostgreSQL DISTINCT ON (ds.id) keeps the first row per datasource under the ORDER BY,
        // and created_at DESC within ds.id makes that row the newest failure in the window. The
        // ORDER BY must begin with ds.id for DISTINCT ON to be accepted, so results are sorted by
        // datasource id, not by time.
        final String querySql = " SELECT DISTINCT ON (ds.id) he.*" +
                " FROM historical_events AS he" +
                " INNER JOIN hist_datasources AS hds" +
                " ON hds.id = he.hist_datasource_id" +
                " INNER JOIN datasources AS ds" +
                " ON ds.id = hds.datasource_id" +
                " WHERE he.is_failure = true" +
                " AND he.created_at > ?2" +
                " AND ( he.historical_event_type_id IN ( ?3 ) )" +
                " AND (ds.site_id = ?1)" +
                " ORDER BY ds.id, he.created_at DESC";

        // Arguments bind ?1 site id, ?2 cutoff, ?3 types, even though ?1 appears last in the text;
        // limit is passed on whether or not it is null.
        return queryForNResultsNative(querySql, limit, site.getId(), getCutoff(observableDays), DATASOURCE_EVENT_IDS);
    }

    @Override
    public List<HistoricalEvent> getDatasourceRefreshFailures(final IUser owner, final int observableDays, final Integer limit) {
        Preconditions.checkNotNull(owner);

        // Same newest-failure-per-datasource query as the site overload, scoped to datasources
        // whose owner_id equals the owner's id.
        final String querySql = " SELECT DISTINCT ON (ds.id) he.*" +
                " FROM historical_events AS he" +
                " INNER JOIN hist_datasources AS hds" +
                " ON hds.id = he.hist_datasource_id" +
                " INNER JOIN datasources AS ds" +
                " ON ds.id = hds.datasource_id" +
                " WHERE he.is_failure = true" +
                " AND he.created_at > ?2" +
                " AND (he.historical_event_type_id IN ( ?3 ) )" +
                " AND (ds.owner_id = ?1)" +
                " ORDER BY ds.id, he.created_at DESC";

        return queryForNResultsNative(querySql, limit, owner.getId(), getCutoff(observableDays), DATASOURCE_EVENT_IDS);
    }

    @Override
    public List<HistoricalEvent> getDatasourceRefreshFailures(final Collection<Integer> datasourceIds, final int observableDays, final Integer limit) {
        if (datasourceIds == null || datasourceIds.isEmpty()) return new ArrayList<>();

        // Scoped by an explicit id list in ?3, so the cutoff and types move to ?1 and ?2.
        final String querySql = " SELECT DISTINCT ON (ds.id) he.*" +
                " FROM historical_events AS he " +
                " INNER JOIN hist_datasources AS hds " +
                " ON hds.id = he.hist_datasource_id " +
                " INNER JOIN datasources AS ds " +
                " ON ds.id = hds.datasource_id " +
                " WHERE he.is_failure = true " +
                " AND he.created_at > ?1 " +
                " AND ( he.historical_event_type_id IN ( ?2 ) ) " +
                " AND (ds.id IN ( ?3 ))" +
                " ORDER BY ds.id, he.created_at DESC ";

        return queryForNResultsNative(querySql, limit, getCutoff(observableDays), DATASOURCE_EVENT_IDS, datasourceIds);
    }

    @Override
    public List<HistoricalEvent> getDatasourceRefreshFailures(final Collection<Integer> datasourceIds, final int observableDays, final Integer limit, IUser excludedOwner) {
        if (datasourceIds == null || datasourceIds.isEmpty()) return new ArrayList<>();

        // Under SQL comparison rules, owner_id != ?4 also drops datasources whose owner_id is
        // null.
        final String querySql = " SELECT DISTINCT ON (ds.id) he.*" +
                " FROM historical_events AS he " +
                " INNER JOIN hist_datasources AS hds " +
                " ON hds.id = he.hist_datasource_id " +
                " INNER JOIN datasources AS ds " +
                " ON ds.id = hds.datasource_id " +
                " WHERE he.is_failure = true " +
                " AND he.created_at > ?1 " +
                " AND ( he.historical_event_type_id IN ( ?2 ) ) " +
                " AND (ds.id IN ( ?3 ))" +
                " AND (ds.owner_id != ?4)" +
                " ORDER BY ds.id, he.created_at DESC ";

        // excludedOwner must be non-null, since its id is read unconditionally.
        return queryForNResultsNative(querySql, limit, getCutoff(observableDays), DATASOURCE_EVENT_IDS, datasourceIds, excludedOwner.getId());
    }

    /**
     * Returns the current moment in the default time zone moved back observableDays calendar days,
     * keeping the time of day and rolling over months; e.g. 7 at 10:00 on the 3rd gives 10:00 on
     * the 24th to 27th of the previous month, depending on its length. Zero gives now and a
     * negative value a future cutoff.
     */
    private Date getCutoff(int observableDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -observableDays);

        return calendar.getTime();
    }

    @Override
    public int deleteEventsCreatedBefore(Date date) {
        // A bulk JPQL DELETE runs directly in the database and bypasses the persistence context,
        // so pending changes are flushed first; entities already managed are not updated by the
        // delete.
        m_entityManager.flush();

        // Strictly earlier than the date; returns the number of rows deleted.
        final Query query = m_entityManager.createQuery("DELETE FROM HistoricalEvent event WHERE event.createdAt < :date");
        query.setParameter("date", date);
        return query.executeUpdate();
    }

    @Override
    public long getAggregatedTotalHitsForViews(Collection<Integer> viewIds) {
        // Null or empty ids count as zero hits without a query.
        if (viewIds == null || viewIds.isEmpty()) return 0L;

        // Counts access-view events for any of the views, across all time.
        String querySql = "SELECT COUNT(event)" +
                " FROM HistoricalEvent event" +
                " JOIN event.histView histView" +
                " WHERE event.historicalEventTypeId = ?1" +
                " AND (histView.viewId IN ( ?2 ))";

        return queryForCount(querySql, ACCESS_VIEW.id, viewIds);
    }

    @Override
    public long getAggregatedTotalHitsForViews(Collection<Integer> viewIds, int observableDays) {
        if (viewIds == null || viewIds.isEmpty()) return 0L;

        // Same count, limited to events strictly after the cutoff (?3).
        String querySql = "SELECT COUNT(event)" +
                " FROM HistoricalEvent event" +
                " JOIN event.histView histView" +
                " WHERE event.historicalEventTypeId = ?1" +
                " AND (histView.viewId IN ( ?2 ))" +
                " AND event.createdAt > ?3";

        return queryForCount(querySql, ACCESS_VIEW.id, viewIds, getCutoff(observableDays));
    }

    @Override
    public List<Integer> getHitsTimeSeries(List<Integer> viewIds, int daysPerPeriod, int periods) {
        if (viewIds == null || viewIds.isEmpty()) return new ArrayList<Integer>();

        // generate_series(daysPerPeriod, totalDays, daysPerPeriod) yields one day offset per
        // period, e.g. 7 and 4 give 7, 14, 21, 28; periods of 0 makes the series empty and the
        // result an empty list.
        final int totalDays = daysPerPeriod * periods;
        final StringBuilder querySB = new StringBuilder();
        querySB.append("WITH ranges AS ( ");
        // The double colons are backslash-escaped so the query parser does not read the PostgreSQL
        // cast as a named parameter. Each offset a becomes a range from now minus a days to that
        // plus daysPerPeriod days, so 7 and 4 give now-28d to now-21d up to now-7d to now.
        querySB.append("  SELECT current_timestamp - CAST((a\\:\\:text||' days') AS INTERVAL) AS min_date, ");
        querySB.append("         current_timestamp - CAST((a\\:\\:text||' days') AS INTERVAL) + ");
        querySB.append(new StringBuilder("             interval '").append(daysPerPeriod).append("days' AS max_date ").toString());
        querySB.append(new StringBuilder("  FROM generate_series(").append(daysPerPeriod).append(",").append(totalDays).append(",").append(daysPerPeriod).append(")").toString());
        querySB.append("              AS s(a) ");
        querySB.append(") ");
        querySB.append("SELECT count(view_id) ");
        querySB.append("FROM ranges ");
        // Outer joins keep every range even with no events, so an idle period yields 0;
        // count(view_id) counts only rows whose hist view matched one of the ids. BETWEEN is
        // inclusive at both ends.
        querySB.append("  LEFT OUTER JOIN historical_events ");
        querySB.append("    ON historical_event_type_id = ?1 AND ");
        querySB.append("       historical_events.created_at BETWEEN ranges.min_date AND ranges.max_date ");
        querySB.append("  LEFT OUTER JOIN hist_views ");
        querySB.append("    ON historical_events.hist_view_id = hist_views.id AND ");
        querySB.append("       view_id IN ( ?2 ) ");
        // Sorting by min_date puts the oldest period first, one entry per period.
        querySB.append("GROUP BY ranges.min_date ");
        querySB.append("ORDER BY ranges.min_date; ");

        final Query query = m_entityManager.createNativeQuery(querySB.toString());
        query.setParameter(1, ACCESS_VIEW.id);
        query.setParameter(2, viewIds);

        // The count arrives as BigInteger here; intValue keeps only the low 32 bits, so counts
        // above Integer.MAX_VALUE would not survive the conversion.
        List<BigInteger> bigIntegerResult = query.getResultList();
        List<Integer> normalIntegerResult = Lists.newArrayListWithExpectedSize(bigIntegerResult.size());

        for (BigInteger bigInteger : bigIntegerResult) {
            normalIntegerResult.add(bigInteger.intValue());
        }

        return normalIntegerResult;
    }
}
