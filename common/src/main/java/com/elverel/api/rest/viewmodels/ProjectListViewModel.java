package com.elverel.api.rest.viewmodels;

import java.util.List;

/**
 * Represents a list of Projects at the specified page size with total
 * count for pagination.
 */
public class ProjectListViewModel {

    /**
     * The total across all pages, so clients can compute the page count; the list holds only the
     * current page.
     */
    private final int m_totalCount;
    private final List<ProjectViewModel> m_projects;

    public ProjectListViewModel(int totalCount, List<ProjectViewModel> projects) {
        m_totalCount = totalCount;
        m_projects = projects;
    }

    public int getTotalCount() {
        return m_totalCount;
    }

    public List<ProjectViewModel> getProjects() {
        return m_projects;
    }
}
