package com.elverel.domain.user.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Codes for group errors use the 20000 range; each value is fixed, so changing one changes what
 * callers receive.
 */
public enum GroupErrorCode implements IErrorCode {
	GROUP_NULL_OR_EMPTY_NAME(20000),
	GROUP_AMBIGUOUS_NAME_SEARCH(20001),
	GROUP_CANNOT_BE_DELETED(20002),

	// When an attempt is made to update group membership based on AD group
	INVALID_GROUP_MEMBERSHIP_UPDATE(20003)
	;

	private GroupErrorCode (final int errorCode) {
		m_errorCode = errorCode;
	}

	public int getErrorCode() {
		return m_errorCode;
	}

	private int m_errorCode;
}
