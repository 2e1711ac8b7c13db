/*
 * Read-only entity for rows of exportable_types, whose name text is converted to an
 * ExportableTypeName through a static lookup. Hibernate sets the name through the private string
 * accessors, while callers read the enum. Each type eagerly loads the exportable, importable and
 * import-mappable tables that refer back to it. The exportable and importable getters return
 * sorted immutable copies instead of the loaded sets.
 */
package com.elverel.model.workgroup;

import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Table(name = "exportable_types")
public class ExportableType implements Serializable
{
	public enum ExportableTypeName
	{
		/**
		 * The text in parentheses is what the name column holds.
		 */
		SITE("site");

		private final String m_name;

		private ExportableTypeName(String name)
		{
			m_name = name;
		}

		public String getName()
		{
			return m_name;
		}
	}

	private static final Map<String, ExportableTypeName> NAMES_MAP = Maps.newHashMap();

	// Filled once so the static lookup works before any instance exists
	static
	{
		for (ExportableTypeName name : ExportableTypeName.values())
		{
			NAMES_MAP.put(name.getName(), name);
		}
	}

	private Integer m_id;
	private ExportableTypeName m_name;

	private Set<ExportableTable> m_exportableTables;
	private Set<ImportableTable> m_importableTables;
	private Set<ImportMappableTable> m_importMappableTables;

	public static ExportableTypeName getExportableTypeName(String name)
	{
		// Returns null for any text that matches no constant, which is any name other than site.
		return NAMES_MAP.get(name);
	}

	@Transient
	public ExportableTypeName getName()
	{
		return m_name;
	}

	@SuppressWarnings("unused")
	@Column(name = "name")
	private String getNameString()
	{
		// Throws NullPointerException when the name is unset or failed to resolve.
		return m_name.getName();
	}

	private void setNameString(String name)
	{
		// Unknown text leaves the name null instead of throwing.
		m_name = NAMES_MAP.get(name);
	}

	@Id
	public Integer getId()
	{
		return m_id;
	}

	private void setId(Integer id)
	{
		m_id = id;
	}

	@Immutable
	@OneToMany(mappedBy = "exportableType", fetch = FetchType.EAGER)
	public Set<ExportableTable> getExportableTables()
	{
		// Copies the set into one ordered by ExportableTable.compareTo, that is by name, on every
		// call; callers get a snapshot they cannot modify.
		return ImmutableSortedSet.copyOf(m_exportableTables);
	}

	@SuppressWarnings("unused")
	private void setExportableTables(Set<ExportableTable> exportableTables)
	{
		m_exportableTables = exportableTables;
	}

	@Immutable
	@OneToMany(mappedBy = "exportableType", fetch = FetchType.EAGER)
	public Set<ImportableTable> getImportableTables()
	{
		// Also a new sorted immutable copy on each call, ordered by the elements' natural order.
		return ImmutableSortedSet.copyOf(m_importableTables);
	}

	@SuppressWarnings("unused")
	private void setImportableTables(Set<ImportableTable> importableTables)
	{
		m_importableTables = importableTables;
	}

	@Immutable
	@OneToMany(mappedBy = "exportableType", fetch = FetchType.EAGER)
	public Set<ImportMappableTable> getImportMappableTables()
	{
		// Unlike the two getters above, returns the loaded set itself, unsorted.
		return m_importMappableTables;
	}

	@SuppressWarnings("unused")
	private void setImportMappableTables(Set<ImportMappableTable> importMappableTables)
	{
		m_importMappableTables = importMappableTables;
	}
}
