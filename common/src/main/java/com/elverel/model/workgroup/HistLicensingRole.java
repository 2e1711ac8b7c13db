/*
 * Maps a row of hist_licensing_roles: a licensing role id as a plain integer column beside a name
 * held as text. There is no association to another entity, so it loads without a join. Dynamic
 * insert and update leave null and unchanged columns out of the SQL.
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
@Table( name = "hist_licensing_roles" )
public class HistLicensingRole implements Serializable {

	protected Integer m_id;
    protected Integer m_licensingRoleId;
    protected String  m_name;
    
    public HistLicensingRole() {}

    
    @Id
    @SequenceGenerator( name = "histLicensingRoleGen", sequenceName = "hist_licensing_roles_id_seq" )
    @GeneratedValue( generator = "histLicensingRoleGen" )
    public Integer getId()	{
		return m_id;
	}
	
    public void setId( Integer id )	{
		m_id = id;
	}
    
    @Column( name = "licensing_role_id" )  
    public Integer getLicensingRoleId() {
		return m_licensingRoleId;
	}
    
    public void setLicensingRoleId( Integer licensingRoleId ) {
		m_licensingRoleId = licensingRoleId;
	}
     
    /**
     * No Column annotation, but property access still maps it, using the default column name for
     * the property.
     */
    public String getName() {
		return m_name;
	}
	
    public void setName( String name ) {
		m_name = name;
	}
}
