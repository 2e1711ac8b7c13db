package com.elverel.domain.alerts;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LocaleCode;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.backgroundjobs.IBackgroundJobService;
import com.elverel.domain.backgroundjobs.IExtractJob;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.HistoricalEventType;
import com.elverel.model.workgroup.MostRecentRefresh;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IMostRecentRefreshDao;
import com.elverel.model.workgroup.dao.ITaskDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.HistoricalEventFailureStatus;
import com.elverel.model.workgroup.service.IDataConnectionService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.nativeapi.dll.DataSourceException;
import com.elverel.nativeapi.dll.OAuthSessionAction;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import com.elverel.aspects.search.RequiresIndexUpdateAspect;
/**
 * Service to create AlertData from MostRecentRefreshes.
 * A single MostRecentRefresh may only return a single AlertData if createAlert( ) returns a non-null value.
 */
@Service
public class AlertService implements IAlertService {
    /**
     * Static join point descriptions handed to the transaction aspect, one per advised public
     * method.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;

    static {
        // Must run before any advised method is called, since each of them passes one of these
        // fields to the aspect.
        ajc$preClinit();
    }

    
    /**
     * Fallbacks for exception types missing from the lookup tables below.
     */
    private static final HistoricalEventFailureStatus.FailureStatusCode DEFAULT_STATUS_CODE = HistoricalEventFailureStatus.FailureStatusCode.UNKNOWN_ERROR;
    private static final HistoricalEventFailureStatus.FailureStatusCode DEFAULT_REMOTE_STATUS_CODE = HistoricalEventFailureStatus.FailureStatusCode.REMOTE_UNKNOWN_ERROR;
    
    /**
     * Default historical event failure status codes used when a local data source exception is encountered
     */
    private static final Map<Integer, HistoricalEventFailureStatus.FailureStatusCode> STATUS_CODE_LOOKUP =
            new ImmutableMap.Builder<Integer, HistoricalEventFailureStatus.FailureStatusCode>()
                .put(DataSourceException.Type.BadPassword, HistoricalEventFailureStatus.FailureStatusCode.INCORRECT_PASSWORD)
                .put(DataSourceException.Type.ExpiredPassword, HistoricalEventFailureStatus.FailureStatusCode.EXPIRED_PASSWORD)
                .put(DataSourceException.Type.AccessTokenFailure, HistoricalEventFailureStatus.FailureStatusCode.ACCESS_TOKEN_FAILURE)
                .put(DataSourceException.Type.OAuthConfigurationError, HistoricalEventFailureStatus.FailureStatusCode.OAUTH_CONFIGURATION_ERROR)
                .put(DataSourceException.Type.UnableToConnect, HistoricalEventFailureStatus.FailureStatusCode.CONNECTION_FAILURE)
                .put(DataSourceException.Type.InvalidReplicationDate, HistoricalEventFailureStatus.FailureStatusCode.INVALID_REPLICATION_DATE)
                .put(DataSourceException.Type.NoPermission, HistoricalEventFailureStatus.FailureStatusCode.INSUFFICIENT_PERMISSIONS)
                .put(DataSourceException.Type.NoDriver, HistoricalEventFailureStatus.FailureStatusCode.NO_DRIVER)
                .build();
    
    /**
     * Default historical event failure status codes used when a remote data source exception is encountered
     */
    private static final Map<Integer, HistoricalEventFailureStatus.FailureStatusCode> REMOTE_STATUS_CODE_LOOKUP =
            new ImmutableMap.Builder<Integer, HistoricalEventFailureStatus.FailureStatusCode>()
                .put(DataSourceException.Type.BadPassword, HistoricalEventFailureStatus.FailureStatusCode.REMOTE_INCORRECT_PASSWORD)
                .put(DataSourceException.Type.ExpiredPassword, HistoricalEventFailureStatus.FailureStatusCode.REMOTE_EXPIRED_PASSWORD)
                .put(DataSourceException.Type.UnableToConnect, HistoricalEventFailureStatus.FailureStatusCode.REMOTE_CONNECTION_FAILURE)
                .put(DataSourceException.Type.NoPermission, HistoricalEventFailureStatus.FailureStatusCode.REMOTE_INSUFFICIENT_PERMISSIONS)
                .put(DataSourceException.Type.NoDriver, HistoricalEventFailureStatus.FailureStatusCode.REMOTE_NO_DRIVER)
                .build();
    
    /**
     * Historical event types that indicate an incremental refresh was performed
     */
    private static final List<Integer> INCREMENTAL_REFRESH_EVENT_TYPE_IDS =
            new ImmutableList.Builder<Integer>()
                .add(HistoricalEventType.EventType.REFRESH_DATASOURCE_EXTRACT_INCREMENTAL.id)
                .add(HistoricalEventType.EventType.REFRESH_WORKBOOK_EXTRACT_INCREMENTAL.id)
                .build();
    
    private final IWorkbookDao m_workbookDao;
    private final IMostRecentRefreshDao m_mostRecentRefreshDao;
    private final IDatasourceDao m_datasourceDao;
    private final IUserService m_userService;
    private final IDataConnectionDao m_dataConnectionDao;
    private final IDataConnectionService m_dataConnectionService;
    private final ConfigurationSupportService m_configurationSupportService;
    private final IApp m_app;
    private final Log m_logger = LogFactory.getLog(this.getClass());
    private final IBackgroundJobService m_backgroundJobService;
    private final IAuthorizationService m_authorizationService;
    private final ITaskDao m_taskDao;
    /**
     * Read once at construction, unlike the observed days and the limits, which are read from
     * m_app on each use.
     */
    private final int m_failureThresholdForRunPrevention;
    
    @Autowired
    public AlertService(final IApp app, final IWorkbookDao workbookDao,
            final IMostRecentRefreshDao mostRecentRefreshDao, final IDatasourceDao datasourceDao,
            final IUserService userService, final IDataConnectionDao dataConnectionDao,
            final IDataConnectionService dataConnectionService,
            final ConfigurationSupportService configurationSupportService,
            final IBackgroundJobService backgroundjobService,
            IAuthorizationService authorizationService, final ITaskDao taskDao) {
        m_app = app;
        m_workbookDao = workbookDao;
        m_mostRecentRefreshDao = mostRecentRefreshDao;
        m_datasourceDao = datasourceDao;
        m_userService = userService;
        m_dataConnectionDao = dataConnectionDao;
        m_dataConnectionService = dataConnectionService;
        m_configurationSupportService = configurationSupportService;
        m_backgroundJobService = backgroundjobService;
        m_authorizationService = authorizationService;
        m_taskDao = taskDao;
        m_failureThresholdForRunPrevention = m_app.getInt("backgrounder.failure_threshold_for_run_prevention");
    }
    
    /**
     * Read on every call; the look-back window, in days, for the refresh failure and success
     * queries.
     */
    private int getObservableDays() {
        return m_app.getInt("wgserver.alerts.observed_days");
    }
    
