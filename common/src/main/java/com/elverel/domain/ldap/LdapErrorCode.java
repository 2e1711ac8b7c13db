package com.elverel.domain.ldap;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Codes for directory search errors, in the 80000 range.
 */
public enum LdapErrorCode implements IErrorCode {

	/**
	 * The numbers are consecutive from 80000. New codes take the next number at the end, so
	 * existing numbers never shift.
	 */
	NULL_OR_EMPTY_SEARCH(80000),
	USER_NOT_FOUND(80001),
	GROUP_NOT_FOUND(80002),
	NOT_UNIQUE_USER_SEARCH(80003),
	NOT_UNIQUE_GROUP_SEARCH(80004),
	UNKNOWN_OBJECT(80005),
	UNKNOWN_SID_TYPE(80006),

	// A native error that has no code of its own here
	UNKNOWN_NATIVE_ERROR(80007);

	private LdapErrorCode(final int errorCode) {
		m_errorCode = errorCode;
	}

	/**
	 * Returns the explicit number, not the ordinal, so reordering the constants keeps every code
	 * stable.
	 */
	public int getErrorCode() {
		return m_errorCode;
	}

	/**
	 * Returns the code that stands for the given error number of the native directory library, or
	 * null if none does. None of the codes above stands for a native number, so callers report every
	 * native error as {@link #UNKNOWN_NATIVE_ERROR} with the native number in the message.
	 */
	public static LdapErrorCode getFromNative(final int nativeCode) {
		return null;
	}

	private final int m_errorCode;

}
