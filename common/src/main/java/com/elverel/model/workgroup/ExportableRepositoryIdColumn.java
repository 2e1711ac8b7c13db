/*
 * Read-only entity for rows of exportable_repository_id_columns, each naming a column of an
 * exportable table and how its repository objects are exported. The export type is stored as text:
 * Hibernate passes the stored string to the private setType, which resolves it through a name
 * lookup, and reads it back through getType. Callers see the enum through getExportType. The class
 * also declares a named result-set mapping for native queries that return a primary key and a
 * repository id per row.
 */
package com.elverel.model.workgroup;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.persistence.ColumnResult;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SqlResultSetMapping;
import javax.persistence.SqlResultSetMappings;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Immutable;

/**
 * Native queries using this mapping must alias their columns pk and repo_id; each row then comes
 * back as those two scalar values in that order.
 */
@Entity
@SqlResultSetMappings({ @SqlResultSetMapping(name = ExportableRepositoryIdColumn.PK_AND_REPO_IDS_RESULT_SET_MAPPING,
                                             columns = {@ColumnResult(name = ExportableRepositoryIdColumn.PK_COLUMN_ALIAS),
                                                        @ColumnResult(name = ExportableRepositoryIdColumn.REPO_ID_COLUMN_ALIAS) }) })
@Immutable
@Table(name = "exportable_repository_id_columns")
public class ExportableRepositoryIdColumn
{
	public enum ExportableRepositoryObjectType
	{
		/**
		 * Each constant carries the text stored in the type column; lookups use that text, not the
		 * constant name.
		 */
		WorkbookWithExtracts("workbook_with_extracts"), WorkbookWithoutExtracts("workbook_without_extracts"),
		DatasourceWithExtracts("datasource_with_extracts"), DatasourceWithoutExtracts("datasource_without_extracts"), AsIs("as_is");

		private final String m_name;

		private ExportableRepositoryObjectType(String value)
		{
			m_name = value;
		}

		public String getName()
		{
			return m_name;
		}
	}

	public static final String PK_AND_REPO_IDS_RESULT_SET_MAPPING = "PKAndRepoIdsResultSetMapping";
	public static final String PK_COLUMN_ALIAS = "pk";
	public static final String REPO_ID_COLUMN_ALIAS = "repo_id";

	// Keyed by the stored text; for example, datasource_with_extracts maps to
	// DatasourceWithExtracts.
	private static final Map<String, ExportableRepositoryObjectType> TYPES_BY_NAME = Maps.newHashMap();

	{
		// Instance initializer, so it runs on each construction and puts the same pairs again.
		// Hibernate constructs the entity before calling setType, so the map is filled by the time
		// it is read.
		for (ExportableRepositoryObjectType type : ExportableRepositoryObjectType.values())
		{
			TYPES_BY_NAME.put(type.getName(), type);
		}
	}

	private Integer m_id;
	private String m_name;
	private ExportableRepositoryObjectType m_type;
	private ExportableTable m_exportableTable;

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

	// Owning side of ExportableTable's repository id column set, which is mapped by this
	// property's name.
	@ManyToOne
	@JoinColumn(name = "exportable_table_id", nullable = false)
	public ExportableTable getExportableTable()
	{
		return m_exportableTable;
	}

	@SuppressWarnings("unused")
	private void setExportableTable(ExportableTable exportableTable)
	{
		m_exportableTable = exportableTable;
	}

	@SuppressWarnings("unused")
	private void setType(String typeName)
	{
		// An unknown stored value throws IllegalArgumentException, so loading such a row fails
		// rather than leaving a null type.
		m_type = TYPES_BY_NAME.get(typeName);
		if (m_type == null)
		{
			throw new IllegalArgumentException(String.format("unknown typeName %s", typeName));
		}
	}

	@SuppressWarnings("unused")
	private String getType()
	{
		// Returns null when no type is set, rather than throwing.
		if (m_type == null)
		{
			return null;
		}

		return m_type.getName();
	}

	@Transient
	public ExportableRepositoryObjectType getExportType()
	{
		return m_type;
	}
}
