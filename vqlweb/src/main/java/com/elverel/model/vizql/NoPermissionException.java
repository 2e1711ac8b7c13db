/*
 * Permission failure holding the DataSourceException given at construction, kept as a field rather
 * than as the exception's cause.
 */
package com.elverel.model.vizql;

import com.elverel.nativeapi.dll.DataSourceException;

public class NoPermissionException extends VizqlException {
    private DataSourceException m_exception;
    
    public NoPermissionException(DataSourceException exception) {
        m_exception = exception;
    }

    public DataSourceException getDatasourceException() {
        return m_exception;
    }
}
