/*
 * Presents the pending results on a native LDAP connection as users. Every iterator() call wraps
 * the same connection, so all iterators share one cursor, and each next() consumes a row.
 */
package com.elverel.winldap;

import com.elverel.domain.ldap.ILdapUser;
import com.elverel.domain.ldap.ILdapUserIterable;
import com.elverel.winldap.dll.TabWinLDAP;
import com.elverel.winldap.dll.TabWinLDAPException;

import java.util.Iterator;

/**
 * WinLdap implementation of {@link ILdapUserIterable}.
 *
 */
public class WinLdapUserIterable implements ILdapUserIterable {

	private final TabWinLDAP m_conn;

	public WinLdapUserIterable(TabWinLDAP conn) {
		m_conn = conn;
	}

	public Iterator<ILdapUser> iterator() {
		return new Iterator<ILdapUser>() {
			@Override
			public boolean hasNext() {
				return m_conn.HasNextSearchResult();
			}

			@Override
			public ILdapUser next() {
				// Native failures become an unchecked LdapSearchException with a mapped error
				// code, or UNKNOWN_NATIVE_ERROR; rows are wrapped as users whatever their
				// objectClass.
				try {
					return new WinLdapUser(m_conn.GetNextSearchResult());
				} catch (final TabWinLDAPException exc) {
					throw WinLdapUtils.newLdapSearchException(exc);
				}
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public void close() {
		m_conn.Close();
	}

}
