/*
 * Maps a row of hist_groups: a group id as a plain integer, with the group's name and domain name
 * stored as text. The row names its group without joining groups or domains, and it keeps those
 * values whatever happens to them later. Dynamic insert and update leave null and unchanged
 * columns out of the SQL.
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
@Table( name="hist_groups" )
public class HistGroup implements Serializable {

	protected Integer    m_id;
    protected Integer    m_groupId;
    protected String     m_name;
    protected String     m_domainName;
    
    public HistGroup() {}

    
    @Id
    @SequenceGenerator( name = "histGroupGen", sequenceName = "hist_groups_id_seq" )
    @GeneratedValue( generator = "histGroupGen" )
    public Integer getId()	{
		return m_id;
	}

    public void setId( Integer id ) {
		m_id = id;
	}
    
    
    @Column( name = "group_id" )  
    public Integer getGroupId() {
		return m_groupId;
	}
    
    public void setGroupId( Integer groupId ) {
		m_groupId = groupId;
	}
     
    /**
     * This getter has no annotation, but property access still maps it, using the default column
     * name for name.
     */
    public String getName() {
		return m_name;
	}
	
    public void setName( String name ) {
		m_name = name;
	}


    @Column( name = "domain_name" )  
    public String getDomainName() {
		return m_domainName;
	}
	
    public void setDomainName( String domainName ) {
		m_domainName = domainName;
	}
}
