/*
 * Keeps pending search updates as database rows and moves them to the search service.
 * recordPendingUpdate inserts a row inside the caller's transaction, and sendPendingUpdates later
 * loads rows by id and hands them to the search service without waiting. While a row is being
 * worked on, recordHeartbeatAsync moves its updated_at forward on a background thread, and
 * deletePendingUpdate removes the row once the index has it. recoverUnexecutedPendingUpdates
 * resends rows whose updated_at is too old, and deleteFailedItems removes rows that reached
 * MAX_ATTEMPTS. The updated_at and attempts columns are the state these methods share.
 */
package com.elverel.core.search.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.core.search.IPendingSearchItemsService;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.search.IPendingSearchUpdate.EntityType;
import com.elverel.domain.search.IPendingSearchUpdate.IndexOperation;
import com.elverel.domain.search.ISearchService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The pending search index updates in the database. An update counts as left alone when nobody
 * recorded work on it for three heartbeat intervals
 * (searchserver.pending_search_updates.heartbeat_interval_in_seconds); it is then sent to the
 * search service again. An update sent {@value #MAX_ATTEMPTS} times without being done counts as
 * failed.
 */
@Service
public class PendingSearchItemsService implements IPendingSearchItemsService {

    /**
     * Recovery resends a row only while attempts is below this and raises attempts by one each
     * time, so a row is resent at most three times after its first send, which does not count.
     */
    static final int MAX_ATTEMPTS = 3;
    private static final String HEARTBEAT_INTERVAL_IN_SECONDS =
        "searchserver.pending_search_updates.heartbeat_interval_in_seconds";

    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * A single thread runs heartbeats in the order they are submitted, so callers never wait on
     * the database.
     */
    private final ExecutorService m_heartbeatExecutor = Executors.newSingleThreadExecutor();

    @PersistenceContext(unitName = "workgroup")
    private EntityManager m_entityManager;

    private final IApp m_app;
    private final ISearchService m_searchService;
    private final IAuthorizationService m_authorizationService;

    @Autowired
    public PendingSearchItemsService(IApp app, @Lazy ISearchService searchService,
            IAuthorizationService authorizationService) {
        m_app = app;
        m_searchService = searchService;
        m_authorizationService = authorizationService;
    }

    @PreDestroy
    void shutDown() {
        // shutdownNow drops heartbeats still queued; such a row then looks left alone sooner and
        // may be resent.
        m_heartbeatExecutor.shutdownNow();
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void recoverUnexecutedPendingUpdates() {
        // 3000 ms times the interval in seconds is three intervals: with an interval of 60 s the
        // cutoff is 180 000 ms, three minutes, before now. The long literal keeps the product from
        // overflowing int.
        Date leftAloneSince = new Date(System.currentTimeMillis()
            - 3000L * m_app.getInt(HEARTBEAT_INTERVAL_IN_SECONDS));
        List<PendingSearchUpdate> updates = m_entityManager.createQuery(
            "SELECT u FROM PendingSearchUpdate u WHERE u.updatedAt < :leftAloneSince AND u.attempts < :maxAttempts"
                + " ORDER BY u.id", PendingSearchUpdate.class)
            .setParameter("leftAloneSince", leftAloneSince)
            .setParameter("maxAttempts", MAX_ATTEMPTS)
            .getResultList();
        // With nothing to resend, there is no log line and no call to the search service.
        if (updates.isEmpty()) {
            return;
        }
        Date now = new Date();
        // The rows are managed, so the new attempts and updatedAt are written at commit, and a
        // resent row is not picked up again until three more intervals pass.
        for (PendingSearchUpdate update : updates) {
            update.setAttempts(update.getAttempts() + 1);
            update.setUpdatedAt(now);
        }
        m_logger.info(String.format("Sending %d pending search updates again", updates.size()));
        // The search service is called as the service-process user, not as whoever made the
        // change.
        m_searchService.notifyPendingItemsAsync(m_authorizationService.getAuthenticatedServiceProcessUser(),
            new ArrayList<IPendingSearchUpdate>(updates));
    }

    @Override
    public void recordHeartbeatAsync(final int pendingUpdateId) {
        // The task catches RuntimeException so that a failing heartbeat is logged; otherwise it
        // would stay unseen inside the Future that submit returns.
        m_heartbeatExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    recordHeartbeat(pendingUpdateId);
                } catch (RuntimeException e) {
                    m_logger.warn("Could not record work on pending search update " + pendingUpdateId, e);
                }
            }
        });
    }

    /**
     * Records that the update is still being worked on.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public void recordHeartbeat(int pendingUpdateId) {
        // The bulk update sets only updated_at and leaves attempts as it is; an id with no row
        // updates nothing and raises no error.
        m_entityManager.createQuery("UPDATE PendingSearchUpdate u SET u.updatedAt = :now WHERE u.id = :id")
            .setParameter("now", new Date())
            .setParameter("id", pendingUpdateId)
            .executeUpdate();
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deletePendingUpdate(int pendingUpdateId) {
        // An id whose row is already gone deletes nothing and does not fail.
        m_entityManager.createQuery("DELETE FROM PendingSearchUpdate u WHERE u.id = :id")
            .setParameter("id", pendingUpdateId)
            .executeUpdate();
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public int deleteFailedItems() {
        // The count from executeUpdate is returned as is; rows with attempts 0 to 2 stay, since
        // recovery can still resend them.
        return m_entityManager.createQuery("DELETE FROM PendingSearchUpdate u WHERE u.attempts >= :maxAttempts")
            .setParameter("maxAttempts", MAX_ATTEMPTS)
            .executeUpdate();
    }

    /**
     * MANDATORY throws when no transaction is running, so the row commits or rolls back together
     * with the caller's changes.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.MANDATORY)
    public int recordPendingUpdate(EntityType entityType, IndexOperation operation, int objectId) {
        PendingSearchUpdate update = new PendingSearchUpdate();
        update.setEntityType(entityType);
        update.setOperation(operation);
        update.setObjectId(objectId);
        // createdAt and updatedAt start equal, and attempts keeps its default of 0.
        Date now = new Date();
        update.setCreatedAt(now);
        update.setUpdatedAt(now);
        m_entityManager.persist(update);
        // flush writes the row at once, so the id read next has been assigned and a database error
        // shows up in this call rather than at commit.
        m_entityManager.flush();
        return update.getId();
    }

    /**
     * REQUIRES_NEW reads in a transaction of its own; ids whose rows no longer exist just drop out
     * of the list.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW)
    public void sendPendingUpdates(Collection<Integer> pendingUpdateIds) {
        List<IPendingSearchUpdate> updates = new ArrayList<IPendingSearchUpdate>(m_entityManager.createQuery(
            "SELECT u FROM PendingSearchUpdate u WHERE u.id IN :ids ORDER BY u.id", PendingSearchUpdate.class)
            .setParameter("ids", pendingUpdateIds)
            .getResultList());
        // The rows go in id order, which is the order the sequence gave them.
        m_searchService.notifyPendingItemsAsync(m_authorizationService.getAuthenticatedServiceProcessUser(), updates);
    }
}
