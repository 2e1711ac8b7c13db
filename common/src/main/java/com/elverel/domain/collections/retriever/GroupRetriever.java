/*
 * Flattens the group pages from GroupPagesIterable into single groups: retrieveNext walks an
 * iterator over the current page and, once it runs dry, pulls the next page from the page
 * iterator. m_page stays null until the first retrieveNext call, which loads the first page.
 */
package com.elverel.domain.collections.retriever;

import com.elverel.domain.collections.GroupPagesIterable;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GroupRetriever {

    final Iterator<List<IGroup>> m_pageIterator;
    List<IGroup> m_page;
    Iterator<IGroup> m_iterator;

    public GroupRetriever(IAuthenticatedUser user,
                          int siteId,
                          int pageSize,
                          IGroupService groupService) {
        Iterable<List<IGroup>> groupPageIterable = GroupPagesIterable.newInstance(user,
                                                                                  siteId,
                                                                                  pageSize,
                                                                                  groupService);
        m_pageIterator = groupPageIterable.iterator();
    }

    public IGroup retrieveNext() {
        // This is the lazy first load; after it m_page is never null, since retrievePageInternal
        // falls back to an empty list.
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
