package com.elverel.domain.solr;

import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Enqueues pending search updates and processes them. The two steps are separate so that an update can be
 * put into the queue without processing it immediately.
 */
/*package*/ interface ISolrPendingQueueProcessor {
   /**
    * Add the update to the pending queue.
    *
    * @param user
    *    the current user.
    * @param update
    *    the new update.
    * @return
    *    true if update is accepted otherwise false.
    */
   boolean enqueue(IAuthenticatedUser user, IPendingSearchUpdate update);

   /**
    * Process a pending update.
    *
    * @param currentUser
    *    the current user.
    * @param update
    *    the update to process.
    */
   void process(IAuthenticatedUser currentUser, IPendingSearchUpdate update);
}
