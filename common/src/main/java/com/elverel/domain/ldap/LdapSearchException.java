/*
 * Unchecked directory-search failure. Its IErrorCode, such as an LdapErrorCode, is reported along
 * with the message.
 */
package com.elverel.domain.ldap;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Raised when a directory search failed.
 */
public class LdapSearchException extends DomainException {

	public LdapSearchException(IErrorCode errorCode, String message) {
		super(errorCode, message);
	}

	/**
	 * Also keeps the underlying failure as the cause.
	 */
	public LdapSearchException(IErrorCode errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}

}
