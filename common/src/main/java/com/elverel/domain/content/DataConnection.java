/*
 * Read-only wrapper that exposes a persisted data connection entity through IDataConnection. Each
 * getter delegates to the entity held since construction; only the two boolean flags get extra
 * handling.
 */
package com.elverel.domain.content;

import java.util.Date;
import java.util.Map;

public class DataConnection implements IDataConnection {
	private final com.elverel.model.workgroup.DataConnection m_entity;

	public DataConnection(final com.elverel.model.workgroup.DataConnection entity) {
		m_entity = entity;
	}

	@Override
	public int getId() {
		return m_entity.getId();
	}

	@Override
	public int getSiteId() {
		// The site id comes through the entity's site object rather than from a stored id field.
		return m_entity.getSite().getId();
	}

	@Override
	public Date getCreatedAt() {
		return m_entity.getCreatedAt();
	}
	
	@Override
	public Date getUpdatedAt() {
		return m_entity.getUpdatedAt();
	}

	public String getName() {
		return m_entity.getName();
	}
	
	public String getCaption() {
		return m_entity.getCaption();
	}
	
	@Override
	public Integer getPort() {
		return m_entity.getPort();
	}
	
	@Override
	public boolean hasPassword() {
		// The entity stores this flag as a Boolean; the null check runs before unboxing, so null
		// reads as false instead of throwing NullPointerException.
		return (m_entity.getPassword() != null && m_entity.getPassword()) ? true : false;
	}
	
	@Override
	public String getServer() {
		return m_entity.getServer();
	}
	
	@Override
	public String getDBClass() {
		return m_entity.getDBClass();
	}
	
	@Override
	public String getUsername() {
		return m_entity.getUsername();
	}
	
	@Override
	public String getDBName() {
		return m_entity.getDBName();
	}
	
	@Override
	public String getTablename() {
		return m_entity.getTablename();
	}
	
	@Override
	public Map<String, String> getKeychainConnectionAttributes() {
		return m_entity.getKeychainConnectionAttributes();
	}
	
	@Override
	public OwnerType getOwnerType() {
		return m_entity.getOwnerType();
	}
	
	@Override
	public int getOwnerId() {
		return m_entity.getOwnerId();
	}
	
	public String getLuid() {
		return m_entity.getLuid();
	}
	
	public boolean hasExtract() {
		// Applies the same null-as-false rule as hasPassword, this time to the extract flag.
		return (m_entity.getHasExtract() != null && m_entity.getHasExtract()) ? true : false;
	}

}
