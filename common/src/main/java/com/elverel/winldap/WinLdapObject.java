/*
 * Base for search-result wrappers: the constructor reads distinguishedName and objectGUID from a
 * result row and derives a dotted domain from the DN's DC= parts, before subclasses read their own
 * attributes. Identity is the distinguished name alone.
 */
package com.elverel.winldap;

import com.elverel.domain.ldap.ILdapObject;
import com.elverel.winldap.dll.StringVectorTable;

import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * WinLdap implementation of {@link ILdapObject}.
 *
 */
abstract class WinLdapObject implements ILdapObject {

	protected String m_distinguishedName;
	protected UUID m_guid;
	protected String m_domain;

	public WinLdapObject(StringVectorTable result) {
		m_distinguishedName = WinLdapUtils.readAttribute(result, "distinguishedName");
		// objectGUID must be text in canonical UUID form, or UUID.fromString throws.
		m_guid = UUID.fromString(WinLdapUtils.readAttribute(result, "objectGUID"));
		// For "CN=bob,OU=Staff,DC=example,DC=com" the domain is "example.com".
		m_domain = WinLdapUtils.computeDomain(m_distinguishedName);
	}

	public String getDistinguishedName() {
		return m_distinguishedName;
	}

	public UUID getGUID() {
		return m_guid;
	}

	public String getDomain() {
		return m_domain;
	}

	@Override
	public abstract ObjectType getType();

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 31).append(this.m_distinguishedName).toHashCode();
	}

	/**
	 * Compares DNs case-sensitively across all subclasses, so a user and a group with the same DN
	 * are equal; this agrees with hashCode.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof WinLdapObject)) {
			return false;
		}
		if (obj == this) {
			return true;
		}

		final WinLdapObject rhs = (WinLdapObject) obj;

		return new EqualsBuilder().append(this.m_distinguishedName, rhs.getDistinguishedName()).isEquals();
	}

}
