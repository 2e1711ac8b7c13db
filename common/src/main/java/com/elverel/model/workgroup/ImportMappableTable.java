/*
 * Maps import_mappable_tables as a read-only Hibernate entity. Each instance names a table, its
 * primary key column, the ExportableType it belongs to and the set of
 * ImportMappableTableImplicitFK rows that point back to it. @Immutable makes Hibernate skip
 * writing changes to loaded instances. The setters are private, so only Hibernate fills the
 * fields, using property access because @Id sits on a getter.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name="import_mappable_tables")
public class ImportMappableTable implements Serializable {

    private Integer m_id;
    private String m_name;
    private String m_primaryKeyColumnName;
    private ExportableType m_exportableType;
    private Set<ImportMappableTableImplicitFK> m_importMappableTableImplicitFKs;

    @Id
    public Integer getId() {
        return m_id;
    }

    private void setId(Integer iId) {
        m_id = iId;
    }

    @Column(name="name")
    public String getName() {
        return m_name;
    }

    private void setName(String iName) {
        m_name = iName;
    }

    private void setPrimaryKeyColumnName(String iPrimaryKeyColumnName) {
        m_primaryKeyColumnName = iPrimaryKeyColumnName;
    }

    @Column(name="primary_key_column_name")
    public String getPrimaryKeyColumnName() {
        return m_primaryKeyColumnName;
    }

    private void setExportableType(ExportableType iExportableType) {
        m_exportableType = iExportableType;
    }

    /**
     * exportable_type_id is declared not null, so every row must reference an ExportableType.
     */
    @ManyToOne
    @JoinColumn(name="exportable_type_id", nullable=false)
    public ExportableType getExportableType() {
        return m_exportableType;
    }

    private void setImportMappableTableImplicitFKs(Set<ImportMappableTableImplicitFK> iImportMappableTableImplicitFKs) {
        m_importMappableTableImplicitFKs = iImportMappableTableImplicitFKs;
    }

    /**
     * The relation is owned by ImportMappableTableImplicitFK's importMappableTable property, not
     * by this set, and the set is fetched eagerly together with its table.
     */
    @Immutable
    @OneToMany(mappedBy="importMappableTable", fetch = FetchType.EAGER)
    public Set<ImportMappableTableImplicitFK> getImportMappableTableImplicitFKs() {
        return m_importMappableTableImplicitFKs;
    }

}
