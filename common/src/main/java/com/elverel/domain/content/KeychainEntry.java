/*
 * Exposes the id, username and database class of a keychain entity by reading each value from the
 * wrapped entity on every call.
 */
package com.elverel.domain.content;

public class KeychainEntry implements IKeychainEntry
{
	private final com.elverel.model.workgroup.KeychainEntry m_entity;

	public KeychainEntry( final com.elverel.model.workgroup.KeychainEntry entity )
	{
		m_entity = entity;
	}

	@Override
	public int getId()
	{
		return m_entity.getId();
	}

	@Override
	public String getUsername()
	{
		return m_entity.getEntryUsername();
	}

	@Override
	public String getDbClass()
	{
		return m_entity.getEntryDbClass();
	}
}
