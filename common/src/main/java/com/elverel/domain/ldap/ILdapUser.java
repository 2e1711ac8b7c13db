package com.elverel.domain.ldap;

/**
 * A user found in the directory.
 */
public interface ILdapUser extends ILdapObject {

	/**
	 * The attributes that a directory user is read with, besides {@link ILdapObject#ATTRS}.
	 */
	String[] ATTRS = { "displayName", "mail", "sAMAccountName" };

	/**
	 * ATTRS adds to ILdapObject.ATTRS; a full read of a user needs both lists.
	 */
	String getDisplayName();

	String getUsername();

	String getEmail();

}
