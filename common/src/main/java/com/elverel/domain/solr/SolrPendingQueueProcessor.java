/*
 * Runs pending search-index updates against Solr on a bounded thread pool, one task per item.
 * enqueue wraps the user and item in an ItemProcessor and submits it, and the pool thread then
 * calls process. process picks the writer call from the item's entity type and operation, and
 * deletes the pending record only when that call succeeds. A version conflict gets one retry,
 * while other failures are logged and counted and leave the pending record in place; every outcome
 * feeds the shared performance counters, and destroy drains the pool when the bean shuts down.
 */
package com.elverel.domain.solr;

import com.google.common.collect.Lists;
import com.elverel.core.configuration.IApp;
import com.elverel.core.search.IPendingSearchItemsService;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.solr.exception.VersionConflictException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
class SolrPendingQueueProcessor implements ISolrPendingQueueProcessor, DisposableBean {
	/**
	 * The logger is named after the runtime class, so a subclass logs under its own name.
	 */
	protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Seconds destroy waits for running and queued tasks before it forces shutdown.
     */
    private static final int MAX_SHUTDOWN_TIME_SECONDS = 5;
    /**
     * Extra attempts allowed after a version conflict; with 1, an item is tried at most twice.
     */
    private static final int MAX_VERSION_CONFLICT_RETRIES = 1;

	private final IApp m_app;
    private final ISolrWriter m_solrWriter;
    private final IPendingSearchItemsService m_pendingSearchItemsService;
    /**
     * Built in the constructor and shut down by destroy; after that, submissions are rejected.
     */
    private final ExecutorService m_executorService;
    private final IndexBuilder m_indexBuilder;
    private final SearchServicePerformanceCounters m_counters;

    @Autowired
    public SolrPendingQueueProcessor(
        final IApp app, 
        final @Qualifier("solrWriter") ISolrWriter solrWriter, 
        final IPendingSearchItemsService pendingSearchItemsService,
        final IndexBuilder indexBuilder,
        final SearchServicePerformanceCounters counters
        )
    {
    	m_app = app;
        m_solrWriter = solrWriter;
        m_pendingSearchItemsService = pendingSearchItemsService;
        m_indexBuilder = indexBuilder;
        m_counters = counters;

        // Both settings are read once, here, so later changes do not resize this pool.
        int maxThreads = m_app.getInt("vizportal.max_pending_update_processors");
        int queueSize = m_app.getInt("vizportal.max_pending_update_queue_size");
        // Core size is capped at 5, and threads beyond it up to maxThreads start only once the
        // bounded queue is full; a task arriving then, with all maxThreads busy, is rejected.
        // Example: maxThreads 8 and queueSize 100 give 5 threads until 100 tasks wait, then up to
        // 3 more, and idle extra threads exit after 60 seconds. If maxThreads is below 5, it is
        // also the core size.
        m_executorService = new ThreadPoolExecutor(Math.min(5, maxThreads), maxThreads, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(queueSize));
    }

    @Override
    public void destroy() throws Exception {
        // shutdown refuses new submissions but lets queued and running items finish.
        m_executorService.shutdown();
        if(!m_executorService.awaitTermination(MAX_SHUTDOWN_TIME_SECONDS, TimeUnit.SECONDS)) {
            // After the 5-second wait, shutdownNow interrupts running items and drops queued ones,
            // which are then never processed here.
            m_executorService.shutdownNow();
        }
    }

    @Override
    public boolean enqueue(
            IAuthenticatedUser user,
            IPendingSearchUpdate item) {
        boolean enqueued = false;
        try {
            // The Future from submit is not kept, so the return value says only whether the item
            // was accepted, not how its processing ended.
            m_executorService.submit(new ItemProcessor(user, item));
            enqueued = true;
        } catch(RejectedExecutionException exc) {
            // Rejection happens when the queue is full and every thread is busy, or after destroy;
            // the item is then neither run nor removed from the pending store here.
            m_logger.info(String.format("Failed to enqueue pending search update [%s] for execution [%s].", item.toString(), exc.getMessage()));

            m_counters.recordRequestFailedToEnqueue();
        }
        return enqueued;
    }

