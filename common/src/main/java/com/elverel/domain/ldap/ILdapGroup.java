package com.elverel.domain.ldap;

/**
 * A group found in the directory.
 */
public interface ILdapGroup extends ILdapObject {

	/**
	 * The attributes that a directory group is read with, besides {@link ILdapObject#ATTRS}.
	 */
	String[] ATTRS = { "name", "mail", "description" };

	/**
	 * ATTRS lists only the extra attributes; a full read also needs ILdapObject.ATTRS.
	 */
	String getName();

	String getDescription();

	String getEmail();

}
