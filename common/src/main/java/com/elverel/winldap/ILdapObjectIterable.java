package com.elverel.winldap;

import com.elverel.domain.ldap.ILdapObject;

import java.util.Iterator;

/**
 * Closeable iterable over the LDAP objects returned by a search.
 *
 */
interface ILdapObjectIterable extends AutoCloseable, Iterable<ILdapObject> {

	/**
	 * Returns an iterator over a set of LDAP objects matching a query.
	 */
	@Override
	Iterator<ILdapObject> iterator();

	/**
	 * Closes the LDAP iterator.
	 */
	@Override
	void close();

}