    /**
     * The body runs through Spring's AnnotationTransactionAspect; the static methods below hold
     * the tracking setup and the indexing work.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void updateDatasourceSolrIndexRefreshAlertStatus(final IPendingItemsTracker tracker, final Integer datasourceId) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {tracker, datasourceId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AlertService$AjcClosure3(new Object[] {this, tracker, datasourceId, ajc$joinPoint}), ajc$tjp_0);
    }

    static final void updateDatasourceSolrIndexRefreshAlertStatus_aroundBody0(AlertService ajc$this, IPendingItemsTracker tracker, Integer datasourceId, JoinPoint ajc$joinPoint)
    {
        // Every workbook that uses the datasource is queued as well, marked UPDATE_CHILDREN,
        // before the datasource itself.
        Collection<Integer> impactedWorkbooks = ajc$this.m_workbookDao.findByDatasourceId(datasourceId);
        for (Integer wid : impactedWorkbooks) {
            tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, wid);
        }
        tracker.addDatasourceForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, datasourceId);
    }

    static final void updateDatasourceSolrIndexRefreshAlertStatus_aroundBody2(AlertService ajc$this, IPendingItemsTracker tracker, Integer datasourceId, JoinPoint ajc$joinPoint)
    {
        // Hands the tracker to RequiresIndexUpdateAspect together with the closure that does the
        // indexing work.
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AlertService$AjcClosure1(new Object[] {ajc$this, tracker, datasourceId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @RequiresIndexUpdate
    public void updateWorkbookSolrIndexRefreshAlertStatus(final IPendingItemsTracker tracker, final Integer workbookId) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {tracker, workbookId});
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AlertService$AjcClosure7(new Object[] {this, tracker, workbookId, ajc$joinPoint}), ajc$tjp_1);
    }

    static final void updateWorkbookSolrIndexRefreshAlertStatus_aroundBody4(AlertService ajc$this, IPendingItemsTracker tracker, Integer workbookId, JoinPoint ajc$joinPoint)
    {
        // A workbook refresh affects only that workbook, so no datasource is queued.
        tracker.addWorkbookForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, workbookId);
    }

    static final void updateWorkbookSolrIndexRefreshAlertStatus_aroundBody6(AlertService ajc$this, IPendingItemsTracker tracker, Integer workbookId, JoinPoint ajc$joinPoint)
    {
        RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(new AlertService$AjcClosure5(new Object[] {ajc$this, tracker, workbookId, ajc$joinPoint}).linkClosureAndJoinPoint(69648), tracker);
    }
    
    /*
     * Get non localized alert for one datasource
     * @param id: datasource id
     * @returns alert for datasource, null if alert are not found
     */
    @Override
    public AlertData.Alert getNonLocalizedAlertForDatasource(final Integer id) {
        // English keeps the formatted dates independent of any viewer; a limit of 1 suffices
        // because only the first alert is returned.
        Collection<Integer> idsArray = Lists.newArrayList(id);
        AlertData alerts = getExtractRefreshAlertsForDatasources(idsArray, 1, Locale.ENGLISH);
        if (alerts.alerts.size() != 0) {
            return alerts.alerts.get(0);
        }
        return null;
    }

    /**
     * Get a mapping from datasource id to alerts
     * 
     * @param ids list of datasource ids needing alerts
     * @return map from datasource id to alert - datasources without any alerts are not in the map
     */
    @Override
    public Map<Integer, AlertData.Alert> getAlertsForDatasources(final Collection<Integer> ids) {
        Map<Integer, AlertData.Alert> alertsByDatasourceId = Maps.newHashMap();
        // Empty input returns an empty map without any query.
        if (ids.size() == 0) {
            return alertsByDatasourceId;
        }
        
        AlertData alerts = getAlertsForDatasourcesWithoutLimit(ids, new LocaleCode(Locale.ENGLISH));
        
        for (AlertData.Alert alert : alerts.alerts) {
            // Only the first alert per datasource is kept, in the order getAlerts produced them.
            if (!alertsByDatasourceId.containsKey(alert.datasourceId)) {
                alertsByDatasourceId.put(alert.datasourceId, alert);
            }
        }
        
        return alertsByDatasourceId;
    }

