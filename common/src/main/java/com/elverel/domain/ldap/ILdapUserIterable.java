package com.elverel.domain.ldap;

import java.util.Iterator;

/**
 * Closeable iterable over the directory users returned by a search.
 */
public interface ILdapUserIterable extends AutoCloseable, Iterable<ILdapUser> {

	/**
	 * Iterate within try-with-resources so that the held connection is always closed.
	 */
	@Override
	Iterator<ILdapUser> iterator();

	/**
	 * Closes the connection that the search holds open.
	 */
	@Override
	void close();

}
