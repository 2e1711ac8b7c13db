/*
 * Keeps one MostRecentRefresh row per workbook or datasource outcome: each refresh or extract
 * result updates the latest row or creates one, and nothing else is stored. The auditRefresh
 * overloads turn ids into entities and route to auditWorkbookRefresh or auditDatasourceRefresh.
 * The datasource path, like the publish, replace-extract and append-extract hooks, ends in
 * auditDatasourceOperation. The transactional methods pass their bodies to Spring's AspectJ
 * transaction aspect, so each write runs in a transaction. Every other audit hook of
 * IAuditRecorder is empty. The worker name, set once at startup, is stamped on every row written.
 */
package com.elverel.model.workgroup.service;

import com.google.common.base.Preconditions;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.domain.content.IComment;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.HistoricalEventType;
import com.elverel.model.workgroup.MostRecentRefresh;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IMostRecentRefreshDao;
import com.elverel.model.workgroup.dao.ITaskDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;

import java.util.Date;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
/**
 * A Spring singleton recorder. Its only mutable state is the two fields set in initialize, so
 * concurrent calls share nothing else and keep all their data in the DAOs.
 */
@Service
public class AlertEventDBRecorder implements IAuditRecorder {
    /**
     * Static join-point descriptions, one for each transactional method, built once by
     * ajc$preClinit and passed to the transaction aspect. The aspect uses them to identify which
     * advised method is running.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Runs while the class loads, so all four static parts are set before any transactional
        // method can be called.
        ajc$preClinit();
    }


    /**
     * Host name of this worker, written to the worker column of every row created or updated here.
     */
    private String m_workerName;

    /**
     * Reads and writes the MostRecentRefresh rows. It is the only store this recorder changes.
     */
    @Autowired
    private IMostRecentRefreshDao m_mostRecentRefreshDao;

    @Autowired
    private WorkerSupportService m_workerSupportService;
    
    @Autowired
    private IApp m_app;
    
    @Autowired
    private AuditRecorderHelper m_auditRecorderHelper;
    
    @Autowired
    private IUserService m_userService;
    
    @Autowired
    private IWorkbookDao m_workbookDao;
    
    @Autowired
    private IDatasourceDao m_datasourceDao;
    
    @Autowired
    private ITaskDao m_taskDao;

    /** Read from backgrounder.failure_threshold_for_run_prevention at startup. */
    private int m_failureThresholdForRunPrevention;

    /**
     * Runs after injection, so m_workerSupportService and m_app are already set. Any refresh
     * recorded before this would stamp a null worker.
     */
    @PostConstruct
    void initialize() {
        m_workerName = m_workerSupportService.getThisHost();
        m_failureThresholdForRunPrevention = m_app.getInt("backgrounder.failure_threshold_for_run_prevention");
    }

    @Override
    public String configurationName() {
        return "alert";
    }

    /**
     * Success path with no exception. The connection is null, isFailure is false and updateTime is
     * true, so an existing success row gets a fresh timestamp.
     */
    @Override
    public void auditRefresh(String objectType, int id, Integer taskId,
                             int eventTypeId, Integer triggeringUserId, String details) {
        auditRefresh(objectType, id, taskId, eventTypeId,
                     triggeringUserId, null, details, false, true);
    }

    /**
     * Failure path. The helper finds the failing connection from the object and exception and then
     * builds the failure details. The timestamp is always refreshed here, unlike the overload
     * below.
     */
    @Override
    public void auditRefresh(String objectType, int id, Integer taskId,
                             int eventTypeId, Exception exception) {
        final DataConnection conn =
            m_auditRecorderHelper.getConnection(objectType, id, exception);
        final HistoricalEventFailureStatus status =
            m_auditRecorderHelper.getFailureStatus(objectType, conn, exception);
        auditRefresh(objectType, id, taskId,
                     eventTypeId, null, conn, status.getDetails(), true, true);
    }

