/*
 * Deletes expired audit events and orphan history rows, and maps native datasource exception type
 * codes to failure status codes. reapEvents first deletes events older than a configured number of
 * days, then sweeps each of fourteen history DAOs for orphan rows, logging any failure and moving
 * on so that one bad step never blocks the later ones. A static initializer builds immutable
 * lookup tables once per class load. The two static conversion methods read these tables and fall
 * back to a fixed default code when a type has no entry.
 */
package com.elverel.model.workgroup.service;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.model.workgroup.HistoricalEventType.EventType;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.IHistCapabilityDao;
import com.elverel.model.workgroup.dao.IHistCommentDao;
import com.elverel.model.workgroup.dao.IHistConfigDao;
import com.elverel.model.workgroup.dao.IHistDataConnectionDao;
import com.elverel.model.workgroup.dao.IHistDatasourceDao;
import com.elverel.model.workgroup.dao.IHistEntityDao;
import com.elverel.model.workgroup.dao.IHistGroupDao;
import com.elverel.model.workgroup.dao.IHistProjectDao;
import com.elverel.model.workgroup.dao.IHistScheduleDao;
import com.elverel.model.workgroup.dao.IHistSiteDao;
import com.elverel.model.workgroup.dao.IHistTagDao;
import com.elverel.model.workgroup.dao.IHistTaskDao;
import com.elverel.model.workgroup.dao.IHistUserDao;
import com.elverel.model.workgroup.dao.IHistViewDao;
import com.elverel.model.workgroup.dao.IHistWorkbookDao;
import com.elverel.model.workgroup.dao.IHistoricalEventDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.HistoricalEventFailureStatus.FailureStatusCode;
import com.elverel.nativeapi.dll.DataSourceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The historical event service.
 *
 */
@Service
public class HistoricalEventService implements IHistoricalEventService {

    /**
     * Returned by the local conversion when the exception type has no entry in STATUS_CODE_LOOKUP.
     */
    private static final FailureStatusCode DEFAULT_STATUS_CODE = FailureStatusCode.UNKNOWN_ERROR;
    /**
     * Returned by the remote conversion when the exception type has no entry in
     * REMOTE_STATUS_CODE_LOOKUP.
     */
    private static final FailureStatusCode DEFAULT_REMOTE_STATUS_CODE = FailureStatusCode.REMOTE_UNKNOWN_ERROR;
    /**
     * Keyed by the int constants of DataSourceException.Type and filled in the static initializer,
     * so it is fixed after class loading.
     */
    private static final Map<Integer, FailureStatusCode> STATUS_CODE_LOOKUP;
    /**
     * Covers five of the eight types in the local table, so the other three resolve to the remote
     * default.
     */
    private static final Map<Integer, FailureStatusCode> REMOTE_STATUS_CODE_LOOKUP;
    /**
     * Holds the ids of the datasource and workbook incremental extract refresh event types, in
     * that order.
     */
    private static final List<Integer> INCREMENTAL_REFRESH_EVENT_TYPE_IDS;

    private final IHistoricalEventDao m_historicalEventDao;

    private final ConfigurationSupportService m_configurationSupportService;

    /**
     * Each history DAO here is also added to the orphan sweep in reapEvents, so a new history DAO
     * is only swept if it is added there as well.
     */
    private final IHistUserDao m_histUserDao;
    private final IHistCapabilityDao m_histCapabilityDao;
    private final IHistCommentDao m_histCommentDao;
    private final IHistConfigDao m_histConfigDao;
    private final IHistDataConnectionDao m_histDataConnectionDao;
    private final IHistDatasourceDao m_histDatasourceDao;
    private final IHistGroupDao m_histGroupDao;
    private final IHistProjectDao m_histProjectDao;
    private final IHistScheduleDao m_histScheduleDao;
    private final IHistTagDao m_histTagDao;
    private final IHistTaskDao m_histTaskDao;
    private final IHistViewDao m_histViewDao;
    private final IHistWorkbookDao m_histWorkbookDao;
    private final IHistSiteDao m_histSiteDao;

