package com.elverel.core.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.Transient;

/**
 * The common part of the repository's entities: the created_at and updated_at columns that their
 * tables share (mapped here, so queries can name createdAt and updatedAt), and the common face of
 * the accessors below. Each entity maps its own id (from its own sequence) and overrides those of
 * the accessors that it has; an entity without a name, site, owner, revision or repository data
 * answers null for it. The site and the owner are entities themselves; each entity names their
 * exact type.
 */
@MappedSuperclass
public abstract class BaseEntity {

    protected Date m_createdAt;
    protected Date m_updatedAt;

    /**
     * Transient here so the base maps no id column; each entity maps its own id on its override.
     */
    @Transient
    public abstract Integer getId();

    @Column(name = "created_at")
    public Date getCreatedAt() {
        return m_createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        m_createdAt = createdAt;
    }

    @Column(name = "updated_at")
    public Date getUpdatedAt() {
        return m_updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        m_updatedAt = updatedAt;
    }

    /**
     * A new row that was given no times gets the current time as both.
     */
    @PrePersist
    protected void setTimesOfNewRow() {
        // One time for both, so a new row's created_at and updated_at are equal rather than a
        // moment apart.
        Date now = new Date();
        // Times set before persisting are kept, so a row can be saved with given times; only the
        // missing ones get now.
        if (m_createdAt == null) {
            m_createdAt = now;
        }
        if (m_updatedAt == null) {
            m_updatedAt = now;
        }
    }

    @Transient
    public String getName() {
        return null;
    }

    @Transient
    public BaseEntity getSite() {
        return null;
    }

    @Transient
    public BaseEntity getOwner() {
        return null;
    }

    @Transient
    public String getRevision() {
        return null;
    }

    @Transient
    public Long getRepositoryDataId() {
        return null;
    }

    /**
     * @throws UnsupportedOperationException for an entity that keeps no repository data
     */
    public void setRepositoryDataId(Long repositoryDataId) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " keeps no repository data");
    }
}
