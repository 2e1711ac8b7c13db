package com.elverel.api.rest.viewmodels;

import java.util.List;

/**
 * Represents a list of groups for get group response with the total count of groups on the site
 */
public class GroupListViewModel {

    /**
     * Total count of groups on the site, which may exceed the number of entries in the list when
     * results are paged.
     */
    private final int m_totalCount;
    private final List<GroupViewModel> m_groups;

    /**
     * The list is stored as given and not copied.
     */
    public GroupListViewModel(int totalCount, List<GroupViewModel> groups) {
        m_totalCount = totalCount;
        m_groups = groups;
    }

    public int getTotalCount() {
        return m_totalCount;
    }

    public List<GroupViewModel> getGroups() {
        return m_groups;
    }
}
