package com.elverel.winldap;

/**
 * Simple struct to wrap all of the information returned from
 * {@link WinLdapUtils#getSearchSetup(String, String)}.
 */
public class SearchSetup {

	/**
	 * Domain the search runs in: the one named in the search text, or the default.
	 */
	public String searchDomain;

	public String searchDn;

	/**
	 * Stored already escaped for an LDAP filter.
	 */
	public String searchString;

}
