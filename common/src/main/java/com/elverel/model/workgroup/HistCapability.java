/*
 * Maps a row of hist_capabilities: a capability id held as a plain integer, with a name and an
 * allow flag stored beside it. The row stands apart from any capability entity and loads without a
 * join. Dynamic insert and update leave null and unchanged columns out of the SQL.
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
@Table( name = "hist_capabilities" )
public class HistCapability implements Serializable {

	protected Integer m_id;
    protected Integer m_capabilityId;
    protected String  m_name;
    protected Boolean m_allow;
    
    public HistCapability() {}

    
    @Id
    @SequenceGenerator( name = "histCapabilityGen", sequenceName = "hist_capabilities_id_seq" )
    @GeneratedValue( generator = "histCapabilityGen" )
    public Integer getId()	{
		return m_id;
	}
	
    public void setId( Integer id )	{
		m_id = id;
	}
    
    @Column( name = "capability_id" )  
    public Integer getCapabilityId() {
		return m_capabilityId;
	}
    
    public void setCapabilityId( Integer capabilityId ) {
		m_capabilityId = capabilityId;
	}
     
    /**
     * This getter has no annotation, but under property access it is still mapped, using the
     * default column name for the property.
     */
    public String getName() {
		return m_name;
	}
	
    public void setName( String name ) {
		m_name = name;
	}

    /**
     * A boxed flag, so null, true and false can all be stored. The same default-name mapping
     * applies as for name.
     */
    public Boolean getAllow() {
		return m_allow;
	}
	
    public void setAllow( Boolean allow ) {
		m_allow = allow;
	}
}