    /**
     * Supplies integer settings by key, read once in the constructor and again on every reap.
     */
    private final IApp m_app;
    /**
     * Constructor.
     *
     * @param historicalEventDao The historical event dao.
     */
    @Autowired
    public HistoricalEventService(final IApp app,
                                  final IHistoricalEventDao historicalEventDao,
                                  final IWorkbookDao workbookDao,
                                  final IDataConnectionDao dataConnectionDao,
                                  final ConfigurationSupportService configurationSupportService,
                                  final IPermissionService permissionService,
                                  final IDataConnectionService dataConnectionService,

                                  final IHistUserDao histUserDao,
                                  final IHistCapabilityDao histCapabilityDao,
                                  final IHistCommentDao histCommentDao,
                                  final IHistConfigDao histConfigDao,
                                  final IHistDataConnectionDao histDataConnectionDao,
                                  final IHistDatasourceDao histDatasourceDao,
                                  final IHistGroupDao histGroupDao,
                                  final IHistProjectDao histProjectDao,
                                  final IHistScheduleDao histScheduleDao,
                                  final IHistTagDao histTagDao,
                                  final IHistTaskDao histTaskDao,
                                  final IHistViewDao histViewDao,
                                  final IHistWorkbookDao histWorkbookDao,
                                  final IHistSiteDao histSiteDao) {
        // m_app must be assigned before the observed-days setting is read from it at the end of
        // the constructor.
        m_app = app;
        m_historicalEventDao = historicalEventDao;
        m_workbookDao = workbookDao;
        m_dataConnectionDao = dataConnectionDao;
        m_configurationSupportService = configurationSupportService;
        m_dataConnectionService = dataConnectionService;

        m_histUserDao = histUserDao;
        m_histCapabilityDao = histCapabilityDao;
        m_histCommentDao = histCommentDao;
        m_histConfigDao = histConfigDao;
        m_histDataConnectionDao = histDataConnectionDao;
        m_histDatasourceDao = histDatasourceDao;
        m_histGroupDao = histGroupDao;
        m_histProjectDao = histProjectDao;
        m_histScheduleDao = histScheduleDao;
        m_histTagDao = histTagDao;
        m_histTaskDao = histTaskDao;
        m_histViewDao = histViewDao;
        m_histWorkbookDao = histWorkbookDao;
        m_histSiteDao = histSiteDao;

        // Read once here into a final field, so a later change to the setting is not seen by this
        // instance.
        m_observableDays = m_app.getInt("wgserver.alerts.observed_days");
    }

    /**
     * Remove historical events older than the configured number of days
     * in the past, then remove orphan rows from the history tables.
     */
    @Override
    public void reapEvents() {

        // Cleanup old historical events
        try {
            // The expiration setting is read on every call, so a changed value applies at the next
            // reap. The catch lets orphan cleanup run even if this delete fails.
            deleteOldEvents(m_app.getInt("wgserver.audit_history_expiration_days"));
        } catch (Exception exc) {
            m_logger.error("Error deleting old historical events", exc);
        }

        // Clean-up orphan rows from the history database
        final List<IHistEntityDao<?>> histDaoList = new ArrayList<IHistEntityDao<?>>();
        // The list is rebuilt on each call, and its order is the order in which the tables are
        // cleaned.
        histDaoList.add(m_histUserDao);
        histDaoList.add(m_histCapabilityDao);
        histDaoList.add(m_histCommentDao);
        histDaoList.add(m_histConfigDao);
        histDaoList.add(m_histDataConnectionDao);
        histDaoList.add(m_histDatasourceDao);
        histDaoList.add(m_histGroupDao);
        histDaoList.add(m_histProjectDao);
        histDaoList.add(m_histScheduleDao);
        histDaoList.add(m_histTagDao);
        histDaoList.add(m_histTaskDao);
        histDaoList.add(m_histViewDao);
        histDaoList.add(m_histWorkbookDao);
        histDaoList.add(m_histSiteDao);

        // Each DAO gets its own try block, so one failing table is logged by its DAO class name
        // while the remaining tables are still processed.
        for (IHistEntityDao<?> histDao : histDaoList) {
            try {
                deleteOrphanRecords(histDao);
            } catch (Exception exc) {
                final String msg = String.format("Error deleting orphan from %s table",
                                                histDao.getClass().getName());
                m_logger.error(msg, exc);
            }
        }
    }

