/*
 * Entity in data_connections describing how to reach a database: server, port, dbclass, database
 * and table names, username, caption and a Boolean password column, plus its site, an owner given
 * as an id with an OwnerType, a luid UUID and an extract flag. Keychain attributes are kept as one
 * YAML flow string in the keychain column. The public Map accessors are transient and convert
 * through YamlHelper, while the protected string accessors carry the actual mapping. Ids come from
 * data_connections_id_seq.
 */
package com.elverel.model.workgroup;

import com.google.common.base.Strings;
import com.elverel.core.entity.BaseEntity;
import com.elverel.domain.content.IDataConnection;
import com.elverel.model.workgroup.util.YamlHelper;

import java.io.Serializable;
import java.util.Map;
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

@Entity
@org.hibernate.annotations.DynamicInsert(true)
@org.hibernate.annotations.DynamicUpdate(true)
@Table(name="data_connections")
public class DataConnection extends BaseEntity implements Serializable {

    protected Integer m_id;
    protected Integer m_port;
    /**
     * A Boolean, so the password column holds only a true/false value.
     */
    protected Boolean m_password;
    protected String m_server;
    protected String m_dbclass;
    protected String m_username;
    protected String m_name;
    protected String m_dbname;
    protected String m_tablename;
    protected String m_caption;
    protected String m_keychainConnectionAttributesYaml;
    protected Site m_site;
    /**
     * Owner id and owner type together name the owner; no JPA association is mapped, so the id is
     * resolved by whatever reads the type.
     */
    protected Integer m_ownerId;
    protected IDataConnection.OwnerType m_ownerType;
    protected UUID m_luid;
    protected Boolean m_hasExtract;
    
    @Override
    @SequenceGenerator(
            name="DataConnectionGen",
            sequenceName="data_connections_id_seq")
    @Id
    @GeneratedValue(generator="DataConnectionGen")
	public Integer getId() {
		return m_id;
	}
	
	public void setId(Integer id) {
		m_id = id;
	}
	
	@Column(name="owner_id")
	public Integer getOwnerId() {
	    return m_ownerId;
	}
	
	public void setOwnerId(Integer ownerId) {
	    m_ownerId = ownerId;
	}
	
	@Column(name="owner_type")
	@Enumerated(EnumType.STRING)
	public IDataConnection.OwnerType getOwnerType() {
	    return m_ownerType;
	}
	
	public void setOwnerType(IDataConnection.OwnerType ownerType) {
	    m_ownerType = ownerType;
	}
	
	@Column(name="port")
	public Integer getPort() {
        return m_port;
    }

    public void setPort(Integer port) {
        m_port = port;
    }
    
    @Column(name="password")
    public Boolean getPassword() {
        return m_password;
    }

    public void setPassword(Boolean password) {
        m_password = password;
    }
    
    /**
     * A null map clears the column; any other map is written as YAML flow text.
     */
    @Transient
    public void setKeychainConnectionAttributes(Map<String, String> connAttrs) {
        setKeychainConnectionAttributesYaml(
                connAttrs == null ? null : YamlHelper.dumpToYamlFlow(connAttrs) );
    }
    
    @Transient
    public Map<String, String> getKeychainConnectionAttributes() {
        // Null or empty column text gives null rather than an empty map.
        if ( Strings.isNullOrEmpty(getKeychainConnectionAttributesYaml()) ) {
            return null;
        }
        // Unchecked cast: YAML that doesn't parse to a Map throws ClassCastException here, while
        // non-string entries pass the cast and fail only when read as String.
        return (Map<String, String>)YamlHelper.loadFromYaml(getKeychainConnectionAttributesYaml());
    }
    
    /**
     * Protected so Hibernate maps the raw YAML while callers go through the Map accessors.
     */
    @Column( name = "keychain" )
    protected String getKeychainConnectionAttributesYaml() {
        return m_keychainConnectionAttributesYaml;
    }
    
    protected void setKeychainConnectionAttributesYaml(String yamlString) {
        m_keychainConnectionAttributesYaml = yamlString;
    }
    
    @Column(name="caption")
    public String getCaption() {
        return m_caption;
    }

    public void setCaption(String caption) {
        m_caption = caption;
    }
    
    @Column(name="tablename")
    public String getTablename() {
        return m_tablename;
    }

    public void setTablename(String tablename) {
        m_tablename = tablename;
    }
    
    @Column(name="dbname")
    public String getDBName() {
        return m_dbname;
    }

    public void setDBName(String dbname) {
        m_dbname = dbname;
    }

    @Column(name="username")
    public String getUsername() {
        return m_username;
    }

    public void setUsername(String username) {
        m_username = username;
    }
    
    @Column(name="dbclass")
    public String getDBClass() {
        return m_dbclass;
    }

    public void setDBClass(String dbclass) {
        m_dbclass = dbclass;
    }
    
    @Transient
    public boolean isDataserverConnection() {
        // True only when dbclass is exactly "sqlproxy", case-sensitive; a null dbclass gives
        // false.
        return m_dbclass != null && m_dbclass.equals("sqlproxy") ? true : false;
    }

    @Column(name="server")
    public String getServer() {
        return m_server;
    }

    public void setServer(String server) {
        m_server = server;
    }
    
    @Override
    @Column(name="name")
    public String getName() {
        return m_name;
    }
    
    public void setName(String name) {
        m_name = name;
    }
    
    @Override
    @ManyToOne
    @JoinColumn(name="site_id")
    public Site getSite() {
        return m_site;
    }
    
    public void setSite(Site site) {
        m_site = site;
    }

    /**
     * Returns null while luid is unset, e.g. before the row is first saved.
     */
    @Transient
    public String getLuid() {
        return getLuidUUID() == null ? null : getLuidUUID().toString();
    }
    
    /**
     * The pg-uuid type maps the field to PostgreSQL's native uuid column type.
     */
    @org.hibernate.annotations.Type(type = "pg-uuid")
    @Column(name="luid")
    public UUID getLuidUUID() {
        return m_luid;
    }
    
    public void setLuidUUID(UUID luid) {
        m_luid = luid;
    }

    @Column(name="has_extract")
    public Boolean getHasExtract() {
        return m_hasExtract;
    }

    public void setHasExtract(Boolean hasExtract) {
        m_hasExtract = hasExtract;
    }
}
