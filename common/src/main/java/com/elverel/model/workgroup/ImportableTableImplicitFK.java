/*
 * Maps importable_table_implicit_fks as a read-only Hibernate entity. Each instance names a table
 * and column, a discriminator column name and value, and the ImportableTable it belongs to.
 * Hibernate fills the fields through private setters, and @Immutable keeps it from writing changes
 * back.
 */
package com.elverel.model.workgroup;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name="importable_table_implicit_fks")
public class ImportableTableImplicitFK {

    private Integer m_id;
    private String m_tableName;
    private String m_columnName;
    private String m_discriminatorColumnName;
    private String m_discriminatorColumnValue;
    private ImportableTable m_importableTable;

    @Id
    public Integer getId() {
        return m_id;
    }

    private void setId(Integer iId) {
        m_id = iId;
    }

    @Column(name="table_name")
    public String getTableName() {
        return m_tableName;
    }

    private void setTableName(String iTableName) {
        m_tableName = iTableName;
    }

    @Column(name="column_name")
    public String getColumnName() {
        return m_columnName;
    }

    private void setColumnName(String iColumnName) {
        m_columnName = iColumnName;
    }

    @Column(name="discriminator_column_name")
    public String getDiscriminatorColumnName() {
        return m_discriminatorColumnName;
    }

    private void setDiscriminatorColumnName(String iDiscriminatorColumnName) {
        m_discriminatorColumnName = iDiscriminatorColumnName;
    }

    @Column(name="discriminator_column_value")
    public String getDiscriminatorColumnValue() {
        return m_discriminatorColumnValue;
    }

    private void setDiscriminatorColumnValue(String iDiscriminatorColumnValue) {
        m_discriminatorColumnValue = iDiscriminatorColumnValue;
    }

    /**
     * This many-to-one side owns the link. importable_table_id holds the parent's id and may not
     * be null, and the parent's eagerly loaded set is built from the rows that match it here. With
     * no fetch type given, loading this entity also loads its ImportableTable.
     */
    @ManyToOne
    @JoinColumn(name="importable_table_id", nullable=false)
    public ImportableTable getImportableTable() {
        return m_importableTable;
    }

    private void setImportableTable(ImportableTable iImportableTable) {
        m_importableTable = iImportableTable;
    }

}
