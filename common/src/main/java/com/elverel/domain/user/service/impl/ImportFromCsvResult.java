/*
 * Collects the outcome of a CSV import. Successful lines go into a result list and failed lines
 * into an error list, each wrapped with its line number and user name. The processed and skipped
 * line totals are set separately by the caller. Both lists start empty, and the getters return the
 * live lists, not copies.
 */
package com.elverel.domain.user.service.impl;

import com.google.common.collect.Lists;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.user.UserActionResultCode;

import java.util.EnumSet;
import java.util.List;

public class ImportFromCsvResult {

	/**
	 * The totals are not derived from the lists; they stay zero unless the setters are called.
	 */
	int m_processedLineCount = 0;
	int m_skippedLineCount = 0;
	final List<ImportFormCsvActionResult> m_results;
	final List<ImportFormCsvActionError> m_errors;
	
	public ImportFromCsvResult() {
		m_results = Lists.newArrayList();
		m_errors = Lists.newArrayList();
	}
	
	public void addResult(final int line, final String userName, final EnumSet<UserActionResultCode> actionResults) {
		m_results.add(new ImportFormCsvActionResult(line, userName, actionResults));
	}
	
	/**
	 * Wraps the single code in a one-element EnumSet. EnumSet.of throws NullPointerException when
	 * actionResult is null.
	 */
	public void addResult(final int line, final String userName, final UserActionResultCode actionResult) {
		EnumSet<UserActionResultCode> actionResults = EnumSet.of(actionResult);
		m_results.add(new ImportFormCsvActionResult(line, userName, actionResults));
	}
	
	public void addError(final int line, final String username, final DomainException ex) {
		m_errors.add(new ImportFormCsvActionError(line, username, ex));
	}
	
	public List<ImportFormCsvActionResult> getResults() {
		return m_results;
	}

	public List<ImportFormCsvActionError> getErrors() {
		return m_errors;
	}

	public void setProcessedLineCount(int lineCount) {
		m_processedLineCount = lineCount;
	}

	public void setSkippedLineCount(int skippedLineCount) {
		this.m_skippedLineCount = skippedLineCount;
	}

	public int getProcessedLineCount() {
		return m_processedLineCount;
	}

	public int getSkippedLineCount() {
		return m_skippedLineCount;
	}
}
