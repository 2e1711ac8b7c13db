/*
 * Reconciles the Solr index with the database, core by core and, for site-scoped cores, site by
 * site. syncIndexes walks the cores and paged site ids and calls syncCore for each. syncCore
 * merge-walks a DbIterator over entities and a SolrIterator over index documents in id order,
 * collects the ids to add, update and delete, and writes them through the leader Solr writer. A
 * StateChangeListener, registered at construction, shares the leader-change set and the
 * cluster-state snapshot with syncIndexes, so a leader change on a core makes that core's
 * SolrIterator throw LeaderChangedException. A failure in one core is logged and rethrown only
 * after every other core and site has been attempted.
 */
package com.elverel.domain.solr;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.IDataConnectionService;
import com.elverel.domain.content.IProjectService;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.search.SyncIndexResult;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.solr.exception.VersionConflictException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUserService;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.cloud.ClusterState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Synchronizes database and SOLR-indexed data
 */
@Component
class IndexSynchronizer {

    /**
     * Configuration key read on each syncIndexes call; its value sizes the site-id pages and the
     * per-query batches of both iterators.
     */
    private static final String BATCH_SIZE = "searchserver.solr_batch_size";
    /**
     * Number of entities counted between progress reports in syncCore; any remainder below this is
     * reported when the core finishes.
     */
    private static final int NUM_ITEMS_REPORT_PROGRESS = 100;

    // for tracking changes in the leader during synchronization
    private final ClusterStateManager m_clusterStateManager;
    /**
     * Registered with the cluster state manager once, in the constructor; syncIndexes swaps its
     * shared fields at the start of each run.
     */
    private final StateChangeListener m_stateChangeListener;

    private final IApp m_app;
    private final IProjectService m_projectService;
    private final IUserService m_userService;
    private final ISiteService m_siteService;
    private final IGroupService m_groupService;
    private final IDataConnectionService m_dataConnectionService;
    private final IFavoritesService m_favoritesService;
    private final ISystemUserService m_systemUserService;
    private final IWorkbookService m_workbookService;
    private final ISolrWriter m_solrWriter;
    private final DocumentCreator m_documentCreator;
    private final IEntityRetriever m_entityRetriever;
    private final IndexBuilder m_indexBuilder;
    private final IAuthorizationService m_authorizationService;


    Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    IndexSynchronizer(IApp app,
            IProjectService projectService,
            IUserService userService,
            ISiteService siteService,
            IGroupService groupService,
            IDataConnectionService dataConnectionService,
            IFavoritesService favoritesService,
            ISystemUserService systemUserService,
            IWorkbookService workbookService,
            @Qualifier("leaderSolrWriter") ISolrWriter solrWriter,
            DocumentCreator documentCreator,
            IndexBuilder indexBuilder,
            IAuthorizationService authorizationService,
            ClusterStateManager clusterStateManager) {
        m_app = app;
        m_projectService = projectService;
        m_userService = userService;
        m_siteService = siteService;
        m_groupService = groupService;
        m_dataConnectionService = dataConnectionService;
        m_favoritesService = favoritesService;
        m_systemUserService = systemUserService;
        m_workbookService = workbookService;
        m_solrWriter = solrWriter;
        m_documentCreator = documentCreator;
        m_indexBuilder = indexBuilder;
        m_authorizationService = authorizationService;
        // An inner-class instance, so its lookups go through this object's services.
        m_entityRetriever = new EntityRetriever();
        m_clusterStateManager = clusterStateManager;
        // Field initializers run before this body, so the listener starts with the initial empty
        // set and a null cluster state, which keeps it idle until syncIndexes installs a snapshot.
        m_stateChangeListener = new StateChangeListener(m_clusterState, m_leaderChanges);
        m_clusterStateManager.addClusterStateChangeListener(m_stateChangeListener);
    }

    /**
     * Receives cluster-state notifications, possibly while a sync is running; it only marks cores,
     * and SolrIterator does the aborting on its next read.
     */
    static class StateChangeListener implements ClusterStateManager.IClusterStateChangeListener {
        private Log m_logger = LogFactory.getLog(getClass());
        private volatile Set<Core> m_leaderChanges;
        private volatile ClusterState m_clusterState;

