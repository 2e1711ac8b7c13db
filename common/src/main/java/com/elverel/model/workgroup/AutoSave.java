package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * This entity describes a single autosave file that belongs to a given user and represents
 * an asset (a workbook or a datasource).
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "auto_saves")
public class AutoSave extends BaseEntity implements Serializable {

    /**
     * Stored by name, so renaming a constant changes the persisted value.
     */
    public enum SourceType {
        Workbook,
        Datasource
    }

    protected Integer m_id;
    protected String m_guid;
    protected Integer m_userId;
    protected SourceType m_sourceType;
    protected Integer m_sourceId;
    protected Long m_saveDataRepositoryId;

    /**
     * Generic id of autosave
     */
    @Override
    @Id
    @Column(name = "id")
    @SequenceGenerator(name = "AutoSaveGen", sequenceName = "auto_saves_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "AutoSaveGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        m_id = id;
    }

    /**
     * Client GUID
     */
    @Column(name = "guid")
    public String getGuid() {
        return m_guid;
    }

    /**
     * The argument is the client GUID string, not the numeric id.
     */
    public void setGuid(String id) {
        m_guid = id;
    }

    /**
     * User ID
     */
    @Column(name = "user_id")
    public Integer getUserId() {
        return m_userId;
    }

    public void setUserId(Integer id) {
        m_userId = id;
    }

    /**
     * Type of asset: workbook or datasource
     */
    @Column(name = "source_type")
    @Enumerated(EnumType.STRING)
    public SourceType getSourceType() {
        return m_sourceType;
    }

    public void setSourceType(SourceType sourceType) {
        m_sourceType = sourceType;
    }

    /**
     * ID of the original source (workbook or datasource)
     */
    @Column(name = "source_id")
    public Integer getSourceId() {
        return m_sourceId;
    }

    public void setSourceId( Integer id ) {
        m_sourceId = id;
    }

    /**
     * ID of the repository with saved data
     */
    @Column(name = "save_data_repository_id")
    public Long getSaveDataRepositoryId() {
        return m_saveDataRepositoryId;
    }

    /**
     * This is a Long, unlike the other ids here, which are Integer.
     */
    public void setSaveDataRepositoryId( Long id ) {
        m_saveDataRepositoryId = id;
    }
}
