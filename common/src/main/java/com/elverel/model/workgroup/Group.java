/*
 * Maps a row of groups: a named group within a site and a domain, with an optional system flag and
 * a minimum site role. The luid column holds a UUID kept in a private field and exposed as a
 * string through getLuid and setLuid, which convert on each call. isLocalGroup compares the
 * domain's family text with the local family identifier. Dynamic insert and update limit the SQL
 * to set and changed columns.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IUser;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;
import org.hibernate.annotations.Type;

@Entity
@DynamicInsert
@DynamicUpdate
@Table( name = "groups" )
public class Group extends BaseEntity implements Serializable {

	protected String 	m_name;
	protected Domain    m_domain;
	protected Site    	m_site;
	protected Integer	m_id;
    /**
     * Boxed, so it is null on groups where the flag was never set. Callers that unbox it must
     * allow for that.
     */
    protected Boolean   m_system;    // is this a local system group (All Users)?
    protected UUID      m_luid;
    protected Date      m_createdAt;
    protected Date      m_updatedAt;
	
    protected IUser.SiteRole m_minimumSiteRole;

    
	public Group() {}
    
    public Group(  String name )  {
		setName( name );
	}
 
	
	@Override
	@Column( name = "name" )
	public String getName() {
		return m_name;
	}
	
	public void setName( String name )	{
		m_name = name;
	}


	@Column( name = "system" )
	public Boolean getIsSystemGroup() {
		return m_system;
	}
	
	public void setIsSystemGroup( Boolean system ) {
		m_system = system;
	}


	@ManyToOne
	@JoinColumn( name = "domain_id" )
	public Domain getDomain() {
		return m_domain;
	}

    /**
     * Not a column, and it needs a domain: a null m_domain throws NullPointerException. A null
     * family just gives false, because equals is called on the constant's identifier.
     */
    @Transient
    public boolean isLocalGroup() {
    	return IDomain.Family.LOCAL.getStrIdentifier().equals( m_domain.getFamily() );
    }
	
	public void setDomain( Domain domain )	{
		m_domain = domain;
	}

	@Override
	@ManyToOne
	@JoinColumn( name = "site_id" )
	public Site getSite()
	{
		return m_site;
	}

	
	public void setSite( Site site ) {
		m_site = site;
	}


	@Override
	@Id
	@SequenceGenerator( name = "GroupGen", sequenceName = "groups_id_seq" )
	@GeneratedValue( generator = "GroupGen" )
	public Integer getId() {
		return m_id;
	}
	
	public void setId( Integer id ) {
        m_id = id;
    }

	/**
	 * Not mapped itself; the column goes through the private getLuidUUID. Returns null when
	 * luid is unset.
	 */
	@Transient
	public String getLuid() {
		return getLuidUUID() == null ? null : getLuidUUID().toString();
	}


	/**
	 * Requires a well-formed UUID string. UUID.fromString throws IllegalArgumentException on bad
	 * input and NullPointerException on null, so this setter cannot clear the luid.
	 */
	@Transient
	public void setLuid( String luid ) {
		setLuidUUID( UUID.fromString( luid ) );
	}


	/**
	 * This private pair carries the persisted column. Hibernate's pg-uuid type maps it to a
	 * PostgreSQL uuid column.
	 */
	@Type( type = "pg-uuid" )
	@Column( name = "luid" )
	private UUID getLuidUUID()
	{
		return m_luid;
	}


	private void setLuidUUID( UUID luid ) {
		m_luid = luid;
	}
	
	
	/**
	 * Stored by the IUser.SiteRole constant name, so renaming a constant breaks rows already
	 * written.
	 */
	@Column(name = "minimum_site_role")
	@Enumerated(EnumType.STRING)
	public IUser.SiteRole getMinimumSiteRole() {
		return m_minimumSiteRole;
	}
	
	public void setMinimumSiteRole( IUser.SiteRole minimumSiteRole ) {
		m_minimumSiteRole = minimumSiteRole;
	}

}
