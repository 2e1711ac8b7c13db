/*
 * Builds a user from one search row. The base class reads the DN, GUID and domain, then
 * displayName, mail and sAMAccountName are read here, each as the attribute's last value or null
 * when absent.
 */
package com.elverel.winldap;

import com.elverel.domain.ldap.ILdapObject;
import com.elverel.domain.ldap.ILdapUser;
import com.elverel.winldap.dll.StringVectorTable;

/**
 * WinLdap implementation of {@link ILdapUser}.
 *
 */
public class WinLdapUser extends WinLdapObject implements ILdapUser {

	private String m_displayName;

	private String m_email;

	private String m_username;

	public WinLdapUser(StringVectorTable result) {
		super(result);
		m_displayName = WinLdapUtils.readAttribute(result, "displayName");
		m_email = WinLdapUtils.readAttribute(result, "mail");
		m_username = WinLdapUtils.readAttribute(result, "sAMAccountName");
	}

	@Override
	public String getDisplayName() {
		return m_displayName;
	}

	@Override
	public String getUsername() {
		return m_username;
	}

	@Override
	public String getEmail() {
		return m_email;
	}

	@Override
	public ILdapObject.ObjectType getType() {
		return ILdapObject.ObjectType.USER;
	}

	/**
	 * Yields the domain, a backslash and the account name, e.g. "example.com\bob"; a null part
	 * prints as "null".
	 */
	@Override
	public String toString() {
		return this.getDomain() + "\\" + this.getUsername();
	}

}
