/*
 * Maps a row of hist_projects: a project id as a plain integer and a name as text, with no join to
 * a project entity. Dynamic insert and update leave null and unchanged columns out of the SQL.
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
@Table( name = "hist_projects" )
public class HistProject implements Serializable {

	protected Integer m_id;
    protected Integer m_projectId;
    protected String  m_name;
    
    public HistProject() {}

    
    @Id
    @SequenceGenerator( name = "histProjectGen", sequenceName = "hist_projects_id_seq" )
    @GeneratedValue( generator = "histProjectGen" )
    public Integer getId()	{
		return m_id;
	}
	
    public void setId( Integer id )	{
		m_id = id;
	}
    
    @Column( name = "project_id" )  
    public Integer getProjectId() {
		return m_projectId;
	}
    
    public void setProjectId( Integer projectId ) {
		m_projectId = projectId;
	}
     
    /**
     * This getter has no annotation, but it is still mapped, using the default column name for
     * name.
     */
    public String getName()	{
		return m_name;
	}
	
    public void setName( String name ) {
		m_name = name;
	}
}
