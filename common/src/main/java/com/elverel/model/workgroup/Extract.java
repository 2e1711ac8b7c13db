/*
 * Maps a row of the extracts table together with the extract sessions that point back to it. The
 * id annotation sits on a getter, so JPA uses property access and maps every getter not marked
 * otherwise as a column. With dynamic insert and update, Hibernate writes only non-null columns on
 * insert and only changed columns on update. The workbook and datasource ids are plain integers,
 * not associations, so no join or cascade follows from them.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * A datasource or workbook's extract, which may have 0-n *extract sessions*.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table( name = "extracts" )
public class Extract extends BaseEntity implements Serializable {

    protected String m_descriptor;
    protected Integer m_workbookId;
    protected Integer m_datasourceId;
    protected Integer m_id;

    /**
     * Starts empty so that a new, unsaved extract returns an empty list rather than null.
     * Hibernate swaps in its own collection when it loads the row.
     */
    protected List<ExtractSession> m_extractSessions = new ArrayList<>();

    @Column(name = "descriptor")
    public String getDescriptor() {
        return m_descriptor;
    }

    @Column(name = "workbook_id")
    public Integer getWorkbookId() {
        return m_workbookId;
    }

    public void setWorkbookId(Integer workbookId) {
        this.m_workbookId = workbookId;
    }

    @Column(name = "datasource_id")
    public Integer getDatasourceId() {
        return m_datasourceId;
    }

    public void setDatasourceId(Integer datasourceId) {
        this.m_datasourceId = datasourceId;
    }

    /**
     * This is the inverse side: ExtractSession.extract owns the extract_id column. A session added
     * only to this list is not linked in the database until its setExtract is called.
     */
    @OneToMany(mappedBy = "extract")
    public List<ExtractSession> getExtractSessions() {
        return m_extractSessions;
    }

    public void setExtractSessions(List<ExtractSession> extractSessions) {
        m_extractSessions = extractSessions;
    }

    public void setDescriptor(String descriptor) {
        m_descriptor = descriptor;
    }

    @Override
    @Id
    @SequenceGenerator( name = "ExtractGen", sequenceName = "extracts_id_seq" )
    @GeneratedValue( generator = "ExtractGen" )
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        m_id = id;
    }
}
