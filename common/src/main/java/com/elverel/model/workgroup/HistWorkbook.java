/*
 * Persistent row in hist_workbooks that holds a workbook's id, name, repository URL, size and
 * revision, mapped through the getters with an id from hist_workbooks_id_seq. HistoricalEvent
 * refers to rows of this type by hist_workbook_id.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="hist_workbooks")
public class HistWorkbook implements Serializable
{
	protected Integer m_id;
	protected Integer m_workbookId;
	protected String m_name;
	protected String m_repositoryUrl;
	protected Long m_size;
	protected String m_revision;

	@Id
	@SequenceGenerator(name = "histWorkbookGen", sequenceName = "hist_workbooks_id_seq")
	@GeneratedValue(generator = "histWorkbookGen")
	public Integer getId()
	{
		return m_id;
	}

	public void setId(Integer id)
	{
		m_id = id;
	}

    @Column(name="workbook_id")
	public Integer getWorkbookId()
	{
		return m_workbookId;
	}

	public void setWorkbookId(Integer workbookId)
	{
		m_workbookId = workbookId;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		this.m_name = name;
	}

    @Column(name="repository_url")
	public String getRepositoryUrl()
	{
		return m_repositoryUrl;
	}

	public void setRepositoryUrl(String repositoryUrl)
	{
		this.m_repositoryUrl = repositoryUrl;
	}

	public Long getSize()
	{
		return m_size;
	}

	public void setSize(Long size)
	{
		this.m_size = size;
	}

	public String getRevision()
	{
		return m_revision;
	}

	public void setRevision(String revision)
	{
		this.m_revision = revision;
	}
}
