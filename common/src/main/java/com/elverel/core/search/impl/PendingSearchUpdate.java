/*
 * Maps one pending search index update to a row of pending_search_updates with JPA property
 * access, which is why the mapping annotations sit on the getters. The entity type, operation,
 * object id and creation time serve IPendingSearchUpdate. updated_at and attempts have no
 * @Override and are read and changed by the service that resends left-alone updates.
 */
package com.elverel.core.search.impl;

import com.elverel.domain.search.IPendingSearchUpdate;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A search index update still to be done, a row of pending_search_updates: what to do to which
 * entity, when it was recorded, when someone last worked on it (updated_at) and how often it was
 * sent to the index again (attempts).
 */
@Entity
@Table(name = "pending_search_updates")
public class PendingSearchUpdate implements IPendingSearchUpdate, Serializable {

    /**
     * A primitive int, so an unsaved object has id 0 until the sequence assigns one.
     */
    private int m_id;
    private EntityType m_entityType;
    private IndexOperation m_operation;
    private int m_objectId;
    private Date m_createdAt;
    private Date m_updatedAt;
    /**
     * 0 on a new object, which is what a freshly recorded update stores.
     */
    private int m_attempts;

    @Id
    @SequenceGenerator(name = "pendingSearchUpdateIdGen", sequenceName = "pending_search_updates_id_seq")
    @GeneratedValue(generator = "pendingSearchUpdateIdGen")
    @Override
    public int getId() {
        return m_id;
    }

    public void setId(int id) {
        m_id = id;
    }

    /**
     * EnumType.STRING stores the constant's name here and for operation, so renaming a constant
     * leaves existing rows with a name that no longer maps.
     */
    @Column(name = "entity_type")
    @Enumerated(EnumType.STRING)
    @Override
    public EntityType getEntityType() {
        return m_entityType;
    }

    public void setEntityType(EntityType entityType) {
        m_entityType = entityType;
    }

    @Column(name = "operation")
    @Enumerated(EnumType.STRING)
    @Override
    public IndexOperation getOperation() {
        return m_operation;
    }

    public void setOperation(IndexOperation operation) {
        m_operation = operation;
    }

    @Column(name = "object_id")
    @Override
    public int getObjectId() {
        return m_objectId;
    }

    public void setObjectId(int objectId) {
        m_objectId = objectId;
    }

    @Column(name = "created_at")
    @Override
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

    @Column(name = "attempts")
    public int getAttempts() {
        return m_attempts;
    }

    public void setAttempts(int attempts) {
        m_attempts = attempts;
    }

    @Override
    public String toString() {
        // For object 42 in row 7 the text is the operation and entity type names followed by "42
        // (update 7)".
        return String.format("%s %s %d (update %d)", m_operation, m_entityType, m_objectId, m_id);
    }
}
