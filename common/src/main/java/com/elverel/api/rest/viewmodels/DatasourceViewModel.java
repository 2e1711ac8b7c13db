/*
 * Wraps a datasource for API responses. Luid, name and type are read from the datasource on every
 * call, while the project is held as given and the owner's luid and the tag collection are
 * captured once at construction.
 */
package com.elverel.api.rest.viewmodels;

import com.elverel.domain.content.IDatasource;
import com.elverel.domain.content.IProject;
import com.elverel.domain.user.IUser;

import java.util.Collection;

/**
 * Represents a datasource entry in the API responses.
 */
public class DatasourceViewModel {
    private IDatasource m_datasource;
    private IProject m_project;
    private String m_ownerLuid;
    private Collection<String> m_tags;

    /**
     * Both owner and datasource must be non-null, because each is dereferenced here. The owner
     * itself is not kept, only its luid.
     */
    public DatasourceViewModel(IDatasource datasource, IProject project, IUser owner) {
        m_datasource = datasource;
        m_project = project;
        m_ownerLuid = owner.getLuid();
        m_tags = datasource.getTags();
    }

    public String getLuid() {
        return m_datasource.getLuid();
    }

    public String getName() {
        return m_datasource.getName();
    }

    public String getType() {
        return m_datasource.getDatasourceType();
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
}
