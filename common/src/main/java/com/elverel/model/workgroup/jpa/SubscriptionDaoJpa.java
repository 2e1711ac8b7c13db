/*
 * Reads, creates and deletes subscription rows. It uses JPQL on the Subscription entity for
 * lookups and simple bulk deletes, and PostgreSQL-style native SQL for link cleanup and for a
 * paged listing. The listing and the count both wrap one UNION ALL of a workbook-subscription
 * subquery and a view-subscription subquery. Each subquery's optional WHERE tail comes from
 * buildPartialWhereClause, and setQueryParameters binds the values using the same null checks, so
 * the two must stay in step. The three deleteFor methods share a temp table with a fixed name:
 * they drop it, fill it from a DELETE ... RETURNING on one link table, hand it to
 * deleteOrphanedSubscriptions, then drop it again.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.ISubscriptionDao;
import com.elverel.model.workgroup.util.SessionSite;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean; m_entityManager, persist and queryForMultipleResults are inherited from
 * BaseDaoJpa.
 */
@Repository
public class SubscriptionDaoJpa extends BaseDaoJpa<Subscription> implements
        ISubscriptionDao {

    /**
     * Binds the inherited base DAO to the Subscription entity class.
     */
    protected SubscriptionDaoJpa() {
        super(Subscription.class);
    }

    @Override
    public Subscription getSubscription(int siteId, int subscriptionId) {
        // The site condition goes through the subscription's user, so an id that belongs to a user
        // on another site yields no row and the method returns null.
        TypedQuery<Subscription> query = m_entityManager.createQuery(
           "SELECT s FROM Subscription s WHERE s.id = :subscriptionId AND " +
           "s.user.site.id = :siteId",
           Subscription.class);
        query.setParameter("siteId", siteId);
        query.setParameter("subscriptionId", subscriptionId);
        List<Subscription> results = query.getResultList();
        // Zero rows, meaning an unknown id or a different site, falls to the null branch.
        if (results.size() == 1) {
            return results.get(0);
        } else {
            return null;
        }
    }

    @Override
    public List<Subscription> findSubscriptions(Schedule schedule) {
        // Fails fast with a named message instead of running a query with a null parameter.
        if (schedule == null) {
            throw new NullPointerException("Schedule is null");
        }
        String query = "SELECT s FROM Subscription s WHERE s.schedule = ?";
        return queryForMultipleResults(query, schedule);
    }


    @Override
    public List<Subscription> findSubscriptions(int userId) {
        // Not restricted by site; every subscription whose user has this id is returned.
        String query = "SELECT s FROM Subscription s WHERE s.user.id = ?1";
        List<Subscription> subscriptions = queryForMultipleResults(query, userId);
        // Touch the lazy collections so they are loaded before the subscriptions leave the session.
        for (Subscription s: subscriptions) {
            s.getSubscriptionCustomizedViews().size();
            s.getSubscriptionViews().size();
            s.getSubscriptionWorkbooks().size();
        }
        return subscriptions;
    }

    @Override
    public List<Subscription> findSubscriptions(User user, Schedule schedule, String subject) {
        if (user == null) {
            throw new NullPointerException("User is null");
        }
        if (schedule == null) {
            throw new NullPointerException("Schedule is null");
        }
        // In SQL, "subject = NULL" never matches, so a null subject needs its own IS NULL query to
        // find subscriptions that have no subject.
        if (subject == null) {
            String query = "SELECT s FROM Subscription s " +
                           "WHERE s.user = ?1 " +
                           "AND s.schedule = ?2 " +
                           "AND s.subject IS NULL";
            return queryForMultipleResults(query, user, schedule);
        } else {
            String query = "SELECT s FROM Subscription s " +
                           "WHERE s.user = ?1 " +
                           "AND s.schedule = ?2 " +
                           "AND s.subject = ?3";
            return queryForMultipleResults(query, user, schedule, subject);
        }
    }

    @Override
    public List<Subscription> findSubscriptionsForSiteAndSchedule(Site site, Schedule schedule) {
        if (site == null) {
            throw new NullPointerException("Site is null");
        }
        if (schedule == null) {
            throw new NullPointerException("Schedule is null");
        }
        // The site is matched through the subscription's user, as in getSubscription.
        String query = "SELECT s FROM Subscription s WHERE s.user.site = ?1 AND s.schedule = ?2";
        return queryForMultipleResults(query, site, schedule);
    }
    
    @Override
    public List<Subscription> findAll() {
        // Limited to the site held by SessionSite for the current session, not every subscription
        // in the table.
        String query = "SELECT s FROM Subscription s WHERE s.user.site = ?";
        return queryForMultipleResults(query, SessionSite.getSite());
    }

    @Override
    public int deleteSubscriptionByIds(Collection<Integer> ids) {
        // An empty collection returns 0 without querying, since an empty IN list is not valid SQL.
        if (ids.isEmpty()) {
            return 0;
        }
        // A JPQL bulk delete bypasses the persistence context, so pending changes are written
        // first; entities already loaded stay in the context.
        m_entityManager.flush();
        // Returns the number of rows the database reports as deleted.
        return m_entityManager.createQuery("DELETE FROM Subscription s WHERE s.id IN (:ids)")
            .setParameter("ids", ids)
            .executeUpdate();
    }

    @Override
    public void deleteById(final int subscriptionId) {
        // An id with no matching row deletes nothing, and the update count is ignored.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM Subscription s WHERE s.id = :subscriptionId")
            .setParameter("subscriptionId", subscriptionId)
            .executeUpdate();
    }

    @Override
    public void deleteForViewRepositoryUrls(final Site site, final Collection<String> viewRepositoryUrls) {
        // A null site throws through Preconditions; a null or empty URL collection returns before
        // any SQL runs.
        Preconditions.checkNotNull(site, "site must be not null");
        if (viewRepositoryUrls == null || viewRepositoryUrls.isEmpty()) {
            return;
        }
        // Temp tables outlive a single statement within a database session, so a table left by an
        // earlier call is dropped first; otherwise SELECT INTO would fail because the table
        // already exists.
        final String cleanupQry = "drop table if exists temp_affected_subscriptions";
        m_entityManager.createNativeQuery(cleanupQry).executeUpdate();
        m_entityManager.flush(); // required to execute the drop table before selecting into temp table
        // The CTE deletes this site's view links for the given URLs and writes one subscription_id
        // per deleted link into the temp table. For example, if subscription 7 links views a and b
        // and only a is passed, 7 is stored, but it keeps link b.
        String afsQry =
            "with affected_subscriptions as (" +
            " delete from subscriptions_views sv" +
            " using subscriptions s, users u" +
            " where sv.subscription_id = s.id" +
            " and s.user_id = u.id" +
            " and sv.repository_url in (:repoUrls)" +
            " and u.site_id = :siteId" +
            " returning sv.subscription_id as subscription_id)" +
            " select * into temp table temp_affected_subscriptions" +
            " from affected_subscriptions";
        m_entityManager.createNativeQuery(afsQry)
            .setParameter("repoUrls", viewRepositoryUrls)
            .setParameter("siteId", site.getId())
            .executeUpdate();
        // Removes only those recorded subscriptions that have no workbook, view or customized-view
        // link left; subscription 7 above survives because of link b.
        deleteOrphanedSubscriptions("temp_affected_subscriptions", "subscription_id");
        // Dropped again so the temp table does not linger in the session for later callers.
        m_entityManager.createNativeQuery(cleanupQry).executeUpdate();
    }

    @Override
    public void deleteForCustomizedViewIds(final Site site, final Set<Integer> customizedViewIds) {
        Preconditions.checkNotNull(site, "site must be not null");
        if (customizedViewIds == null || customizedViewIds.isEmpty()) {
            return;
        }
        final String cleanupQry = "drop table if exists temp_affected_subscriptions";
        m_entityManager.createNativeQuery(cleanupQry).executeUpdate();
        m_entityManager.flush(); // required to execute the drop table before selecting into temp table
        // Same flow as deleteForViewRepositoryUrls, but it deletes customized-view links by id
        // instead of view links by URL.
        String afsQry =
            "with affected_subscriptions as (" +
            " delete from subscriptions_customized_views sv" +
            " using subscriptions s, users u" +
            " where sv.subscription_id = s.id" +
            " and s.user_id = u.id" +
            " and sv.customized_view_id in (:customizedViewIds)" +
            " and u.site_id = :siteId" +
            " returning sv.subscription_id as subscription_id)" +
            " select * into temp table temp_affected_subscriptions" +
            " from affected_subscriptions";
        m_entityManager.createNativeQuery(afsQry)
            .setParameter("customizedViewIds", customizedViewIds)
            .setParameter("siteId", site.getId())
            .executeUpdate();
        deleteOrphanedSubscriptions("temp_affected_subscriptions", "subscription_id");
        m_entityManager.createNativeQuery(cleanupQry).executeUpdate();
    }

    @Override
    public void deleteForWorkbookRepositoryUrls(final Site site, final Set<String> workbookRepositoryUrls) {
        Preconditions.checkNotNull(site, "site must be not null");
        if (workbookRepositoryUrls == null || workbookRepositoryUrls.isEmpty()) {
            return;
        }
        final String cleanupQry = "drop table if exists temp_affected_subscriptions";
        m_entityManager.createNativeQuery(cleanupQry).executeUpdate();
        m_entityManager.flush(); // required to execute the drop table before selecting into temp table
        // Same flow again for workbook links, matched by repository URL within the site.
        final String afsQry =
            " with affected_subscriptions as (" +
            "  delete from subscriptions_workbooks sv" +
            "  using subscriptions s, users u" +
            "  where sv.subscription_id = s.id" +
            "  and s.user_id = u.id" +
            "  and sv.repository_url in (:repoUrls)" +
            "  and u.site_id = :siteId" +
            "  returning sv.subscription_id as subscription_id)" +
            " select * into temp table temp_affected_subscriptions" +
            " from affected_subscriptions";
        m_entityManager.createNativeQuery(afsQry)
            .setParameter("repoUrls", workbookRepositoryUrls)
            .setParameter("siteId", site.getId())
            .executeUpdate();
        deleteOrphanedSubscriptions("temp_affected_subscriptions", "subscription_id");
        m_entityManager.createNativeQuery(cleanupQry).executeUpdate();
    }

    /**
     * The table and column names are concatenated into the SQL rather than bound, so callers pass
     * fixed identifiers.
     */
    private void deleteOrphanedSubscriptions(final String tempTableName, final String subscriptionIdColumnName) {
        // Pushes pending entity changes to the database so the link-table state the query checks
        // includes them.
        m_entityManager.flush();
        // Each id in the temp table is left-joined to all three link tables, and it is deleted
        // only when all three joins find nothing. Duplicate ids in the temp table are harmless
        // because of the IN.
        m_entityManager.createNativeQuery(
            new StringBuilder("delete from subscriptions where id in (")
                .append(" select s.id as id from subscriptions s")
                .append(" join ").append(tempTableName).append(" afs on (s.id = afs.").append(subscriptionIdColumnName).append(")")
                .append(" left join subscriptions_workbooks sw on (s.id = sw.subscription_id)")
                .append(" left join subscriptions_views sv on (s.id = sv.subscription_id)")
                .append(" left join subscriptions_customized_views scv on (s.id = scv.subscription_id)")
                .append(" where sw.subscription_id is null")
                .append(" and sv.subscription_id is null")
                .append(" and scv.subscription_id is null")
                .append(")")
                .toString())
            .executeUpdate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ISubscription> getSubscriptions(int startIndex,
                                                Integer maxItems,
                                                List<SortOrderClause> sortOrderClauses,
                                                Integer siteId,
                                                Integer scheduleId,
                                                Integer workbookId,
                                                Integer ownerId) {
        // maxItems is unboxed here, so it must not be null; a value of 0 returns an empty list
        // without a query.
        if (maxItems == 0) {
            return new ArrayList<ISubscription>();
        }

        StringBuilder queryStr = new StringBuilder();
        // These 13 columns are read by index below, so their order matters; schedule_name,
        // site_name and user_name exist in the subqueries only as sort targets.
        queryStr.append("SELECT id, schedule_id, name, subject, site_id, user_id, last_sent,");
        queryStr.append("run_next_at, target_type, target_id, repository_url, url_id, creator_id FROM ( (");
        queryStr.append(constructWorkbookSubscriptionsSubQuery(siteId, scheduleId, workbookId, ownerId));
        // UNION ALL keeps every link row, so a subscription with several links appears once per
        // link.
        queryStr.append(" ) UNION ALL ( ");
        queryStr.append(constructViewSubscriptionsSubQuery(siteId, scheduleId, workbookId, ownerId));
        queryStr.append(" ) ) AS scd ");
        // The ORDER BY is built from the caller's sort clauses through the ORDER_CLAUSES
        // key-to-column map.
        queryStr.append(OrderClauseHelper.buildOrderClause(ORDER_CLAUSES, sortOrderClauses));

        Query query = m_entityManager.createNativeQuery(queryStr.toString());
        // Both subqueries use the same placeholder names, so one binding of each value serves both
        // halves of the union.
        setQueryParameters(query, siteId, scheduleId, workbookId, ownerId);
        // Paging applies to the combined, sorted union, not to each half separately.
        query.setFirstResult(startIndex);
        query.setMaxResults(maxItems);

        List<Object[]> resultSet = (List<Object[]>) query.getResultList();
        List<ISubscription> result = new ArrayList<ISubscription>();
        for (Object[] args : resultSet) {
            // The constructor's argument order differs from the column order: target_type (index
            // 8) goes third, and target_id (index 9) comes after the two dates (indexes 6 and 7).
            ISubscription.TargetType targetType = ISubscription.TargetType.fromString((String)args[8]);
            result.add(new com.elverel.domain.backgroundjobs.Subscription((Integer) args[0],
                                        (Integer) args[1],
                                        targetType,
                                        (String) args[2],
                                        (String) args[3],
                                        (Integer) args[4],
                                        (Integer) args[5],
                                        (Date)    args[6],
                                        (Date)    args[7],
                                        (Integer) args[9],
                                        (String) args[10],
                                        (String) args[11],
                                        (Integer) args[12]));
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    String constructWorkbookSubscriptionsSubQuery(Integer siteId,
                                                  Integer scheduleId,
                                                  Integer workbookId,
                                                  Integer ownerId) {
        StringBuilder queryStr = new StringBuilder();
        // This column list must match the view subquery's list in count and order for UNION ALL to
        // line up.
        queryStr.append("SELECT sub.id AS id, ");
        queryStr.append("        sub.schedule_id AS schedule_id, ");
        queryStr.append("        w.name AS name, ");
        queryStr.append("        sub.subject AS subject, ");
        queryStr.append("        si.id AS site_id, ");
        queryStr.append("        sub.user_id AS user_id, ");
        queryStr.append("        sub.last_sent AS last_sent, ");
        // A schedule that is not active reports NULL as its next run time.
        queryStr.append("        CASE WHEN sch.active = true THEN sch.run_next_at ELSE NULL END AS run_next_at, ");
        queryStr.append("        'workbook' AS target_type, ");
        queryStr.append("        w.id AS target_id, ");
        queryStr.append("        sw.repository_url AS repository_url, ");
        // Workbook links have no customized view, so url_id and creator_id are NULL here to keep
        // the union's columns aligned.
        queryStr.append("        NULL AS url_id, ");
        queryStr.append("        NULL AS creator_id, ");
        queryStr.append(" ");
        // These three names feed the scheduleName, siteName and userName sort keys in
        // ORDER_CLAUSES.
        queryStr.append("        sch.name AS schedule_name, ");
        queryStr.append("        si.name AS site_name, ");
        queryStr.append("        su.friendly_name AS user_name ");
        queryStr.append("FROM subscriptions_workbooks AS sw ");
        queryStr.append("INNER JOIN subscriptions AS sub ON sw.subscription_id = sub.id ");
        queryStr.append("INNER JOIN users AS u ON u.id = sub.user_id ");
        queryStr.append("INNER JOIN sites AS si ON si.id = u.site_id ");
        queryStr.append("INNER JOIN system_users AS su ON su.id = u.system_user_id ");
        queryStr.append("INNER JOIN schedules AS sch ON sch.id = sub.schedule_id ");
        // Workbooks are matched by repository URL within the same site as the subscription's user,
        // because URLs are only compared per site here.
        queryStr.append("INNER JOIN workbooks AS w ON sw.repository_url = w.repository_url ");
        queryStr.append("      AND w.site_id = u.site_id ");
        // A fixed first condition lets every optional filter be appended as "AND ..."; it also
        // leaves out subscriptions whose id is 0 or negative.
        queryStr.append("WHERE sub.id > 0 ");

        queryStr.append(buildPartialWhereClause(siteId, scheduleId, workbookId, ownerId));

        return queryStr.toString();
    }

    @SuppressWarnings("unchecked")
    String constructViewSubscriptionsSubQuery(Integer siteId,
                                              Integer scheduleId,
                                              Integer workbookId,
                                              Integer ownerId) {
        StringBuilder queryStr = new StringBuilder();
        queryStr.append("SELECT sub.id AS id, ");
        queryStr.append("        sub.schedule_id AS schedule_id, ");
        // A linked customized view's name takes precedence over the underlying view's name.
        queryStr.append("        CASE WHEN cvd.name IS NOT NULL THEN cvd.name ELSE v.name END AS name, ");
        queryStr.append("        sub.subject AS subject, ");
        queryStr.append("        si.id AS site_id, ");
        queryStr.append("        sub.user_id AS user_id, ");
        queryStr.append("        sub.last_sent AS last_sent, ");
        queryStr.append("        CASE WHEN sch.active = true THEN sch.run_next_at ELSE NULL END AS run_next_at, ");
        queryStr.append("        'view' AS target_type, ");
        queryStr.append("        v.id AS target_id, ");
        // The view's repository URL is the workbook's URL, a slash and the sheet id; for example,
        // "w1" and "s1" give "w1/s1".
        queryStr.append("        CONCAT(w.repository_url, '/', v.sheet_id) AS repository_url, ");
        queryStr.append("        cvd.url_id AS url_id, ");
        queryStr.append("        cvd.creator_id AS creator_id, ");
        queryStr.append(" ");
        queryStr.append("        sch.name AS schedule_name, ");
        queryStr.append("        si.name AS site_name, ");
        queryStr.append("        su.friendly_name AS user_name ");
        queryStr.append("FROM subscriptions_views AS sv ");
        queryStr.append("INNER JOIN subscriptions AS sub ON sv.subscription_id = sub.id ");
        queryStr.append("INNER JOIN users AS u ON u.id = sub.user_id ");
        queryStr.append("INNER JOIN sites AS si ON si.id = u.site_id ");
        queryStr.append("INNER JOIN system_users AS su ON su.id = u.system_user_id ");
        queryStr.append("INNER JOIN schedules AS sch ON sch.id = sub.schedule_id ");
        queryStr.append("INNER JOIN views AS v ON sv.repository_url = v.repository_url ");
        queryStr.append("      AND v.site_id = u.site_id ");
        // The workbook join provides the w alias, so the workbookId filter also selects views that
        // belong to that workbook.
        queryStr.append("INNER JOIN workbooks AS w ON v.workbook_id = w.id ");
        // The LEFT JOIN keeps view subscriptions that have no customized view, filled with NULLs.
        // It joins on the subscription id only, so each customized-view link of the subscription
        // pairs with each view row.
        queryStr.append("LEFT JOIN ( ");
        queryStr.append("             SELECT cv.url_id AS url_id, ");
        queryStr.append("                   scv.subscription_id AS subscription_id, ");
        queryStr.append("                   cv.name AS name, ");
        queryStr.append("                   cv.creator_id as creator_id ");
        queryStr.append("             FROM subscriptions_customized_views AS scv ");
        queryStr.append("             INNER JOIN customized_views AS cv ON cv.id = scv.customized_view_id ");
        queryStr.append("            ) AS cvd ON sub.id = cvd.subscription_id ");
        queryStr.append("WHERE sub.id > 0 ");

        queryStr.append(buildPartialWhereClause(siteId, scheduleId, workbookId, ownerId));

        return queryStr.toString();
    }

    @Override
    public int getSubscriptionCount(Integer siteId,
                                    Integer scheduleId,
                                    Integer workbookId,
                                    Integer ownerId) {
        StringBuilder queryStr = new StringBuilder();
        // Counts rows of the same union as getSubscriptions, that is link rows rather than
        // distinct subscriptions, so it matches the listing's total.
        queryStr.append("SELECT COUNT(scd) FROM ( (");
        queryStr.append(constructWorkbookSubscriptionsSubQuery(siteId, scheduleId, workbookId, ownerId));
        queryStr.append(" ) UNION ALL ( ");
        queryStr.append(constructViewSubscriptionsSubQuery(siteId, scheduleId, workbookId, ownerId));
        queryStr.append(" ) ) AS scd ");

        Query query = m_entityManager.createNativeQuery(queryStr.toString());
        setQueryParameters(query, siteId, scheduleId, workbookId, ownerId);
        // The count comes back from the native query as a BigInteger and is narrowed to int.
        return ((BigInteger) query.getSingleResult()).intValue();
    }

    @Override
    public Subscription createSubscription(User user, Schedule schedule, String subject) {
        // The returned instance is the one just persisted, so it is managed by the entity manager.
        Subscription subscription = new Subscription(user, schedule, subject);
        persist(subscription);
        return subscription;
    }

    /**
     * Maps caller sort keys to the output column aliases of the union. A new sortable column must
     * exist under that alias in both subqueries.
     */
    private static final ImmutableMap<String, String> ORDER_CLAUSES =
            new ImmutableMap.Builder<String, String>().put("id", "id")
                                         .put("subject", "subject")
                                         .put("lastSentAt", "last_sent")
                                         .put("runNextAt", "run_next_at")
                                         .put("scheduleName", "schedule_name")
                                         .put("siteName", "site_name")
                                         .put("userName", "user_name")
                                         .build();

    /**
     * Each non-null filter adds an AND clause with a named placeholder on aliases that both
     * subqueries define. For example, siteId=3 and ownerId=9 give "AND si.id = :siteId AND u.id =
     * :ownerId ".
     */
    private String buildPartialWhereClause(Integer siteId,
                                    Integer scheduleId,
                                    Integer workbookId,
                                    Integer ownerId) {
        // construct WHERE clause.
        StringBuilder queryStr = new StringBuilder();
        if (siteId != null) {
            queryStr.append("AND si.id = :siteId ");
        }
        if (scheduleId != null) {
            queryStr.append("AND sch.id = :scheduleId ");
        }
        if (workbookId != null) {
            queryStr.append("AND w.id = :workbookId ");
        }
        if (ownerId != null) {
            queryStr.append("AND u.id = :ownerId ");
        }
        return queryStr.toString();
    }

    /**
     * Must mirror buildPartialWhereClause: binding a name that is missing from the SQL, or leaving
     * a placeholder unbound, makes the query fail.
     */
    private void setQueryParameters(Query query,
                                    Integer siteId,
                                    Integer scheduleId,
                                    Integer workbookId,
                                    Integer ownerId) {
        // Set named parameters.
        if (siteId != null) {
            query.setParameter("siteId", siteId);
        }
        if (scheduleId != null) {
            query.setParameter("scheduleId", scheduleId);
        }
        if (workbookId != null) {
            query.setParameter("workbookId", workbookId);
        }
        if (ownerId != null) {
            query.setParameter("ownerId", ownerId);
        }
    }

    @Override
    public void deleteBySchedule(int scheduleId) {
        // Flushed for the same reason as the other bulk deletes, because the JPQL delete skips the
        // persistence context.
        m_entityManager.flush();
        m_entityManager.createQuery("DELETE FROM Subscription s WHERE s.schedule.id = :scheduleId")
            .setParameter("scheduleId", scheduleId)
            .executeUpdate();
    }
}
