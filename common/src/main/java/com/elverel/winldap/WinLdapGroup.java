/*
 * Builds a group from one search row. The base class reads the DN, GUID and domain, then name,
 * mail and description are read here, each as the attribute's last value or null when it has none.
 */
package com.elverel.winldap;

import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.ILdapObject;
import com.elverel.winldap.dll.StringVectorTable;

/**
 * WinLdap implementation of {@link ILdapGroup}.
 *
 */
public class WinLdapGroup extends WinLdapObject implements ILdapGroup {

	private String m_name;

	private String m_email;

	private String m_description;

	public WinLdapGroup(StringVectorTable result) {
		super(result);
		m_name = WinLdapUtils.readAttribute(result, "name");
		m_email = WinLdapUtils.readAttribute(result, "mail");
		m_description = WinLdapUtils.readAttribute(result, "description");
	}

	@Override
	public String getName() {
		return m_name;
	}

	@Override
	public String getDescription() {
		return m_description;
	}

	@Override
	public String getEmail() {
		return m_email;
	}

	@Override
	public ILdapObject.ObjectType getType() {
		return ILdapObject.ObjectType.GROUP;
	}

	/**
	 * Yields the domain, a backslash and the name, e.g. "example.com\Sales" for a DN ending
	 * "DC=example,DC=com"; a null part prints as "null".
	 */
	@Override
	public String toString() {
		return this.getDomain() + "\\" + this.getName();
	}

}
