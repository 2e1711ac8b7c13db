package com.elverel.model.workgroup.service;

import com.google.common.collect.ImmutableMap;
import com.elverel.domain.content.IDataConnection;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.service.HistoricalEventFailureStatus.FailureStatusCode;
import com.elverel.nativeapi.dll.DataSourceException;

import java.util.List;
import java.util.Map;

import javax.persistence.OptimisticLockException;
import javax.persistence.PessimisticLockException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Helpers for resolving the data connection and failure status of a failed refresh.
 */
@Service
public class AuditRecorderHelper {
    /**
     * Maps a refresh failure's exception to a data connection and failure status for the audit
     * event.
     */
    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * These type strings are also passed to IDataConnection.OwnerType.valueOf, so they must match
     * the enum constant names exactly.
     */
    public final String m_workbookType = "Workbook";

    public final String m_datasourceType = "Datasource";

    @Autowired
    private IDataConnectionDao m_dataConnectionDao;

    final FailureStatusCode m_defaultStatusCode = FailureStatusCode.UNKNOWN_ERROR;
    /**
     * Data source error types that are absent from this map resolve to null in getStatusCode.
     * getFailureStatus then falls back to UNKNOWN_ERROR.
     */
    final Map<Integer, FailureStatusCode> m_statusCodeLookup = new ImmutableMap.Builder<Integer, FailureStatusCode>()
                                                              .put(DataSourceException.Type.BadPassword, FailureStatusCode.INCORRECT_PASSWORD)
                                                              .put(DataSourceException.Type.ExpiredPassword, FailureStatusCode.EXPIRED_PASSWORD)
                                                              .put(DataSourceException.Type.AccessTokenFailure, FailureStatusCode.ACCESS_TOKEN_FAILURE)
                                                              .put(DataSourceException.Type.OAuthConfigurationError, FailureStatusCode.OAUTH_CONFIGURATION_ERROR)
                                                              .put(DataSourceException.Type.UnableToConnect, FailureStatusCode.CONNECTION_FAILURE)
                                                              .put(DataSourceException.Type.InvalidReplicationDate, FailureStatusCode.INVALID_REPLICATION_DATE)
                                                              .put(DataSourceException.Type.NoPermission, FailureStatusCode.INSUFFICIENT_PERMISSIONS)
                                                              .put(DataSourceException.Type.NoDriver, FailureStatusCode.NO_DRIVER)
                                                              .build();

    FailureStatusCode getStatusCode(DataSourceException dse) {
        return m_statusCodeLookup.get(dse.GetType());
    }

    DataConnection getConnectionDataSourceException(String objectType, int objectId, DataSourceException dse) {
        // valueOf throws IllegalArgumentException for an unknown type string and fails on a null
        // one. The connection is matched by the data source name carried in the exception.
        return m_dataConnectionDao.findByOwnerAndName(IDataConnection.OwnerType.valueOf(objectType), objectId, dse.GetDataSourceName());
    }

    /**
     * For workbooks only the first connection is used, and an empty list gives null. An
     * unrecognised type string also gives null.
     */
    DataConnection getConnectionOptimisticLockException(String objectType, int objectId) {
        if (objectType == null) {
            m_logger.warn("Null object type");
            return null;
        } else if (objectType.equals(m_workbookType)) {
            final List<DataConnection> connections = m_dataConnectionDao.findByWorkbookId(objectId);
            if (!connections.isEmpty()) {
                return connections.get(0);
            }
        } else if (objectType.equals(m_datasourceType)) {
            return m_dataConnectionDao.findByDatasourceId(objectId);
        }
        return null;
    }

    DataConnection getConnectionById(final Integer id) {
        if (id == null) {
            return null;
        }

        return m_dataConnectionDao.findById(id);
    }

    /**
     * Gets a {@link DataConnection}, if possible.
     * @param objectType Type of object refresh that was running-- Workbook vs. Datasource.
     * @param id Id of the refreshed object
     * @param exception The exception the refresh failed with
     */
    DataConnection getConnection(String objectType, int id, Exception exception) {
        // Exceptions other than data source or lock exceptions leave the connection null.
        DataConnection  conn = null;

        // If it's a data source exception, we can match on the data source name
        if (exception instanceof DataSourceException) {
            conn = getConnectionDataSourceException(objectType, id, (DataSourceException) exception);
        }
        else if (exception instanceof OptimisticLockException || exception instanceof PessimisticLockException) {
            conn = getConnectionOptimisticLockException(objectType, id);
        }

        return conn;
    }

    /**
     * Returns an object created from the specified exception information
     * @param exception The exception the refresh failed with
     * @param objectType The type of object that failed (see AlertEventDBRecorder)
     * @param conn The connection associated with the event. May be null.
     */
    HistoricalEventFailureStatus getFailureStatus(String objectType, DataConnection conn, Exception exception) {
        FailureStatusCode statusCode = null;
        // Every branch below overwrites only the detail or the code. The last assignment wins, so
        // the order of these checks matters.
        String failureDetail = exception.getMessage();

        // Message can be null. If it is null or empty, report the exception class instead.
        if (failureDetail == null || failureDetail.isEmpty()) {
            failureDetail = "Internal Server error: " + exception.getClass().toString();
        }

        if (exception instanceof DataSourceException) {
            statusCode = getStatusCode((DataSourceException) exception);
        }
        else if (exception instanceof OptimisticLockException || exception instanceof PessimisticLockException) {
            // Both lock exception kinds are reported as overlapping schedules with a fixed detail.
            // The original message is dropped.
            statusCode = FailureStatusCode.OVERLAPPING_SCHEDULES;
            failureDetail = "overlapping schedules";
        }
        else if (exception instanceof JobSuspendedException) {
            // The message may hold a nested HistoricalEventFailureStatus details string
            statusCode = FailureStatusCode.HISTORICAL_JOB_FAILURE;
            try {
                // If parsing succeeds but yields a different status code, the raw message is kept
                // as the detail.
                final HistoricalEventFailureStatus possibleNestedFailureStatus = HistoricalEventFailureStatus.parseDetails(failureDetail);
                // A nested HISTORICAL_JOB_FAILURE status supplies the failure description; the status code stays
                // HISTORICAL_JOB_FAILURE either way.
                if (possibleNestedFailureStatus.getStatusCode() == FailureStatusCode.HISTORICAL_JOB_FAILURE) {
                    failureDetail = possibleNestedFailureStatus.getMessage();
                }
            } catch (IllegalArgumentException e) {
                m_logger.debug("Did not find a nested HistoricalEvent: " + e.getMessage());
            }
        }

        // This overrides any code set above, including a mapped data source code, for workbook
        // failures without a connection. A suspended job is the exception and keeps
        // HISTORICAL_JOB_FAILURE.
        if (conn == null  && objectType != null) {
            // A workbook failure without a connection is reported as a connectionless workbook error.
            if (objectType.equals(m_workbookType) && !(exception instanceof JobSuspendedException)) {
                statusCode = FailureStatusCode.CONNECTIONLESS_WORKBOOK_ERROR;
            }
        }

        // Reached for unmapped data source types and for unclassified exceptions that are not
        // connectionless workbook failures.
        if (statusCode == null) {
            statusCode = m_defaultStatusCode;
        }

        return new HistoricalEventFailureStatus(statusCode, failureDetail);
    }
}
