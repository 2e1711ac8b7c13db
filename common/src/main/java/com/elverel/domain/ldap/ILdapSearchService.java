package com.elverel.domain.ldap;

/**
 * Searches the directory for users and groups. A search string may name its domain
 * ({@code DOMAIN\name} or {@code name@domain}); otherwise the default domain is searched.
 */
public interface ILdapSearchService {

	/**
	 * Finds the user whose certificate is given, in the given domain; null if there is none.
	 */
	ILdapUser findUser(String domain, String nameInCertificate, String certificateFormattedInHex);

	/**
	 * Finds the one user matching the search string; null if there is none.
	 */
	ILdapUser findUser(String userSearchString);

	/**
	 * The result holds a connection open; close it after iterating.
	 */
	ILdapUserIterable findUsers(String userSearchString);

	long countUsers(String userSearchString);

	/**
	 * Finds the one group matching the search string; null if there is none.
	 */
	ILdapGroup findGroup(String groupSearchString);

	ILdapGroupIterable findGroups(String groupSearchString);

	long countGroups(String groupSearchString);

	/**
	 * Closeable like every iterable result here; close it when done.
	 */
	ILdapGroupIterable getGroupsOfUser(String username);

	long countGroupsOfUser(String username);

	/**
	 * To include members of nested groups as well, use visitUsersInGroup instead.
	 */
	ILdapUserIterable getUsersOfGroup(String groupname);

	/**
	 * Returns long, while countNestedUsersInGroup below returns int.
	 */
	long countUsersInGroup(String groupname);

	/**
	 * Counts the users of the group and of the groups nested in it.
	 */
	int countNestedUsersInGroup(String groupname);

	/**
	 * Walks the users of the group and of the groups nested in it.
	 */
	void visitUsersInGroup(String groupSearchString, ILdapUsersInGroupVisitor visitor);

}