    /**
     * Failure path where the caller already knows the connection id, so the connection is looked
     * up directly by id and not taken from the exception.
     */
    @Override
    public void auditRefresh(String objectType, int id, Integer taskId,
                             int eventTypeId, Exception exception,
                             Integer dataConnectionId) {
        final DataConnection conn =
            m_auditRecorderHelper.getConnectionById(dataConnectionId);
        final HistoricalEventFailureStatus status =
            m_auditRecorderHelper.getFailureStatus(objectType, conn, exception);
        boolean updateTime = true;
        // When the status is HISTORICAL_JOB_FAILURE, a matching failure row that already exists
        // keeps its old createdAt. Any other status code refreshes it, and only the details, type,
        // worker, task and site change.
        if (status.getStatusCode() ==
            HistoricalEventFailureStatus.FailureStatusCode.HISTORICAL_JOB_FAILURE) {
            updateTime = false;
        }
        auditRefresh(objectType, id, taskId, eventTypeId,
                     null, conn, status.getDetails(), true, updateTime);
    }

    /**
     * Shared entry for all three public auditRefresh overloads. It turns the raw ids into
     * entities, then picks the workbook or datasource path by objectType. Package-private, so it
     * runs outside any transaction of its own until it reaches the transactional methods it calls.
     */
    void auditRefresh(String objectType, int id, Integer taskId,
                      int eventTypeId, Integer triggeringUserId,
                      DataConnection conn, String details, boolean isFailure,
                      boolean updateTime) {
        // Both arguments must be non-null, or Guava throws NullPointerException before any lookup
        // or write happens. The success overload therefore needs a non-null details string.
        Preconditions.checkNotNull(objectType);
        Preconditions.checkNotNull(details);
        // A null user id or task id gives a null entity and no lookup. The user is resolved but is
        // not used further along the refresh path.
        final IUser triggeringUser = triggeringUserId == null ? null
            : m_userService.getUserForId(triggeringUserId);
        final Task task = taskId == null ?
            null : m_taskDao.findById(taskId);
        // The numeric event type id is turned into the enum through its CACHE.
        final HistoricalEventType.EventType type =
            HistoricalEventType.EventType.CACHE.get(eventTypeId);

        // The match is exact and case-sensitive, so "workbook" or any other string falls through
        // to the datasource branch.
        if (objectType.equals("Workbook")) {
            final Workbook wb = m_workbookDao.findById(id);
            auditWorkbookRefresh(
                triggeringUser, wb, task, type, conn, details, isFailure, updateTime);
        } else {
            // Loads the datasource with its project. The datasource path reads the owner and site,
            // so the entity must come back non-null.
            final Datasource ds = m_datasourceDao.findByIdWithProject(id);
            auditDatasourceRefresh(
                triggeringUser, ds, task, type, conn, details, isFailure, updateTime);
        }
    }

    /**
     * Login, logout and every other empty hook below record nothing in this recorder. Only refresh
     * and extract events are stored.
     */
    @Override
    public void auditLogin(IUser user) {}

    @Override
    public void auditLogout(IUser user) {}

    @Override
    public void auditCreateSiteUser(IUser actor, User user) {}

    @Override
    public void auditDeleteSiteUser(IUser actor, User user) {}

    @Override
    public void auditCreateSite(IUser actor, ISite site) {}

    @Override
    public void auditUpdateSite(IUser actor, ISite site) {}

    @Override
    public void auditActivateSite(IUser actor, ISite site) {}

    @Override
    public void auditSuspendSite(IUser actor, ISite site) {}

    @Override
    public void auditLockSite(IUser actor, ISite site) {}

    @Override
    public void auditDeleteProject(IUser actor, Project prj) {}

    @Override
    public void auditPublishView(IUser actor, View view) {}

    @Override
    public void auditAccessView(IUser user, View view) {}

    @Override
    public void auditDeleteView(IUser actor, View view) {}

    @Override
    public void auditAccessDatasource(IUser actor, Datasource dataSource) {
    }

