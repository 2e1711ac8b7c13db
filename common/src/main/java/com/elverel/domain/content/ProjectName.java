package com.elverel.domain.content;

/**
 * The id and name of a workgroup project entity, read from the entity on each call.
 */
public class ProjectName implements IProjectName {
    /**
     * A null entity is accepted and fails only when getId or getName is called.
     */
    private final com.elverel.model.workgroup.Project m_entity;

    public ProjectName(com.elverel.model.workgroup.Project entity) {
        m_entity = entity;
    }

    @Override
    public int getId() {
        return m_entity.getId();
    }

    @Override
    public String getName() {
        return m_entity.getName();
    }
}
