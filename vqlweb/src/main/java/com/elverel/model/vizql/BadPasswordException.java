/*
 * Reports a data source password failure, keeping the DataSourceException and an authoring flag
 * for callers to read back.
 */
package com.elverel.model.vizql;

import com.elverel.nativeapi.dll.DataSourceException;

public class BadPasswordException extends VizqlException {
	private DataSourceException m_exception;
	private boolean m_isAuthoring;
	/**
	 * The DataSourceException goes into a field, not to super, so getCause() and the message stay
	 * unset.
	 */
	public BadPasswordException(DataSourceException exception, boolean isAuthoring) {
		m_exception = exception;
		m_isAuthoring = isAuthoring;
	}
	
    public DataSourceException getDatasourceException() {
        return m_exception;
    }

    public boolean getIsAuthoring() {
    	return m_isAuthoring;
    }

}
