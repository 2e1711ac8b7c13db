/*
 * Exposes a project's luid, name and description, built from either the IProject domain interface
 * or the Project entity. Both public constructors delegate to one private constructor, so the
 * fields are assigned in a single place.
 */
package com.elverel.api.rest.viewmodels;

import com.elverel.domain.content.IProject;
import com.elverel.model.workgroup.Project;

/**
 * Represents a limited view of the Project domain model the REST API
 * exposes.
 */
public class ProjectViewModel {

    private final String m_luid;
    private final String m_name;
    private final String m_description;

    public ProjectViewModel(IProject project) {
        this(project.getLuid(), project.getName(), project.getDescription());
    }

    /**
     * Private, so callers must supply a project object rather than loose strings.
     */
    private ProjectViewModel(String luid, String name, String description) {
        m_luid = luid;
        m_name = name;
        m_description = description;
    }

    public ProjectViewModel(Project projectEntity) {
        this(projectEntity.getLuid(), projectEntity.getName(), projectEntity.getDescription());
    }

    public String getLuid() {
        return m_luid;
    }

    public String getName() {
        return m_name;
    }

    public String getDescription() {
        return m_description;
    }
}
