/*
 * Adapts a workgroup Domain to IDomain by delegating each getter to the wrapped object, converting
 * the stored family string to a Family value.
 */
package com.elverel.model.workgroup.user;

import com.elverel.domain.user.IDomain;
import com.elverel.model.workgroup.Domain;

public final class DomainImpl implements IDomain
{
	private final Domain m_domain;
	public static IDomain getIDomain(Domain domain)
	{
		// Null in, null out, so callers can wrap an optional domain without checking first.
		return (domain == null) ? null : new DomainImpl(domain);
	}
	private DomainImpl(Domain domain)
	{
		m_domain = domain;
	}

	@Override
	public int getId()
	{
		return m_domain.getId();
	}

	@Override
	public String getName()
	{
		return m_domain.getName();
	}

	@Override
	public String getShortName()
	{
		return m_domain.getShortName();
	}

	@Override
	public Family getFamily()
	{
		return Family.fromString(m_domain.getFamily());
	}

	@Override
	public Domain getStructuralObject()
	{
		return m_domain;
	}

	@Override
	public boolean isActiveDirectory()
	{
		// True only when the family string converts to ACTIVE_DIRECTORY.
		if (getFamily() == Family.ACTIVE_DIRECTORY)
		{
			return true;
		}
		return false;
	}
}