    /**
     * Records a successful publish. With no connection, task or details, a new row gets null for
     * all three, and an existing success row gets its details and task cleared and its timestamp
     * refreshed.
     */
    @Override
    public void auditPublishDatasource(IUser actor, Datasource dataSource) {
        auditDatasourceOperation(
            HistoricalEventType.EventType.PUBLISH_DATASOURCE, null, null, null,
            dataSource, false, true);
    }

    @Override
    public void auditDeleteDatasource(IUser actor, Datasource dataSource) {}


    /**
     * Records a successful extract replacement inside a REQUIRED transaction that rolls back on
     * any Exception. The actor is ignored.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditReplaceDatasourceExtract(IUser actor, Datasource dataSource) {
        // Hands this and the arguments to the transaction aspect's around advice, which runs
        // auditReplaceDatasourceExtract_aroundBody8 inside the transaction.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AlertEventDBRecorder$AjcClosure9(new Object[] {this, actor, dataSource}), ajc$tjp_2);
    }

    /**
     * Transaction body: a success record of type REPLACE_DATASOURCE_EXTRACT with no connection,
     * details or task, and the timestamp always refreshed.
     */
    static final void auditReplaceDatasourceExtract_aroundBody8(AlertEventDBRecorder ajc$this, IUser actor, Datasource dataSource)
    {
        ajc$this.auditDatasourceOperation(
            HistoricalEventType.EventType.REPLACE_DATASOURCE_EXTRACT, null, null, null,
            dataSource, false, true);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditAppendToDatasourceExtract(IUser actor, Datasource dataSource) {
        // Same delegation as above, with the append static part. The body runs in the transaction.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AlertEventDBRecorder$AjcClosure11(new Object[] {this, actor, dataSource}), ajc$tjp_3);
    }

    /**
     * Like the replace body, except the row is marked APPEND_TO_DATASOURCE_EXTRACT, so it
     * overwrites whatever type the datasource's latest success row held.
     */
    static final void auditAppendToDatasourceExtract_aroundBody10(AlertEventDBRecorder ajc$this, IUser actor, Datasource dataSource)
    {
        ajc$this.auditDatasourceOperation(
            HistoricalEventType.EventType.APPEND_TO_DATASOURCE_EXTRACT, null, null, null,
            dataSource, false, true);
    }

    /**
     * Public form without the updateTime flag. It always refreshes the timestamp of an existing
     * row.
     */
    @Override
    public void auditWorkbookRefresh(IUser triggeringUser, Workbook workbook,
                                     Task task, HistoricalEventType.EventType type,
                                     DataConnection connection, String details,
                                     boolean isFailure)
    {
        auditWorkbookRefresh(triggeringUser, workbook, task, type, connection,
                             details, isFailure, true);
    }

    /**
     * Transactional core of the workbook path. Work done from a caller that already has a
     * transaction joins it, and an Exception rolls back the whole unit.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    void auditWorkbookRefresh(IUser triggeringUser, Workbook workbook,
                              Task task, HistoricalEventType.EventType type,
                              DataConnection connection, String details,
                              boolean isFailure, boolean updateTime) {
        // Delegates to auditWorkbookRefresh_aroundBody4 through the transaction aspect, passing
        // every argument, updateTime included.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AlertEventDBRecorder$AjcClosure5(new Object[] {this, triggeringUser, workbook, task, type, connection, details, isFailure, updateTime}), ajc$tjp_0);
    }

    /**
     * A workbook's rows are keyed by workbook, connection and failure flag. So one workbook can
     * keep a separate latest row for each connection and outcome, plus one for a null connection.
     */
    static final void auditWorkbookRefresh_aroundBody4(AlertEventDBRecorder ajc$this, IUser triggeringUser, Workbook workbook, Task task, HistoricalEventType.EventType type, DataConnection connection, String details, boolean isFailure, boolean updateTime)
    {
        // Task and connection may be null.
        Preconditions.checkArgument(
            task == null || IAuditService.REFRESH_TASK_TYPES.contains(task.getType()),
                "Unexpected task type: " + (task != null ? task.getType() : ""));
        // Rejects any type outside WORKBOOK_REFRESH_EVENT_TYPES with IllegalArgumentException,
        // before anything is read or written.
        Preconditions.checkArgument(
            IAuditService.WORKBOOK_REFRESH_EVENT_TYPES.contains(type),
                "Unexpected event type: " + type.name);
        // Looks for the latest row with this workbook id, connection id (null when there is no
        // connection) and failure flag.
        MostRecentRefresh event =
            ajc$this.m_mostRecentRefreshDao.getWorkbookEvent(
                workbook.getId(), connection == null ? null : connection.getId(),
                isFailure);
        // No row yet, so a new one is built and persisted with every key column set. These columns
        // are never changed when the row is later merged.
        if (event == null) {
            event = new MostRecentRefresh();
            event.setHistoricalEventTypeId(type.id);
            event.setWorker(ajc$this.m_workerName);
            event.setIsFailure(isFailure);
            event.setDataConnectionId(connection == null ? null : connection.getId());
            event.setDetails(details);
            event.setTaskId(task == null ? null : task.getId());
            event.setSiteId(workbook.getSite().getId());
            event.setWorkbookId(workbook.getId());
            ajc$this.m_mostRecentRefreshDao.persist(event);
        } else {
            // On an existing row, createdAt moves only when updateTime is true. Otherwise the row
            // shows new details but keeps the old time.
            if (updateTime) {
                event.setCreatedAt(new Date());
            }
            event.setHistoricalEventTypeId(type.id);
            event.setWorker(ajc$this.m_workerName);
            event.setDetails(details);
            event.setTaskId(task == null ? null : task.getId());
            event.setSiteId(workbook.getSite().getId());
            // Merges the changed fields into the existing row. isFailure, connection and workbook
            // stay as matched.
            ajc$this.m_mostRecentRefreshDao.merge(event);
        }
    }

    /**
     * Public form that always refreshes the timestamp.
     */
    @Override
    public void auditDatasourceRefresh(IUser triggeringUser,
                                       Datasource datasource, Task task,
                                       HistoricalEventType.EventType type,
                                       DataConnection connection,
                                       String details, boolean isFailure) {
        auditDatasourceRefresh(triggeringUser, datasource, task, type,
                               connection, details, isFailure, true);
    }

    /**
     * Transactional core of the datasource path, with the same REQUIRED and rollback-on-Exception
     * rules as the workbook form.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    void auditDatasourceRefresh(IUser triggeringUser,
                               Datasource datasource, Task task,
                               HistoricalEventType.EventType type,
                               DataConnection connection,
                               String details, boolean isFailure, boolean updateTime) {
        // Delegates to auditDatasourceRefresh_aroundBody6 through the transaction aspect.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AlertEventDBRecorder$AjcClosure7(new Object[] {this, triggeringUser, datasource, task, type, connection, details, isFailure, updateTime}), ajc$tjp_1);
    }

    /**
     * Checks the task and the event type, then reuses the shared datasource writer. Refresh
     * results and the extract hooks therefore share one row per datasource, owner and outcome.
     */
    static final void auditDatasourceRefresh_aroundBody6(AlertEventDBRecorder ajc$this, IUser triggeringUser, Datasource datasource, Task task, HistoricalEventType.EventType type, DataConnection connection, String details, boolean isFailure, boolean updateTime)
    {
        // Task and connection may be null.
        Preconditions.checkArgument(
            task == null || IAuditService.REFRESH_TASK_TYPES.contains(task.getType()),
                "Unexpected task type: " + (task != null ? task.getType() : ""));
        // Accepts only types in DATASOURCE_REFRESH_EVENT_TYPES. A workbook type here throws
        // IllegalArgumentException.
        Preconditions.checkArgument(
            IAuditService.DATASOURCE_REFRESH_EVENT_TYPES.contains(type),
                "Unexpected event type: " + type.name);
        // Runs inside the transaction started by the aspect, so the read and the persist or merge
        // commit together.
        ajc$this.auditDatasourceOperation(type, connection, details, task, datasource,
                                 isFailure, updateTime);
    }

    /**
     * Moves, publishes, deletes, downloads, subscriptions, user, group, schedule, task and token
     * hooks below are all empty here.
     */
    @Override
    public void auditMoveDatasource(
        IUser actor, Datasource dataSource, Project oldProject,
        Project newProject) {}

    @Override
    public void auditPublishWorkbook(IUser actor, Workbook workbook) {}

    @Override
    public void auditDeleteWorkbook(IUser actor, Workbook workbook) {}

    @Override
    public void auditDownloadWorkbook(IUser actor, Workbook workbook) {}

    @Override
    public void auditDownloadDatasource(IUser actor, Datasource dataSource) {}

    @Override
    public void auditMoveWorkbook(IUser actor, Workbook workbook,
        Project oldProject, Project newProject) {}

    @Override
    public void auditSendSubscriptionEMailForWorkbook(
        IUser user, Schedule schedule, Workbook workbook) {
    }

    @Override
    public void auditSendSubscriptionEMailForView(IUser user, Schedule schedule,
                                                  View view) {}

    @Override
    public void auditCreateGroup(IUser actor, Group group) {}

    @Override
    public void auditDeleteSite(IUser actor, Site site) {}

    @Override
    public void auditDeleteGroup(IUser actor, Group group) {}

    @Override
    public void auditCreateSystemUser(final IUser actor, final SystemUser createdUser) {}

    @Override
    public void auditDeleteSystemUser(IUser actor, SystemUser deletedTrustedUser) {}

    @Override
    public void auditUpdateSystemUserFriendlyName(final IUser actor, final SystemUser user) {}

    @Override
    public void auditUpdateSystemUserEmail(final IUser actor, final SystemUser user) {}

    @Override
    public void auditUpdateSystemUserPassword(final IUser actor, final SystemUser user) {}

    @Override
    public void auditUpdateUserLicensingRole(IUser actor, User user) {}

    @Override
    public void auditUpdateUserPublisherState(IUser actor, User user) {}

    @Override
    public void auditUpdateUserAdminLevel(IUser actor, User user) {}

    @Override
    public void auditUpdateGroupName(IUser actor, Group group) {}

    @Override
    public void auditUpdateProject(IUser actor, Project prj) {}

    @Override
    public void auditUpdateWorkbook(final IUser actor, final Workbook workbook) {}

    @Override
    public void auditUpdateDatasource(
        final IUser actor, final Datasource datasource) {}

    @Override
    public void auditSetProjectOwner(final IUser actor, final Project prj,
               final User oldOwner, final User newOwner) {}

    @Override
    public void auditSetWorkbookOwner(final IUser actor, final Workbook workbook,
                               final User oldOwner, final User newOwner) {}

    @Override
    public void auditSetDatasourceOwner(final IUser actor, final Datasource datasource,
                                 final User oldOwner, final User newOwner) {}

    @Override
    public void auditCreateProject(IUser user, Project project) {}

    @Override
    public void auditCreateComment(IUser user, IComment comment, View view) {}

    @Override
    public void auditUpdateComment(IUser user, IComment comment, View view) {}

    @Override
    public void auditDeleteComment(IUser user, IComment comment, View view) {}

    @Override
    public void auditSetScheduleEnabledStatus(final IUser actor,
            final Schedule schedule, final boolean enabled) {}

    @Override
    public void auditCreateSchedule(final IUser actor, final Schedule schedule) {}

    @Override
    public void auditUpdateSchedule(final IUser actor, final Schedule schedule) {}

    @Override
    public void auditDeleteSchedule(final IUser actor, final Schedule schedule) {}

    @Override
    public void auditDeleteTask(final IUser actor, final Task task) {}

    @Override
    public void auditCreateExtractTask(IUser actor, Task task) {}

    @Override
    public void auditUpdateWorkbookTask(IUser actor, Task task) {}

    @Override
    public void auditUpdateDatasourceTask(IUser actor, Task task) {}

    @Override
    public void auditImpersonateUser(IUser actor, IUser user,
                                     String details) {}

    @Override
    public void auditRedeemRefreshToken(IUser actor, String refreshTokenGuid, boolean isFailure) { }

    @Override
    public void auditIssueRefreshToken(IUser actor, String refreshTokenGuid) { }

    @Override
    public void auditRevokeRefreshToken(String refreshTokenGuid) { }

    @Override
    public void auditDeleteAccessToken(String sessionId) { }

    /**
     * Shared writer for datasource rows, with no transaction of its own; publish calls it
     * directly. It finds the row by datasource id, owner id and failure flag. So a success
     * followed by a failure gives two rows, and a second success updates the first row.
     */
    public void auditDatasourceOperation(HistoricalEventType.EventType type,
                                  DataConnection connection,
                                  String details,
                                  Task task,
                                  Datasource datasource,
                                  boolean isFailure, boolean updateTime) {
        // The datasource, its owner and its site must be non-null, since their ids are read here
        // and below.
        MostRecentRefresh event =
            m_mostRecentRefreshDao.getDatasourceEvent(
                datasource.getId(), datasource.getOwner().getId(),
                isFailure);
        // A new row takes the connection, details, task, site and datasource as given. Its
        // isFailure is also set, so later lookups with the same flag find it.
        if (event == null) {
            event = new MostRecentRefresh();
            event.setHistoricalEventTypeId(type.id);
            event.setWorker(m_workerName);
            event.setIsFailure(isFailure);
            event.setDataConnectionId(connection == null ? null : connection.getId());
            event.setDetails(details);
            event.setTaskId(task == null ? null : task.getId());
            event.setSiteId(datasource.getSite().getId());
            event.setDatasourceId(datasource.getId());
            m_mostRecentRefreshDao.persist(event);
        } else {
            // Same rule as the workbook writer: createdAt changes only when updateTime is true.
            if (updateTime) {
                event.setCreatedAt(new Date());
            }
            event.setHistoricalEventTypeId(type.id);
            event.setWorker(m_workerName);
            event.setDetails(details);
            event.setTaskId(task == null ? null : task.getId());
            event.setSiteId(datasource.getSite().getId());
            // The connection id and failure flag of an existing row are left as they were when it
            // was created, even if a different connection is passed now.
            m_mostRecentRefreshDao.merge(event);
        }
    }

    /**
     * Group membership changes are not recorded by this recorder.
     */
    @Override
    public void auditCreateGroupUser(IUser actor, Group group, IUser user) {
    }

    @Override
    public void auditDeleteGroupUser(IUser actor, Group group, IUser user) {
    }

    /**
     * Builds the four static join-point parts from each advised method's name, declaring class,
     * parameter types and names, and return type. A Factory tied to this class creates them.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AlertEventDBRecorder.java", AlertEventDBRecorder.class);
        // A modifier string of "0" marks the two package-private refresh methods, and "1" marks
        // the two public extract methods below.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "auditWorkbookRefresh", "com.elverel.model.workgroup.service.AlertEventDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Workbook:com.elverel.model.workgroup.Task:com.elverel.model.workgroup.HistoricalEventType$EventType:com.elverel.model.workgroup.DataConnection:java.lang.String:boolean:boolean", "triggeringUser:workbook:task:type:connection:details:isFailure:updateTime", "", "void"), 253);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "auditDatasourceRefresh", "com.elverel.model.workgroup.service.AlertEventDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Datasource:com.elverel.model.workgroup.Task:com.elverel.model.workgroup.HistoricalEventType$EventType:com.elverel.model.workgroup.DataConnection:java.lang.String:boolean:boolean", "triggeringUser:datasource:task:type:connection:details:isFailure:updateTime", "", "void"), 314);
            ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditReplaceDatasourceExtract", "com.elverel.model.workgroup.service.AlertEventDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Datasource", "actor:dataSource", "", "void"), 236);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditAppendToDatasourceExtract", "com.elverel.model.workgroup.service.AlertEventDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Datasource", "actor:dataSource", "", "void"), 246);
    }
}
