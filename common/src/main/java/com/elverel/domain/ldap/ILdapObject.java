package com.elverel.domain.ldap;

import java.util.UUID;

/**
 * An object found in the directory by a search: a user, a group or a foreign security principal.
 */
public interface ILdapObject {

	/**
	 * The kinds of directory object that a search returns.
	 */
	enum ObjectType {
		/**
		 * A foreign security principal is neither a user nor a group, so a switch over the type
		 * needs a third branch.
		 */
		USER,
		GROUP,
		FOREIGN_SECURITY_PRINCIPAL
	}

	/**
	 * The attributes that every directory object is read with.
	 */
	String[] ATTRS = { "distinguishedName", "objectGUID", "objectClass" };

	String getDistinguishedName();

	UUID getGUID();

	String getDomain();

	ObjectType getType();

}
