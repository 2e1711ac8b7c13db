package com.elverel.domain.ldap;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Raised when a directory object could not be read or resolved.
 */
public class LdapUserException extends DomainException {

	/**
	 * Passed to ILdapUsersInGroupVisitor.onException together with the object that failed.
	 */
	public LdapUserException(IErrorCode errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}

}
