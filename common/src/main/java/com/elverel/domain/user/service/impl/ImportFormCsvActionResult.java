package com.elverel.domain.user.service.impl;

import com.elverel.domain.user.UserActionResultCode;

import java.util.EnumSet;

/**
 * This is a helper class that represents the result of processing one CSV line.
 * It wires up the line number, the user's name, and a set of result codes.
 */
public class ImportFormCsvActionResult {
	/**
	 * Line number of the CSV row this result belongs to, as supplied by the caller.
	 */
	final int m_line;
	final String m_userName;
	final EnumSet<UserActionResultCode> m_resultCodes;
	
	/**
	 * The set is stored as given, not copied, so later changes by the caller show through
	 * getResultCodes.
	 */
	public ImportFormCsvActionResult(int line, String userName, EnumSet<UserActionResultCode> resultCodes) {
		m_line = line;
		m_userName = userName;
		m_resultCodes = resultCodes;
	}
	
	public int getLine() {
		return m_line;
	}
	public String getUserName() {
		return m_userName;
	}
	
	public EnumSet<UserActionResultCode> getResultCodes() {
		return m_resultCodes;
	}
}
