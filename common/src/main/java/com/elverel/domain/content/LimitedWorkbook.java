/*
 * Presents a workbook entity through ILimitedWorkbook by reading each property from the entity on
 * every call, so later changes to the entity show through. Owner and project ids are read through
 * those related entities.
 */
package com.elverel.domain.content;

/**
 * Workbook model that does minimal copying
 */
public class LimitedWorkbook implements ILimitedWorkbook
{
	private final com.elverel.model.workgroup.Workbook m_entity;

	public LimitedWorkbook( final com.elverel.model.workgroup.Workbook entity )
	{
		m_entity = entity;
	}

	@Override
	public int getId()
	{
		return m_entity.getId();
	}

	@Override
	public String getName()
	{
		return m_entity.getName();
	}

	/**
	 * Reads through the owner relation, so an entity with no owner cannot give an id here.
	 */
	@Override
	public int getOwnerId()
	{
		return m_entity.getOwner().getId();
	}

	@Override
	public boolean getDisplayTabs()
	{
		return m_entity.getDisplayTabs();
	}

	/**
	 * Reads through the project relation and returns it as an Integer.
	 */
	@Override
	public Integer getProjectId()
	{
		return m_entity.getProject().getId();
	}

	@Override
	public String getRepositoryUrl()
	{
		return m_entity.getRepositoryUrl();
	}

	@Override
	public int getViewCount()
	{
		return m_entity.getViewCount();
	}
}