        StateChangeListener(ClusterState clusterState, Set<Core> leaderChanges) {
            m_clusterState = clusterState;
            m_leaderChanges = leaderChanges;
        }

        @Override
        public void stateChanged(ClusterState newClusterState) {
            // if synchronization is not running, there is nothing to do
            if (m_clusterState != null) {
                // Each core's leader is compared with the snapshot taken when the sync began, not
                // with the previous notification, and cores are only ever added, so a core stays
                // marked once its leader has differed.
                Set<Core> leaderChanges = m_leaderChanges;
                for (Core core : Core.values()) {
                    if (SolrLeaderConnection.hasLeaderChanged(core, m_clusterState, newClusterState)) {
                        m_logger.warn("Core " + core.toString() + " has changed leader. Canceling sync.");
                        leaderChanges.add(core);
                    }
                }
                // Writes back the same set reference it read; the additions went into the shared
                // set itself, so SolrIterators holding it see them.
                m_leaderChanges = leaderChanges;
            }
        }
    }

    // synchronization can take several minutes to run, so keep track of cluster state changes so that
    // any impacted cores can abort their synchronization
    private volatile Set<Core> m_leaderChanges = Sets.newHashSet();
    /**
     * Snapshot of the cluster state taken at sync start; it is non-null only while syncIndexes is
     * running.
     */
    private volatile ClusterState m_clusterState;

    /**
     * Sync the index with the data in the database. This will make sure that there are no differences between program reported data and solr data
     */
    SyncIndexResult syncIndexes(IAuthenticatedUser user, IJobProgressHandler jobProgressHandler) {
        Preconditions.checkArgument(jobProgressHandler != null, "jobProgressHandler cannot be null");

        // The total entity count drives the percentage progress; SearchProgressAdder rejects a
        // count that is not positive, so an empty result throws here before any indexing starts.
        long totalWorkUnit = m_indexBuilder.getItemsToIndexCount(user);
        SearchProgressAdder searchProgressAdder = new SearchProgressAdder(jobProgressHandler, totalWorkUnit);

        int batchSize = m_app.getInt(BATCH_SIZE);
        SyncIndexResult result = new SyncIndexResult();
        // Holds only the last failure; earlier ones are logged, and the loops keep going so the
        // remaining cores and sites still sync.
        RuntimeException deferredException = null;

        // initialize state for cluster changes listening
        m_leaderChanges = Collections.synchronizedSet(Sets.<Core>newHashSet());
        // A fresh synchronized set for each run, shared by the listener thread, this method and
        // every SolrIterator created below; leader changes from an earlier run do not carry over.
        m_stateChangeListener.m_leaderChanges = m_leaderChanges;
        // Baseline that the listener compares later cluster states against.
        m_clusterState = m_clusterStateManager.getClusterState();
        m_stateChangeListener.m_clusterState = m_clusterState;

        try {

            // Domain-wide indexes
            for (Core core : Core.getNonSiteScopedValues()) {
                // the domain-wide index is excluded from synchronization
                if (core == Core.DOMAIN) {
                    continue;
                }

                SyncIndexResult coreResult = null;
                try {
                    jobProgressHandler.setNotes("Indexing core = " + core);
                    // No site id is passed for cores that are not site scoped.
                    coreResult = syncCore(user, m_entityRetriever, core, null, batchSize, searchProgressAdder);
                } catch (RuntimeException e) {
                    m_logger.error("Sync index failed in core: " + core, e);
                    // A LeaderChangedException from this core also lands here, so the other cores
                    // keep syncing.
                    deferredException = e;
                }

                // could be null, if the run above died
                if (coreResult != null) {
                    result.combine(coreResult);
                }
            }

            // Site-specific indexes
            List<Integer> siteIds = null;
            // Site ids are paged by id: each page after the first starts from the last id of the
            // previous full page.
            int startSiteId = 0;
            do {
                // get the next batch of site ids
                siteIds = m_siteService.getSiteIds(user, startSiteId, batchSize);
                for (Integer siteId : siteIds) {
                    jobProgressHandler.setNotes("Indexing site id = %d", siteId);
                    for (Core core : Core.getSiteScopedValues()) {
                        SyncIndexResult coreSiteResult = null;
                        try {
                            coreSiteResult = syncCore(user, m_entityRetriever, core, siteId, batchSize, searchProgressAdder);
                        } catch (RuntimeException e) {
                            // Only the core and site are logged here, without the stack trace; the
                            // exception itself is rethrown at the end unless a later failure
                            // replaces it.
                            m_logger.error(String.format("Sync index failed in core=%s, siteId=%s", core, siteId));
                            deferredException = e;
                        }

                        // could be null, if the run above died
                        if (coreSiteResult != null) {
                            result.combine(coreSiteResult);
                        }
                    }
                }

                // get the larger id of site ids for next query
                if (siteIds.size() >= batchSize) {
                    // Example: with batchSize 100 and a full page ending at site id 240, the next
                    // page is requested from 240; a page of fewer than 100 ids ends the loop.
                    startSiteId = siteIds.get(siteIds.size() - 1);
                }

            } while (siteIds.size() >= batchSize);

        } finally {
            // Clearing the snapshot turns the listener back into a no-op, even if the site paging
            // throws; the leader-change set stays until the next run replaces it.
            m_clusterState = null;
            m_stateChangeListener.m_clusterState = null;
        }

        // in case any of the core synchronization jobs threw an unexpected error, make sure that error is bubbled up to the caller
        if (deferredException != null) {
            // Thrown after the cleanup, so the caller gets the last core failure and no combined
            // result.
            throw deferredException;
        }

        return result;
    }

