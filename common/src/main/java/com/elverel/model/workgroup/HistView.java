/*
 * Persistent row in hist_views that holds a view's id, name, repository URL and revision, with a
 * surrogate id from a sequence and mapping through the getters. HistoricalEvent refers to rows of
 * this type by hist_view_id.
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
@Table(name="hist_views")
public class HistView implements Serializable
{
	protected Integer m_id;
	protected Integer m_viewId;
	protected String m_name;
	protected String m_repositoryUrl;
	protected String m_revision;

	@Id
	@SequenceGenerator(name = "histViewGen", sequenceName = "hist_views_id_seq")
	@GeneratedValue(generator = "histViewGen")
	public Integer getId()
	{
		return m_id;
	}

	public void setId(Integer id)
	{
		m_id = id;
	}

    @Column(name="view_id")
	public Integer getViewId()
	{
		return m_viewId;
	}

	public void setViewId(Integer viewId)
	{
		m_viewId = viewId;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

    /**
     * repository_url is named explicitly, while name and revision fall back to columns derived
     * from their property names. The revision is kept as text, not as a number.
     */
    @Column(name="repository_url")
	public String getRepositoryUrl()
	{
		return m_repositoryUrl;
	}

	public void setRepositoryUrl(String p)
	{
		m_repositoryUrl = p;
	}

	public String getRevision()
	{
		return m_revision;
	}

	public void setRevision(String p)
	{
		m_revision = p;
	}
}
