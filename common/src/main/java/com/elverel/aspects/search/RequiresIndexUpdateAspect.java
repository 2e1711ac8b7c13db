package com.elverel.aspects.search;

import com.elverel.core.search.IPendingSearchItemsService;
import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate.EntityType;
import com.elverel.domain.search.IPendingSearchUpdate.IndexOperation;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * The advice that woven code calls around a method marked @RequiresIndexUpdate. The method gets a
 * tracker that records the entities it changes (when the caller passed none); when the method's
 * transaction commits, the recorded changes are stored as pending search updates and handed to the
 * search index. A caller's own tracker is kept as it is. Spring hands this instance its
 * collaborators (META-INF/app-context-helper.xml names it with factory-method aspectOf).
 */
public class RequiresIndexUpdateAspect {

    private static final RequiresIndexUpdateAspect INSTANCE = new RequiresIndexUpdateAspect();

    @Autowired
    private IPendingSearchItemsService m_pendingSearchItemsService;

    public static RequiresIndexUpdateAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Runs the method that the join point stands for, with the recording tracker of the current
     * transaction in the place of a tracker that the caller left null.
     */
    public Object setupTransactionTracking(ProceedingJoinPoint joinPoint, IPendingItemsTracker tracker) {
        try {
            // A tracker the caller passed is kept, and index -1 runs the method with its own
            // arguments. A null tracker is replaced only if some parameter is declared as
            // IPendingItemsTracker.
            int index = tracker == null ? trackerIndex(joinPoint) : -1;
            if (index < 0) {
                return joinPoint.proceed();
            }
            Object[] args = joinPoint.getArgs();
            // Only proceed(args) passes the recorder on. The plain proceed() above runs with the
            // original arguments.
            args[index] = currentRecorder();
            return joinPoint.proceed(args);
        } catch (Throwable t) {
            // Rethrows the method's own Throwable unwrapped, checked or not, though this method
            // declares no throws clause.
            throw RequiresIndexUpdateAspect.<RuntimeException>sneaky(t);
        }
    }

    /**
     * The position of the tracker among the method's parameters.
     */
    private static int trackerIndex(JoinPoint joinPoint) {
        Class<?>[] types = ((MethodSignature) joinPoint.getSignature()).getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            // This is an exact type match. A parameter declared as a subtype or supertype of
            // IPendingItemsTracker is not found.
            if (IPendingItemsTracker.class.equals(types[i])) {
                return i;
            }
        }
        return -1;
    }

    private Recorder currentRecorder() {
        // Outside transaction synchronization the recorder is not registered with anything, so
        // beforeCommit and afterCompletion are never called on it.
        if (!TransactionSynchronizationManager.isSynchronizationActive()) {
            return new Recorder();
        }
        // The key is this aspect instance, so every tracked method in one transaction shares one
        // recorder, registered once.
        Recorder recorder = (Recorder) TransactionSynchronizationManager.getResource(this);
        if (recorder == null) {
            recorder = new Recorder();
            TransactionSynchronizationManager.bindResource(this, recorder);
            TransactionSynchronizationManager.registerSynchronization(recorder);
        }
        return recorder;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        // The cast is unchecked and erased, so any Throwable gets through. Picking
        // RuntimeException at the call site spares a throws clause.
        throw (T) t;
    }

    /**
     * Records the changes of one transaction; stores them before it commits and hands them to the
     * search index after.
     */
    private class Recorder extends TransactionSynchronizationAdapter implements IPendingItemsTracker {

        /**
         * Each item is {EntityType, IndexOperation, Integer id}, read back by position in
         * beforeCommit. Duplicates are kept.
         */
        private final List<Object[]> m_items = new ArrayList<Object[]>();
        private final List<Integer> m_storedIds = new ArrayList<Integer>();

        private void add(EntityType type, IndexOperation operation, int id) {
            m_items.add(new Object[] {type, operation, id});
        }

        @Override
        public void beforeCommit(boolean readOnly) {
            // Runs before the commit, inside the transaction, so the pending updates are stored as
            // part of it.
            for (Object[] item : m_items) {
                m_storedIds.add(m_pendingSearchItemsService.recordPendingUpdate((EntityType) item[0],
                    (IndexOperation) item[1], (Integer) item[2]));
            }
        }

        @Override
        public void afterCompletion(int status) {
            // Unbinds whatever the outcome, so the next transaction on this thread starts with a
            // new recorder.
            TransactionSynchronizationManager.unbindResourceIfPossible(RequiresIndexUpdateAspect.this);
            // Nothing is sent after a rollback, or when nothing was stored.
            if (status == STATUS_COMMITTED && !m_storedIds.isEmpty()) {
                m_pendingSearchItemsService.sendPendingUpdates(m_storedIds);
            }
        }

        @Override
        public void addProjectForIndexing(IndexOperation operation, int projectId) {
            add(EntityType.PROJECT, operation, projectId);
        }

        @Override
        public void addWorkbookForIndexing(IndexOperation operation, int workbookId) {
            add(EntityType.WORKBOOK, operation, workbookId);
        }

        @Override
        public void addViewForIndexing(IndexOperation operation, int viewId) {
            add(EntityType.VIEW, operation, viewId);
        }

        @Override
        public void addDatasourceForIndexing(IndexOperation operation, int datasourceId) {
            add(EntityType.DATASOURCE, operation, datasourceId);
        }

        @Override
        public void addDataConnectionForIndexing(IndexOperation operation, int dataConnectionId) {
            add(EntityType.DATA_CONNECTION, operation, dataConnectionId);
        }

        @Override
        public void addFavoriteForIndexing(IndexOperation operation, int favoriteId) {
            add(EntityType.FAVORITE, operation, favoriteId);
        }

        @Override
        public void addSystemUserForIndexing(IndexOperation operation, int systemUserId) {
            add(EntityType.SYSTEM_USER, operation, systemUserId);
        }

        @Override
        public void addUserForIndexing(IndexOperation operation, int userId) {
            add(EntityType.USER, operation, userId);
        }

        @Override
        public void addGroupForIndexing(IndexOperation operation, int groupId) {
            add(EntityType.GROUP, operation, groupId);
        }

        @Override
        public void addSiteForIndexing(IndexOperation operation, int siteId) {
            add(EntityType.SITE, operation, siteId);
        }

        @Override
        public void addAuthorizableForIndexing(IndexOperation operation,
                IPermission.AuthorizableType authorizableType, int authorizableId) {
            // The upper-cased AuthorizableType name must equal an EntityType constant, for example
            // "project" becomes PROJECT. Otherwise valueOf throws IllegalArgumentException.
            add(EntityType.valueOf(authorizableType.name().toUpperCase()), operation, authorizableId);
        }
    }
}
