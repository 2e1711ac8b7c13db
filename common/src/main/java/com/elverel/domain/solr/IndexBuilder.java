package com.elverel.domain.solr;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.collections.SiteIdsIterable;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.exceptions.SearchServiceException;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.solr.exception.VersionConflictException;
import com.elverel.domain.solr.exceptions.errorcodes.SolrErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomainService;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUserService;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Builds Solr indices for server and sites. Runs indexing tasks concurrently
 * for multi-CPU performance gain. An indexing task is created for each core on
 * a site.
 *
 * The maximum number of worker threads is read from the
 * vizportal.max_search_index_rebuild_threads parameter.
 */
@Component class IndexBuilder {

    /**
     * system property to hold the number of documents indexed in one batch
     */
    private static final String BATCH_SIZE =
                                   "searchserver.solr_batch_size";


    /**
     * system property to hold the upper limit of worker threads
     */
    private static final String REBUILD_THREADS =
                                   "vizportal.max_search_index_rebuild_threads";

    private final IApp m_app;
    private final IDataConnectionService m_dataConnectionService;
    private final IFavoritesService m_favoritesService;
    private final IProjectService m_projectService;
    private final IWorkbookService m_workbookService;
    private final ISystemUserService m_systemUserService;
    private final IUserService m_userService;
    private final IGroupService m_groupService;
    private final ISiteService m_siteService;
    private final ISolrWriter m_solrWriter;
    private final IDomainService m_domainService;

    protected Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    IndexBuilder(final IApp app,
    		 final IDataConnectionService dataConnectionService,
                     final IFavoritesService favoritesService,
                     final IProjectService projectService,
                     final IWorkbookService workbookService,
                     final ISystemUserService systemUserService,
                     final IUserService userService,
                     final IGroupService groupService,
                     final ISiteService siteService,
		     final IDomainService domainService,
                     @Qualifier("solrWriter")
                         final ISolrWriter solrWriter) {
        m_app = app;
        m_dataConnectionService = dataConnectionService;
        m_favoritesService = favoritesService;
        m_projectService = projectService;
        m_workbookService = workbookService;
        m_systemUserService = systemUserService;
        m_userService = userService;
        m_groupService = groupService;
        m_siteService = siteService;
	    m_domainService = domainService;
        m_solrWriter = solrWriter;
    }