    /**
     * Synchronize data on a core-by-core basis
     *
     * @param batchSize Roughly defines the number of records to be processed per iteration
     * @return the counts of index entries retrieved, added, updated and deleted
     */
    SyncIndexResult syncCore(
            IAuthenticatedUser authUser,
            IEntityRetriever entityRetriever,
            Core core,
            Integer siteId,
            int batchSize,
            SearchProgressAdder searchProgressAdder) {
        Preconditions.checkArgument(searchProgressAdder != null, "searchProgressAdder cannot be null");
        m_logger.info("Starting " + getSyncIndexLogString(core, siteId));

        SyncIndexResult result = new SyncIndexResult();

        int retrievedSolrDocsCount = 0;
        int retrievedEntitiesCount = 0;
        int recordedRetrievedEntitiesCount = 0;
        // Solr field holding the database id; it is used to read the id from each index document.
        String dbIdFieldName = DocumentCreator.getDbIdDocumentField(core);
        List<Integer> dbIdsToUpdate = Lists.newArrayList();
        List<Integer> dbIdsToDelete = Lists.newArrayList();
        List<Integer> dbIdsToAdd = Lists.newArrayList();

        // Receives this run's shared leader-change set, so a leader change on this core aborts the
        // walk at the next read.
        SolrIterator solrIterator = new SolrIterator(m_solrWriter, core, siteId, batchSize, m_leaderChanges);
        DbIterator dbIterator = new DbIterator(authUser, entityRetriever, core, siteId, batchSize);
        SolrDocumentList indexItem = null;
        Object dbEntity = null;
        // Both iterators are primed before the loop, and each returns null once it is exhausted.
        dbEntity = dbIterator.next();
        indexItem = solrIterator.next();

        // The finally block writes whatever was gathered even when the walk throws, for example on
        // a leader change, and then lets the exception propagate.
        try {

            // merge-walk both id-ordered sequences: ids only in the db are added,
            // ids only in the index are deleted, and matching ids are updated if their checksums differ
            while (indexItem != null || dbEntity != null) {

                // ids are positive, so -1 indicates a missing item
                int indexId = -1;
                int entityId = -1;
                boolean advanceDbIterator = false;
                boolean advanceSolrIterator = false;

                if (indexItem != null) {
                    if (indexItem.isEmpty()) {
                        m_logger.error("IndexItem is empty while syncing the index for core=" + core + (siteId == null ? "" : (", site id=" + siteId)));
                    }
                    // Each element is a document list whose first document carries the id; the
                    // error above is logged before this read.
                    indexId = (Integer) indexItem.get(0).getFieldValue(dbIdFieldName);
                }

                if (dbEntity != null) {
                    entityId = getEntityId(core, dbEntity);
                }

                // Example: with index ids 1,3 and entity ids 1,2, the first pass matches 1 and
                // compares checksums, the second sees index 3 above entity 2 and queues 2 for
                // adding, and the third finds the database exhausted and queues 3 for deletion.
                if (dbEntity != null && (indexId > entityId || indexItem == null)) {
                    dbIdsToAdd.add(entityId);
                    dbEntity = dbIterator.next();
                    advanceDbIterator = true;
                } else if (indexItem != null && (indexId < entityId || dbEntity == null)) {
                    dbIdsToDelete.add(indexId);
                    indexItem = solrIterator.next();
                    advanceSolrIterator = true;
                } else if (indexId == entityId) {
                    if (!m_documentCreator.checksumEquals(indexItem, dbEntity)) {
                        dbIdsToUpdate.add(indexId);
                    }

                    dbEntity = dbIterator.next();
                    indexItem = solrIterator.next();
                    advanceDbIterator = true;
                    advanceSolrIterator = true;
                }


                if (advanceDbIterator) {
                    retrievedEntitiesCount++;
                    // Example: after 250 entities, progress was reported at 100 and 200 and
                    // recordedRetrievedEntitiesCount is 200; the finally block reports the last
                    // 50.
                    if (retrievedEntitiesCount % NUM_ITEMS_REPORT_PROGRESS == 0) {
                        searchProgressAdder.recordWorkDone(NUM_ITEMS_REPORT_PROGRESS);
                        recordedRetrievedEntitiesCount = retrievedEntitiesCount;
                    }
                }

                if (advanceSolrIterator) {
                    retrievedSolrDocsCount++;
                }
            }
        } finally {
            // only delete index entries whose entities no longer exist
            dbIdsToDelete = getNonexistentDbIds(authUser, entityRetriever, core, siteId, dbIdsToDelete);
            // Sites are deleted through the site-specific call with its flag set to true; other
            // cores delete only the listed ids.
            if (core == Core.SITE) {
                m_solrWriter.deleteSites(dbIdsToDelete, true);
            } else {
                m_solrWriter.deleteNonRecursively(core, dbIdsToDelete);
            }

            // version conflicts are logged and do not abort the sync
            try {
                m_solrWriter.indexItemsWithVersioningNonRecursively(authUser, core, dbIdsToAdd);
            } catch (VersionConflictException v) {
                m_logger.info(getSyncIndexLogString(core, siteId) + ", version conflict is detected when adding index", v);
            }

            try {
                m_solrWriter.indexItemsWithVersioningNonRecursively(authUser, core, dbIdsToUpdate);
            } catch (VersionConflictException v) {
                m_logger.info(getSyncIndexLogString(core, siteId) + ", version conflict is detected when updating index", v);
            }

            // The deleted count is taken after the existence filter, so it counts only the ids
            // actually sent for deletion.
            result.incrementIndexDeleted(dbIdsToDelete.size());
            result.incrementIndexAdded(dbIdsToAdd.size());
            result.incrementIndexUpdated(dbIdsToUpdate.size());
            result.incrementDbEntitiesRetrieved(retrievedEntitiesCount);
            result.incrementIndexRetrieved(retrievedSolrDocsCount);

            searchProgressAdder.recordWorkDone(retrievedEntitiesCount - recordedRetrievedEntitiesCount);

            m_logger.info(
                    getSyncIndexLogString(core, siteId) +
                            " Number of retrieved index = " + retrievedSolrDocsCount +
                            ", Number of retrieved entities = " + retrievedEntitiesCount);
        }

        m_logger.info("Completed " + getSyncIndexLogString(core, siteId));
        return result;
    }