    /**
     * Indicate whether there is an extract refresh alert for the workbook, as seen by the workbook owner
     * @param id the id of the workbook
     * @return true if there is at least one alert (workbook or datasource extract refresh) for the workbook
     */
    public boolean hasAlertForWorkbook(final Integer id) {
        
        Workbook workbook = m_workbookDao.findById(id);
        // Alerts are judged as the owner sees them, so a workbook without an owner cannot be
        // checked.
        if (workbook == null || workbook.getOwner() == null) {
            throw new IllegalArgumentException("Could not find workbook with id " + id);
        }
        
        // A limit of 1 is enough to answer yes or no.
        AlertData alerts = getExtractRefreshAlertsForWorkbook(id, workbook.getOwner().getId(), 1, Locale.ENGLISH);
        if (alerts.alerts.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Get a mapping from workbook id to alerts. 
     * @param ids list of workbook ids needing alerts
     * @return map from workbook id to alert, workbooks without any alerts are not in the map
     */
    public Map<Integer, AlertData.Alert> getAlertsForWorkbooks(final Collection<Integer> ids) {

        // take the first alert found for each workbook; alerts come sorted by most recent failure first
        Map<Integer, AlertData.Alert> alertsByWorkbookId = Maps.newHashMap();
        if (ids.size() == 0) {
            return alertsByWorkbookId;
        }
        
        // No limit, so every failure in the observed window counts. Datasource alerts here keep
        // datasourceId, which the preference check below relies on.
        AlertData alerts = getAlertsForWorkbooksWithoutLimit(ids, new LocaleCode(Locale.ENGLISH));
        
        for (AlertData.Alert alert : alerts.alerts) {
            for (Integer workbookId : alert.impactedWorkbookIds) {
                //if this workbook already has an alert associated with it, don't override it
                if (!alertsByWorkbookId.containsKey(workbookId)) {
                    alertsByWorkbookId.put(workbookId, alert);
                } else if (alertsByWorkbookId.get(workbookId).datasourceId != null && alert.datasourceId == null) {
                    //prefer workbook refresh over datasource refresh
                    alertsByWorkbookId.put(workbookId, alert);
                }
            }
        }
        
        return alertsByWorkbookId;
    }

    /**
     * Get extract refresh alerts for a specific workbook.
     * 
     * @param id the workbook identifier
     * @param viewerId the id of the user requesting the event
     * @param limit the max number of events
     * @param locale the desired locale of the formatted text.
     * @return a list of alerts
     */
    public AlertData getExtractRefreshAlertsForWorkbook(final int id, final int viewerId, final Integer limit, final Locale locale) {
        return getAlertsForWorkbook(id, viewerId, limit, new LocaleCode(locale));
    }
    
    /**
     * Get extract refresh alerts for a specific user.
     * 
     * @param userId the user identifier
     * @param limit the max number of events
     * @param locale the desired locale of the formatted text.
     * @return a list of alerts
     */
    public AlertData getExtractRefreshAlertsForUser(final int userId, final Integer limit, final Locale locale) {
        return getAlertsForUser(userId, limit, new LocaleCode(locale));
    }
    
    /**
     * Retrieve all datasource extract refresh alerts that impact a list of datasources.
     * 
     * @param ids a list of datasource ids identifying the datasources to include
     * @param limit the max number of events
     * @param locale the desired locale of the formatted text.
     * @return a list of alerts, or an empty list
     */
    public AlertData getExtractRefreshAlertsForDatasources(final Collection<Integer> ids, final Integer limit, final Locale locale) {
        return getAlertsForDatasources(ids, limit, new LocaleCode(locale));
    }
    
    /**
     * Get extract refresh alerts for a specific workbook.
     * 
     * @param user the authenticated user
     * @param workbookId the workbook identifier
     * @param locale the desired locale of the formatted text
     * @return a list of alerts
     */
    public AlertData getAlertForWorkbook(final IAuthenticatedUser user, final int workbookId, final Locale locale) {
        // A null limit means the configured alerts_per_call value.
        return getExtractRefreshAlertsForWorkbook(workbookId, user.getUserId(), null /* limit */, locale);
    }
    
    /**
     * Get extract refresh alerts for a specific datasource.
     * 
     * @param user the authenticated user
     * @param datasourceId the datasource identifier
     * @param locale the desired locale of the formatted text
     * @return a list of alerts, or an empty list if no alerts exist
     */
    public AlertData getAlertForDatasource(final IAuthenticatedUser user, final int datasourceId, Locale locale) {
        return getAlertsForDatasource(datasourceId, user, new LocaleCode(locale));
    }
    
    @Override
    @Transactional(rollbackFor=Exception.class, propagation = Propagation.REQUIRED)
    public void reapEvents() {
        // Runs the body below inside Spring's transaction aspect.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AlertService$AjcClosure9(new Object[] {this}), ajc$tjp_2);
    }

    static final void reapEvents_aroundBody8(AlertService ajc$this)
    {
        // Any exception is logged and not rethrown, so a caller never sees a reaping failure.
        try {
            int daysOld = ajc$this.m_app.getInt("wgserver.audit_history_expiration_days");

            DateTime dt = new DateTime();
            // Example: with 30 expiration days, refresh events created more than 30 days before
            // now are deleted.
            dt = dt.minusDays(daysOld);

            int count = ajc$this.m_mostRecentRefreshDao.deleteEventsCreatedBefore(dt.toDate());
            ajc$this.m_logger.info("Deleted " + count + " old refresh events");
            count = ajc$this.m_mostRecentRefreshDao.deleteOrphanWorkbookEvents();
            ajc$this.m_logger.info("Deleted " + count + " orphaned workbook events");
            count = ajc$this.m_mostRecentRefreshDao.deleteOrphanDatasourceEvents();
            ajc$this.m_logger.info("Deleted " + count + " orphaned datasource events");
        } catch (Exception exc) {
            ajc$this.m_logger.error("Error deleting old refresh events", exc);
        }
    }
    
    /**
     * Map a datasource exception type to a historical event failure status code
     */ 
    public static HistoricalEventFailureStatus.FailureStatusCode convertDatasourceExceptionTypeToFailureStatusCode(int ex) {
        // Types missing from the table fall back to UNKNOWN_ERROR.
        HistoricalEventFailureStatus.FailureStatusCode code = STATUS_CODE_LOOKUP.get(ex);
        return (code == null) ? DEFAULT_STATUS_CODE : code;
    }
    
    /**
     * Map a datasource exception type to a historical event failure remote status code
     */
    public static HistoricalEventFailureStatus.FailureStatusCode convertDatasourceExceptionTypeToRemoteFailureStatusCode(int ex) {
        // The remote table maps fewer types: AccessTokenFailure, OAuthConfigurationError and
        // InvalidReplicationDate fall back to REMOTE_UNKNOWN_ERROR.
        HistoricalEventFailureStatus.FailureStatusCode code = REMOTE_STATUS_CODE_LOOKUP.get(ex);
        return (code == null) ? DEFAULT_REMOTE_STATUS_CODE : code;
    }
    
    /**
     * Get extract refresh alerts for a specific workbook. Exclude those listed in excludedEventIds.
     * 
     * @param workbookId the workbook identifier
     * @param viewerId the id of the user requesting the event
     * @param limit the max number of events
     * @param locale the desired locale of the formatted text.
     * @param excludedEventIds the MostRecentRefresh ids to exclude
     * @return a list of alerts
     */
    public AlertData getAlertsForWorkbook(int workbookId, int viewerId, Integer limit, LocaleCode locale, Set<Integer> excludedEventIds) {
        // A null set fails here, before any query is made.
        Preconditions.checkNotNull(excludedEventIds);
        
        AlertData alertData = getAlertsForWorkbook(workbookId, viewerId, limit, locale);
        
        // Exclusion happens after the limit is applied, so excluded alerts are not replaced and
        // the result can hold fewer than limit alerts.
        return filterAlerts(alertData, excludedEventIds);
    }

    /**
     * Get alerts for a specific datasource
     * 
     * @param id the datasource identifier
     * @param authenticatedUser viewing user
     * @param locale the desired locale of the formatted text.
     * @return a list of alerts, or an empty list if no alerts exist
     */
    public AlertData getAlertsForDatasource(final int id, final IAuthenticatedUser authenticatedUser, final LocaleCode locale) {
        // The datasource is checked before the user, so a missing datasource is reported even when
        // the user is null.
        Datasource ds = m_datasourceDao.findById(id);
        if (ds == null) {
            throw new IllegalArgumentException("Could not find datasource with id " + id);
        }
        if (authenticatedUser == null) {
            throw new IllegalArgumentException("Could not find user");
        }
        // Allowed callers are system admins, content admins and the owner of the datasource.
        if (!authenticatedUser.isSystemAdmin() && !authenticatedUser.isContentAdmin() && !ds.getOwner().getId().equals(authenticatedUser.getUserId())) {
            throw new PermissionDeniedException(
                    CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    String.format("User id '%d' is not a system admin, site admin, or does not own all the data connections", authenticatedUser.getUserId()));
        }
        // A content admin of another site gets NotFoundException rather than
        // PermissionDeniedException.
        if (authenticatedUser.isContentAdmin() && !authenticatedUser.getSite().getId().equals(ds.getSite().getId())) {
            throw new NotFoundException(
                    CommonErrorCode.DATASOURCE_NOT_FOUND, 
                    "Cannot find datasource with id: " + id);
        }
        Collection<Integer> idsArray = Lists.newArrayList(id);
        // The permission checks are made only above; the list method called here checks no user.
        return getAlertsForDatasources(idsArray, null /* limit */, locale);
    }

    /**
     * Get extract refresh alerts for a specific workbook.
     * 
     * @param workbookId the workbook identifier
     * @param viewerId the id of the user requesting the event
     * @param limit the max number of events
     * @param locale the desired locale of the formatted text.
     * @return a list of alerts
     */
    @Transactional(rollbackFor=Exception.class, propagation = Propagation.SUPPORTS)
    public AlertData getAlertsForWorkbook(int workbookId, int viewerId, Integer limit, LocaleCode locale) {
        // SUPPORTS propagation: the body joins a running transaction but does not start one.
        return (AlertData) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AlertService$AjcClosure11(new Object[] {this, workbookId, viewerId, limit, locale}), ajc$tjp_3);
    }

    static final AlertData getAlertsForWorkbook_aroundBody10(AlertService ajc$this, int workbookId, int viewerId, Integer limit, LocaleCode locale)
    {
        Workbook workbook = ajc$this.m_workbookDao.findById(workbookId);
        if (workbook == null) {
            throw new IllegalArgumentException("Could not find workbook with id " + workbookId);
        }
        IUser viewer = ajc$this.m_userService.getUserForId(viewerId);
        if (viewer == null) {
            throw new IllegalArgumentException("Could not find user with id " + viewerId);
        }
        
        // Ownership is matched by id; it decides whether workbook refresh alerts are shown and
        // which datasource alerts survive conversion.
        boolean viewedByWorkbookOwner = workbook.getOwner().getId().equals(viewer.getId());
        
        int effectiveLimit = ajc$this.getEffectiveLimit(limit);
        
        // Jobs are looked up for the viewer's site; getAlerts hides any failure whose refresh is
        // being retried.
        List<IExtractJob> retryingJobs = ajc$this.m_backgroundJobService.findNotCompletedExtractJobs(ajc$this.m_authorizationService.getAuthenticatedServiceProcessUser(viewer.getSiteId()));
        
        List<MostRecentRefresh> failures = null;
        List<MostRecentRefresh> successes = null;
        List<Integer> workbookIds = Lists.newArrayList(workbookId);
        
        AlertData workbookAlerts = new AlertData();
        if (viewer.isAdmin() || viewedByWorkbookOwner) {
            // workbook refresh alerts are only shown to admins and the workbook owner
            failures = ajc$this.m_mostRecentRefreshDao.getWorkbookRefreshFailures(workbookIds, ajc$this.getObservableDays(), effectiveLimit + retryingJobs.size());
            // Successes are fetched only for the targets in failures, to find a later success on
            // each.
            successes = ajc$this.m_mostRecentRefreshDao.getWorkbookRefreshSuccesses(failures);
            
            workbookAlerts = ajc$this.getAlerts(failures, successes, viewer, effectiveLimit, locale, retryingJobs);
        }
        
        List<Datasource> datasourcesUsedByWorkbooks = ajc$this.m_datasourceDao.findByWorkbooks(Lists.newArrayList(workbook));

        // Extra rows cover alerts that retrying jobs hide. Example: limit 10 with 3 retrying jobs
        // queries up to 13 failures.
        failures =
            ajc$this.m_mostRecentRefreshDao.getDatasourceRefreshFailures(
                    getDatasourceIds(datasourcesUsedByWorkbooks), 
                    ajc$this.getObservableDays(),
                    effectiveLimit + retryingJobs.size());
        successes = ajc$this.m_mostRecentRefreshDao.getDatasourceRefreshSuccesses(failures);
        AlertData datasourceAlerts = ajc$this.getAlerts(failures, successes, viewer, effectiveLimit, locale, retryingJobs);
        // Non-owners keep only actionable datasource alerts; each kept alert must map to a
        // dataserver connection of this workbook, or an IllegalStateException is thrown.
        datasourceAlerts = ajc$this.convertToWorkbookAlerts(datasourceAlerts, workbook, viewedByWorkbookOwner);
        
        // Both lists are merged, sorted most recent first and cut to effectiveLimit, so workbook
        // and datasource alerts compete for the same slots.
        return combineAlerts(effectiveLimit, workbookAlerts, datasourceAlerts);
    }
    
    /**
     * Retrieve all workbook and datasource extract refresh alerts that impact a list of workbooks.
     * 
     * @param workbookIds a list of workbook ids identifying which workbooks and their datasources to include
     * @param locale the desired locale of the formatted text.
     * @return a list of alerts, or an empty list
     */
    @Transactional(rollbackFor=Exception.class, propagation = Propagation.SUPPORTS)
    public AlertData getAlertsForWorkbooksWithoutLimit(final Collection<Integer> workbookIds, final LocaleCode locale) {
        return (AlertData) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AlertService$AjcClosure13(new Object[] {this, workbookIds, locale}), ajc$tjp_4);
    }