    @Override
    public void process(
            IAuthenticatedUser user,
            IPendingSearchUpdate item
            ) {
        if(m_logger.isDebugEnabled()) {
            m_logger.debug(String.format("Processing search index update. UpdateId [%d] Index [%s] Op [%s] ObjectId [%d].",
                item.getId(),
                item.getEntityType(),
                item.getOperation(),
                item.getObjectId()));
        }

        // Created once per item and reused across the retry pass; only the project, workbook,
        // view, system-user, user and domain index calls receive it.
        SolrWriterProgress solrWriterProgress = new SolrWriterProgress(m_app, m_pendingSearchItemsService, item);

        boolean retry = false;
        int retryCount = 0;

        // Runs once, plus one more pass after a first VersionConflictException. A conflict on pass
        // one sets retryCount to 1, and 1 <= 1 repeats the loop; a second conflict makes it 2, so
        // the loop ends with the item still pending.
        do
        {
            try {
                // Reset on each pass, so only a conflict in this pass triggers another one.
                retry = false;

                // isDelete and isRecursive split the operation: DELETE deletes recursively,
                // DELETE_NON_RECURSIVE deletes only the object, UPDATE_CHILDREN indexes
                // recursively, and any other operation indexes just the object.
                switch(item.getEntityType()) {
                    case PROJECT:
                        if(isDelete(item.getOperation())) {
                            m_solrWriter.deleteProjects(Lists.newArrayList(item.getObjectId()), isRecursive(item.getOperation()));
                        } else {
                            m_solrWriter.indexProjectsWithVersioning(user, Lists.newArrayList(item.getObjectId()), isRecursive(item.getOperation()), solrWriterProgress);
                        }
                        break;
                    case WORKBOOK:
                        if(isDelete(item.getOperation())) {
                            m_solrWriter.deleteWorkbooks(Lists.newArrayList(item.getObjectId()), isRecursive(item.getOperation()));
                        } else {
                            m_solrWriter.indexWorkbooksWithVersioning(user, Lists.newArrayList(item.getObjectId()), isRecursive(item.getOperation()), solrWriterProgress);
                        }
                        break;
                    case DATASOURCE:
                        if(isDelete(item.getOperation())) {
                            // Datasource delete takes the user and no recursion flag, and
                            // datasource and data-connection indexing take no progress object.
                            m_solrWriter.deleteDatasources(user, Lists.newArrayList(item.getObjectId()));
                        } else {
                            m_solrWriter.indexDatasourcesWithVersioning(user, Lists.newArrayList(item.getObjectId()));
                        }
                        break;
                    case DATA_CONNECTION:
                        if(isDelete(item.getOperation())) {
                            m_solrWriter.deleteDataConnections(Lists.newArrayList(item.getObjectId()));
                        } else {
                            m_solrWriter.indexDataConnectionsWithVersioning(user, Lists.newArrayList(item.getObjectId()));
                        }
                        break;
                    case VIEW:
                        if(isDelete(item.getOperation())) {
                            m_solrWriter.deleteViews(Lists.newArrayList(item.getObjectId()), isRecursive(item.getOperation()));
                        } else {
                            m_solrWriter.indexViewsWithVersioning(user, Lists.newArrayList(item.getObjectId()), isRecursive(item.getOperation()), solrWriterProgress);
                        }
                        break;
                    case FAVORITE:
                        if(isDelete(item.getOperation())) {
                            m_solrWriter.deleteFavorites(Lists.newArrayList(item.getObjectId()));
                        } else {
                            m_solrWriter.indexFavoritesWithVersioning(user, Lists.newArrayList(item.getObjectId()));
                        }
                        break;
                    case SYSTEM_USER:
                        if(isDelete(item.getOperation())) {
                            m_solrWriter.deleteSystemUsers(Lists.newArrayList(item.getObjectId()), isRecursive(item.getOperation()));
                        } else {
                            m_solrWriter.indexSystemUsersWithVersioning(user, Lists.newArrayList(item.getObjectId()), isRecursive(item.getOperation()), solrWriterProgress);
                        }
                        break;
                    case USER:
                        if(isDelete(item.getOperation())) {
                            m_solrWriter.deleteUsers(Lists.newArrayList(item.getObjectId()), isRecursive(item.getOperation()));
                        } else {
                            m_solrWriter.indexUsersWithVersioning(user, Lists.newArrayList(item.getObjectId()), isRecursive(item.getOperation()), solrWriterProgress);
                        }
                        break;
                    case GROUP:
                        if(isDelete(item.getOperation())) {
                            m_solrWriter.deleteGroups(Lists.newArrayList(item.getObjectId()));
                        } else {
                            // UPDATE_GROUP_USER_COUNT refreshes only the group's user count
                            // instead of reindexing the whole group.
                            if(item.getOperation() == IPendingSearchUpdate.IndexOperation.UPDATE_GROUP_USER_COUNT) {
                                m_solrWriter.indexGroupsUserCountOnly(Lists.newArrayList(item.getObjectId()));
                            } else {
                                m_solrWriter.indexGroupsWithVersioning(Lists.newArrayList(item.getObjectId()));
                            }
                        }
                        break;
                    case SITE:
                        if(isDelete(item.getOperation())) {
                            m_solrWriter.deleteSites(Collections.singletonList(item.getObjectId()), isRecursive(item.getOperation()));
                        } else {
                            // A plain UPDATE reindexes only the site document; any other
                            // non-delete operation also calls buildSiteIndex for that site.
                            if(item.getOperation() == IPendingSearchUpdate.IndexOperation.UPDATE) {
                                m_solrWriter.indexSitesWithVersioning(user, Lists.newArrayList(item.getObjectId()));
                            } else {
                                m_solrWriter.indexSitesWithVersioning(user, Lists.newArrayList(item.getObjectId()));
                                m_indexBuilder.buildSiteIndex(user, item.getObjectId(), null);
                            }
                        }
                        break;
                    case DOMAIN:
                        if(isDelete(item.getOperation())) {
                            // The general handler below catches this, so a domain delete is logged
                            // as failed, is not retried and keeps its pending record.
                            throw new UnsupportedOperationException("Domain cannot be deleted");
                        } else {
                            m_solrWriter.indexDomainsWithVersioning(user, Lists.newArrayList(item.getObjectId()), isRecursive(item.getOperation()), solrWriterProgress);
                        }
                        break;
                   default:
                       // Entity types without a case end the same way: a logged failure, no retry
                       // and the record kept.
                       throw new UnsupportedOperationException("Not yet implemented");
                }
    
                m_logger.info(String.format("Search index update sent. UpdateId [%d] Index [%s] Op [%s] ObjectId [%d].",
                    item.getId(),
                    item.getEntityType(),
                    item.getOperation(),
                    item.getObjectId()));

                // Passes the item's creation time rather than a duration, before the pending
                // record is deleted.
                m_counters.recordQueuedRequestCompletedDuration(item.getCreatedAt().getTime());

                // Reached only after the writer call returns normally, so a failed item keeps its
                // pending record.
                m_pendingSearchItemsService.deletePendingUpdate(item.getId());
            } catch(VersionConflictException vcx) {
                m_logger.info(String.format("Search index update delayed due to concurrent update. UpdateId [%d] Index [%s] Op [%s] ObjectId [%d].",
                    item.getId(),
                    item.getEntityType(),
                    item.getOperation(),
                    item.getObjectId()));

                // The first conflict and a conflict on the retry are counted separately, and each
                // conflict also counts as a general failure, even when the retry then succeeds.
                if(retryCount == 0) {
                    m_counters.recordRequestFailedWithVersionConflict();
                } else {
                    m_counters.recordRequestFailedWithVersionConflictOnRetry();
                }

                m_counters.recordRequestFailed();

                retry = true;
                retryCount++;
            } catch(Exception ex) {
                m_logger.info(String.format("Search index update failed. UpdateId [%s] Index [%s] Op [%s] ObjectId [%d].",
                    item.getId(),
                    item.getEntityType(),
                    item.getOperation(),
                    item.getObjectId()), ex);

                m_counters.recordRequestFailed();
            }
            finally {
                // Recorded on every pass, so an item retried after a conflict is counted as
                // processed twice.
                m_counters.recordRequestProcessed();
            }
        } while(retry && retryCount <= MAX_VERSION_CONFLICT_RETRIES);
    }

    /**
     * A non-static inner class, so run can call process on the enclosing instance while it carries
     * the user and item to a pool thread.
     */
    class ItemProcessor implements Runnable {

        IAuthenticatedUser m_user;
        IPendingSearchUpdate m_work;

        ItemProcessor(
            IAuthenticatedUser user,
            IPendingSearchUpdate work) {
            m_user = user;
            m_work = work;
        }

        @Override
        public void run() {
            SolrPendingQueueProcessor.this.process(m_user, m_work);
        }
    }

    /**
     * True for UPDATE_CHILDREN and DELETE; DELETE_NON_RECURSIVE gives false, which makes the
     * delete cover the object alone.
     */
    boolean isRecursive(IPendingSearchUpdate.IndexOperation operation) {
        return operation == IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN
                || operation == IPendingSearchUpdate.IndexOperation.DELETE;
    }

    /**
     * True for both delete operations; isRecursive then chooses between recursive and
     * single-object deletion.
     */
    boolean isDelete(IPendingSearchUpdate.IndexOperation operation) {
        return operation == IPendingSearchUpdate.IndexOperation.DELETE_NON_RECURSIVE
                || operation == IPendingSearchUpdate.IndexOperation.DELETE;
    }

}
