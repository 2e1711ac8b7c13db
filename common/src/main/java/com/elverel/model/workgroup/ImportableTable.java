/*
 * Maps importable_tables as a read-only Hibernate entity with the same shape as
 * ImportMappableTable. It holds a name, a primary key column, a required ExportableType and an
 * eagerly loaded set of ImportableTableImplicitFK rows, all filled by Hibernate through private
 * setters. Unlike that class, it implements Comparable, so collections of these tables sort by
 * name.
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
@Table(name="importable_tables")
public class ImportableTable implements Serializable, Comparable<ImportableTable> {

    private Integer m_id;
    private String m_name;
    private String m_primaryKeyColumnName;
    private ExportableType m_exportableType;
    private Set<ImportableTableImplicitFK> m_importableTableImplicitFKs;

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

    @ManyToOne
    @JoinColumn(name="exportable_type_id", nullable=false)
    public ExportableType getExportableType() {
        return m_exportableType;
    }

    private void setImportableTableImplicitFKs(Set<ImportableTableImplicitFK> iImportableTableImplicitFKs) {
        m_importableTableImplicitFKs = iImportableTableImplicitFKs;
    }

    /**
     * The set is owned by ImportableTableImplicitFK's importableTable property and is fetched
     * eagerly with the table.
     */
    @Immutable
    @OneToMany(mappedBy="importableTable", fetch = FetchType.EAGER)
    public Set<ImportableTableImplicitFK> getImportableTableImplicitFKs() {
        return m_importableTableImplicitFKs;
    }

    /**
     * Establish a default sort order based on name
     */
    @Override
    public final int compareTo(final ImportableTable o) {
        // Uses String.compareTo on the names, so ordering is case-sensitive by UTF-16 code unit;
        // for example "Users" sorts before "groups" because 'U' is lower than 'g'. A null name on
        // either side throws NullPointerException. Two distinct tables with equal names compare as
        // 0, so a sorted set keeps only one of them.
        return this.getName().compareTo(o.getName());
    }
}
