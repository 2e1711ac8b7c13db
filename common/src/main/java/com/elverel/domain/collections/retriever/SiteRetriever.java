/*
 * Yields sites one by one from the pages of SitePagesIterable, keeping the current page and an
 * iterator into it across calls. retrieveNext loads the first page on demand, drains it, then
 * fetches at most one more page per call; null marks the end.
 */
package com.elverel.domain.collections.retriever;

import com.elverel.domain.collections.SitePagesIterable;
import com.elverel.domain.site.ISite;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SiteRetriever {

    final Iterator<List<ISite>> m_pageIterator;
    List<ISite> m_page;
    Iterator<ISite> m_iterator;

    public SiteRetriever(IAuthenticatedUser user,
                         int pageSize,
                         ISiteService siteService) {
        Iterable<List<ISite>> sitePageIterable = SitePagesIterable.newInstance(user,
                                                                               pageSize,
                                                                               siteService);
        m_pageIterator = sitePageIterable.iterator();
    }

    public ISite retrieveNext() {
        if (m_page == null) {
            retrievePageInternal();
        }

        if (m_iterator.hasNext()) {
            return m_iterator.next();
        }
        else if (m_pageIterator.hasNext()) {
            retrievePageInternal();
            if (m_iterator.hasNext()) {
                return m_iterator.next();
            }
        }
        return null;
    }

    /**
     * Setting an empty list when no pages remain keeps m_page non-null, so retrieveNext skips the
     * first-load step on later calls and m_iterator is always usable.
     */
    void retrievePageInternal() {
        if (m_pageIterator.hasNext()) {
            m_page = m_pageIterator.next();
        }
        else {
            m_page = Collections.emptyList();
        }
        m_iterator = m_page.iterator();
    }

}
