/*
 * Maps a row of extract_sessions, each tied to one Extract through the extract_id foreign key.
 * This side owns the link, so setExtract decides what is stored, and the Extract's session list
 * only mirrors it. Dynamic insert and update keep null fields out of the insert and unchanged
 * fields out of the update.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table( name = "extract_sessions" )
public class ExtractSession implements Serializable {

    /**
     * Values are stored by constant name. Renaming a constant breaks rows already written;
     * reordering the constants does not.
     */
    public enum SessionType {
        Datasource,
        Workbook
    }

    protected Integer m_id;
    protected Extract m_extract;
    protected String m_sessionGuid;
    protected String m_workerName;
    protected SessionType m_sessionType;
    protected Date m_createdAt;

    @Id
    @SequenceGenerator( name = "extractSessionGen", sequenceName = "extract_sessions_id_seq" )
    @GeneratedValue( generator = "extractSessionGen" )
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        m_id = id;
    }

    /**
     * This is the owning side of the relation, and a null extract writes a null extract_id. Under
     * JPA defaults, this many-to-one loads eagerly.
     */
    @ManyToOne
    @JoinColumn(name = "extract_id")
    public Extract getExtract() {
        return m_extract;
    }

    public void setExtract(Extract extract) {
        m_extract = extract;
    }

    @Column(name = "session_guid")
    public String getSessionGuid() {
        return m_sessionGuid;
    }

    public void setSessionGuid(String sessionGUID) {
        m_sessionGuid = sessionGUID;
    }

    @Column(name = "worker_name")
    public String getWorkerName() {
        return m_workerName;
    }

    public void setWorkerName(String workerName) {
        m_workerName = workerName;
    }

    /**
     * EnumType.STRING writes the text "Datasource" or "Workbook". A stored value that matches
     * neither fails when the row is read.
     */
    @Column(name = "session_type")
    @Enumerated(EnumType.STRING)
    public SessionType getSessionType() {
        return m_sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        m_sessionType = sessionType;
    }

    @Column(name="created_at")
    public Date getCreatedAt() {
        return m_createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        m_createdAt = createdAt;
    }
}
