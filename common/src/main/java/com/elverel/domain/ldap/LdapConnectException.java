package com.elverel.domain.ldap;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

/**
 * Raised when no connection to the directory could be made.
 */
public class LdapConnectException extends DomainException {

	/**
	 * The connection failure must be passed as the cause; there is no form without a cause.
	 */
	public LdapConnectException(IErrorCode errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}

}
