/*
 * Presents the pending results on a native LDAP connection as groups. Every iterator() call wraps
 * the same connection, so all iterators share one cursor, and each next() consumes a row.
 */
package com.elverel.winldap;

import com.elverel.domain.ldap.ILdapGroup;
import com.elverel.domain.ldap.ILdapGroupIterable;
import com.elverel.winldap.dll.TabWinLDAP;
import com.elverel.winldap.dll.TabWinLDAPException;

import java.util.Iterator;

/**
 * WinLdap implementation of {@link ILdapGroupIterable}.
 *
 */
public class WinLdapGroupIterable implements ILdapGroupIterable {

	private final TabWinLDAP m_conn;

	public WinLdapGroupIterable(TabWinLDAP conn) {
		m_conn = conn;
	}

	public Iterator<ILdapGroup> iterator() {
		return new Iterator<ILdapGroup>() {
			@Override
			public boolean hasNext() {
				return m_conn.HasNextSearchResult();
			}

			@Override
			public ILdapGroup next() {
				// Native failures become an unchecked LdapSearchException with a mapped error
				// code; each row is wrapped as a group without looking at its objectClass.
				try {
					return new WinLdapGroup(m_conn.GetNextSearchResult());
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