    /**
     * Delete old historical audit events.
     *
     * @param daysOld Events older than this many days will be deleted.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void deleteOldEvents(final int daysOld) {
        // The cutoff is now minus daysOld days in the JVM default time zone, so daysOld 30 deletes
        // everything created more than 30 days ago, and 0 deletes every event created before this
        // moment.
        final DateTime dt = new DateTime().minusDays(daysOld);
        // The DAO returns the number of rows removed, which is only used for the log line.
        final int count = m_historicalEventDao.deleteEventsCreatedBefore(dt.toDate());
        m_logger.info("Deleted " + count + " old historical events");
    }

    /**
     * Delete orphan rows from the table behind the given history dao.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void deleteOrphanRecords(IHistEntityDao<?> histEntityDao) {
        // Called with 20 immediately before every orphan delete, so each sweep sets it again
        // rather than relying on an earlier call.
        histEntityDao.setLocalWorkMemMB(20);
        final int count = histEntityDao.deleteOrphanRecords();
        m_logger.info(String.format("Deleted %d orphan records from %s table",
                                    count, histEntityDao.getClass().getName()));
    }

    /**
     * Convert the datasource exception type returned from an extract operation to a
     * FailureStatusCode.
     *
     * @param type from the exception response
     * @return the status code
     */
    public static FailureStatusCode convertDatasourceExceptionTypeToFailureStatusCode(int type) {
        // The int is boxed for the lookup and a missing key yields null, which maps to the
        // default. For example, BadPassword gives INCORRECT_PASSWORD, and any type outside the
        // eight keys gives UNKNOWN_ERROR.
        FailureStatusCode result =  STATUS_CODE_LOOKUP.get(type);
        return (result == null) ? DEFAULT_STATUS_CODE : result;
    }

    /**
     * Convert the datasource exception type returned from an extract operation to a
     * remote FailureStatusCode.
     *
     * @param type from the exception response
     * @return the status code
     */
    public static FailureStatusCode convertDatasourceExceptionTypeToRemoteFailureStatusCode(int type) {
        // Uses the smaller remote table, so a type known only locally still falls back. For
        // example, AccessTokenFailure gives REMOTE_UNKNOWN_ERROR here but ACCESS_TOKEN_FAILURE
        // from the local conversion.
        FailureStatusCode result =  REMOTE_STATUS_CODE_LOOKUP.get(type);
        return (result == null) ? DEFAULT_REMOTE_STATUS_CODE : result;
    }

    static {
        // Set up default status codes for various datasource exceptions.
        STATUS_CODE_LOOKUP = new ImmutableMap.Builder<Integer, FailureStatusCode>()
                .put(DataSourceException.Type.BadPassword, FailureStatusCode.INCORRECT_PASSWORD)
                .put(DataSourceException.Type.ExpiredPassword, FailureStatusCode.EXPIRED_PASSWORD)
                .put(DataSourceException.Type.AccessTokenFailure, FailureStatusCode.ACCESS_TOKEN_FAILURE)
                .put(DataSourceException.Type.OAuthConfigurationError, FailureStatusCode.OAUTH_CONFIGURATION_ERROR)
                .put(DataSourceException.Type.UnableToConnect, FailureStatusCode.CONNECTION_FAILURE)
                .put(DataSourceException.Type.InvalidReplicationDate, FailureStatusCode.INVALID_REPLICATION_DATE)
                .put(DataSourceException.Type.NoPermission, FailureStatusCode.INSUFFICIENT_PERMISSIONS)
                .put(DataSourceException.Type.NoDriver, FailureStatusCode.NO_DRIVER)
                .build();

        // Guava's builder throws on duplicate keys at build time, so repeating a type in either
        // table makes class initialization fail.
        REMOTE_STATUS_CODE_LOOKUP = new ImmutableMap.Builder<Integer, FailureStatusCode>()
                .put(DataSourceException.Type.BadPassword, FailureStatusCode.REMOTE_INCORRECT_PASSWORD)
                .put(DataSourceException.Type.ExpiredPassword, FailureStatusCode.REMOTE_EXPIRED_PASSWORD)
                .put(DataSourceException.Type.UnableToConnect, FailureStatusCode.REMOTE_CONNECTION_FAILURE)
                .put(DataSourceException.Type.NoPermission, FailureStatusCode.REMOTE_INSUFFICIENT_PERMISSIONS)
                .put(DataSourceException.Type.NoDriver, FailureStatusCode.REMOTE_NO_DRIVER)
                .build();

        // Built from the enum ids at class load, so the list follows any change to those ids.
        INCREMENTAL_REFRESH_EVENT_TYPE_IDS = (new ImmutableList.Builder<Integer>())
                .add(EventType.REFRESH_DATASOURCE_EXTRACT_INCREMENTAL.id)
                .add(EventType.REFRESH_WORKBOOK_EXTRACT_INCREMENTAL.id)
                .build();
    }

    /**
     * Uses the runtime class, so a subclass or proxy logs under its own class name.
     */
    private final Log m_logger = LogFactory.getLog(getClass());

    private final IWorkbookDao m_workbookDao;
    private final IDataConnectionDao m_dataConnectionDao;
    private final IDataConnectionService m_dataConnectionService;
    /**
     * Holds the observed-days setting captured by the constructor.
     */
    private final int m_observableDays;
}
