/*
 * Runs extract refresh jobs for workbooks and datasources on the data engine, and turns scheduled
 * extract tasks into queued background jobs. addExtractTaskToBackgroundJobQueue builds a job whose
 * args hold the object type, id, name, task id and a null user id, and it drops tasks whose object
 * is gone, whose site is suspended, or which keep failing. executeWithDataengine later unpacks
 * those args and sends them to refreshWorkbook or refreshDatasource. Both refresh paths apply the
 * allowed connection class list and, in FIXED mode, the Web Data Connector URL whitelist, before
 * asking VqlSessionService to refresh. They then log timing and add the returned summary as a job
 * note.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.ListUtil;
import com.elverel.core.util.WebDataConnectorHelper;
import com.elverel.domain.content.IWebDataConnectorWhitelistService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.HistoricalEventType;
import com.elverel.model.workgroup.MostRecentRefresh;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IMostRecentRefreshDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.DataEngineService;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.JobSuspendedException;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.StaticImageHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public abstract class ExtractsWorker extends DataengineDependentWorker {
    private final IWorkbookDao m_workbookDao;
    private final IDatasourceDao m_datasourceDao;
    private final IDataConnectionDao m_dataConnectionDao;
    private final VqlSessionService m_vqlSessionService;
    private final LocalizedStrings m_localizedStrings;
    private final StaticImageHelper m_staticImageHelper;
    private final WebDataConnectorHelper m_webDataConnectorHelper;
    private final IAuditService m_auditService;
    /**
     * Read once in the constructor; zero or below turns off the historical failure check in
     * precheckAndAuditHistoricalFailure.
     */
    private final int m_failureThresholdForRunPrevention;
    private final IMostRecentRefreshDao m_mostRecentRefreshDao;

    /**
     * Field-injected rather than passed to the constructor, so it is set only after construction;
     * it is consulted only for connections of class "webdata-direct" while the whitelist mode is
     * FIXED.
     */
    @Autowired
    private IWebDataConnectorWhitelistService m_webDataConnectorWhitelistService;

    /**
     * Built with getClass(), so log lines carry the concrete subclass name.
     */
    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Comma-separated list of connection classes allowed to refresh; when the parsed list is
     * empty, no class is rejected.
     */
    static final String REFRESH_EXTRACT_CONFIG = "wgserver.publish.allowed_connections.refresh_extract";
    /**
     * Only the FIXED mode value is ever compared; any other mode skips URL whitelist enforcement.
     */
    static final String WHITELIST_MODE_CONFIG = "webdataconnector.whitelist.mode";
    
    @Autowired
    public ExtractsWorker(IBackgroundJobService backgroundJobService, IWorkbookDao workbookDao,
                          IDatasourceDao datasourceDao, IDataConnectionDao dataConnectionDao,
                          VqlSessionService vqlSessionService, DataEngineService dataEngineService,
                          LocalizedStrings localizedStrings, IApp app, StaticImageHelper staticImageHelper,
                          WebDataConnectorHelper webDataConnectorHelper, IAuditService auditService,
                          IMostRecentRefreshDao mostRecentRefreshDao) {
        super(backgroundJobService, dataEngineService, app);
        this.m_workbookDao = workbookDao;
        this.m_datasourceDao = datasourceDao;
        this.m_dataConnectionDao = dataConnectionDao;
        this.m_vqlSessionService = vqlSessionService;
        this.m_localizedStrings = localizedStrings;
        this.m_staticImageHelper = staticImageHelper;
        this.m_webDataConnectorHelper = webDataConnectorHelper;
        this.m_auditService = auditService;
        this.m_mostRecentRefreshDao = mostRecentRefreshDao;
        // Both backgrounder settings are read once here through the m_app set up by the super
        // call, so later config changes are not seen by this instance.
        this.m_failureThresholdForRunPrevention = m_app.getInt("backgrounder.failure_threshold_for_run_prevention");
        this.m_restrictSerialCollectionsToSiteLevel = m_app.getBool("backgrounder.restrict_serial_collections_to_site_level");
    }

    @Override
    public boolean compareJobs(BackgroundJob job1, BackgroundJob job2) {
        // Full and incremental extract jobs count as one kind here, so a full refresh and an
        // incremental refresh with equal args are reported as the same job.
        boolean job1IsExtracts = (job1.getJobType().equals(BackgroundJobType.RefreshExtracts.getJobType())
                || job1.getJobType().equals(BackgroundJobType.IncrementExtracts.getJobType()));

        boolean job2IsExtracts = (job2.getJobType().equals(BackgroundJobType.RefreshExtracts.getJobType())
                || job2.getJobType().equals(BackgroundJobType.IncrementExtracts.getJobType()));

        if (job1IsExtracts && job2IsExtracts) {
            // Args include object type, id, name and task id, so two jobs match only when all of
            // these match.
            if (job1.getArgs().equals(job2.getArgs())) {
                // Extract jobs with the same args are treated as the same job.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean runIfSiteSuspended(Object... args) {
        // Returning false makes addExtractTaskToBackgroundJobQueue drop any extract job whose site
        // is suspended.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeWithDataengine(BackgroundJobType type, Object... args) throws Exception {
        // args[0] must be the five-value list built by setArgs in
        // addExtractTaskToBackgroundJobQueue, in that order; any other shape fails the casts here.
        List<Object> argsList = (List<Object>) args[0];
        Task.ObjectType objectType = Task.ObjectType.valueOf((String) argsList.get(0));
        Integer objectId = (Integer) argsList.get(1);
        String objectName = (String) argsList.get(2);
        Integer taskId = (Integer) argsList.get(3);
        // Jobs queued by addExtractTaskToBackgroundJobQueue carry null here, and it is passed
        // through unchanged to the refresh call.
        Integer userId = (Integer) argsList.get(4);
        // Only RefreshExtracts gives a full refresh; every other job type reaching this worker
        // runs incrementally.
        VqlSessionService.ExtractAction extractAction = type == BackgroundJobType.RefreshExtracts
                           ? VqlSessionService.ExtractAction.FullRefresh
                           : VqlSessionService.ExtractAction.IncrementalRefresh;
        // Any object type other than Workbook is handled as a datasource.
        if (objectType == Task.ObjectType.Workbook) {
            refreshWorkbook(objectName, objectId, extractAction, taskId, userId);
        } else {
            refreshDatasource(objectName, objectId, extractAction, taskId, userId);
        }
    }

    /**
     * Returns the names of the workbook's connections that pass both the class list and the Web
     * Data Connector check; refreshWorkbook passes this list on so only these connections are
     * refreshed.
     */
    List<String> filterWorkbookDatasourcesByName(Workbook workbook) {
    	final List<String> allowed = new ArrayList<>();
    	
        final List<String> allowedDataConnectionClasses =
                ListUtil.splitStringAtCommas(m_app.getString(REFRESH_EXTRACT_CONFIG));
        
        // Get connections for the given workbook
        final List<DataConnection> connectionsInWorkbook = m_dataConnectionDao.findByWorkbookId(workbook.getId());
        // Each connection is checked against the class list first, so a disallowed class is
        // skipped before any URL is built.
        for (DataConnection connection : connectionsInWorkbook) {
            // Skip non-whitelisted types
            if (!allowedDataConnectionClasses.isEmpty() &&
                    !allowedDataConnectionClasses.contains(connection.getDBClass())) {
                m_logger.debug(String.format(
                        "Whitelisting: Class '%s' for connection '%s' in workbook '%s' with repo URL '%s' has not been whitelisted.",
                        connection.getDBClass(),
                        connection.getName(),
                        workbook.getName(),
                        workbook.getRepositoryUrl()));
                continue;
            }

            // Skip non-whitelisted Web Data Connectors
            if (connection.getDBClass().equals("webdata-direct")) {
                // The URL is rebuilt even outside FIXED mode so it can appear in the debug log
                // below.
                final String connectorUrl = reconstructWebDataConnectorUrl(connection);
                // Outside FIXED mode the condition is false at once, the whitelist service is not
                // called, and the connection is logged as whitelisted.
                if (m_app.getString(WHITELIST_MODE_CONFIG).equals(IWebDataConnectorWhitelistService.WhitelistModeType.FIXED.toString())
                        && !m_webDataConnectorWhitelistService.urlIsWhitelisted(connectorUrl)) {
                    m_logger.debug(String.format(
                            "Whitelisting WDC: Web Data Connector URL '%s' in workbook '%s' with repo URL '%s' has not been whitelisted.",
                            connectorUrl,
                            workbook.getName(),
                            workbook.getRepositoryUrl()));
                    continue;
                } else {
                    m_logger.debug(String.format(
                            "Whitelisting WDC: Web Data Connector URL '%s' in workbook '%s' with repo URL '%s' has been whitelisted.",
                            connectorUrl,
                            workbook.getName(),
                            workbook.getRepositoryUrl()));
                }
            }

            m_logger.debug(String.format(
                    "Whitelisting: Connection '%s' in workbook '%s' with repo URL '%s' with class '%s' is allowed.",
                    connection.getName(),
                    workbook.getName(),
                    workbook.getRepositoryUrl(),
                    connection.getDBClass()));
            // The name, not the class, is collected, since the refresh call takes connection
            // names.
            allowed.add(connection.getName());
        }
        // Example: a workbook with three connections, one of a class missing from a non-empty
        // list, logs "has 3 connections and 2 were allowed".
        m_logger.info(String.format(
                "Whitelisting: Workbook '%s' with repo URL '%s' has %d connections and %d were allowed after applying the whitelists.",
                workbook.getName(),
                workbook.getRepositoryUrl(),
                connectionsInWorkbook.size(),
                allowed.size()));
        return allowed;
    }

    /**
     * Throws when the workbook is gone or none of its connections are allowed; otherwise refreshes
     * the allowed connections and may create thumbnails.
     */
    private void refreshWorkbook(String workbookName, Integer workbookId, VqlSessionService.ExtractAction extractAction, Integer taskId, Integer userId) throws Exception {
        Workbook workbook = m_workbookDao.findById(workbookId);
        if (workbook == null) {
            throw new RuntimeException(m_localizedStrings.get(
                    "backgrounder.messages.workbook_not_found",
                    getLanguageCode(),
                    new Object[] { workbookName, workbookId }));
        }

        List<String> allowedDatasourcesByName = filterWorkbookDatasourcesByName(workbook);
        // An empty result rejects the whole job; a partial result refreshes just the allowed
        // connections without an error.
        if (allowedDatasourcesByName.isEmpty()) {
            throw new RuntimeException(m_localizedStrings.get(
                    "backgrounder.messages.workbook_refresh_not_allowed",
                    getLanguageCode(),
                    new Object[] { workbook.getName() }));
        }

        // Starts empty so the failure log line still has a summary value when the refresh call
        // throws before returning.
        String summary = "";
        
        try {
            summary = m_vqlSessionService.refreshExtractsForWorkbook(workbook, extractAction, allowedDatasourcesByName, getLanguageCode(), getLocaleCode(), taskId, userId);
            // Timing logging and addNote sit inside the try, so an exception from either also
            // produces a failure timing line before rethrowing.
            logTimingInformation(getEntityInformationToLog(workbook), extractAction, summary, true);
            addNote(summary);
        }
        catch (Exception e) {
            logTimingInformation(getEntityInformationToLog(workbook), extractAction, summary, false);
            // Rethrowing keeps the job marked as failed after the failure timing line is written.
            throw e;
        }

        // Reached only after a successful refresh, since failures are rethrown above; either
        // setting being true triggers thumbnail creation.
        if (m_app.getBool("wgserver.staticimages.upload") ||
            m_app.getBool("wgserver.staticimages.save")) {
            // create thumbnails
            m_staticImageHelper.createImages(workbook, null, null, workbook.getRepositoryUrl(), StaticImageHelper.ViewType.View);
        }
    }

    /**
     * Writes one pipe-delimited timing line only when timing logging is on; otherwise it returns
     * before touching m_currentJob.
     */
    private void logTimingInformation(String entityInformation, VqlSessionService.ExtractAction extractAction, String summary, boolean success) {
        if (!getTimingLoggingEnabled()) {
            return;
        }

        // Joda treats a null instant as the current time, so an unset timestamp is logged as now.
        DateTime createdDateTime = new DateTime(m_currentJob.getCreatedAt());
        DateTime startedDateTime = new DateTime(m_currentJob.getStartedAt());
        DateTime endDateTime = new DateTime(m_currentJob.getCompletedAt());
        // Total time runs from queueing to completion and run time from start to completion;
        // created 10:00:00, started 10:00:30 and completed 10:05:00 give 300 and 270 seconds.
        Seconds totalTime = Seconds.secondsBetween(createdDateTime, endDateTime);
        Seconds runTime = Seconds.secondsBetween(startedDateTime, endDateTime);

        // Correlation and serial ids are written as the text "null" when absent, so every key
        // always has a value.
        String toLog = String.format("jobId=%d|%s|scheduleName=\"%s\"|scheduleType=\"%s\"|jobName=\"%s\"|jobType=\"%s\"|jobNotes=\"%s\"|totalTimeSeconds=%d|runTimeSeconds=%d|queuedTime=\"%s\"|startedTime=\"%s\"|endTime=\"%s\"|correlationId=%s|priority=%s|serialId=%s",
                                       m_currentJob.getId(),
                                       entityInformation,
                                       extractAction.toString(),
                                       extractAction.name(),
                                       m_currentJob.getJobName(),
                                       m_currentJob.getJobType(),
                                       summary,
                                       totalTime.getSeconds(),
                                       runTime.getSeconds(),
                                       createdDateTime.toString(),
                                       startedDateTime.toString(),
                                       endDateTime.toString(),
                                       m_currentJob.getCorrelationId() == null ? "null" : m_currentJob.getCorrelationId(),
                                       m_currentJob.getPriority(),
                                       m_currentJob.getSerialCollectionId() == null ? "null" : m_currentJob.getSerialCollectionId());

        // The status prefix is the only difference between success and failure lines, so log
        // searches can split on it.
        if (success) {
            m_logger.info("|status=ExtractTimingSuccess|" + toLog);
        }
        else {
            m_logger.info("|status=ExtractTimingFailure|" + toLog);
        }
    }

    /**
     * Reads the site name through getSite(), so the datasource must have a site for this call to
     * succeed.
     */
    private String getEntityInformationToLog(Datasource datasource) {
        return String.format("siteName=\"%s\"|datasourceName=\"%s\"|refreshedAt=\"%s\"",
                             datasource.getSite().getName(),
                             datasource.getName(),
                             new DateTime(datasource.getExtractsRefreshedAt()).toString());
    }

    /**
     * Same layout as the datasource version but with a workbookName key, so log lines show which
     * kind of object was refreshed.
     */
    private String getEntityInformationToLog(Workbook workbook) {
        return String.format("siteName=\"%s\"|workbookName=\"%s\"|refreshedAt=\"%s\"",
                             workbook.getSite().getName(),
                             workbook.getName(),
                             new DateTime(workbook.getExtractsRefreshedAt()).toString());
    }

    /**
     * Throws when the datasource is gone, its connection class is not allowed, or its Web Data
     * Connector URL is not whitelisted in FIXED mode; otherwise refreshes it and sets a link.
     */
    private void refreshDatasource(String datasourceName, Integer datasourceId,  VqlSessionService.ExtractAction extractAction, Integer taskId, Integer userId) throws Exception {
        Datasource datasource = m_datasourceDao.findById(datasourceId);
        if (datasource == null) {
            throw new RuntimeException(m_localizedStrings.get(
                    "backgrounder.messages.datasource_not_found",
                    getLanguageCode(),
                    new Object[] { datasourceName, datasourceId }));
        }

        // A datasource is checked through its single connection, unlike a workbook, which may have
        // several.
        DataConnection datasourceConnection = m_dataConnectionDao.findByDatasourceId(datasource.getId());

        final List<String> allowedDatasources = ListUtil.splitStringAtCommas(
                m_app.getString(REFRESH_EXTRACT_CONFIG));

        // Same class rule as filterWorkbookDatasourcesByName, but a rejected class here fails the
        // whole job instead of being skipped.
        if (!allowedDatasources.isEmpty() &&
                !allowedDatasources.contains(datasourceConnection.getDBClass())) {
            m_logger.debug(String.format(
                    "Class '%s' in datasource '%s' with repo URL '%s' has not been whitelisted.",
                    datasourceConnection.getDBClass(),
                    datasource.getName(),
                    datasource.getRepositoryUrl()));

            throw new RuntimeException(m_localizedStrings.get(
                    "backgrounder.messages.datasource_refresh_not_allowed",
                    getLanguageCode(),
                    new Object[] { datasourceName }));
        }

        // Check the Web Data Connector whitelist when the whitelist mode is FIXED
        if (m_app.getString(WHITELIST_MODE_CONFIG).equals(IWebDataConnectorWhitelistService.WhitelistModeType.FIXED.toString()) &&
                datasource.getDbClass().equals("webdata-direct")) {
            // The URL is rebuilt from the connection's fields and must appear in the whitelist
            // service's list for the refresh to go ahead.
            final String connectorUrl = reconstructWebDataConnectorUrl(datasourceConnection);
            if (!m_webDataConnectorWhitelistService.urlIsWhitelisted(connectorUrl)) {
                m_logger.debug(String.format(
                        "Web Data Connector URL '%s' in datasource '%s' with repo URL '%s' has not been whitelisted.",
                        connectorUrl,
                        datasource.getName(),
                        datasource.getRepositoryUrl()));

                // The error message carries the rejected URL rather than the datasource name.
                throw new RuntimeException(m_localizedStrings.get(
                        "backgrounder.messages.datasource_wdc_refresh_not_allowed",
                        getLanguageCode(),
                        new Object[] { connectorUrl }));
            }
        }

        // Starts empty so the failure log line has a summary when the refresh call throws.
        String summary = "";
        try {
            summary = m_vqlSessionService.refreshExtractsForDatasource(datasource,
                                                                       extractAction,
                                                                       getLanguageCode(),
                                                                       getLocaleCode(),
                                                                       taskId,
                                                                       userId);
            logTimingInformation(getEntityInformationToLog(datasource), extractAction, summary, true);
            addNote(summary);
        }
        catch (Exception e) {
            logTimingInformation(getEntityInformationToLog(datasource), extractAction, summary, false);
            throw e;
        }
        // Set only after a successful refresh, since failures are rethrown above.
        setLink(makeLink("datasource", datasource.getRepositoryUrl()));
    }

    /**
     * Builds a public link from the gateway host and port, dropping the port when it is the
     * default for the chosen scheme.
     */
    private String makeLink(String type, String id) {
        boolean useSSL = m_app.getBool("ssl.enabled");
        String proto = useSSL ? "https://" : "http://";
        String host = m_app.getString("gateway.public.host");
        String port = ":" + m_app.getString("gateway.public.port");
        
        if ((port.equals(":80") && !useSSL) || (port.equals(":443") && useSSL)) {
            // use URL without port in standard case
            port = "";
        }
        
        // The type gets an "s" appended, so "datasource" becomes the "datasources" path segment.
        return String.format("%s%s%s/%ss/%s", proto, host, port, type, id);
    }
    
    /**
     * Uses the connection's DB name as the format string, plus server, port (an empty string when
     * null) and the keychain "channel" attribute when attributes exist, and lets
     * WebDataConnectorHelper assemble the URL.
     */
    private String reconstructWebDataConnectorUrl(DataConnection connection) {
        final String formatString = connection.getDBName();
        String channel = null;
        String server = connection.getServer();
        String port = connection.getPort() == null ? "" : connection.getPort().toString();
        if (connection.getKeychainConnectionAttributes() != null) {
            channel = connection.getKeychainConnectionAttributes().get("channel");
        }
        return m_webDataConnectorHelper.getUrl(formatString, channel, server, port);
    }

    // Used by both increment and refresh extracts.
    protected BackgroundJob addExtractTaskToBackgroundJobQueue(BackgroundJobType type, Task task) {
        // Returns null without queueing when the object no longer exists, its site is suspended,
        // or the historical failure check rejects the task; in the last case a failed, completed
        // job is recorded first.
        String name = null;
        Site site = null;
        Task.ObjectType objectType = task.getObjectType();
        Integer objectId = task.getObjectId();
        Schedule sch = task.getSchedule();
        // Any object type other than Workbook is looked up as a datasource, matching the dispatch
        // in executeWithDataengine.
        if (objectType == Task.ObjectType.Workbook) {
            Workbook workbook = m_workbookDao.findById(objectId);
            if (workbook == null) {
                return null;
            }
            name = workbook.getName();
            site = workbook.getSite();
        }
        else {
            Datasource datasource = m_datasourceDao.findById(objectId);
            if (datasource == null) {
                return null;
            }
            name = datasource.getName();
            site = datasource.getSite();
        }

        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(type);

        Integer serialId = null;
        // A serial collection is set only when the schedule has one; with site-level restriction
        // on, the task's site id takes its place.
        if (sch != null && sch.getSerialCollectionId() != null) {
            // When restricted to site level, the site id serves as the serial collection
            serialId = m_restrictSerialCollectionsToSiteLevel ? task.getSiteId() : sch.getSerialCollectionId();
        }
        // The args order here must match the unpacking in executeWithDataengine, and the user id
        // slot is always null; the task id doubles as correlation id.
        builder
            .setTitle(name)
            .setSubtitle(objectType.toString())
            .setSite(site)
            .setSerialCollectionId(serialId)
            .setPriority(task.getPriority())
            .setArgs(objectType.toString(), objectId, name, task.getId(), null)
            .setCorrelationId(task.getId());

        BackgroundJob job = builder.build();
        // Because runIfSiteSuspended returns false, every job for a suspended site is dropped
        // here.
        if (job.getSite().isSuspended() && !runIfSiteSuspended(job.getArgs())) {
            return null;
        }

        // Captured before the precheck so a rejected job is recorded with the time it was
        // considered.
        Date startTime = new Date();
        boolean okToQueue = precheckAndAuditHistoricalFailure(task, type);
        if (!okToQueue) {
            // The skipped run is recorded as a completed failed job with reason "Historical
            // Failure" instead of being queued.
            m_backgroundJobService.addFailedJobAsComplete(job, "Historical Failure", startTime);
            return null;
        }
        
        // Add task to background job queue
        return m_backgroundJobService.queueJob(job);
    }

    // precheckAndAuditHistoricalFailure: return false if the job should be skipped due to historical failures    
    private boolean precheckAndAuditHistoricalFailure(Task task, BackgroundJobType jobType) {
        // A threshold of zero or below allows every task without looking up refresh history.
        if (m_failureThresholdForRunPrevention <= 0) {
            return true;
        }

        boolean isDatasource = task.getObjectType() == Task.ObjectType.Datasource;
        Datasource datasource = null;
        Workbook workbook = null;
        int entityId;
        if (isDatasource) {
            datasource = m_datasourceDao.findById(task.getObjectId());
            entityId = datasource.getId();
        } else {
            workbook = m_workbookDao.findById(task.getObjectId());
            entityId = workbook.getId();
        }
        // The most recent refresh event is fetched per entity kind; with none found, the task is
        // allowed.
        MostRecentRefresh event = isDatasource
                ? m_mostRecentRefreshDao.getDatasourceEvent(entityId, true)
                : m_mostRecentRefreshDao.getWorkbookEvent(entityId, true);

        // Continue if there is no recent refresh event.
        if (event == null) {
            return true;
        }

        // Continue if the datasource or workbook was modified after the last run
        Date updatedAt = isDatasource ? datasource.getUpdatedAt() : workbook.getUpdatedAt();
        // A workbook or datasource updated after the last refresh event is allowed again, whatever
        // its failure count.
        if (updatedAt.after(event.getCreatedAt())) {
            return true;
        }

        // Continue if under the failure threshold
        if (task.getConsecutiveFailureCount() <= m_failureThresholdForRunPrevention) {
            // Example: with a threshold of 3, a task with 3 consecutive failures is still queued,
            // while one with 4 goes on to be blocked.
            return true;
        }

        // The last event's details become the message of the JobSuspendedException passed to the
        // audit service with that event's data connection id.
        String details = event.getDetails();

        // Stays 0 for any job type other than the two extract types.
        Integer eventType = 0;
        // Picks the incremental or full event type for a datasource or workbook, matching the job
        // type that was blocked.
        if (jobType == BackgroundJobType.IncrementExtracts) {
            eventType = (isDatasource)
                    ? HistoricalEventType.EventType.REFRESH_DATASOURCE_EXTRACT_INCREMENTAL.id
                    : HistoricalEventType.EventType.REFRESH_WORKBOOK_EXTRACT_INCREMENTAL.id;
        } else if (jobType == BackgroundJobType.RefreshExtracts) {
            eventType = (isDatasource)
                    ? HistoricalEventType.EventType.REFRESH_DATASOURCE_EXTRACT_FULL.id
                    : HistoricalEventType.EventType.REFRESH_WORKBOOK_EXTRACT_FULL.id;
        }
        // Audit historical failure
        m_auditService.auditRefresh(task.getObjectType().name(),
                                    entityId,
                                    task.getId(),
                                    eventType,
                                    new JobSuspendedException(details),
                                    event.getDataConnectionId());

        // return false since we shouldn't queue a job
        return false;
    }

}
