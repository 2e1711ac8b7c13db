/*
 * Wraps a foreign security principal search row; the DN, GUID and domain come from WinLdapObject,
 * and the SID is derived from the DN.
 */
package com.elverel.winldap;

import com.elverel.domain.ldap.ILdapObject;
import com.elverel.winldap.dll.StringVectorTable;

/**
 * WinLdap representation of a foreign security principal.
 *
 */
public class WinLdapForeignSecurityPrincipal extends WinLdapObject {

	public WinLdapForeignSecurityPrincipal(StringVectorTable result) {
		super(result);
	}

	/**
	 * For "CN=abc,CN=x,DC=example,DC=com" this returns "abc": the first comma-separated part with
	 * "CN=" or "cn=" removed.
	 */
	public String getSID() {
		return WinLdapUtils.getFirstCNFromDistinguishedName(m_distinguishedName);
	}

	@Override
	public ILdapObject.ObjectType getType() {
		return ILdapObject.ObjectType.FOREIGN_SECURITY_PRINCIPAL;
	}

}
