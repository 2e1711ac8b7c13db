/*
 * Persistent row in hist_tags that holds a tag's id and name under a surrogate id from a sequence.
 * It is mapped through its getters and referenced by HistoricalEvent's hist_tag_id column.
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
@Table(name="hist_tags")
public class HistTag implements Serializable
{
	/**
	 * Hibernate maps the getters, not these fields, so the fields' names and placement have no
	 * effect on the table.
	 */
	protected Integer m_id;
    protected Integer m_tagId;
    protected String m_name;

	@Id
	@SequenceGenerator(name = "histTagGen", sequenceName = "hist_tags_id_seq")
	@GeneratedValue(generator = "histTagGen")
	public Integer getId()
	{
		return m_id;
	}

	public void setId(Integer id)
	{
		m_id = id;
	}

    @Column(name="tag_id")
	public Integer getTagId()
	{
		return m_tagId;
	}

	public void setTagId(Integer tagId)
	{
		m_tagId = tagId;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}
}
