/*
 * Unified datasource error codes in the 160000 range, for missing datasource IDs and for
 * operations limited to published datasources; getErrorCode returns each number.
 */
package com.elverel.domain.content.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

public enum UnifiedDatasourceErrorCode implements IErrorCode {
	UNIFIED_DATASOURCE_NULL_OR_EMPTY_DATASOURCE_IDS(160000),
	OPERATION_ONLY_SUPPORTED_FOR_PUBLISHED_DATASOURCE(160001);

	private int m_errorCode;

	UnifiedDatasourceErrorCode(int errorCode) {
		m_errorCode = errorCode;
	}

	@Override
	public int getErrorCode() {
		return m_errorCode;
	}
}