    /**
     * Builds index for a site.
     *
     * @param user
     *            Authenticated user.
     * @param siteId
     *            Site ID.
     * @param jobProgressAdder
     *            presents interface to increase the progress of the job
     */
    void buildSiteIndex(final IAuthenticatedUser user, final int siteId, final SearchProgressAdder jobProgressAdder) {
        m_logger.info("Building the index for site " + siteId);

        //Read in parameters from the configuration
        final int batchSize = m_app.getInt(BATCH_SIZE);

        // execute blocks until every submitted task has finished, so the completion message below
        // is logged only after indexing ends or an exception is thrown.
        IndexingJobExecutor executor = new IndexingJobExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The site is cleared and its tasks submitted from the producer thread, while this
                // thread consumes the results.
                createAndSubmitTasksForSiteIndexing(user, executor, siteId, batchSize,
                    jobProgressAdder);
            }
        });

        m_logger.info("Completed building the index for site " + siteId);
    }

    /**
     * Builds index for all sites and the server.
     *
     * @param user
     *            Authenticated user.
     * @param jobProgressAdder
     *            presents interface to increase the progress of the job
     */
    void buildServerIndex(final IAuthenticatedUser user, final SearchProgressAdder jobProgressAdder) {
        m_logger.info("Building the index for server");

        // Rebuild the index for all sites
        IndexingJobExecutor executor = new IndexingJobExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                createAndSubmitTasksForServerIndexing(user, executor, jobProgressAdder);
            }
        });

        m_logger.info("Completed building the index for server");
    }

    private void createAndSubmitTasksForServerIndexing(final IAuthenticatedUser user,
                                                       final IndexingJobExecutor executor,
                                                       final SearchProgressAdder jobProgressAdder) {
        final int batchSize = m_app.getInt(BATCH_SIZE);

        // Clear the index for the global documents
        m_logger.info("Clearing the index for global documents");
        // The global documents are deleted before any new ones are submitted, so documents for
        // deleted entities do not remain in the index.
        m_solrWriter.deleteAllNonSiteScoped();

        // Index non-site scoped documents
        m_logger.info("Submitting Indexing tasks for global documents");
        for (Core core : Core.getNonSiteScopedValues()) {
            if (Thread.currentThread().isInterrupted()) {
                    m_logger.warn("Interrupted");
                    return;
            }

            // Site id 0 marks global, non-site-scoped indexing throughout this class.
            Callable<Exception> callable = constructIndexingTask(user, 0,
                                                                 core, batchSize, jobProgressAdder);
            if (callable != null) {
                executor.submit(callable);
            }
        }
        m_logger.info("Completed submitting indexing tasks for global documents");

        // Index site-scoped documents for all sites
        m_logger.info("Submitting indexing tasks for all sites");
        Iterable<Integer> iterableSiteIdForIndexing = SiteIdsIterable.newInstance(user, m_siteService);
        for(int siteId : iterableSiteIdForIndexing) {
            if (Thread.currentThread().isInterrupted()) {
                // This returns without the warning the other loops log; the site tasks already
                // submitted still run to completion.
                return;
            }
            createAndSubmitTasksForSiteIndexing(user, executor, siteId, batchSize, jobProgressAdder);
        }
        m_logger.info("Completed submitting indexing tasks for all sites");
    }

    private void createAndSubmitTasksForSiteIndexing(final IAuthenticatedUser user,
                                                     final IndexingJobExecutor executor, final int siteId,
                                                     final int batchSize, final SearchProgressAdder jobProgressAdder) {
        // Clear the index for the site
        m_logger.info("Clearing the index for site " + siteId);
        // The site's old documents are removed before reindexing, so anything deleted from the
        // site disappears from search.
        m_solrWriter.deleteAllBySiteId(siteId);

        // Index site-scoped content
        m_logger.info("Submitting indexing tasks for site " + siteId);
        for (Core core : Core.getSiteScopedValues()) {
            if (Thread.currentThread().isInterrupted()) {
                    m_logger.warn("Interrupted");
                    return;
            }

                Callable<Exception> callable = constructIndexingTask(user, siteId, core, batchSize, jobProgressAdder);
                if (callable != null) {
                    executor.submit(callable);
                }
        }
        m_logger.info("Completed submitting indexing tasks for site " + siteId);

    }

    private Callable<Exception> constructIndexingTask(final IAuthenticatedUser user, final int siteId,
                                             final Core core, final int batchSize, final SearchProgressAdder progressAdder) {
        // A null task means nothing is submitted, so no permit is taken for an empty core.
        if (canSkipIndexing(user, core, siteId)) {
            m_logger.info("No content for indexing for " + core + " on site " + siteId);
            return null;
        }

        if (siteId != 0) {
            m_logger.info("Creating indexing task for " + core + " on site " + siteId);
        } else {
            m_logger.info("Creating indexing task for " + core);
        }

        return new Callable<Exception>() {
            @Override
            public Exception call() {
                return indexCoreOnSite(user, siteId, core, batchSize, progressAdder);
            }
        };
    }

    /**
     * Updates index for one core on a site. Gets the documents in batches to reduce the memory footprint.
     *
     * @param core
     *            Core for indexing.
     * @param siteId
     *            Site ID.
     * @param batchSize
     *            Number of documents in one batch.
     * @return Exception which is set if indexing fails for some reason.
     */
    Exception indexCoreOnSite(final IAuthenticatedUser user, final int siteId, final Core core,
                               final int batchSize, final SearchProgressAdder progressAdder) {
        Exception exception = null;

        if (siteId == 0) {
            m_logger.info("Building the index for " + core);
        } else {
            m_logger.info("Building the index for " + core + " on site " + siteId);
        }

        //Index in batches
        int startId = -1;
        // Documents are paged by id. Each batch starts after startId, beginning at -1, and the
        // loop ends on the first batch that is shorter than batchSize. For example, with batchSize
        // 100 and 250 documents the batches hold 100, 100 and 50. With exactly 200 documents a
        // final empty batch ends the loop, and indexDocuments sends nothing for it.
        while (true) {
            if (Thread.currentThread().isInterrupted()) {
                m_logger.warn("Building the index for " + core + " on site " + siteId + " interrupted");
                break;
            }

            List<?> list = retrieveDocuments(user, core, siteId, startId, batchSize);

            // A failed batch does not stop paging; the next batch is still fetched. Only the last
            // exception is returned to the executor.
            try {
                // Convert the entities to documents and index them
                indexDocuments(core, list);
            } catch (VersionConflictException | SearchServiceException ex) {
                m_logger.error("Caught exception while building the index for " + core +
                                " with startId=" + startId, ex);
                exception = ex;
            } catch (NullPointerException npe) {

                 /*
                 * Items of the batch may have been removed between retrieval and indexing.
                 * In that case the entire current batch is ignored.
                 */
                m_logger.warn("Caught NullPointerException while building the index for " + core + " with startId=" + startId + ". Some items in batch could have been removed during indexing. Entire current batch will be ignored.", npe);
                exception = npe;
            }

            if (progressAdder != null) {
                // Progress counts retrieved items even when indexing the batch failed, so the
                // total keeps pace with getItemsToIndexCount.
                progressAdder.recordWorkDone(list.size());
            }

            if (list.size() < batchSize) {
                m_logger.info("Completed building the index for " + core + " on site " + siteId);
                break;
            }
            // The id of the last entity in this batch becomes the lower boundary for the next
            // retrieval.
            startId = getLastId(core, list);
        }

        return exception;
    }

    /**
     * Method to determine whether the current core can be skipped for indexing. Unified datasources,
     * favorites, views and workbooks are skipped when there are none of them on the site.
     * @param core - The core being indexed
     * @param siteId - The siteId for which the core is being indexed.
     * @return true if core can be skipped for indexing, false otherwise.
     */
    private boolean canSkipIndexing(IAuthenticatedUser user, Core core, Integer siteId) {
        // Cores without a count check are always indexed. A core missing from this switch throws,
        // so any new core must be added here, in retrieveDocuments and in indexDocuments.
        switch(core) {
            case USER:
            case SYSTEM_USER:
            case PROJECT:
            case GROUP:
            case SITE:
            case DOMAIN:
                return false;
            case UNIFIED_DATASOURCE:
                return (m_dataConnectionService.getDataConnectionsCount(user, siteId) == 0);
            case FAVORITE:
                return (m_favoritesService.getFavoritesCount(user, siteId) == 0);
            case VIEW:
                return (m_workbookService.getViewsOnSiteCount(user, siteId) == 0);
            case WORKBOOK:
                return (m_workbookService.getWorkbooksCount(user, siteId) == 0);
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Returns a list of entities for indexing.
     *
     * @param user - Authenticated user
     * @param core - Core for indexing.
     * @param siteId - Site ID.
     * @param startId - A boundary for retrieving the next batch of documents.
     * @param batchSize - Number of documents which may be processed at the same time, maximum.
     * @return List of entities.
     */
    private List<? extends Object> retrieveDocuments(final IAuthenticatedUser user, final Core core, final Integer siteId, final int startId,
                final int batchSize) {
        switch (core) {
            case UNIFIED_DATASOURCE:
                return m_dataConnectionService.getDataConnections(user, siteId, startId, batchSize);
            case FAVORITE:
                return m_favoritesService.getFavorites(user, siteId, startId, batchSize);
            case VIEW:
                return m_workbookService.getViews(user, siteId, startId, batchSize);
            case WORKBOOK:
                return m_workbookService.getWorkbooks(user, siteId, startId, batchSize);
            case SYSTEM_USER:
                return m_systemUserService.getSystemUsers(user, startId, batchSize);
            case USER:
                return m_userService.getUsers(user, siteId, startId, batchSize);
            case PROJECT:
                return m_projectService.getProjects(user, siteId, startId, batchSize);
            case GROUP:
                return m_groupService.getGroups(user, siteId, startId, batchSize);
            case SITE:
                return m_siteService.getSites(user, startId, batchSize);
            case DOMAIN:
                return m_domainService.getDomains(user, startId, batchSize);
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Indexes the entities into a Solr index. The entities of the same type are indexed at the same time.
     *
     * @param core
     *            Core for indexing.
     * @param items
     *            List of entities.
     */
    private void indexDocuments(final Core core, final List items) {
        // Nothing is sent when there are no documents
        if (items.size() > 0) {
            m_logger.info("Indexing " + items.size() + " documents in : " + core);

            switch (core) {
                case UNIFIED_DATASOURCE:
                    m_solrWriter.indexUnifiedDatasources(items);
                    break;
                case FAVORITE:
                    m_solrWriter.indexFavorites(items);
                    break;
                case VIEW:
                    m_solrWriter.indexViews(items);
                    break;
                case WORKBOOK:
                    m_solrWriter.indexWorkbooks(items);
                    break;
                case SYSTEM_USER:
                    m_solrWriter.indexSystemUsers(items);
                    break;
                case USER:
                    m_solrWriter.indexUsers(items);
                    break;
                case PROJECT:
                    m_solrWriter.indexProjects(items);
                    break;
                case GROUP:
                    m_solrWriter.indexGroups(items);
                    break;
                case SITE:
                    m_solrWriter.indexSites(items);
                    break;
                case DOMAIN:
                    m_solrWriter.indexDomains(items);
                    break;
                default:
                    throw new NotImplementedException();
            }
        }
    }

    private int getLastId(final Core core, final List list) {
        // The list is non-empty here because the loop only gets this far after a full batch.
        final Object last = list.get(list.size() - 1);
        return DocumentCreator.getEntityId(core, last);

    }

    /**
     * This total across every core is the amount of work that the progress reporting counts
     * against.
     */
    long getItemsToIndexCount(final IAuthenticatedUser user) {
        return m_dataConnectionService.getAllDataConnectionsCount(user)
                + m_favoritesService.getAllFavoritesCount(user)
                + m_projectService.getAllProjectsCount(user)
                + m_workbookService.getAllViewsCount(user)
                + m_workbookService.getAllWorkbooksCount(user)
                + m_systemUserService.getAllSystemUsersCount(user)
                + m_userService.getAllUsersCount(user)
                + m_groupService.getAllGroupsCount(user)
                + m_siteService.getSiteCount(user)
                + m_domainService.getDomainCount(user);
    }



    /**
     * Thread pool with a constraint on number of queued tasks using a counting semaphore.
     * The thread pool is used for executing indexing tasks.
     */
    class IndexingJobExecutor {
        private final ThreadPoolExecutor m_executor;

        private final CompletionService<Exception> m_compService;

        private final int m_queueSize;

        private final Semaphore m_semaphore;
        private volatile boolean m_producerActive = true;

        IndexingJobExecutor() {
            // The pool never grows past the CPU count or the configured limit, whichever is lower;
            // for example 8 CPUs with the parameter set to 4 gives at most 4 worker threads.
            int maxNumberOfThreads = Math.min(Runtime.getRuntime().availableProcessors(), m_app.getInt(REBUILD_THREADS));
            //Set the number of threads to either the maximum number of threads or number of site-scoped cores.
            int minNumberOfThreads = Math.min(Core.getSiteScopedValues().size(), maxNumberOfThreads);

            // Allow up to twice the number of threads to be submitted at once.
            m_queueSize = maxNumberOfThreads * 2;
            // Permits and queue capacity share one size, so at most m_queueSize tasks are ever
            // outstanding and the bounded work queue cannot fill and reject a submission. With 4
            // threads that is 8 permits and room for 8 queued tasks. The semaphore is fair, so
            // blocked submitters get permits in arrival order.
            m_semaphore = new Semaphore(m_queueSize, true);

            // Create the internal executor
            m_executor = createInternalExecutor(minNumberOfThreads, maxNumberOfThreads, m_queueSize);

            // The completion service hands completed tasks back to the consumer.
            m_compService = new ExecutorCompletionService<Exception>(m_executor);
        }

        private ThreadPoolExecutor createInternalExecutor(int minNumberOfThreads,
                                                          int maxNumberOfThreads,
                                                          int queueSize) {
            // Use ThreadFactoryBuilder to specify custom thread factory
            ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("index-builder-worker-%d").build();

            // With a zero keep-alive, threads above the core size end as soon as they are idle.
            BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(queueSize);
            return new ThreadPoolExecutor(minNumberOfThreads, maxNumberOfThreads,
                    0L, TimeUnit.MILLISECONDS,
                    queue, threadFactory);
        }

        private Thread createProducerThread(final Runnable runnable) {
            Thread producer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                        // The flag is cleared before the wake-up task is submitted. When the
                        // consumer takes that task's result it then sees the producer as finished,
                        // and the loop can end once no other results are pending.
                        m_producerActive = false;
                        m_logger.info("Producer thread complete. Sumbitting task to wake up main thread.");
                        // Without this empty task the consumer could stay blocked in take()
                        // forever once the last real result has been taken.
                        submit(new Callable<Exception>() {
                            @Override
                            public Exception call() throws Exception {
                                //Wakes up the main thread so it can read the done flag on the producer thread
                                return null;
                            }
                        });
                    } catch (final Exception ex) {
                        m_logger.info("Exception in producer. Sumbitting task to wake up main thread.");
                        // The producer's exception is passed on as the wake-up task's result, so
                        // the consumer rethrows it as a SearchServiceException through
                        // throwAppropriateException.
                        submit(new Callable<Exception>() {
                            @Override
                            public Exception call() throws Exception {
                                //Wakes up the main thread so it can read the done flag on the producer thread
                                return new SearchServiceException(SolrErrorCode.SOLR_INDEXING_FAILED, "Exception in producer thread", ex);
                            }
                        });
                        m_producerActive = false;
                    }
                }
            }, "index-builder-producer");
            return producer;
        }

        private void getAndAnalyzeCompletedTask() {
            Exception exception = null;
            try {
                Future<Exception> result = m_compService.take();
                // The permit goes back as soon as a result is taken, before it is inspected, so a
                // failing task still frees its slot for the producer.
                m_semaphore.release();


                if (m_logger.isDebugEnabled()) {
                    m_logger.debug("Got result. Number of submitted tasks: " + this.getSubmittedTaskCount() + ", producer alive: " + m_producerActive);
                    m_logger.debug("Active threads: " + m_executor.getActiveCount() + ", completed tasks: " +
                            m_executor.getCompletedTaskCount() + ", pool size: " +
                            m_executor.getPoolSize() + ", queued tasks: " + m_executor.getQueue().size());
                }

                exception = result.get();

            } catch (ExecutionException | InterruptedException ex) {
                m_logger.error("Caught exception while building index.", ex);
                // Interruption or a task that threw becomes an indexing failure and is rethrown on
                // the consumer thread.
                exception = new SearchServiceException(SolrErrorCode.SOLR_INDEXING_FAILED, "Indexing failed", ex);
            }
            throwAppropriateException(exception);
        }

        private void throwAppropriateException(Exception exception) {
            // Only SearchServiceException results are rethrown. Other exceptions returned by
            // tasks, such as the NullPointerException from a partly removed batch, end up here
            // without stopping the rebuild.
            if (exception instanceof SearchServiceException) {
                // A version conflict anywhere in the cause chain is only logged, so the rebuild
                // continues past it.
                VersionConflictException conflictException = findVersionConflictException(exception);
                if (conflictException != null) {
                    handleVersionConflictException(conflictException);
                } else {
                    throw (SearchServiceException) exception;
                }
            }
        }

        private VersionConflictException findVersionConflictException(Exception exception) {
            Throwable t = exception;
            // This walks the whole cause chain, so a conflict wrapped at any depth is found.
            while (t != null && !(t instanceof VersionConflictException)) {
                t = t.getCause();
            }
            return (VersionConflictException) t;
        }

        private void handleVersionConflictException(VersionConflictException conflictException) {
            if (conflictException.getCause() != null) {
                m_logger.info(String.format("Ignored Version Conflict Exception during index rebuild [%s].",
                        conflictException.getCause().getMessage()));
            } else {
                m_logger.info("Ignored Version Conflict Exception during index rebuild.");
            }
        }

        /**
         * Executes a produce runnable in a separate thread. Exits once the runnable's task group is completed.
         *
         * @param runnable - Task producer.
         * @throws com.elverel.domain.exceptions.SearchServiceException the exception thrown if the thread is interrupted or the indexing task fails.
         */
        void execute(final Runnable runnable) {

            if (m_logger.isDebugEnabled()) {
                m_logger.debug("Core pool size: " + m_executor.getCorePoolSize() + ", max pool size: " +
                        m_executor.getMaximumPoolSize() + ", queue capacity: " + m_executor.getQueue().remainingCapacity());
            }

            Thread producer = createProducerThread(runnable);
            try {
                // Run the producer in a separate thread
                producer.start();

                // Consume completed tasks until the producer is done and no submitted tasks remain.
                while(this.getSubmittedTaskCount() > 0 || m_producerActive) {
                    // This blocks in take() until some task finishes, which is why the producer
                    // submits a final wake-up task when it ends.
                    getAndAnalyzeCompletedTask();
                }


                // This gives workers up to one second before the forced shutdown in the finally
                // block.
                m_executor.awaitTermination(1, TimeUnit.SECONDS);

            } catch (InterruptedException ex) {
                throw new SearchServiceException(SolrErrorCode.SOLR_INDEXING_FAILED, "Indexing interrupted", ex);
            } finally {
                // Interrupting the producer makes its interrupt checks and blocked submit calls
                // return, so no new tasks are created after the consumer stops, whether it
                // finished normally or threw.
                producer.interrupt();
                // shutdownNow interrupts running workers, so indexCoreOnSite loops see the flag
                // and stop between batches.
                m_executor.shutdownNow(); // Main lets go of the worker pool by calling shutdown
            }
        }

        /**
         * Each submit takes a permit and each taken result gives one back, so the permits in use
         * equal the tasks whose results have not been consumed yet. For example 8 permits with 3
         * available means 5 tasks are pending.
         */
        int getSubmittedTaskCount() {
            // The number of tasks submitted so far whose results have not been taken yet.
            return m_queueSize - m_semaphore.availablePermits();
        }

        /*
         * Submits an indexing task. A permit is held until the task's result is taken.
         */
        void submit(Callable<Exception> callable) {
            try {
                // Blocks while all permits are taken
                m_semaphore.acquire();

                m_compService.submit(callable);
            } catch (InterruptedException e) {
                // Restore the interrupted status
                Thread.currentThread().interrupt();
            }
        }
    }
}
