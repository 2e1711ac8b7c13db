/*
 * Holds a DataSourceException and an authoring flag, which its two getters return unchanged;
 * neither value is passed to the superclass, so message and cause stay unset.
 */
package com.elverel.model.vizql;

import com.elverel.nativeapi.dll.DataSourceException;

public class OAuthUnsupportedException extends VizqlException {
	private DataSourceException m_dataSourceException;
	private boolean m_isAuthoring;
    
    public OAuthUnsupportedException( DataSourceException dataSourceException, boolean isAuthoring) {
    	m_dataSourceException = dataSourceException;
    	m_isAuthoring = isAuthoring;
    }

    public DataSourceException getDatasourceException() {
        return m_dataSourceException;
    }

    public boolean getIsAuthoring() {
    	return m_isAuthoring;
    }
}
