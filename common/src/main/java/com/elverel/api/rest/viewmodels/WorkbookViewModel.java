/*
 * Wraps a workbook for API responses. Luid, name, repository URL and the display-tabs flag are
 * read from the workbook on every call, while the project, owner luid, tags and views are fixed at
 * construction.
 */
package com.elverel.api.rest.viewmodels;

import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.user.IUser;

import java.util.Collection;
import java.util.Set;

/**
 * Represents a workbook entry in the API responses.
 */
public class WorkbookViewModel {
    private IWorkbook m_workbook;
    private IProject m_project;
    private String m_ownerLuid;
    private Collection<String> m_tags;
    /**
     * Views are supplied by the caller rather than read from the workbook, so they hold whatever
     * set the caller built.
     */
    private Collection<IView> m_views;

    /**
     * Workbook and owner must be non-null, because both are dereferenced here. The views set is
     * stored as passed and later returned as a Collection.
     */
    public WorkbookViewModel(IWorkbook workbook, IProject project, IUser owner, Set<IView> views) {
        m_workbook = workbook;
        m_project = project;
        m_ownerLuid = owner.getLuid();
        m_tags = workbook.getTags();
        m_views = views;
    }

    public String getLuid() {
        return m_workbook.getLuid();
    }

    public String getName() {
        return m_workbook.getName();
    }

    public IProject getProject() {
        return m_project;
    }

    public String getOwnerLuid() {
        return m_ownerLuid;
    }

    public Collection<String> getTags() {
        return m_tags;
    }

    public Collection<IView> getViews() {
        return m_views;
    }

    public String getRepositoryUrl() {
        return m_workbook.getRepositoryUrl();
    }

    public boolean getDisplayTabs() {
        return m_workbook.getDisplayTabs();
    }
}
