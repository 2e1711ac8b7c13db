/*
 * Holds the cursor state shared by the page retrievers: the user, the requested page size, the
 * last id seen and the size of the last page read.
 */
package com.elverel.domain.collections.retriever;

import com.elverel.domain.user.IAuthenticatedUser;

class PageRetrieverData {


    final IAuthenticatedUser m_user;
    final int m_pageSizeToGet;

    static final int DEFAULT_PAGESIZE = 100;
    /**
     * -1 is the starting cursor before any page has been read.
     */
    int m_startId = -1;
    int m_actualPageSize;

    PageRetrieverData(IAuthenticatedUser user, int pageSize) {
        m_user = user;
        m_pageSizeToGet = pageSize;
        m_actualPageSize = pageSize;
    }

    /**
     * Creates a PageRetriever with a default pageSize of 100.
     */
    PageRetrieverData(IAuthenticatedUser user) {
        m_user = user;
        m_pageSizeToGet = DEFAULT_PAGESIZE;
        m_actualPageSize = DEFAULT_PAGESIZE;
    }
}
