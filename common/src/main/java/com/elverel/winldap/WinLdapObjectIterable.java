/*
 * Turns the pending results on a native LDAP connection into users, groups or foreign security
 * principals, choosing the wrapper for each row from its objectClass. Iterators share the
 * connection's cursor, and close() closes that connection.
 */
package com.elverel.winldap;

import com.elverel.domain.ldap.ILdapObject;
import com.elverel.domain.ldap.LdapErrorCode;
import com.elverel.domain.ldap.LdapSearchException;
import com.elverel.winldap.dll.StringVectorTable;
import com.elverel.winldap.dll.TabWinLDAP;
import com.elverel.winldap.dll.TabWinLDAPException;

import java.util.Iterator;

/**
 * WinLdap implementation of {@link ILdapObjectIterable}.
 *
 */
public class WinLdapObjectIterable implements ILdapObjectIterable {

	private final TabWinLDAP m_conn;

	public WinLdapObjectIterable(TabWinLDAP conn) {
		m_conn = conn;
	}

	@Override
	public Iterator<ILdapObject> iterator() {
		return new Iterator<ILdapObject>() {
			@Override
			public boolean hasNext() {
				return m_conn.HasNextSearchResult();
			}

			@Override
			public ILdapObject next() {
				try {
					final StringVectorTable result = m_conn.GetNextSearchResult();
					// Only the last objectClass value is tested, ignoring case; for the values
					// top, person, organizationalPerson, user it is "user", which gives a
					// WinLdapUser.
					String objectClass = WinLdapUtils.readAttribute(result, "objectClass");
					if ("user".equalsIgnoreCase(objectClass) || "inetOrgPerson".equalsIgnoreCase(objectClass)) {
						return new WinLdapUser(result);
					} else if ("group".equalsIgnoreCase(objectClass)) {
						return new WinLdapGroup(result);
					} else if ("foreignSecurityPrincipal".equalsIgnoreCase(objectClass)) {
						return new WinLdapForeignSecurityPrincipal(result);
					} else {
						// Any other class, including a missing one read as null, throws
						// LdapSearchException with UNKNOWN_OBJECT after the row has already been
						// consumed.
						throw new LdapSearchException(LdapErrorCode.UNKNOWN_OBJECT,
							String.format("Unknown objectClass '%s' returned in search", objectClass));
					}
				} catch (final TabWinLDAPException exc) {
					// Native failures map to LdapSearchException codes, with UNKNOWN_NATIVE_ERROR
					// when no mapping exists.
					throw WinLdapUtils.newLdapSearchException(exc);
				}
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public void close() {
		m_conn.Close();
	}

}
