/*
 * Maps a row of hist_data_connections: a link to a DataConnection plus server, name, database name
 * and table name stored in its own columns. Those columns keep their values whatever later happens
 * to the linked row. Dynamic insert and update leave null and unchanged columns out of the SQL.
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
@Table( name = "hist_data_connections" )
public class HistDataConnection implements Serializable {

	protected Integer m_id;
    protected DataConnection m_dataConnection;
    protected String m_server;
    protected String m_name;
    protected String m_dbname;
    protected String m_tableName;
    
    public HistDataConnection() {}

    
    @Id
    @SequenceGenerator( name = "histDataConnectionGen", sequenceName = "hist_data_connections_id_seq" )
    @GeneratedValue( generator = "histDataConnectionGen" )
    public Integer getId()	{
		return m_id;
	}
	
    public void setId( Integer id )	{
		m_id = id;
	}
    
    /**
     * With NotFound IGNORE, a data_connection_id whose row no longer exists loads as null instead
     * of raising an error. Callers must expect null here even when the column holds a value.
     */
    @ManyToOne
    @JoinColumn( name = "data_connection_id" )
    @NotFound( action = NotFoundAction.IGNORE )
    public DataConnection getDataConnection() {
		return m_dataConnection;
	}
	
    public void setDataConnection( DataConnection dataConnection ) {
		m_dataConnection = dataConnection;
	}
    
    /**
     * Server and name have no annotations, but property access still maps them, using the default
     * column names for the properties.
     */
    public String getServer() {
		return m_server;
	}
	
    public void setServer( String server ) {
		m_server = server;
	}
    
    public String getName() {
		return m_name;
	}
	
    public void setName( String name ) {
		m_name = name;
	}

    
    @Column( name = "dbname" )
    public String getDbname() {
		return m_dbname;
	}
   
    public void setDbname( String dbname ) {
		m_dbname = dbname;
	}
    
    @Column( name = "table_name" )
    public String getTableName() {
		return m_tableName;
	}
	
    public void setTableName( String tableName ) {
		m_tableName = tableName;
	}

}
