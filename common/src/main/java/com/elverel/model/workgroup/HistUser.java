/*
 * Persistent row in hist_users that holds a user's identity and permission levels, with a
 * surrogate id from hist_users_id_seq and all mapping done through the getters. Most values are
 * plain columns. The licensing role is the one relationship, stored as the id of a
 * HistLicensingRole row in hist_licensing_role_id. HistoricalEvent points at rows of this type for
 * both the acting user and the target user.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="hist_users")
public class HistUser implements Serializable
{
	@Id
	@SequenceGenerator(name = "histUserGen", sequenceName = "hist_users_id_seq")
	@GeneratedValue(generator = "histUserGen")
	public Integer getId()
	{
		return m_id;
	}

	public void setId(Integer id)
	{
		m_id = id;
	}

    /**
     * user_id and system_user_id are separate plain integer columns with no relationship mapping,
     * so nothing here ties either one to another row.
     */
    @Column(name="user_id")
	public Integer getUserId()
	{
		return m_userId;
	}

	public void setUserId(Integer userId)
	{
		m_userId = userId;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

    @Column(name="domain_name")
    public String getDomainName()
    {
        return m_domainName;
    }

    public void setDomainName(String domainName)
    {
        m_domainName = domainName;
    }

    public String getEmail()
    {
        return m_email;
    }

    public void setEmail(String email)
    {
        m_email = email;
    }

    @Column(name="system_user_id")
    public Integer getSystemUserId()
    {
        return m_systemUserId;
    }

    public void setSystemUserId(Integer systemUserId)
    {
        m_systemUserId = systemUserId;
    }

    @Column(name="system_admin_level")
    public Integer getSystemAdminLevel()
    {
        return m_systemAdminLevel;
    }

    public void setSystemAdminLevel(Integer systemAdminLevel)
    {
        m_systemAdminLevel = systemAdminLevel;
    }

    /**
     * This many-to-one has no cascade, so the HistLicensingRole set here must already be
     * persistent when this row is flushed. Under JPA defaults it is loaded eagerly along with the
     * user, and a null role leaves the column null.
     */
    @ManyToOne
    @JoinColumn(name="hist_licensing_role_id")
    public HistLicensingRole getHistLicensingRole()
    {
        return m_histLicensingRole;
    }

    public void setHistLicensingRole(HistLicensingRole toSet)
    {
        m_histLicensingRole = toSet;
    }

    @Column(name="site_admin_level")
    public Integer getSiteAdminLevel()
    {
        return m_siteAdminLevel;
    }

    public void setSiteAdminLevel(Integer siteAdminLevel)
    {
        m_siteAdminLevel = siteAdminLevel;
    }

    @Column(name="publisher_tristate")
    public Integer getPublisherTristate()
    {
        return m_publisherTristate;
    }

    public void setPublisherTristate(Integer publisherTristate)
    {
        m_publisherTristate = publisherTristate;
    }

    protected Integer m_id;
    protected Integer m_userId;
	protected String m_name;
    protected String m_domainName;
    protected String m_email;
    protected Integer m_systemUserId;
    protected Integer m_systemAdminLevel;
    protected HistLicensingRole m_histLicensingRole;
    protected Integer m_siteAdminLevel;
    protected Integer m_publisherTristate;
}
