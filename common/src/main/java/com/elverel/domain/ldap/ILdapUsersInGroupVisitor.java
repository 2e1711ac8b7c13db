package com.elverel.domain.ldap;

import com.elverel.domain.exceptions.DomainException;

/**
 * Callbacks for a walk over the members of a directory group and of the groups nested in it.
 */
public interface ILdapUsersInGroupVisitor {

	/**
	 * Whether the members of the given nested group are to be visited too.
	 */
	boolean traverseNestedGroup(ILdapGroup group);

	void onGroup(ILdapGroup ldapGroup);

	void onUser(ILdapUser ldapUser);

	/**
	 * There are two overloads: this one is used when a directory object was read, the other when
	 * only its distinguished name is known.
	 */
	void onException(ILdapObject ldapObject, LdapUserException exc);

	void onException(String distinguishedName, DomainException exc);

	/**
	 * Called for a group that was already visited, so a cycle of groups is walked once.
	 */
	void onSkippedGroup(ILdapGroup group);

}