    static final AlertData getAlertsForWorkbooksWithoutLimit_aroundBody12(AlertService ajc$this, Collection<Integer> workbookIds, LocaleCode locale)
    {
        // No viewer is passed to getAlerts, which treats null as a system admin, so every impacted
        // workbook is named.
        List<Workbook> workbooks = ajc$this.m_workbookDao.findByIds(workbookIds);
        
        List<Datasource> datasourcesUsedByWorkbooks = ajc$this.m_datasourceDao.findByWorkbooks(workbooks);
        List<MostRecentRefresh> dsFailures = ajc$this.m_mostRecentRefreshDao.getDatasourceRefreshFailures(getDatasourceIds(datasourcesUsedByWorkbooks), ajc$this.getObservableDays(), null /* limit */);
        List<MostRecentRefresh> dsSuccesses = ajc$this.m_mostRecentRefreshDao.getDatasourceRefreshSuccesses(dsFailures);
        // The service process user is taken without a site here, unlike the methods that have a
        // viewer.
        List<IExtractJob> retryingJobs = ajc$this.m_backgroundJobService.findNotCompletedExtractJobs(ajc$this.m_authorizationService.getAuthenticatedServiceProcessUser());
        AlertData datasourceAlerts = ajc$this.getAlerts(dsFailures, dsSuccesses, null /*viewer*/, null /* effectiveLimit */, locale, retryingJobs);
        
        List<MostRecentRefresh> wbFailures = ajc$this.m_mostRecentRefreshDao.getWorkbookRefreshFailures(workbookIds, ajc$this.getObservableDays(), null /* limit */);
        List<MostRecentRefresh> wbSuccesses = ajc$this.m_mostRecentRefreshDao.getWorkbookRefreshSuccesses(wbFailures);
        AlertData workbookAlerts = ajc$this.getAlerts(wbFailures, wbSuccesses, null /* viewer */, null /* limit */, locale, retryingJobs);
        
        // Conversion keeps datasourceId on each alert; only the name and repository URL are
        // cleared.
        datasourceAlerts = ajc$this.convertToWorkbookAlerts(datasourceAlerts, workbooks);
        
        // No limit: all alerts from both lists are merged and sorted.
        return AlertService.combineAlerts(
            workbookAlerts,
            datasourceAlerts
        );
    }
    
    /**
     * Get extract refresh alerts for a specific user. Exclude those listed in excludedEventIds.
     * 
     * @param userId the user identifier
     * @param limit the max number of events
     * @param locale the desired locale of the formatted text.
     * @param excludedEventIds the MostRecentRefresh ids to exclude
     * @return a list of alerts
     */
    public AlertData getAlertsForUser(int userId, Integer limit, LocaleCode locale, HashSet<Integer> excludedEventIds) {
        // A null set fails here, before any query is made.
        Preconditions.checkNotNull(excludedEventIds);
        
        AlertData alertData = getAlertsForUser(userId, limit, locale);
        
        // Exclusion happens after the limit is applied, so the result can hold fewer than limit
        // alerts.
        return filterAlerts(alertData, excludedEventIds);
    }
    
