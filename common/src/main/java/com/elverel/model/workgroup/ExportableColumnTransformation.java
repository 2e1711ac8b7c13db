/*
 * Read-only entity for one row of exportable_tables_column_transformations, naming a column of an
 * exportable table and the transformation applied to it. Hibernate fills it through the private
 * setters. The operation column is converted by PGEnumType, which is registered under the type
 * name that the operation getter refers to.
 */
package com.elverel.model.workgroup;

import com.elverel.model.workgroup.util.PGEnumType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Parameter;
import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;

/**
 * The clazzName value uses the binary name of the nested enum, with '$', the form Class.forName
 * accepts; renaming or moving the enum requires updating this string as well.
 */
@Entity
@Table(name = "exportable_tables_column_transformations")
@Immutable
@TypeDef(name="ExportableColumnTransformationType", typeClass = PGEnumType.class,
         parameters = @Parameter(name = "clazzName",
                                 value = "com.elverel.model.workgroup.ExportableColumnTransformation$TransformationType"))
public class ExportableColumnTransformation
{
	public enum TransformationType
	{
		ReEncrypt;
	}

	private Integer m_id;
	private String m_columnName;
	private ExportableTable m_exportableTable;
	private TransformationType m_operation;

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

	@Column(name = "column_name")
	public String getColumnName()
	{
		return m_columnName;
	}

	@SuppressWarnings("unused")
	private void setColumnName(String name)
	{
		m_columnName = name;
	}

	/**
	 * Owning side of ExportableTable's transformation set, which is mapped by this property's
	 * name.
	 */
	@ManyToOne
	@JoinColumn(name = "exportable_table_id", nullable = false)
	public ExportableTable getExportableTable()
	{
		return m_exportableTable;
	}

	@SuppressWarnings("unused")
	private void setExportableTable(ExportableTable table)
	{
		m_exportableTable = table;
	}

	/**
	 * Converted by the PGEnumType registered above, so stored values are read into
	 * TransformationType constants.
	 */
	@Type(type = "ExportableColumnTransformationType")
	public TransformationType getOperation()
	{
		return m_operation;
	}

	@SuppressWarnings("unused")
	private void setOperation(TransformationType operation)
	{
		m_operation = operation;
	}
}
