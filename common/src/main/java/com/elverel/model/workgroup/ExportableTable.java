/*
 * Read-only entity for rows of exportable_tables, describing a table that belongs to an export
 * type. It holds the table's name, its primary key column and optional custom SQL. It also eagerly
 * loads the repository id columns and column transformations that point back at it. Tables are
 * ordered by name, which ExportableType relies on when it returns them as sorted sets.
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
import javax.persistence.Transient;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name = "exportable_tables")
public class ExportableTable implements Serializable, Comparable<ExportableTable>
{
	private Integer m_id;
	private String m_name;
	private String m_primaryKeyColumnName;
	private ExportableType m_exportableType;
	private String m_customSql;

	private Set<ExportableRepositoryIdColumn> m_exportableRepositoryIdColumns;
	private Set<ExportableColumnTransformation> m_exportableColumnTransformations;

	@Id
	public Integer getId()
	{
		return m_id;
	}

	@SuppressWarnings("unused")
	private void setId(Integer id)
	{
		m_id = id;
	}

	public String getName()
	{
		return m_name;
	}

	@SuppressWarnings("unused")
	private void setName(String name)
	{
		m_name = name;
	}

	public void setPrimaryKeyColumnName(String primaryKeyColumnName)
	{
		m_primaryKeyColumnName = primaryKeyColumnName;
	}

	@Column(name = "primary_key_column_name")
	public String getPrimaryKeyColumnName()
	{
		return m_primaryKeyColumnName;
	}

	@SuppressWarnings("unused")
	private void setExportableType(ExportableType exportableType)
	{
		m_exportableType = exportableType;
	}

	/**
	 * Many tables point to one export type, and the join column is declared non-null.
	 */
	@ManyToOne
	@JoinColumn(name = "exportable_type_id", nullable = false)
	public ExportableType getExportableType()
	{
		return m_exportableType;
	}

	@SuppressWarnings("unused")
	private void setCustomSql(String customSql)
	{
		m_customSql = customSql;
	}

	@Column(name = "custom_sql")
	public String getCustomSql()
	{
		return m_customSql;
	}

	@Transient
	public boolean hasCustomSql()
	{
		// Tests only for null, so an empty custom_sql string still counts as custom SQL.
		if (m_customSql != null)
		{
			return true;
		}

		return false;
	}

	@SuppressWarnings("unused")
	private void setExportableRepositoryIdColumns(Set<ExportableRepositoryIdColumn> columns)
	{
		m_exportableRepositoryIdColumns = columns;
	}

	/**
	 * Inverse side: rows are linked by each column's exportableTable property, and both sets load
	 * together with the table.
	 */
	@Immutable
	@OneToMany(mappedBy = "exportableTable", fetch = FetchType.EAGER)
	public Set<ExportableRepositoryIdColumn> getExportableRepositoryIdColumns()
	{
		return m_exportableRepositoryIdColumns;
	}

	@Immutable
	@OneToMany(mappedBy = "exportableTable", fetch = FetchType.EAGER)
	public Set<ExportableColumnTransformation> getExportableColumnTransformations()
	{
		return m_exportableColumnTransformations;
	}

	@SuppressWarnings("unused")
	private void setExportableColumnTransformations(Set<ExportableColumnTransformation> columns)
	{
		m_exportableColumnTransformations = columns;
	}

	@Override
	public final int compareTo(ExportableTable o)
	{
		// Orders by name alone. A null name on either side throws, and tables with equal names
		// compare as equal, so a sorted set built from them keeps only one.
		return this.getName().compareTo(o.getName());
	}
}
