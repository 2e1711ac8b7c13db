/*
 * Records one failed CSV import line. It stores the caller's line number and user name, and copies
 * the error code and message out of the DomainException; the exception object itself is not kept.
 */
package com.elverel.domain.user.service.impl;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

public class ImportFormCsvActionError {
	final int m_line;
	final String m_userName;
	final IErrorCode m_errorCode;
	final String m_message;
	
	/**
	 * ex must not be null, because its error code and message are read here.
	 */
	public ImportFormCsvActionError(int line, String userName, DomainException ex) {
		m_line = line;
		m_userName = userName;
		m_errorCode = ex.getErrorCode();
		m_message = ex.getMessage();
	}

	public int getLine() {
		return m_line;
	}

	public String getUserName() {
		return m_userName;
	}

	public IErrorCode getErrorCode() {
		return m_errorCode;
	}

	public String getMessage() {
		return m_message;
	}
}
