/*
 * Persistent row in hist_sites that holds a site's id, name and URL namespace, mapped through its
 * getters with a surrogate id from a sequence. HistoricalEvent points at rows of this type for
 * both the acting site and the target site.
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
@Table(name="hist_sites")
public class HistSite implements Serializable
{
	@Id
	@SequenceGenerator(name = "histSiteGen", sequenceName = "hist_sites_id_seq")
	@GeneratedValue(generator = "histSiteGen")
	public Integer getId()
	{
		return m_id;
	}

	public void setId(Integer id)
	{
		m_id = id;
	}

    @Column(name="site_id")
	public Integer getSiteId()
	{
		return m_siteId;
	}

	public void setSiteId(Integer siteId)
	{
		m_siteId = siteId;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

    @Column(name="url_namespace")
    public String getUrlNamespace()
    {
        return m_urlNamespace;
    }

    public void setUrlNamespace(String urlNamespace)
    {
        m_urlNamespace = urlNamespace;
    }

    protected Integer m_id;
    protected Integer m_siteId;
    protected String m_name;
    protected String m_urlNamespace;
}
