/*
 * Maps a row of the domains table, holding a domain's name, short name and family, with ids drawn
 * from domains_id_seq on insert.
 */
package com.elverel.model.workgroup;

import com.elverel.domain.user.IDomain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "domains")
public class Domain implements Serializable
{
	protected Integer m_id;
	protected String m_name;
	protected String m_shortName;
	protected String m_family;

	@Id
	@SequenceGenerator(name="DomainGen", sequenceName="domains_id_seq")
	@GeneratedValue(generator="DomainGen")
	public Integer getId()
	{
		return m_id;
	}

	public void setId(Integer id)
	{
		this.m_id = id;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		this.m_name = name;
	}

	@Column(name = "short_name")
	public String getShortName()
	{
		return m_shortName;
	}

	public void setShortName(String shortName)
	{
		this.m_shortName = shortName;
	}

	@Column(name = "family")
	public String getFamily()
	{
		return m_family;
	}

	public void setFamily(String family)
	{
		m_family = family;
	}

	@Transient
	public boolean isActiveDirectory()
	{
		// Compares the stored family text with the Active Directory family's identifier; a null
		// family gives false rather than throwing.
		return IDomain.Family.ACTIVE_DIRECTORY.getStrIdentifier().equals(m_family);
	}
}
