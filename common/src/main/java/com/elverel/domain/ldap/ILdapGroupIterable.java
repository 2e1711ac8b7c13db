package com.elverel.domain.ldap;

import java.util.Iterator;

/**
 * Closeable iterable over the directory groups returned by a search.
 */
public interface ILdapGroupIterable extends AutoCloseable, Iterable<ILdapGroup> {

	/**
	 * Iterate within try-with-resources so that the held connection is always closed.
	 */
	@Override
	Iterator<ILdapGroup> iterator();

	/**
	 * Closes the connection that the search holds open.
	 */
	@Override
	void close();

}
