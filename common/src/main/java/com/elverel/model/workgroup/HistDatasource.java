/*
 * Maps a row of hist_datasources: a link to a Datasource plus name, repository URL, size and
 * revision, each kept in its own column. Those columns do not depend on the linked row. Dynamic
 * insert and update leave null and unchanged columns out of the SQL.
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
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@DynamicInsert
@DynamicUpdate
@Table( name = "hist_datasources" )
public class HistDatasource implements Serializable {

	protected Integer m_id;
    protected Datasource m_datasource;        // FK to Datasource
    protected String m_name;
    protected String m_repositoryUrl;
    protected Long   m_size;
    protected String m_revision;
    
    public HistDatasource() {}

    
    @Id
    @SequenceGenerator( name = "histDatasourceGen", sequenceName = "hist_datasources_id_seq" )
    @GeneratedValue( generator = "histDatasourceGen" )
    public Integer getId()	{
		return m_id;
	}
	
    public void setId( Integer id )	{
		m_id = id;
	}
    
    /**
     * NotFound IGNORE turns a datasource_id with no matching row into null on load rather than an
     * error. So a null here does not mean the column is empty.
     */
    @ManyToOne
    @JoinColumn( name = "datasource_id" )
    @NotFound( action = NotFoundAction.IGNORE )
    public Datasource getDatasource() {
		return m_datasource;
	}
	
    public void setDatasource( Datasource datasource ) {
		m_datasource = datasource;
	}
    
    public String getName() {
		return m_name;
	}
	
    public void setName( String name ) {
		m_name = name;
	}
    
    @Column( name = "repository_url" )
    public String getRepositoryUrl() {
		return m_repositoryUrl;
	}
	
    public void setRepositoryUrl( String repositoryUrl ) {
		m_repositoryUrl = repositoryUrl;
	}

    /**
     * This getter has no annotation and is mapped under the default column name for the property;
     * the same holds for name and revision. It is boxed, so an unknown size stays null.
     */
    public Long getSize() {
		return m_size;
	}
	
    public void setSize( Long size ) {
		m_size = size;
	}
    
    public String getRevision() {
		return m_revision;
	}
	
    public void setRevision( String revision ) {
		m_revision = revision;
	}

}
