package com.elverel.core.search;

import com.elverel.domain.search.IPendingSearchUpdate.EntityType;
import com.elverel.domain.search.IPendingSearchUpdate.IndexOperation;

import java.util.Collection;

/**
 * The recorded search index updates that are still to be done (table pending_search_updates): an
 * update stays recorded until the index has taken it in, so that updates lost to a crash or a
 * full queue are done later.
 */
public interface IPendingSearchItemsService {

    /**
     * Sends the updates that nobody has worked on for a while to the search index again, and
     * counts the attempt.
     */
    void recoverUnexecutedPendingUpdates();

    /**
     * Records, without waiting, that the update is still being worked on.
     */
    void recordHeartbeatAsync(int pendingUpdateId);

    /**
     * Forgets an update that the index has taken in.
     */
    void deletePendingUpdate(int pendingUpdateId);

    /**
     * Forgets the updates that failed on every attempt.
     *
     * @return how many were forgotten
     */
    int deleteFailedItems();

    /**
     * Records an update that the current transaction's changes need.
     *
     * @return the id of the recorded update
     */
    int recordPendingUpdate(EntityType entityType, IndexOperation operation, int objectId);

    /**
     * Hands the recorded updates to the search index.
     */
    void sendPendingUpdates(Collection<Integer> pendingUpdateIds);
}
