/*
 * Declares paged entity retrieval per core and site, and a check of which given ids exist.
 */
package com.elverel.domain.solr;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

/*package*/ interface IEntityRetriever {
   List<?> retrieve(IAuthenticatedUser currentUser, Core core, Integer siteId, int from, int size);

   List<Integer> getExistingIds(IAuthenticatedUser currentUser, Core core, Integer siteId, List<Integer> ids);
}
