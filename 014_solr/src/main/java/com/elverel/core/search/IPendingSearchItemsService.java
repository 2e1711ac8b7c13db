package com.elverel.core.search;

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
}