    /**
     * Get extract refresh alerts for a specific user.
     * 
     * @param userId the user identifier
     * @param limit the max number of events
     * @param locale the desired locale of the formatted text.
     * @return a list of alerts
     */
    @Transactional(rollbackFor=Exception.class, propagation = Propagation.SUPPORTS)
    public AlertData getAlertsForUser(int userId, Integer limit, LocaleCode locale) {
        return (AlertData) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AlertService$AjcClosure15(new Object[] {this, userId, limit, locale}), ajc$tjp_5);
    }

    static final AlertData getAlertsForUser_aroundBody14(AlertService ajc$this, int userId, Integer limit, LocaleCode locale)
    {
        IUser user = ajc$this.m_userService.getUserForId(userId);
        if (user == null) {
            throw new IllegalArgumentException("Could not find user with id " + userId);
        }
        
        // Boxed here but never null, since getEffectiveLimit returns an int.
        Integer effectiveLimit = ajc$this.getEffectiveLimit(limit);
        
        List<IExtractJob> retryingJobs = ajc$this.m_backgroundJobService.findNotCompletedExtractJobs(ajc$this.m_authorizationService.getAuthenticatedServiceProcessUser(user.getSiteId()));
        // Example: limit 10 with 4 retrying jobs queries up to 14 failures in each query below.
        int queryLimit = effectiveLimit + retryingJobs.size();
        
        List<Workbook> userWorkbooks = null;
        List<MostRecentRefresh> failures;
        // Non-admins see failures of the workbooks they own; admins see every workbook failure on
        // their site.
        if (!user.isAdmin()) {
            // The user's workbooks are kept for the datasource query below, which runs only on
            // this same non-admin path.
            userWorkbooks = ((User) user.getStructuralObject()).getWorkbooks();
            List<Integer> workbookIds = Lists.newArrayList();
            for (Workbook workbook : userWorkbooks) {
                workbookIds.add(workbook.getId());
            }
            failures = ajc$this.m_mostRecentRefreshDao.getWorkbookRefreshFailures(workbookIds, ajc$this.getObservableDays(), queryLimit);
        } else {
            failures = ajc$this.m_mostRecentRefreshDao.getWorkbookRefreshFailures(user.getSite(), ajc$this.getObservableDays(), queryLimit);
        }
        List<MostRecentRefresh> successes = ajc$this.m_mostRecentRefreshDao.getWorkbookRefreshSuccesses(failures);
        AlertData workbookAlerts = ajc$this.getAlerts(failures, successes, user, effectiveLimit, locale, retryingJobs);
        
        if (user.isAdmin()) {
            failures = ajc$this.m_mostRecentRefreshDao.getDatasourceRefreshFailures(user.getSite(), ajc$this.getObservableDays(), queryLimit);
        } else {
            // the user's own datasources plus the datasources used by the user's workbooks
            failures = ajc$this.m_mostRecentRefreshDao.getDatasourceRefreshFailures(user, ajc$this.getObservableDays(), queryLimit);
            List<Datasource> datasourcesUsedByWorkbooks = ajc$this.m_datasourceDao.findByWorkbooks(userWorkbooks);
            // The two queries are capped separately, so the merged list can hold up to twice
            // queryLimit before getAlerts applies effectiveLimit.
            failures.addAll(ajc$this.m_mostRecentRefreshDao.getDatasourceRefreshFailures(getDatasourceIds(datasourcesUsedByWorkbooks), ajc$this.getObservableDays(), queryLimit, user));
        }
        successes = ajc$this.m_mostRecentRefreshDao.getDatasourceRefreshSuccesses(failures);
        AlertData datasourceAlerts = ajc$this.getAlerts(failures, successes, user, effectiveLimit, locale, retryingJobs);
        
        return combineAlerts(effectiveLimit, workbookAlerts, datasourceAlerts);
    }
    
    /**
     * Retrieve datasource extract refresh alerts for a list of datasources.
     * 
     * @param ids a list of datasource ids identifying the datasources to include
     * @param limit the max number of events, or null for the configured default
     * @param locale the desired locale of the formatted text.
     * @return a list of alerts, or an empty list
     */
    public AlertData getAlertsForDatasources(final Collection<Integer> ids, final Integer limit, final LocaleCode locale) {
        Preconditions.checkNotNull(ids);
        int effectiveLimit = getEffectiveLimit(limit);
        List<IExtractJob> retryingJobs = m_backgroundJobService.findNotCompletedExtractJobs(m_authorizationService.getAuthenticatedServiceProcessUser());
        return getAlertsForDatasourcesInternal(ids, effectiveLimit, locale, retryingJobs);
    }
    
    public AlertData getAlertsForDatasourcesWithoutLimit(final Collection<Integer> ids, final LocaleCode locale) {
        Preconditions.checkNotNull(ids);
        List<IExtractJob> retryingJobs = m_backgroundJobService.findNotCompletedExtractJobs(m_authorizationService.getAuthenticatedServiceProcessUser());
        return getAlertsForDatasourcesInternal(ids, null /* limit */, locale, retryingJobs);
    }
    
    private AlertData getAlertsForDatasourcesInternal(Collection<Integer> ids, Integer limit, LocaleCode locale,
            List<IExtractJob> retryingJobs) {
        // query extra rows to make up for alerts hidden by retrying jobs
        Integer queryLimit = (limit != null) ? Integer.valueOf(limit + retryingJobs.size()) : null;
        List<MostRecentRefresh> failures = m_mostRecentRefreshDao.getDatasourceRefreshFailures(ids, getObservableDays(), queryLimit);
        // Unlike the other callers, successes here are also bounded by the observed days.
        List<MostRecentRefresh> successes = m_mostRecentRefreshDao.getDatasourceRefreshSuccesses(failures, getObservableDays());
        // Only the query is capped; getAlerts gets no limit, so up to limit plus the retrying job
        // count can come back. Example: limit 5 with 2 retrying jobs allows 7.
        return getAlerts(failures, successes, null /* viewer */, null /* limit */, locale, retryingJobs);
    }
    
    /**
     * Util method for alert services to merge a list of alert data objects
     * to a single alert data object.
     */
    private static AlertData combineAlerts(AlertData ... alertDatas) {
        // Hidden counts are summed across all inputs.
        AlertData alertData = new AlertData();
        
        for (AlertData ad : alertDatas) {
            alertData.countOfHiddenAlerts += ad.countOfHiddenAlerts;
            alertData.alerts.addAll(ad.alerts);
        }
        
        //sort them in the combined list of retrieved alerts by failure date, most recent first
        Collections.sort(alertData.alerts, new Comparator<AlertData.Alert>() {
            @Override
            public int compare(AlertData.Alert a1, AlertData.Alert a2) {
                return a1.failureTimestampInternal.compareTo(a2.failureTimestampInternal);
            }
        });
        // Reversing after the stable ascending sort also reverses ties, so equal timestamps come
        // out in reverse input order.
        Collections.reverse(alertData.alerts);
        
        return alertData;
    }
    
    private static AlertData combineAlerts(Integer limit, AlertData ... alertDatas) {
        AlertData alertData = combineAlerts(alertDatas);
        if (limit != null) {
            // subList is a view of the combined list, which is built fresh on each call.
            alertData.alerts = alertData.alerts.subList(0, Math.min(alertData.alerts.size(), limit));
        }
        
        return alertData;
    }
    
    private static List<Integer> getDatasourceIds(List<Datasource> datasources) {
        // An empty list gives an empty id list.
        Preconditions.checkNotNull(datasources);
        List<Integer> ids = Lists.newArrayList();
        for (Datasource ds : datasources) {
            ids.add(ds.getId());
        }
        return ids;
    }
    
    /**
     * Removes in place and returns the same AlertData; countOfHiddenAlerts is not changed for
     * excluded alerts.
     */
    private static AlertData filterAlerts(AlertData alerts, Set<Integer> excludedIds) {
        Iterator<AlertData.Alert> iter = alerts.alerts.iterator();
        while(iter.hasNext()) {
            Integer id = iter.next().id;
            if (excludedIds.contains(id)) {
                iter.remove();
            }
        }
        return alerts;
    }
    
    /**
     * Convert datasource refresh failures to workbook alerts. Each datasource alert
     * gets the id of the workbook data connection that points at the datasource
     * via dataserver name (null if none of the workbooks has such a connection).
     * 
     * @param datasourceAlerts the datasource alerts to convert
     * @param workbooks the workbooks that might be impacted by the datasource failures
     * @return a list of corresponding workbook alerts
     */
    private AlertData convertToWorkbookAlerts(AlertData datasourceAlerts, List<Workbook> workbooks) {
        // With no alerts the input is returned as it is, keeping its countOfHiddenAlerts;
        // otherwise a new AlertData is built whose hidden count starts at 0.
        if (datasourceAlerts.alerts.size() > 0) {
            HashMap<String, Integer> dataConnectionLookup = getDataConnectionLookup(workbooks);
            List<AlertData.Alert> convertedAlerts = Lists.newArrayList();
            
            for(AlertData.Alert alert : datasourceAlerts.alerts) {
                //We will not fill out the workbook id associated with the connection.
                alert.connection = new AlertData.Alert.Connection();
                // The alerts are changed in place, so the input AlertData sees the same changes.
                alert.connection.id = dataConnectionLookup.get(alert.datasourceRepoUrl);
                alert.datasourceName = null;
                alert.datasourceRepoUrl = null;
                convertedAlerts.add(alert);
            }
            
            AlertData convertedAlertData = new AlertData();
            convertedAlertData.alerts = convertedAlerts;
            
            return convertedAlertData;
        } else {
            return datasourceAlerts;
        }
    }
    
    private AlertData convertToWorkbookAlerts(AlertData datasourceAlerts, Workbook workbook, boolean viewedByWorkbookOwner) {
        // Unlike the list version, this always builds a new AlertData, so the input's hidden count
        // is not carried over.
        HashMap<String, Integer> dataConnectionLookup = getDataConnectionLookup(workbook);
        List<AlertData.Alert> convertedAlerts = Lists.newArrayList();
        
        for(AlertData.Alert alert : datasourceAlerts.alerts) {
            //only return actionable alerts to non-owner
            if (alert.isActionable || viewedByWorkbookOwner) {
                convertToWorkbookAlert(alert, workbook, dataConnectionLookup);
                convertedAlerts.add(alert);
            }
        }
        
        AlertData convertedAlertData = new AlertData();
        convertedAlertData.alerts = convertedAlerts;
        
        return convertedAlertData;
    }
    
    /**
     * Build lookup table mapping dataserver repository URL (the connection's DB name) to data connection id
     * 
     * @param workbooks the workbooks whose data connections will be added to the table
     * @return the lookup table
     */
    private HashMap<String, Integer> getDataConnectionLookup(List<Workbook> workbooks) {
        HashMap<String, Integer> dataConnectionByRepoUrlLookup = Maps.newHashMap();
        
        List<Integer> union = Lists.newArrayList();
        for (Workbook wb : workbooks) {
            union.add(wb.getId());
        }
        
        // Offset 0 and Integer.MAX_VALUE as the count fetch every connection id of the workbooks
        // without paging.
        List<Integer> dcIds = m_dataConnectionDao.findIdsByWorkbookIds(union, 0, Integer.MAX_VALUE);
        List<DataConnection> dataConnections = m_dataConnectionDao.findByIds(dcIds);
        for (DataConnection dc : dataConnections) {
            if (!dc.isDataserverConnection()) {
                continue;
            }
            
            // When two dataserver connections share a DB name, the later one in the list wins.
            dataConnectionByRepoUrlLookup.put(dc.getDBName(), dc.getId());
        }
        
        return dataConnectionByRepoUrlLookup;
    }
    
    private HashMap<String, Integer> getDataConnectionLookup(Workbook workbook) {
        HashMap<String, Integer> dataConnectionByRepoUrlLookup = Maps.newHashMap();
        
        List<DataConnection> dataConnections = m_dataConnectionDao.findByWorkbookId(workbook.getId());
        for (DataConnection dc : dataConnections) {
            if (!dc.isDataserverConnection()) {
                continue;
            }
            
            dataConnectionByRepoUrlLookup.put(dc.getDBName(), dc.getId());
        }
        
        return dataConnectionByRepoUrlLookup;
    }
    
    private void convertToWorkbookAlert(AlertData.Alert alert, Workbook workbook, HashMap<String, Integer> dataConnectionLookup) {
        alert.connection = new AlertData.Alert.Connection();
        // The repository URL must still be set at this point; it is cleared at the end of this
        // method.
        alert.connection.id = dataConnectionLookup.get(alert.datasourceRepoUrl);
        
        // A datasource alert without a matching dataserver connection in this workbook stops the
        // whole call instead of being skipped.
        if (alert.connection.id == null) {
            throw new IllegalStateException(String.format("Could not find a workbook connection for workbook %s to datasource %s", workbook.getName(), alert.datasourceRepoUrl));            
        }
        if (!alert.impactedWorkbookIds.contains(workbook.getId())) {
            throw new IllegalStateException("Current workbook must be in the list of impacted workbooks.");
        }
        // A successful remove means the name was present, and it is moved to the front. Example:
        // [A, B, W] becomes [W, A, B].
        if (alert.impactedWorkbooks.isEmpty() || alert.impactedWorkbooks.remove(workbook.getName())) {
            alert.impactedWorkbooks.add(0, workbook.getName());
        } else {
            // we need to overwrite the first workbook if we have >= limit impacted workbooks and the current workbook isn't one of them
            alert.impactedWorkbooks.set(0, workbook.getName());
        }
        //workbook specific alerts shouldn't show the datasource they are for
        alert.datasourceName = null;
        alert.datasourceRepoUrl = null;
    }

    /**
     * Walks the failures in the given order, skips those with a running retry (counted as hidden)
     * and those createAlert rejects, and stops once limit alerts are built; a null limit means no
     * cap.
     */
    private AlertData getAlerts(List<MostRecentRefresh> failures,
                                 List<MostRecentRefresh> successes, //the most recent success for each datasource/workbook in failures 
                                 IUser viewer, //can be null which indicates its for the system admin
                                 Integer limit,
                                 final LocaleCode locale,
                                 final List<IExtractJob> retryingJobs)
    {
        AlertData alertData = new AlertData();

        Map<Integer, MostRecentRefresh> successLookup = this.generateSuccessLookup(successes);
        
        for (MostRecentRefresh failure : failures) {
            MostRecentRefresh success = null;
            
            Integer workbookOrDatasourceId = null;
            
            // isWorkbookEvent throws IllegalArgumentException unless exactly one of the two ids is
            // set.
            boolean isWorkbookEvent = isWorkbookEvent(failure);
            
            if (isWorkbookEvent && failure.getWorkbookId() != null) {
                workbookOrDatasourceId = failure.getWorkbookId();
                // success is the latest success recorded for the same target, or null.
                success = successLookup.get(workbookOrDatasourceId);
            } else if (!isWorkbookEvent && failure.getDatasourceId() != null) {
                workbookOrDatasourceId = failure.getDatasourceId();
                success = successLookup.get(workbookOrDatasourceId);
            } else {
                m_logger.debug("Datasource or workbook does not exist for MostRecentRefresh with Id" + failure.getId());
            }
            
            //Do not render alerts for refreshes with a currently running retry
            if (retryInProgress(failure, workbookOrDatasourceId, retryingJobs)) {
                alertData.countOfHiddenAlerts++;
                continue;
            }
            
            AlertData.Alert alert = createAlert(failure, success, viewer, locale);
            if (alert == null) {
                // no alert when there is a later success or the failure's target no longer exists
                continue;
            }
            
            // add the alert to the list of alerts
            alertData.alerts.add(alert);

            // check alerts have reached the limit?
            if (limit != null && alertData.alerts.size() == limit.intValue()) {
                // The check is for equality, so it is reached only with a positive limit;
                // getEffectiveLimit guarantees that for its callers.
                break;
            }
        }
        
        return alertData;
    }
    
    /**
     * A job matches when its task id equals the failure's, with both null counting as equal, its
     * job type is the incremental or full refresh type of the event, and its object id and type
     * name the same workbook or datasource.
     */
    private boolean retryInProgress(
            MostRecentRefresh failure,
            Integer workbookOrDatasourceId,
            List<IExtractJob> retryingJobs) {
        Integer taskId = failure.getTaskId();
        String extractJobType =
                 (INCREMENTAL_REFRESH_EVENT_TYPE_IDS.contains(failure.getHistoricalEventTypeId()))
                    ? BackgroundJobType.IncrementExtracts.getJobType()
                    : BackgroundJobType.RefreshExtracts.getJobType();
        
        for (IExtractJob job : retryingJobs) {
            // A failure without a task matches only jobs without a task; a failure with a task
            // matches only jobs for that task.
            if (taskId == null && job.getTaskId() != null ||
               taskId != null && !taskId.equals(job.getTaskId())) {
                continue;
            }

            // The object type is compared with the simple class name, Workbook or Datasource.
            if (!job.getJobType().equals(extractJobType) ||
               !job.getObjectId().equals(workbookOrDatasourceId) ||
               isWorkbookEvent(failure) &&
                   !job.getObjectType().equals(Workbook.class.getSimpleName()) ||
                !isWorkbookEvent(failure) &&
                   !job.getObjectType().equals(Datasource.class.getSimpleName())) {
              continue;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Both an explicit limit and the configured default must be positive, or
     * IllegalArgumentException is thrown. Example: null with alerts_per_call 20 gives 20; 0 is
     * rejected.
     */
    private int getEffectiveLimit(Integer parameterLimit) {
        Preconditions.checkArgument(parameterLimit == null || parameterLimit > 0,
                "Non-positive limit: " + parameterLimit);
        int effectiveLimit = (parameterLimit == null) ?
                m_app.getInt("wgserver.alerts.limits.alerts_per_call") :
                    parameterLimit;
        Preconditions.checkArgument(effectiveLimit > 0,
                "Non-positive configured limit: " + effectiveLimit);
        return effectiveLimit;
    }
    
    private Map<Integer, MostRecentRefresh> generateSuccessLookup(List<MostRecentRefresh> events) {
        Map<Integer, MostRecentRefresh> lookup = new HashMap<Integer, MostRecentRefresh>();
        
        // Empty input returns before the first element is read.
        if (events.isEmpty()) {
            return lookup;
        }
        
        boolean areWorkbookEvents = isWorkbookEvent(events.get(0));
        
        for (MostRecentRefresh event : events) {
            // XOR is true when this event's kind differs from the first one's, so a mixed list is
            // rejected.
            if (areWorkbookEvents ^ isWorkbookEvent(event)) {
                throw new IllegalStateException(String.format("Event %d was expected to be a %s event", event.getId(), (areWorkbookEvents ? "workbook" : "datasource")));
            }
            
            if (areWorkbookEvents && event.getWorkbookId() != null) {
                // If several successes share a target, the last one in the list is kept.
                lookup.put(event.getWorkbookId(), event);
            } else if (!areWorkbookEvents && event.getDatasourceId() != null) {
                lookup.put(event.getDatasourceId(), event); 
            } else {
                m_logger.debug("Datasource or workbook does not exist for MostRecentRefresh with Id" + event.getId());
            }
        }
        
        return lookup;
    }

    private boolean isWorkbookEvent(MostRecentRefresh event) {
        // Exactly one of the two ids must be set; both or neither raises IllegalArgumentException.
        boolean isWorkbookEvent = event.getWorkbookId() != null;
        boolean isDatasourceEvent = event.getDatasourceId() != null;
        if (! (isWorkbookEvent ^ isDatasourceEvent)) {
            throw new IllegalArgumentException("Expecting either a datasource or a workbook event");
        }
        return isWorkbookEvent;
    }
    
    private AlertData.Alert createAlert(MostRecentRefresh failure, MostRecentRefresh success, IUser viewer, LocaleCode locale)
    {
        AlertData.Alert alert = new AlertData.Alert();
        
        // A success at the same instant as the failure does not suppress it, since after is
        // strict.
        if (success != null) {
            
            // if there is a more recent success on the same target, then don't report the failure
            if (success.getCreatedAt().after(failure.getCreatedAt())) {
                return null;
            }
            
            alert.successTimestampInternal = success.getCreatedAt(); 
            alert.successTimestamp = formatDate(alert.successTimestampInternal, locale);
        }

        alert.id = failure.getId();
        alert.alertType =
                INCREMENTAL_REFRESH_EVENT_TYPE_IDS.contains(failure.getHistoricalEventTypeId())
                    ? IAlertService.AlertType.INCREMENT_EXTRACT.toString()
                    : IAlertService.AlertType.REFRESH_EXTRACT.toString();
        alert.failureTimestampInternal = failure.getCreatedAt();
        alert.failureTimestamp = formatDate(alert.failureTimestampInternal, locale);
        alert.locale = locale.getLocale();
        
        m_logger.debug("Creating alert for historical event id " + failure.getId() + " with details " + failure.getDetails());
        
        HistoricalEventFailureStatus status = HistoricalEventFailureStatus.parseDetails(failure.getDetails());
        // A HISTORICAL_JOB_FAILURE carries another status in its message; that inner status gives
        // the code, and the alert is marked suspended.
        if (status.getStatusCode() == HistoricalEventFailureStatus.FailureStatusCode.HISTORICAL_JOB_FAILURE) {
            alert.suspended = true;
            status = HistoricalEventFailureStatus.parseDetails(status.getMessage());
        }

        alert.statusCode = status.getStatusCode().getId();
        
        alert.taskId = failure.getTaskId();
        if (alert.taskId != null) {
            Task task = m_taskDao.findById(alert.taskId);
            if (task != null) {
                // A task with no recorded count is shown as one failure.
                alert.consecutiveFailureCount = Objects.firstNonNull(task.getConsecutiveFailureCount(), 1);
                // Suspended is set when the count equals the run-prevention threshold exactly.
                if (alert.consecutiveFailureCount == m_failureThresholdForRunPrevention) {
                    alert.suspended = true;
                }
            }
        }
        
        DataConnection dataConnection = null;
        // The failure's own connection takes precedence; the datasource's connection is looked up
        // only when the failure names none.
        if (failure.getDataConnectionId() != null) {
            Integer dataConnectionId = failure.getDataConnectionId();
            dataConnection = m_dataConnectionDao.findById(dataConnectionId);
            // A missing connection drops the whole alert rather than showing it without a
            // connection.
            if (dataConnection == null) {
                m_logger.info("No dataconnection was found for failure with Id " + failure.getId());
                return null;
            } else {
                m_logger.debug("dataconnection with id " + dataConnection.getId() + " was found for failure with Id " + failure.getId());
            }
        } else if (failure.getDatasourceId() != null) {
            Integer datasourceId = failure.getDatasourceId();
            Datasource datasource = m_datasourceDao.findById(datasourceId);
            if (datasource == null) {
                m_logger.info("No datasource found for failure with Id " + failure.getId());
                return null;
            } else {
                dataConnection = m_dataConnectionService.findByDatasource(datasource);
                if (dataConnection == null) {
                    m_logger.warn("No dataconnection was found for failure with Id " + failure.getId() + " and data source with Id " + datasource.getId());
                    return null;
                } else {
                    m_logger.debug("dataconnection with id " + dataConnection.getId() + " was found for failure with Id " + failure.getId());
                }
            }
        }
        // A workbook failure with no connection id leaves connection null and isEditable false.
        if (dataConnection != null) {
            alert.connection = new AlertData.Alert.Connection();
            alert.connection.id = dataConnection.getId();
            alert.isEditable = isEditableAlert(status, dataConnection);
        }
        // Actionable by default; cleared below for a datasource alert seen by a viewer who is
        // neither its owner nor an admin.
        alert.isActionable = true;
        
        alert.impactedWorkbookIds = Lists.newArrayList();
        alert.impactedWorkbooks = Lists.newArrayList();

        Integer datasourceId = failure.getDatasourceId();
        if (datasourceId != null)
        {
            Datasource datasource = m_datasourceDao.findById(datasourceId);
            if (datasource == null) {
                m_logger.info("No datasource found for failure with Id " + failure.getId());
                return null;
            }
            
            boolean isOwnerOrAdmin = false;
            
            alert.datasourceName = datasource.getName();
            alert.datasourceId = datasource.getId();
            alert.datasourceRepoUrl = datasource.getRepositoryUrl();

            isOwnerOrAdmin = viewer == null /* system admin */ || viewer.isAdmin() || datasource.getOwner().getId().equals(viewer.getId()); 
            
            // Connections that point at this datasource's connection; the owner id of each is used
            // as a workbook id below.
            List<DataConnection> impactedConnections = m_dataConnectionDao.findByDatasourceConnection(dataConnection);
            
            List<String> viewerWorkbookNames = Lists.newArrayList();

            // A viewer who is not the owner sees only impacted workbooks whose names match the
            // names of workbooks that viewer owns.
            if (!isOwnerOrAdmin) {
                for (Workbook workbook: ((User)viewer.getStructuralObject()).getWorkbooks()) {
                    viewerWorkbookNames.add(workbook.getName());
                }
            }
            
            //Starts as the count of all impacted workbooks; reduced below for workbooks a non-owner viewer doesn't have
            alert.impactedWorkbookCount = impactedConnections.size();

            // Example: with a limit of 5 and 8 visible impacted workbooks, 5 names are listed
            // while impactedWorkbookCount stays 8.
            int impactedWorkbooksLimit = m_app.getInt("wgserver.alerts.limits.impacted_workbooks");
            for (DataConnection impacted : impactedConnections) {
                alert.impactedWorkbookIds.add(impacted.getOwnerId());
            }
            if (alert.impactedWorkbookIds.size() > 0) {
                List<Workbook> workbooks = m_workbookDao.findByIds(alert.impactedWorkbookIds);
                for (Workbook workbook: workbooks) {
                    if (isOwnerOrAdmin || viewerWorkbookNames.contains(workbook.getName())) {
                        alert.impactedWorkbooks.add(workbook.getName());
                        // Once the names reach the limit the loop stops, so later workbooks stay
                        // in impactedWorkbookIds and in the count even if the viewer cannot see
                        // them.
                        if (alert.impactedWorkbooks.size() == impactedWorkbooksLimit) {
                            break;
                        }
                    } else {
                        alert.impactedWorkbookIds.remove(workbook.getId());
                        alert.impactedWorkbookCount--;
                    }
                }
            }
            
            if (!isOwnerOrAdmin) {
                alert.isActionable = false;
            }
            
        } else {
            Integer workbookId = failure.getWorkbookId();
            if (workbookId != null)
            {
                Workbook workbook = m_workbookDao.findById(workbookId);
                if (workbook == null) {
                    return null;
                }
                // A workbook failure always names exactly that one workbook.
                alert.impactedWorkbookCount = 1;
                alert.impactedWorkbookIds = Lists.newArrayList(workbookId);
                alert.impactedWorkbooks = Lists.newArrayList(workbook.getName());
            } else {
                m_logger.debug("Workbook does not exist for MostRecentRefresh with Id"
                        + failure.getId());
            }
        }

        return alert;
    }
    
    private boolean isEditableAlert(HistoricalEventFailureStatus status,
            DataConnection dataConnection) {
        if (dataConnection == null) {
            return false;
        }
        // An OAuth connection type is editable only when custom OAuth is enabled for its class.
        final boolean isOAuth = OAuthSessionAction.IsOAuthDsType(dataConnection.getDBClass());
        final boolean isOAuthEnabled = OAuthSessionAction.IsCustomOAuthEnabled(dataConnection.getDBClass());
        if (isOAuth && !isOAuthEnabled) {
            return false;
        }
         
        switch (status.getStatusCode()) {
            case OVERLAPPING_SCHEDULES:
                return false;
            case ACCESS_TOKEN_FAILURE:
                // Reached only when the type is not OAuth or custom OAuth is enabled.
                return isOAuthEnabled;
            default:
                return true;
        }
    }
    
    private String formatDate(Date dt, LocaleCode locale) {
        if (dt == null) {
            return null;
        }
        // Medium date and short time, in the given locale and the configured GUI time zone rather
        // than the JVM default.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale.getLocale());
        df.setTimeZone(m_configurationSupportService.getGUITimeZone());
        
        return df.format(dt);
    }


    /**
     * Each entry describes one advised public method by name, parameter types and names, and
     * return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AlertService.java", AlertService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateDatasourceSolrIndexRefreshAlertStatus", "com.elverel.domain.alerts.AlertService", "com.elverel.domain.search.IPendingItemsTracker:java.lang.Integer", "tracker:datasourceId", "", "void"), 152);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateWorkbookSolrIndexRefreshAlertStatus", "com.elverel.domain.alerts.AlertService", "com.elverel.domain.search.IPendingItemsTracker:java.lang.Integer", "tracker:workbookId", "", "void"), 163);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "reapEvents", "com.elverel.domain.alerts.AlertService", "", "", "", "void"), 318);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAlertsForWorkbook", "com.elverel.domain.alerts.AlertService", "int:int:java.lang.Integer:com.elverel.core.localization.LocaleCode", "workbookId:viewerId:limit:locale", "", "com.elverel.domain.alerts.AlertData"), 411);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAlertsForWorkbooksWithoutLimit", "com.elverel.domain.alerts.AlertService", "java.util.Collection:com.elverel.core.localization.LocaleCode", "workbookIds:locale", "", "com.elverel.domain.alerts.AlertData"), 462);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAlertsForUser", "com.elverel.domain.alerts.AlertService", "int:java.lang.Integer:com.elverel.core.localization.LocaleCode", "userId:limit:locale", "", "com.elverel.domain.alerts.AlertData"), 509);
    }
}
