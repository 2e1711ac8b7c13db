/*
 * Maps one row of the settings table to a Hibernate entity whose name, type, description, friendly
 * name and value are all plain strings, with no conversion of the value to its declared type.
 * Mapping annotations sit on the getters, so Hibernate reads and writes every column through these
 * accessors. Dynamic insert and update limit SQL to non-null and changed columns, and the two
 * timestamps are only ever read back from the database.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * Stores settings values such as name, description, value, type, etc.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="settings")
public class Setting implements Serializable {

    protected Integer m_id;
    protected String m_name;         /// the name of the setting
    protected String m_type;         /// the type of the setting
    protected String m_description;  /// the description string
    protected String m_friendlyName; /// A friendly name can be given to be used as a user-readable label
    protected String m_value;        /// value is held as a string
    protected Date m_createdAt;
    protected Date m_updatedAt;

    /**
     * The id is drawn from settings_id_seq when the entity is first persisted, so it stays null on
     * a new object until then.
     */
    @Id
    @SequenceGenerator(name="settingIdGen", sequenceName="settings_id_seq")
    @GeneratedValue(generator="settingIdGen")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        this.m_id = id;
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getType() {
        return m_type;
    }

    public void setType(String type) {
        m_type = type;
    }

    public String getDescription() {
        return m_description;
    }

    public void setDescription(String description) {
        m_description = description;
    }

    @Column(name="friendly_name")
    public String getFriendlyName() {
        return m_friendlyName;
    }

    public void setFriendlyName(String friendlyName) { m_friendlyName = friendlyName; }

    public String getValue() {
        return m_value;
    }

    public void setValue(String value) {
        m_value = value;
    }

    /**
     * Excluded from INSERT and UPDATE, so setCreatedAt and setUpdatedAt only change the in-memory
     * object; the stored times come from the database and appear after the row is reloaded.
     */
    @Column(name="created_at", insertable=false, updatable=false)
    public Date getCreatedAt() {
        return m_createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        m_createdAt = createdAt;
    }

    @Column(name="updated_at", insertable=false, updatable=false)
    public Date getUpdatedAt() {
        return m_updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        m_updatedAt = updatedAt;
    }

}