    private String getSyncIndexLogString(Core core, Integer siteId) {
        return "Sync index for core=" + core + (siteId == null ? "" : (", site id=" + siteId));
    }

    /**
     * Given the list of ids, return non-existent entity ids.
     *
     * @param siteId Optional
     */
    List<Integer> getNonexistentDbIds(IAuthenticatedUser user, IEntityRetriever entityRetriever, Core core, Integer siteId, List<Integer> ids) {
        // Empty input is returned as it is, without a lookup.
        if (ids.isEmpty()) {
            return ids;
        }

        List<Integer> existingDbIds = entityRetriever.getExistingIds(user, core, siteId, ids);
        if (existingDbIds.isEmpty()) {
            // None of the ids exist, so every input id is nonexistent and the input list itself is
            // returned.
            return ids;
        }
        // Example: ids 5,7,9 with only 7 existing give 5,9, in input order; the set makes each
        // membership check constant time.
        List<Integer> result = Lists.newArrayListWithExpectedSize(ids.size());
        Set<Integer> existingDbIdsSet = Sets.newHashSet(existingDbIds);
        for (Integer id : ids) {
            if (!existingDbIdsSet.contains(id)) {
                result.add(id);
            }
        }
        return result;
    }

    private int getEntityId(Core core, Object entity) {
        return DocumentCreator.getEntityId(core, entity);
    }

