/*
 * Fetches one site's groups for a user page by page: each call asks the group service for up to
 * pageSize groups starting from m_startId, then moves m_startId to the last group's id.
 */
package com.elverel.domain.collections.retriever;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;

import java.util.List;

public class GroupPageRetriever extends PageRetrieverData {

    // Collaborators
    final IGroupService m_groupService;
    final int m_siteId;

    public GroupPageRetriever(IAuthenticatedUser user,
                              int siteId,
                              int pageSize,
                              IGroupService groupService) {
        super(user, pageSize);
        m_groupService = groupService;
        m_siteId = siteId;
    }

    /**
     * Retrieve the next Page of data, with a size no greater than pageSize. If null is returned, there's no more data
     */
    public List<IGroup> retrieveNextPage() {
        // A short page ends the run: with pageSize 100, a 40-item page leaves m_actualPageSize at
        // 40, so the next call returns null.
        if (m_actualPageSize >= m_pageSizeToGet) {
            return retrievePageInternal();
        }
        return null;
    }

    List<IGroup> retrievePageInternal() {
        List<IGroup> page = m_groupService.getGroups(m_user, m_siteId, m_startId, m_pageSizeToGet);
        // An empty page leaves the cursor and the last page size untouched and yields null.
        if (!page.isEmpty()) {
            IGroup item = page.get(page.size() - 1);
            m_startId = item.getId();
            m_actualPageSize = page.size();
            return page;
        }
        return null;
    }

}
