/*
 * Content error codes; NOT_A_CONTAINER carries 170000, which the constructor sets once and
 * getErrorCode returns.
 */
package com.elverel.domain.content.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

public enum ContentErrorCode implements IErrorCode {
	NOT_A_CONTAINER(170000);

	private int m_errorCode;

	ContentErrorCode(int errorCode) {
		m_errorCode = errorCode;
	}

	@Override
	public int getErrorCode() {
		return m_errorCode;
	}
}
