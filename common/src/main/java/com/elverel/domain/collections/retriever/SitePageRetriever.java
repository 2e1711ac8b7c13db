/*
 * Reads the user's sites in pages, passing the last site id seen as the start point and asking for
 * pageSize sites per call.
 */
package com.elverel.domain.collections.retriever;

import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

public class SitePageRetriever extends PageRetrieverData {

    // Collaborators
    final ISiteService m_siteService;

    public SitePageRetriever(IAuthenticatedUser user,
                             int pageSize,
                             ISiteService siteService) {

        super(user, pageSize);
        m_siteService = siteService;
    }

    /**
     * Retrieve the next Page of data, with a size no greater than pageSize. If null is returned, there's no more data
     */
    public List<ISite> retrieveNextPage() {
        // The first call always passes, since m_actualPageSize starts equal to the page size;
        // after a page of fewer items, e.g. 7 of 10, it fails and null is returned.
        if (m_actualPageSize >= m_pageSizeToGet) {
            return retrievePageInternal();
        }
        return null;
    }

    List<ISite> retrievePageInternal() {
        List<ISite> page = m_siteService.getSites(m_user, m_startId, m_pageSizeToGet);
        if (!page.isEmpty()) {
            ISite item = page.get(page.size() - 1);
            m_startId = item.getId();
            m_actualPageSize = page.size();
            return page;
        }
        return null;
    }

}