    /**
     * An iterator that reads a batch of entities.
     */
    static class DbIterator {

        private final IAuthenticatedUser m_user;
        private final IEntityRetriever m_entityRetriever;
        private final int m_batchSize;
        private final Core m_core;
        private final Integer m_siteId;

        private int m_pos = 0; // position in m_entities
        /**
         * -1 marks that no batch has been queried yet.
         */
        private int m_curBatchSize = -1;
        /**
         * Id of the last returned entity; each new batch is retrieved starting from it, so paging
         * goes by id rather than by offset, and the first query starts from -1.
         */
        private int m_id = -1;
        private List<?> m_entities;

        DbIterator(IAuthenticatedUser user, IEntityRetriever retriever, Core core, Integer siteId, int batchSize) {
            m_user = user;
            m_core = core;
            m_batchSize = batchSize;
            m_siteId = siteId;
            m_entityRetriever = retriever;
        }

        Object next() {

            // query
            if (m_curBatchSize == -1) {
                m_entities = m_entityRetriever.retrieve(m_user, m_core, m_siteId, m_id, m_batchSize);

                m_curBatchSize = m_entities.size();
            }

            // end of the batch
            if (m_pos >= m_curBatchSize) {
                // A short batch means the source has no more entities, so no further query is
                // made.
                if (m_curBatchSize < m_batchSize) {
                    return null;
                }

                // Example: with batch size 2 and a first batch of entities 4 and 6, the third call
                // retrieves again from id 6; an empty result then ends the iteration.
                if (m_curBatchSize == m_batchSize) {
                    m_entities = m_entityRetriever.retrieve(m_user, m_core, m_siteId, m_id, m_batchSize);
                    m_pos = 0;
                    m_curBatchSize = m_entities.size();

                    if (m_curBatchSize == 0) {
                        return null;
                    }
                }
            }

            Object entity = m_entities.get(m_pos);
            m_id = DocumentCreator.getEntityId(m_core, entity);
            m_pos++;
            return entity;
        }
    }

    /**
     * Retrieves entities from the content service
     */
    class EntityRetriever implements IEntityRetriever {

        /**
         * Maps each core to its service's paged listing; SITE and SYSTEM_USER ignore siteId, and a
         * core without a case throws.
         */
        @Override
        public List<?> retrieve(IAuthenticatedUser user, Core core, Integer siteId, int startId, int maxItems) {
            switch (core) {
                case SITE:
                    return m_siteService.getSites(user, startId, maxItems);
                case PROJECT:
                    return m_projectService.getProjects(user, siteId, startId, maxItems);
                case USER:
                    return m_userService.getUsers(user, siteId, startId, maxItems);
                case UNIFIED_DATASOURCE:
                    return m_dataConnectionService.getDataConnections(user, siteId, startId, maxItems);
                case FAVORITE:
                    return m_favoritesService.getFavorites(user, siteId, startId, maxItems);
                case VIEW:
                    return m_workbookService.getViews(user, siteId, startId, maxItems);
                case WORKBOOK:
                    return m_workbookService.getWorkbooks(user, siteId, startId, maxItems);
                case SYSTEM_USER:
                    return m_systemUserService.getSystemUsers(user, startId, maxItems);
                case GROUP:
                    return m_groupService.getGroups(user, siteId, startId, maxItems);
                default:
                    throw new NotImplementedException();
            }
        }

