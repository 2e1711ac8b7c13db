/*
 * Hands out site ids one at a time over the id pages from SiteIdPagesIterable: retrieveNext reads
 * the current page's iterator and, when it is exhausted, moves to the next page. The first page is
 * loaded lazily on the first retrieveNext call.
 */
package com.elverel.domain.collections.retriever;

import com.elverel.domain.collections.SiteIdPagesIterable;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SiteIdRetriever {

    final Iterator<List<Integer>> m_pageIterator;
    List<Integer> m_page;
    Iterator<Integer> m_iterator;

    public SiteIdRetriever(IAuthenticatedUser user,
                           int pageSize,
                           ISiteService siteService) {
        Iterable<List<Integer>> siteIdPageIterable = SiteIdPagesIterable.newInstance(user,
                                                                                     pageSize,
                                                                                     siteService);
        m_pageIterator = siteIdPageIterable.iterator();
    }

    public Integer retrieveNext() {
        // After this load m_iterator is set, because an exhausted page iterator yields an empty
        // list rather than null.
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
        // Reached when no page remains or the newly fetched page is empty.
        return null;
    }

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
