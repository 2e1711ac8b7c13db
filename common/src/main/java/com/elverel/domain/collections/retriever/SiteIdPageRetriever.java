package com.elverel.domain.collections.retriever;

import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

/**
 * Pages through site ids, using the last id of each page as the start of the next.
 */
public class SiteIdPageRetriever extends PageRetrieverData {

    // Collaborators
    final ISiteService m_siteService;

    public SiteIdPageRetriever(IAuthenticatedUser user,
                               int pageSize,
                               ISiteService siteService) {
        super(user, pageSize);
        m_siteService = siteService;
    }

    /**
     * Retrieve the next Page of data, with a size no greater than pageSize. If null is returned, there's no more data
     */
    public List<Integer> retrieveNextPage() {
        // Stops once a page came back shorter than requested; an exact fit needs one more, empty
        // fetch to end.
        if (m_actualPageSize >= m_pageSizeToGet) {
            return retrievePageInternal();
        }
        return null;
    }

    List<Integer> retrievePageInternal() {
        List<Integer> page = m_siteService.getSiteIds(m_user, m_startId, m_pageSizeToGet);
        if (!page.isEmpty()) {
            // The ids themselves serve as the cursor, so the service must return them in ascending
            // order for paging to advance.
            m_startId = page.get(page.size() - 1);
            m_actualPageSize = page.size();
            return page;
        }
        return null;
    }
}