        @Override
        public List<Integer> getExistingIds(IAuthenticatedUser user, Core core, Integer siteId, List<Integer> dbIds) {
            if (dbIds.isEmpty()) {
                return dbIds;
            }

            // for site scoped cores, use the service process user of the site
            if (core.isSiteScoped()) {
                user = m_authorizationService.getAuthenticatedServiceProcessUser(siteId);
            }

            // Returns the subset of dbIds that still exist, which getNonexistentDbIds uses to keep
            // live entities from being deleted.
            switch (core) {
                case SITE:
                    return m_siteService.getExistingSiteIds(user, dbIds);
                case PROJECT:
                    return m_projectService.getExistingProjectIds(user, dbIds);
                case USER:
                    return m_userService.getExistingUserIds(user, dbIds);
                case UNIFIED_DATASOURCE:
                    return m_dataConnectionService.getExistingDataConnectionIds(user, dbIds);
                case FAVORITE:
                    return m_favoritesService.getExistingFavoriteIds(user, dbIds);
                case VIEW:
                    return m_workbookService.getExistingViewIds(user, dbIds);
                case WORKBOOK:
                    return m_workbookService.getExistingWorkbookIds(user, dbIds);
                case SYSTEM_USER:
                    return m_systemUserService.getExistingSystemUserIds(user, dbIds);
                case GROUP:
                    return m_groupService.getExistingGroupIds(user, dbIds);
                default:
                    throw new UnsupportedOperationException("Unsupported core" + core);
            }
        }
    }

    /**
     * An iterator that reads Solr documents in batches, querying the next batch when the current one is exhausted.
     */
    static class SolrIterator {

        private final ISolrWriter m_solrWriter;
        private final Core m_core;
        private final int m_batchSize;
        private final Integer m_siteId;

        /**
         * Offset paging, unlike DbIterator: each full batch advances the offset by its size.
         */
        private int m_offset = 0;
        private int m_pos = 0; // position in m_docs
        private int m_curBatchSize = -1;

        private List<SolrDocumentList> m_docs;

        // keep track of any concurrent changes in the cluster state, as these changes
        // must be picked up immediately and any potentially impacted synchronization
        // must be immediately aborted
        private volatile Set<Core> m_leaderChanges;

        /**
         * leaderChanges is the run's shared set; throwIfLeaderChanged also copes with null.
         */
        SolrIterator(ISolrWriter solrWriter, Core core, Integer siteId, int batchSize, Set<Core> leaderChanges) {
            m_solrWriter = solrWriter;
            m_core = core;
            m_batchSize = batchSize;
            m_siteId = siteId;
            m_leaderChanges = leaderChanges;
        }

        SolrDocumentList next() {

            // if the current core's leader has changed, abort the synchronization process
            throwIfLeaderChanged();

            // query
            if (m_curBatchSize == -1) {
                // Example: batch size 50 queries offsets 0, 50, 100 and so on, until a batch
                // returns fewer than 50 documents or none.
                m_docs = m_solrWriter.queryInternalForSyncIndex(m_core, m_siteId, m_offset, m_batchSize);
                m_curBatchSize = m_docs.size();
            }

            // end of the batch
            if (m_pos >= m_curBatchSize) {
                if (m_curBatchSize < m_batchSize) {
                    return null;
                }

                if (m_curBatchSize == m_batchSize) {
                    m_offset += m_curBatchSize;
                    m_docs = m_solrWriter.queryInternalForSyncIndex(m_core, m_siteId, m_offset, m_batchSize);
                    m_pos = 0;
                    m_curBatchSize = m_docs.size();

                    if (m_curBatchSize == 0) {
                        return null;
                    }
                }
            }

            SolrDocumentList doc = m_docs.get(m_pos);
            m_pos++;
            return doc;
        }

        // this method is called in each next() invocation, so that once a change in the cluster's leader for this core is detected,
        // the synchronization process can be immediately halted.
        void throwIfLeaderChanged() {
            // Checked before each read, including after the end is reached, so a marked core
            // throws on any further call.
            if (m_leaderChanges != null && m_leaderChanges.contains(m_core)) {
                throw new LeaderChangedException("Leader changed while syncing index.");
            }
        }
    }

    /**
     * Unchecked, so it passes through next() and the merge loop; syncIndexes catches it together
     * with other runtime exceptions.
     */
    public static class LeaderChangedException extends RuntimeException {
        public LeaderChangedException(String message) {
            super(message);
        }
    }
}
