/*
 * Records audit events in the database. Each public audit method picks an EventType and turns the
 * objects involved into snapshot entities through the findOrCreateHist* helpers: users, sites,
 * projects, workbooks, views, datasources, schedules, tasks, groups, comments and data
 * connections. It then fills a HistoricalEvent and hands it to m_histEventDao.persist. The
 * createHistoricalEvent overloads build the shared part of an event: actor user and site, target,
 * details, and in most overloads the failure flag and worker host. The audit*Operation helpers add
 * extra links and persist the result. Methods annotated @Transactional pass a closure to Spring's
 * AspectJ AnnotationTransactionAspect, and their logic sits in static methods with an aroundBody
 * suffix. The ajc$tjp descriptors they pass are built once in the static initializer.
 */
package com.elverel.model.workgroup.service;

import com.google.common.base.Preconditions;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.domain.content.IComment;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.DataConnection;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Group;
import com.elverel.model.workgroup.HistComment;
import com.elverel.model.workgroup.HistDataConnection;
import com.elverel.model.workgroup.HistDatasource;
import com.elverel.model.workgroup.HistGroup;
import com.elverel.model.workgroup.HistLicensingRole;
import com.elverel.model.workgroup.HistProject;
import com.elverel.model.workgroup.HistSchedule;
import com.elverel.model.workgroup.HistSite;
import com.elverel.model.workgroup.HistTask;
import com.elverel.model.workgroup.HistUser;
import com.elverel.model.workgroup.HistView;
import com.elverel.model.workgroup.HistWorkbook;
import com.elverel.model.workgroup.HistoricalEvent;
import com.elverel.model.workgroup.HistoricalEventType.EventType;
import com.elverel.model.workgroup.Project;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IHistCommentDao;
import com.elverel.model.workgroup.dao.IHistDataConnectionDao;
import com.elverel.model.workgroup.dao.IHistDatasourceDao;
import com.elverel.model.workgroup.dao.IHistGroupDao;
import com.elverel.model.workgroup.dao.IHistLicensingRoleDao;
import com.elverel.model.workgroup.dao.IHistProjectDao;
import com.elverel.model.workgroup.dao.IHistScheduleDao;
import com.elverel.model.workgroup.dao.IHistSiteDao;
import com.elverel.model.workgroup.dao.IHistTaskDao;
import com.elverel.model.workgroup.dao.IHistUserDao;
import com.elverel.model.workgroup.dao.IHistViewDao;
import com.elverel.model.workgroup.dao.IHistWorkbookDao;
import com.elverel.model.workgroup.dao.IHistoricalEventDao;
import com.elverel.model.workgroup.dao.ITaskDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.user.UserImpl;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
/**
 * Spring service bean implementing IAuditRecorder by writing HistoricalEvent rows. It identifies
 * itself as "db" through configurationName.
 */
@Service
public class AuditServiceDBRecorder implements IAuditRecorder {
    /**
     * Join-point descriptors, one per transactional method, assigned in ajc$preClinit and passed
     * to the transaction aspect as its third argument. Each of the 24 fields is used by exactly
     * one method; for example, auditPublishView uses index 0 and auditDeleteAccessToken uses 23.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;

    static {
        // Runs when the class is initialised, before any instance exists, so every descriptor is
        // set before a transactional method can hand it to the aspect.
        ajc$preClinit();
    }


    /**
     * Host name of this worker, copied into the worker field by the builders and methods that set
     * it. It is assigned in initialize and stays null until that has run.
     */
    private String m_workerName;

    @Autowired
    private IApp m_app;

    /**
     * Receives every finished HistoricalEvent; each audit path ends in a persist call on it.
     */
    @Autowired
    private IHistoricalEventDao m_histEventDao;

    /**
     * Each Hist*Dao below gets a freshly filled snapshot in findOrCreate, and the entity it
     * returns is the one the event links to.
     */
    @Autowired
    private IHistUserDao m_histUserDao;

    @Autowired
    private IHistSiteDao m_histSiteDao;

    @Autowired
    private IHistLicensingRoleDao m_histLicensingRoleDao;

    @Autowired
    private IHistProjectDao m_histProjectDao;

    @Autowired
    private IHistWorkbookDao m_histWorkbookDao;

    @Autowired
    private IHistViewDao m_histViewDao;

    @Autowired
    private IHistDatasourceDao m_histDatasourceDao;

    @Autowired
    private IHistDataConnectionDao m_histDataConnectionDao;

    @Autowired
    private IHistScheduleDao m_histScheduleDao;

    @Autowired
    private IHistTaskDao m_histTaskDao;

    @Autowired
    private IHistGroupDao m_histGroupDao;

    @Autowired
    private IHistCommentDao m_histCommentDao;

    /**
     * Supplies the data connection and failure status for the exception-based auditRefresh
     * overloads.
     */
    @Autowired
    private AuditRecorderHelper m_auditRecorderHelper;

    /**
     * Resolves the task creator id passed to auditRefresh into the acting user.
     */
    @Autowired
    private IUserService m_userService;

    /**
     * The workbook, datasource and task DAOs are used only by the private auditRefresh, to turn
     * integer ids into entities.
     */
    @Autowired
    private IWorkbookDao m_workbookDao;

    @Autowired
    private IDatasourceDao m_datasourceDao;

    @Autowired
    private ITaskDao m_taskDao;

    @Autowired
    private WorkerSupportService m_workerSupportService;

    /**
     * Called by the container after field injection, since m_workerSupportService is still null
     * while the constructor runs.
     */
    @PostConstruct
    void initialize() {
        m_workerName = m_workerSupportService.getThisHost();
    }

    @Override
    public String configurationName() {
        // Fixed name of this recorder implementation; every instance returns the same literal.
        return "db";
    }

    // ///////////
    // Refresh //
    // ///////////

    @Override
    public void auditRefresh(String taskObjType, int targetObjId, Integer taskId, int resultTypeId, Integer taskCreatorId,
            String details) {
        // Success path: no data connection, isFailure false, and the caller's details are stored.
        // The details must be non-null, because the private overload checks them. A non-null
        // taskCreatorId becomes the event's actor.
        auditRefresh(taskObjType, targetObjId, taskId, resultTypeId, taskCreatorId, null, details, false);
    }

    @Override
    public void auditRefresh(String taskObjType, int targetObjectId, Integer taskId, int cacheTypeId, Exception ex) {
        // Failure path: the helper infers the data connection from the target object and the
        // exception, then derives a failure status. The status's details text, not caller text,
        // becomes the event details. The actor is always left out, because taskCreatorId is passed
        // as null.
        DataConnection dataConnection = m_auditRecorderHelper.getConnection(taskObjType, targetObjectId, ex);
        HistoricalEventFailureStatus status = m_auditRecorderHelper.getFailureStatus(taskObjType, dataConnection, ex);
        auditRefresh(taskObjType, targetObjectId, taskId, cacheTypeId, null, dataConnection, status.getDetails(), true);
    }

    @Override
    public void auditRefresh(String taskObjType, int targetObjectId, Integer taskId, int cacheTypeId, Exception ex,
            Integer dataConnectionId) {
        // Same as the previous failure overload, except the data connection is looked up by the
        // explicit id instead of being inferred from the exception.
        DataConnection dataConnection = m_auditRecorderHelper.getConnectionById(dataConnectionId);
        HistoricalEventFailureStatus status = m_auditRecorderHelper.getFailureStatus(taskObjType, dataConnection, ex);
        auditRefresh(taskObjType, targetObjectId, taskId, cacheTypeId, null, dataConnection, status.getDetails(), true);
    }

    /**
     * Shared refresh logic: loads the actor, task and target by id, maps the cache type to an
     * EventType, then routes to the workbook or datasource refresh method. Those public methods
     * enter the transaction aspect from their own bodies, so the transaction applies even though
     * the call comes from inside this class.
     */
    private void auditRefresh(String taskObjType, int targetObjectId, Integer taskId, int cacheTypeId, Integer taskCreatorId,
            DataConnection dataConnection, String details, boolean isFailure) {
        // Guava's checkNotNull throws NullPointerException here, before any lookup, if the object
        // type or details are missing.
        Preconditions.checkNotNull(taskObjType);
        Preconditions.checkNotNull(details);

        // Null ids skip the lookups, leaving actor and task null. The event then has no actor
        // user, no actor site and no task link.
        IUser actor = taskCreatorId == null ? null : m_userService.getUserForId(taskCreatorId);
        Task task = taskId == null ? null : m_taskDao.findById(taskId);
        // Converts the integer cache type through EventType.CACHE. The refresh bodies later reject
        // any type outside the workbook or datasource refresh sets with IllegalArgumentException.
        EventType eventType = EventType.CACHE.get(cacheTypeId);

        // The comparison is exact and case-sensitive. "Workbook" takes the workbook path;
        // "Datasource", "workbook" or any other string falls through to the datasource path. That
        // path loads the datasource together with its project through findByIdWithProject.
        if (taskObjType.equals("Workbook")) {
            Workbook workbook = m_workbookDao.findById(targetObjectId);
            auditWorkbookRefresh(actor, workbook, task, eventType, dataConnection, details, isFailure);
        } else {
            Datasource datasource = m_datasourceDao.findByIdWithProject(targetObjectId);
            auditDatasourceRefresh(actor, datasource, task, eventType, dataConnection, details, isFailure);
        }
    }

    // /////////
    // Login //
    // /////////

    @Override
    public void auditLogin(IUser actor) {
        // Login and logout share one builder and differ only in the event type id.
        auditLoginOperation(EventType.LOGIN, actor);
    }

    @Override
    public void auditLogout(IUser actor) {
        auditLoginOperation(EventType.LOGOUT, actor);
    }

    /**
     * The actor must be non-null, because actor.getSite() is called without a check. A service
     * process user still produces an event, but findOrCreateHistUser returns null for it, so only
     * the site is linked.
     */
    private void auditLoginOperation(EventType eventType, IUser actor) {
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor.getSite());
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(eventType.id);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        // Login events are always recorded as successes; there is no failure variant on this path.
        histEvent.setIsFailure(false);
        histEvent.setWorker(m_workerName);
        m_histEventDao.persist(histEvent);
    }

    // ///////////////////////////////
    // Site operations
    // ///////////////////////////////

    @Override
    public void auditCreateSite(IUser actor, ISite site) {
        // All site events go through auditSiteOperation with null details, so only the event type
        // varies between them.
        auditSiteOperation(EventType.CREATE_SITE, actor, site, null);
    }

    @Override
    public void auditUpdateSite(IUser actor, ISite site) {
        auditSiteOperation(EventType.UPDATE_SITE, actor, site, null);
    }

    @Override
    public void auditActivateSite(IUser actor, ISite site) {
        auditSiteOperation(EventType.ACTIVATE_SITE, actor, site, null);
    }

    @Override
    public void auditSuspendSite(IUser actor, ISite site) {
        auditSiteOperation(EventType.SUSPEND_SITE, actor, site, null);
    }

    @Override
    public void auditLockSite(IUser actor, ISite site) {
        auditSiteOperation(EventType.LOCK_SITE, actor, site, null);
    }

    @Override
    public void auditDeleteSite(IUser actor, Site site) {
        // Delete receives the model Site rather than an ISite. It is converted with Site.getISite
        // so it can take the same ISite path as the other site events.
        auditSiteOperation(EventType.DELETE_SITE, actor, com.elverel.domain.content.Site.getISite(site), null);
    }

    /**
     * Passing an ISite selects the ISite overload of createHistoricalEvent. That overload sets the
     * target site and leaves project, workbook and datasource links empty.
     */
    private void auditSiteOperation(EventType eventType, IUser actor, ISite site, String details) {
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, site, details);
        m_histEventDao.persist(histEvent);
    }

    // ///////////////////////////////
    // User operations
    // ///////////////////////////////

    @Override
    public void auditCreateSiteUser(IUser actor, User targetuser) {
        // User events pass the model User, which the User overload of createHistoricalEvent
        // converts with UserImpl.getIUser before snapshotting.
        auditUserOperation(EventType.CREATE_USER, actor, targetuser, null);
    }

    @Override
    public void auditDeleteSiteUser(IUser actor, User targetuser) {
        auditUserOperation(EventType.DELETE_USER, actor, targetuser, null);
    }

    @Override
    public void auditUpdateUserLicensingRole(IUser actor, User targetuser) {
        auditUserOperation(EventType.UPDATE_USER_LICENSING_ROLE, actor, targetuser, null);
    }

    @Override
    public void auditUpdateUserPublisherState(IUser actor, User targetuser) {
        auditUserOperation(EventType.UPDATE_USER_PUBLISHER_STATE, actor, targetuser, null);
    }

    @Override
    public void auditUpdateUserAdminLevel(IUser actor, User targetuser) {
        auditUserOperation(EventType.UPDATE_USER_ADMIN_LEVEL, actor, targetuser, null);
    }

    /**
     * The User overload records the actor and target users together with the site of each.
     */
    private void auditUserOperation(EventType eventType, IUser actor, User targetuser, String details) {
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, targetuser, details);
        m_histEventDao.persist(histEvent);
    }

    // ///////////////////////////////
    // System User operations
    // ///////////////////////////////

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditCreateSystemUser(IUser actor, SystemUser targetuser) {
        // Hands this instance, a closure holding the arguments and the ajc$tjp_13 descriptor to
        // Spring's AnnotationTransactionAspect. Per the annotation, the aspect joins an existing
        // transaction or starts one, and rolls back on any Exception, checked exceptions included.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure27(new Object[] {this, actor, targetuser}), ajc$tjp_13);
    }

    /**
     * Logic for auditCreateSystemUser. Being static, it receives the instance as ajc$this and
     * reaches its members through it.
     */
    static final void auditCreateSystemUser_aroundBody26(AuditServiceDBRecorder ajc$this, IUser actor, SystemUser targetuser)
    {
        ajc$this.auditSystemUserOperation(EventType.CREATE_SYSTEM_USER, actor, targetuser, null);

    }

    @Override
    public void auditDeleteSystemUser(IUser actor, SystemUser targetuser) {
        // Records with the same SystemUser overload as the transactional system-user methods, but
        // calls auditSystemUserOperation directly instead of going through the aspect.
        auditSystemUserOperation(EventType.DELETE_SYSTEM_USER, actor, targetuser, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditUpdateSystemUserFriendlyName(IUser actor, SystemUser targetuser) {
        // Same transactional hand-off as auditCreateSystemUser, using descriptor ajc$tjp_14.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure29(new Object[] {this, actor, targetuser}), ajc$tjp_14);
    }

    static final void auditUpdateSystemUserFriendlyName_aroundBody28(AuditServiceDBRecorder ajc$this, IUser actor, SystemUser targetuser)
    {
        ajc$this.auditSystemUserOperation(EventType.UPDATE_SYSTEM_USER_FRIENDLY_NAME, actor, targetuser, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditUpdateSystemUserEmail(IUser actor, SystemUser targetuser) {
        // Same transactional hand-off, using descriptor ajc$tjp_15.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure31(new Object[] {this, actor, targetuser}), ajc$tjp_15);
    }

    static final void auditUpdateSystemUserEmail_aroundBody30(AuditServiceDBRecorder ajc$this, IUser actor, SystemUser targetuser)
    {
        ajc$this.auditSystemUserOperation(EventType.UPDATE_SYSTEM_USER_EMAIL, actor, targetuser, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditUpdateSystemUserPassword(IUser actor, SystemUser targetuser) {
        // Same transactional hand-off, using descriptor ajc$tjp_16. Only the event type is
        // recorded; nothing about the password itself reaches the event.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure33(new Object[] {this, actor, targetuser}), ajc$tjp_16);
    }

    static final void auditUpdateSystemUserPassword_aroundBody32(AuditServiceDBRecorder ajc$this, IUser actor, SystemUser targetuser)
    {
        ajc$this.auditSystemUserOperation(EventType.UPDATE_SYSTEM_USER_PASSWORD, actor, targetuser, null);
    }

    /**
     * The SystemUser overload links the actor user and site and the target system user. No target
     * site is set, because a system user snapshot has no site here.
     */
    private void auditSystemUserOperation(EventType eventType, IUser actor, SystemUser targetuser, String details) {
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, targetuser, details);
        m_histEventDao.persist(histEvent);
    }

    // ///////////////////////////////
    // User-Group operations
    // ///////////////////////////////

    @Override
    public void auditCreateGroupUser(IUser actor, Group targetgroup, IUser targetuser) {
        // Group membership events record the group, the target user and that user's site. Both
        // actor and target user must be non-null.
        auditGroupUserOperation(EventType.ADD_USER_TO_GROUP, actor, targetgroup, targetuser, null);
    }

    @Override
    public void auditDeleteGroupUser(IUser actor, Group targetgroup, IUser targetuser) {
        auditGroupUserOperation(EventType.REMOVE_USER_FROM_GROUP, actor, targetgroup, targetuser, null);
    }

    // /////////////////////////////////
    // group operations
    // /////////////////////////////////

    @Override
    public void auditCreateGroup(IUser actor, Group group) {
        // Group events link the group snapshot, the actor user and site, and the worker. The
        // failure flag is always false.
        auditGroupOperation(EventType.CREATE_GROUP, actor, group, null);
    }

    @Override
    public void auditDeleteGroup(IUser actor, Group group) {
        auditGroupOperation(EventType.DELETE_GROUP, actor, group, null);
    }

    @Override
    public void auditUpdateGroupName(IUser actor, Group group) {
        auditGroupOperation(EventType.UPDATE_GROUP_NAME, actor, group, null);
    }

    // /////////////////////////////////
    // Project operations
    // /////////////////////////////////

    @Override
    public void auditCreateProject(IUser actor, Project project) {
        // Calls the Site+Project builder directly with the project's site and empty-string
        // details. Update and delete instead go through auditProjectOperation with null details,
        // so their details column differs.
        HistoricalEvent evt = createHistoricalEvent(EventType.CREATE_PROJECT, actor, project.getSite(), project, "");
        m_histEventDao.persist(evt);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditUpdateProject(IUser actor, Project project) {
        // Transactional hand-off for project updates, using descriptor ajc$tjp_17.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure35(new Object[] {this, actor, project}), ajc$tjp_17);
    }

    static final void auditUpdateProject_aroundBody34(AuditServiceDBRecorder ajc$this, IUser actor, Project project)
    {
        ajc$this.auditProjectOperation(EventType.UPDATE_PROJECT, actor, project, null);
    }

    @Override
    public void auditDeleteProject(IUser actor, Project project) {
        auditProjectOperation(EventType.DELETE_PROJECT, actor, project, null);
    }

    /**
     * The Project overload derives the target site from the project before calling the core
     * builder.
     */
    private void auditProjectOperation(EventType eventType, IUser actor, Project project, String details) {
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, project, details);
        m_histEventDao.persist(histEvent);
    }

    // ///////////////////////////////
    // workbook operations
    // ///////////////////////////////

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditPublishWorkbook(IUser actor, Workbook workbook) {
        // Transactional hand-off for workbook publishing, using descriptor ajc$tjp_9.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure19(new Object[] {this, actor, workbook}), ajc$tjp_9);
    }

    static final void auditPublishWorkbook_aroundBody18(AuditServiceDBRecorder ajc$this, IUser actor, Workbook workbook)
    {
        ajc$this.auditWorkbookOperation(EventType.PUBLISH_WORKBOOK, actor, workbook, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditWorkbookRefresh(IUser actor, Workbook workbook, Task task, EventType eventType,
            DataConnection dataConnection, String details, boolean isFailure) {
        // Transactional hand-off carrying all seven arguments, using descriptor ajc$tjp_8. The
        // private auditRefresh reaches this method too, so refreshes triggered by id are also
        // transactional.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure17(new Object[] {this, actor, workbook, task, eventType, dataConnection, details, isFailure}), ajc$tjp_8);
    }

    static final void auditWorkbookRefresh_aroundBody16(AuditServiceDBRecorder ajc$this, IUser actor, Workbook workbook, Task task, EventType eventType, DataConnection dataConnection, String details, boolean isFailure)
    {

        // A null task passes this check. Otherwise its type must be in REFRESH_TASK_TYPES, or
        // IllegalArgumentException is thrown. The message string is built before the check runs,
        // whatever the outcome.
        Preconditions.checkArgument(task == null || IAuditService.REFRESH_TASK_TYPES.contains(task.getType()),
                "Unexpected task type: " + (task != null ? task.getType() : ""));
        // The event type must be one of the workbook refresh types. With a null eventType,
        // building the message itself throws NullPointerException, before contains is evaluated.
        Preconditions.checkArgument(IAuditService.WORKBOOK_REFRESH_EVENT_TYPES.contains(eventType),
                "Unexpected event type: " + eventType.name);

        // The seven-argument overload adds the task, the data connection and the failure flag to
        // the workbook event.
        ajc$this.auditWorkbookOperation(eventType, actor, workbook, task, dataConnection, isFailure, details);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditUpdateWorkbook(IUser actor, Workbook workbook) {
        // Transactional hand-off for workbook updates, using descriptor ajc$tjp_18.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure37(new Object[] {this, actor, workbook}), ajc$tjp_18);
    }

    static final void auditUpdateWorkbook_aroundBody36(AuditServiceDBRecorder ajc$this, IUser actor, Workbook workbook)
    {
        ajc$this.auditWorkbookOperation(EventType.UPDATE_WORKBOOK, actor, workbook, null);
    }

    @Override
    public void auditDeleteWorkbook(IUser actor, Workbook workbook) {
        // Delete and download are recorded without the transaction aspect, through the plain
        // workbook overload with null details.
        auditWorkbookOperation(EventType.DELETE_WORKBOOK, actor, workbook, null);
    }

    @Override
    public void auditDownloadWorkbook(IUser actor, Workbook workbook) {
        auditWorkbookOperation(EventType.DOWNLOAD_WORKBOOK, actor, workbook, null);
    }

    /**
     * Plain workbook event: site, project and workbook snapshot all come from
     * createHistoricalEvent(Workbook).
     */
    private void auditWorkbookOperation(EventType eventType, IUser actor, Workbook workbook, String details) {
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, workbook, details);
        m_histEventDao.persist(histEvent);
    }

    /**
     * Subscription variant: also links a schedule snapshot, which is null when no schedule is
     * given.
     */
    private void auditWorkbookOperation(EventType eventType, IUser actor, Workbook workbook, Schedule schedule, String details) {
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, workbook, details);
        HistSchedule histSchedule = findOrCreateHistSchedule(schedule);
        histEvent.setHistSchedule(histSchedule);
        m_histEventDao.persist(histEvent);
    }

    /**
     * Refresh variant: links the task and data connection snapshots, each null when absent. It
     * replaces the builder's false failure flag with isFailed, so a failed refresh is stored as
     * true.
     */
    private void auditWorkbookOperation(EventType eventType, IUser actor, Workbook workbook, Task task,
            DataConnection dataConnection, boolean isFailed, String details) {
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, workbook, details);
        HistTask histTask = findOrCreateHistTask(task);
        histEvent.setHistTask(histTask);
        HistDataConnection histDataConnection = findOrCreateHistDataConnection(dataConnection);
        histEvent.setHistDataConnection(histDataConnection);
        histEvent.setIsFailure(isFailed);
        m_histEventDao.persist(histEvent);
    }

    // ///////////////////////////////
    // view operations
    // ///////////////////////////////

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditPublishView(IUser actor, View view) {
        // Transactional hand-off for view publishing, using descriptor ajc$tjp_0.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure1(new Object[] {this, actor, view}), ajc$tjp_0);
    }

    static final void auditPublishView_aroundBody0(AuditServiceDBRecorder ajc$this, IUser actor, View view)
    {
        ajc$this.auditViewOperation(EventType.PUBLISH_VIEW, actor, view, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditAccessView(IUser actor, View view) {
        // Transactional hand-off for view access, using descriptor ajc$tjp_1. Each access writes
        // its own event row.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure3(new Object[] {this, actor, view}), ajc$tjp_1);
    }

    static final void auditAccessView_aroundBody2(AuditServiceDBRecorder ajc$this, IUser actor, View view)
    {
        ajc$this.auditViewOperation(EventType.ACCESS_VIEW, actor, view, null);
    }

    @Override
    public void auditDeleteView(IUser actor, View view) {
        // View deletion is recorded without the transaction aspect, through the plain view
        // overload.
        auditViewOperation(EventType.DELETE_VIEW, actor, view, null);
    }

    /**
     * Plain view event: the site comes from the view, and project and workbook come from the
     * view's workbook.
     */
    private void auditViewOperation(EventType eventType, IUser actor, View view, String details) {
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, view, details);
        m_histEventDao.persist(histEvent);
    }

    /**
     * Subscription variant of the view event: also links the schedule that the email belongs to.
     */
    private void auditViewOperation(EventType eventType, IUser actor, View view, Schedule schedule, String details) {
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, view, details);
        HistSchedule histSchedule = findOrCreateHistSchedule(schedule);
        histEvent.setHistSchedule(histSchedule);
        m_histEventDao.persist(histEvent);
    }

    // ///////////////////////////////
    // datasource operations
    // ///////////////////////////////

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditUpdateDatasource(IUser actor, Datasource datasource) {
        // Transactional hand-off for datasource updates, using descriptor ajc$tjp_19.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure39(new Object[] {this, actor, datasource}), ajc$tjp_19);
    }

    static final void auditUpdateDatasource_aroundBody38(AuditServiceDBRecorder ajc$this, IUser actor, Datasource datasource)
    {
        ajc$this.auditDatasourceOperation(EventType.UPDATE_DATASOURCE, actor, datasource, null);
    }

    @Override
    public void auditDeleteDatasource(IUser actor, Datasource datasource) {
        // Delete and download are recorded through the plain datasource overload, outside the
        // aspect.
        auditDatasourceOperation(EventType.DELETE_DATASOURCE, actor, datasource, null);
    }

    @Override
    public void auditDownloadDatasource(IUser actor, Datasource datasource) {
        auditDatasourceOperation(EventType.DOWNLOAD_DATASOURCE, actor, datasource, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditPublishDatasource(IUser actor, Datasource datasource) {
        // Transactional hand-off for datasource publishing, using descriptor ajc$tjp_2.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure5(new Object[] {this, actor, datasource}), ajc$tjp_2);
    }

    static final void auditPublishDatasource_aroundBody4(AuditServiceDBRecorder ajc$this, IUser actor, Datasource datasource)
    {
        ajc$this.auditDatasourceOperation(EventType.PUBLISH_DATASOURCE, actor, datasource, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditAccessDatasource(IUser actor, Datasource datasource) {
        // Transactional hand-off for datasource access, using descriptor ajc$tjp_3.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure7(new Object[] {this, actor, datasource}), ajc$tjp_3);
    }

    static final void auditAccessDatasource_aroundBody6(AuditServiceDBRecorder ajc$this, IUser actor, Datasource datasource)
    {
        ajc$this.auditDatasourceOperation(EventType.ACCESS_DATASOURCE, actor, datasource, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditReplaceDatasourceExtract(IUser actor, Datasource dataSource) {
        // Transactional hand-off for extract replacement, using descriptor ajc$tjp_4.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure9(new Object[] {this, actor, dataSource}), ajc$tjp_4);
    }

    static final void auditReplaceDatasourceExtract_aroundBody8(AuditServiceDBRecorder ajc$this, IUser actor, Datasource dataSource)
    {
        ajc$this.auditDatasourceOperation(EventType.REPLACE_DATASOURCE_EXTRACT, actor, dataSource, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditAppendToDatasourceExtract(IUser actor, Datasource dataSource) {
        // Transactional hand-off for extract appends, using descriptor ajc$tjp_5.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure11(new Object[] {this, actor, dataSource}), ajc$tjp_5);
    }

    static final void auditAppendToDatasourceExtract_aroundBody10(AuditServiceDBRecorder ajc$this, IUser actor, Datasource dataSource)
    {
        ajc$this.auditDatasourceOperation(EventType.APPEND_TO_DATASOURCE_EXTRACT, actor, dataSource, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditDatasourceRefresh(IUser actor, Datasource datasource, Task task, EventType eventType,
            DataConnection dataConnection, String details, boolean isFailure) {
        // Transactional hand-off for datasource refreshes, using descriptor ajc$tjp_6. The private
        // auditRefresh routes every non-"Workbook" object type here.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure13(new Object[] {this, actor, datasource, task, eventType, dataConnection, details, isFailure}), ajc$tjp_6);
    }

    static final void auditDatasourceRefresh_aroundBody12(AuditServiceDBRecorder ajc$this, IUser actor, Datasource datasource, Task task, EventType eventType, DataConnection dataConnection, String details, boolean isFailure)
    {

        // Same task-type rule as the workbook refresh: a null task passes, and any other task's
        // type must be in REFRESH_TASK_TYPES.
        Preconditions.checkArgument(task == null || IAuditService.REFRESH_TASK_TYPES.contains(task.getType()),
                "Unexpected task type: " + (task != null ? task.getType() : ""));
        // The event type must be in DATASOURCE_REFRESH_EVENT_TYPES. A null eventType throws
        // NullPointerException while the message is built.
        Preconditions.checkArgument(IAuditService.DATASOURCE_REFRESH_EVENT_TYPES.contains(eventType),
                "Unexpected event type: " + eventType.name);

        ajc$this.auditDatasourceOperation(eventType, actor, datasource, task, dataConnection, isFailure, details);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditMoveDatasource(IUser actor, Datasource datasource, Project source, Project destination) {
        // Transactional hand-off for datasource moves, using descriptor ajc$tjp_7.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure15(new Object[] {this, actor, datasource, source, destination}), ajc$tjp_7);
    }

    static final void auditMoveDatasource_aroundBody14(AuditServiceDBRecorder ajc$this, IUser actor, Datasource datasource, Project source, Project destination)
    {
        // A null actor is tolerated here, leaving both actor site and actor user null. Null source
        // or destination projects likewise give null project links.
        HistSite histActingSite = ajc$this.findOrCreateHistSite(actor == null ? null : actor.getSite());
        HistUser histActingUser = ajc$this.findOrCreateHistUser(actor);
        HistDatasource histDatasource = ajc$this.findOrCreateHistDatasource(datasource);
        HistProject histSourceProject = ajc$this.findOrCreateHistProject(source);
        HistProject histDestProject = ajc$this.findOrCreateHistProject(destination);
        // A move is written as two events that share the actor, site and datasource snapshots:
        // MOVE_DATASOURCE_FROM with the source project, then MOVE_DATASOURCE_TO with the
        // destination. Inside the transaction, an exception on the second persist also rolls back
        // the first.
        HistoricalEvent histSourceEvent = new HistoricalEvent();
        histSourceEvent.setHistActorUser(histActingUser);
        histSourceEvent.setHistActorSite(histActingSite);
        histSourceEvent.setHistProject(histSourceProject);
        histSourceEvent.setHistDatasource(histDatasource);
        histSourceEvent.setHistoricalEventTypeId(EventType.MOVE_DATASOURCE_FROM.id);
        histSourceEvent.setIsFailure(false);
        histSourceEvent.setWorker(ajc$this.m_workerName);
        ajc$this.m_histEventDao.persist(histSourceEvent);
        HistoricalEvent histDestEvent = new HistoricalEvent();
        histDestEvent.setHistActorUser(histActingUser);
        histDestEvent.setHistActorSite(histActingSite);
        histDestEvent.setHistProject(histDestProject);
        histDestEvent.setHistDatasource(histDatasource);
        histDestEvent.setHistoricalEventTypeId(EventType.MOVE_DATASOURCE_TO.id);
        histDestEvent.setIsFailure(false);
        histDestEvent.setWorker(ajc$this.m_workerName);
        ajc$this.m_histEventDao.persist(histDestEvent);
    }

    /**
     * Plain datasource event: the site and project are read from the datasource itself.
     */
    private void auditDatasourceOperation(EventType eventType, IUser actor, Datasource datasource, String details) {
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, datasource, details);
        m_histEventDao.persist(histEvent);
    }

    private void auditDatasourceOperation(EventType eventType, IUser actor, Datasource datasource, Task task,
            DataConnection dataConnection, boolean isFailed, String details) {

        // The builder already sets a datasource link; a further findOrCreateHistDatasource call
        // below sets it again from the same datasource.
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, datasource, details);
        HistTask histTask = findOrCreateHistTask(task);
        histEvent.setHistTask(histTask);
        HistDatasource histDatasource = findOrCreateHistDatasource(datasource);
        histEvent.setHistDatasource(histDatasource);
        HistDataConnection histDataConnection = findOrCreateHistDataConnection(dataConnection);
        histEvent.setHistDataConnection(histDataConnection);
        // Overrides the builder's false failure flag with the caller's isFailed.
        histEvent.setIsFailure(isFailed);
        m_histEventDao.persist(histEvent);
    }

    // ///////////////////////////////
    // Owner update
    // ///////////////////////////////

    @Override
    public void auditSetProjectOwner(IUser actor, Project project, User previousOwner, User newOwner) {
        // Ownership changes are written as a pair: CHOWN_PROJECT_FROM with the previous owner as
        // target user, then CHOWN_PROJECT_TO with the new owner. Both share the same actor and
        // project snapshots. A null actor gives null actor user and site.
        HistSite histActingSite = findOrCreateHistSite(actor == null ? null : actor.getSite());
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistProject histProject = findOrCreateHistProject(project);
        // Owners arrive as model User and are converted with UserImpl.getIUser so the IUser
        // snapshot path applies. A service process owner therefore becomes a null target.
        HistUser histOldOwner = findOrCreateHistUser(UserImpl.getIUser(previousOwner));
        HistUser histNewOwner = findOrCreateHistUser(UserImpl.getIUser(newOwner));
        HistoricalEvent histSourceEvent = new HistoricalEvent();
        histSourceEvent.setHistActorUser(histActingUser);
        histSourceEvent.setHistActorSite(histActingSite);
        histSourceEvent.setHistTargetUser(histOldOwner);
        histSourceEvent.setHistProject(histProject);
        histSourceEvent.setHistoricalEventTypeId(EventType.CHOWN_PROJECT_FROM.id);
        histSourceEvent.setIsFailure(false);
        histSourceEvent.setWorker(m_workerName);
        m_histEventDao.persist(histSourceEvent);
        HistoricalEvent histDestEvent = new HistoricalEvent();
        histDestEvent.setHistActorUser(histActingUser);
        histDestEvent.setHistActorSite(histActingSite);
        histDestEvent.setHistTargetUser(histNewOwner);
        histDestEvent.setHistProject(histProject);
        histDestEvent.setHistoricalEventTypeId(EventType.CHOWN_PROJECT_TO.id);
        histDestEvent.setIsFailure(false);
        histDestEvent.setWorker(m_workerName);
        m_histEventDao.persist(histDestEvent);
    }

    @Override
    public void auditSetWorkbookOwner(IUser actor, Workbook workbook, User previousOwner, User newOwner) {
        // Same FROM/TO pair as the project owner change, keyed to a workbook snapshot instead of a
        // project.
        HistSite histActingSite = findOrCreateHistSite(actor == null ? null : actor.getSite());
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistWorkbook histWorkbook = findOrCreateHistWorkbook(workbook);
        HistUser histOldOwner = findOrCreateHistUser(UserImpl.getIUser(previousOwner));
        HistUser histNewOwner = findOrCreateHistUser(UserImpl.getIUser(newOwner));
        HistoricalEvent histSourceEvent = new HistoricalEvent();
        histSourceEvent.setHistActorUser(histActingUser);
        histSourceEvent.setHistActorSite(histActingSite);
        histSourceEvent.setHistTargetUser(histOldOwner);
        histSourceEvent.setHistWorkbook(histWorkbook);
        histSourceEvent.setHistoricalEventTypeId(EventType.CHOWN_WORKBOOK_FROM.id);
        histSourceEvent.setIsFailure(false);
        histSourceEvent.setWorker(m_workerName);
        m_histEventDao.persist(histSourceEvent);
        HistoricalEvent histDestEvent = new HistoricalEvent();
        histDestEvent.setHistActorUser(histActingUser);
        histDestEvent.setHistActorSite(histActingSite);
        histDestEvent.setHistTargetUser(histNewOwner);
        histDestEvent.setHistWorkbook(histWorkbook);
        histDestEvent.setHistoricalEventTypeId(EventType.CHOWN_WORKBOOK_TO.id);
        histDestEvent.setIsFailure(false);
        histDestEvent.setWorker(m_workerName);
        m_histEventDao.persist(histDestEvent);
    }

    @Override
    public void auditSetDatasourceOwner(IUser actor, Datasource datasource, User previousOwner, User newOwner) {
        // Same FROM/TO pair, keyed to a datasource snapshot.
        HistSite histActingSite = findOrCreateHistSite(actor == null ? null : actor.getSite());
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistDatasource histDatasource = findOrCreateHistDatasource(datasource);
        HistUser histOldOwner = findOrCreateHistUser(UserImpl.getIUser(previousOwner));
        HistUser histNewOwner = findOrCreateHistUser(UserImpl.getIUser(newOwner));
        HistoricalEvent histSourceEvent = new HistoricalEvent();
        histSourceEvent.setHistActorUser(histActingUser);
        histSourceEvent.setHistActorSite(histActingSite);
        histSourceEvent.setHistTargetUser(histOldOwner);
        histSourceEvent.setHistDatasource(histDatasource);
        histSourceEvent.setHistoricalEventTypeId(EventType.CHOWN_DATASOURCE_FROM.id);
        histSourceEvent.setIsFailure(false);
        histSourceEvent.setWorker(m_workerName);
        m_histEventDao.persist(histSourceEvent);
        HistoricalEvent histDestEvent = new HistoricalEvent();
        histDestEvent.setHistActorUser(histActingUser);
        histDestEvent.setHistActorSite(histActingSite);
        histDestEvent.setHistTargetUser(histNewOwner);
        histDestEvent.setHistDatasource(histDatasource);
        histDestEvent.setHistoricalEventTypeId(EventType.CHOWN_DATASOURCE_TO.id);
        histDestEvent.setIsFailure(false);
        histDestEvent.setWorker(m_workerName);
        m_histEventDao.persist(histDestEvent);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditMoveWorkbook(IUser actor, Workbook workbook, Project source, Project destination) {
        // Transactional hand-off for workbook moves, using descriptor ajc$tjp_10.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure21(new Object[] {this, actor, workbook, source, destination}), ajc$tjp_10);
    }

    static final void auditMoveWorkbook_aroundBody20(AuditServiceDBRecorder ajc$this, IUser actor, Workbook workbook, Project source, Project destination)
    {
        // Mirrors the datasource move: MOVE_WORKBOOK_FROM with the source project, then
        // MOVE_WORKBOOK_TO with the destination, both sharing one workbook snapshot.
        HistSite histActingSite = ajc$this.findOrCreateHistSite(actor == null ? null : actor.getSite());
        HistUser histActingUser = ajc$this.findOrCreateHistUser(actor);
        HistWorkbook histWorkbook = ajc$this.findOrCreateHistWorkbook(workbook);
        HistProject histSourceProject = ajc$this.findOrCreateHistProject(source);
        HistProject histDestProject = ajc$this.findOrCreateHistProject(destination);
        HistoricalEvent histSourceEvent = new HistoricalEvent();
        histSourceEvent.setHistActorUser(histActingUser);
        histSourceEvent.setHistActorSite(histActingSite);
        histSourceEvent.setHistProject(histSourceProject);
        histSourceEvent.setHistWorkbook(histWorkbook);
        histSourceEvent.setHistoricalEventTypeId(EventType.MOVE_WORKBOOK_FROM.id);
        histSourceEvent.setIsFailure(false);
        histSourceEvent.setWorker(ajc$this.m_workerName);
        ajc$this.m_histEventDao.persist(histSourceEvent);
        HistoricalEvent histDestEvent = new HistoricalEvent();
        histDestEvent.setHistActorUser(histActingUser);
        histDestEvent.setHistActorSite(histActingSite);
        histDestEvent.setHistProject(histDestProject);
        histDestEvent.setHistWorkbook(histWorkbook);
        histDestEvent.setHistoricalEventTypeId(EventType.MOVE_WORKBOOK_TO.id);
        histDestEvent.setIsFailure(false);
        histDestEvent.setWorker(ajc$this.m_workerName);
        ajc$this.m_histEventDao.persist(histDestEvent);
    }

    // ///////////////////////////////
    // schedule operations
    // ///////////////////////////////

    @Override
    public void auditSetScheduleEnabledStatus(IUser actor, Schedule schedule, boolean isEnabled) {
        // Only the schedule and the actor user are linked, and no site lookup is made. A null
        // actor is therefore tolerated and simply leaves the actor empty.
        HistSchedule histSchedule = findOrCreateHistSchedule(schedule);
        HistUser actingUser = findOrCreateHistUser(actor);

        EventType eventType;
        // For example, isEnabled true records ENABLE_SCHEDULE and false records DISABLE_SCHEDULE.
        if (isEnabled) {
            eventType = EventType.ENABLE_SCHEDULE;
        } else {
            eventType = EventType.DISABLE_SCHEDULE;
        }

        HistoricalEvent se = new HistoricalEvent();
        se.setIsFailure(false);
        se.setHistoricalEventTypeId(eventType.id);
        se.setHistSchedule(histSchedule);
        se.setHistActorUser(actingUser);
        m_histEventDao.persist(se);
    }

    @Override
    public void auditCreateSchedule(IUser actor, Schedule schedule) {
        // The actor must be non-null, because getSite is called on it directly. The event links
        // the actor user and site and a snapshot of the schedule.
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor.getSite());
        HistSchedule histSchedule = findOrCreateHistSchedule(schedule);
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(EventType.CREATE_SCHEDULE.id);
        histEvent.setIsFailure(false);
        histEvent.setWorker(m_workerName);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setHistSchedule(histSchedule);
        m_histEventDao.persist(histEvent);
    }

    @Override
    public void auditUpdateSchedule(IUser actor, Schedule schedule) {
        // Same shape as schedule creation, differing only in the event type.
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor.getSite());
        HistSchedule histSchedule = findOrCreateHistSchedule(schedule);
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(EventType.UPDATE_SCHEDULE.id);
        histEvent.setIsFailure(false);
        histEvent.setWorker(m_workerName);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setHistSchedule(histSchedule);
        m_histEventDao.persist(histEvent);
    }

    @Override
    public void auditDeleteSchedule(IUser actor, Schedule schedule) {
        // Same shape as schedule creation, differing only in the event type.
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor.getSite());
        HistSchedule histSchedule = findOrCreateHistSchedule(schedule);
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(EventType.DELETE_SCHEDULE.id);
        histEvent.setIsFailure(false);
        histEvent.setWorker(m_workerName);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setHistSchedule(histSchedule);
        m_histEventDao.persist(histEvent);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditSendSubscriptionEMailForWorkbook(IUser actor, Schedule schedule, Workbook workbook) {
        // Transactional hand-off for workbook subscription emails, using descriptor ajc$tjp_11.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure23(new Object[] {this, actor, schedule, workbook}), ajc$tjp_11);
    }

    static final void auditSendSubscriptionEMailForWorkbook_aroundBody22(AuditServiceDBRecorder ajc$this, IUser actor, Schedule schedule, Workbook workbook)
    {
        // Uses the schedule-aware workbook overload, so the event also links the schedule behind
        // the email.
        ajc$this.auditWorkbookOperation(EventType.SEND_SUBSCRIPTION_EMAIL_FOR_WORKBOOK, actor, workbook, schedule, null);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditSendSubscriptionEMailForView(IUser actor, Schedule schedule, View view) {
        // Transactional hand-off for view subscription emails, using descriptor ajc$tjp_12.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure25(new Object[] {this, actor, schedule, view}), ajc$tjp_12);
    }

    static final void auditSendSubscriptionEMailForView_aroundBody24(AuditServiceDBRecorder ajc$this, IUser actor, Schedule schedule, View view)
    {
        ajc$this.auditViewOperation(EventType.SEND_SUBSCRIPTION_EMAIL_FOR_VIEW, actor, view, schedule, null);
    }

    // ///////////////////////////////
    // task operations
    // ///////////////////////////////

    @Override
    public void auditDeleteTask(IUser actor, Task task) {
        // The actor must be non-null, because getSite is called on it directly. The task snapshot
        // is linked, but its target object is not.
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor.getSite());
        HistTask histTask = findOrCreateHistTask(task);
        HistoricalEvent histEvent = new HistoricalEvent();
        Integer eventTypeId;
        // A Datasource object type picks DELETE_DATASOURCE_TASK. Every other object type is
        // recorded as DELETE_WORKBOOK_TASK.
        if (task.getObjectType() == Task.ObjectType.Datasource) {
            eventTypeId = EventType.DELETE_DATASOURCE_TASK.id;
        } else {
            eventTypeId = EventType.DELETE_WORKBOOK_TASK.id;
        }
        histEvent.setHistoricalEventTypeId(eventTypeId);
        histEvent.setIsFailure(false);
        histEvent.setWorker(m_workerName);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setHistTask(histTask);
        m_histEventDao.persist(histEvent);
    }

    @Override
    public void auditCreateExtractTask(IUser actor, Task task) {
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor.getSite());
        HistTask histTask = findOrCreateHistTask(task);
        HistoricalEvent histEvent = new HistoricalEvent();
        Integer eventTypeId;
        // Same routing as deletion: Datasource gives CREATE_DATASOURCE_TASK, and anything else
        // gives CREATE_WORKBOOK_TASK.
        if (task.getObjectType() == Task.ObjectType.Datasource) {
            eventTypeId = EventType.CREATE_DATASOURCE_TASK.id;
        } else {
            eventTypeId = EventType.CREATE_WORKBOOK_TASK.id;
        }
        histEvent.setHistoricalEventTypeId(eventTypeId);
        histEvent.setIsFailure(false);
        histEvent.setWorker(m_workerName);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setHistTask(histTask);
        m_histEventDao.persist(histEvent);
    }

    @Override
    public void auditUpdateWorkbookTask(IUser actor, Task task) {
        // Workbook and datasource task updates share auditUpdateTask and differ only in the event
        // type passed in.
        auditUpdateTask(actor, task, EventType.UPDATE_WORKBOOK_TASK);
    }

    @Override
    public void auditUpdateDatasourceTask(IUser actor, Task task) {
        auditUpdateTask(actor, task, EventType.UPDATE_DATASOURCE_TASK);
    }

    /**
     * Links only the actor user and the task. Without a site lookup, a null actor is accepted and
     * leaves the event with no actor.
     */
    private void auditUpdateTask(IUser actor, Task task, EventType eventType) {
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistTask histTask = findOrCreateHistTask(task);
        HistoricalEvent evt = new HistoricalEvent();
        evt.setIsFailure(false);
        evt.setHistoricalEventTypeId(eventType.id);
        evt.setHistTask(histTask);
        evt.setHistActorUser(histActingUser);
        m_histEventDao.persist(evt);
    }

    @Override
    public void auditImpersonateUser(IUser actor, IUser target, String details) {
        // The actor is the impersonating user and the target is the impersonated one. The actor
        // must be non-null, because getSite is called on it directly. Details are stored exactly
        // as passed.
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor.getSite());
        HistUser histTargetUser = findOrCreateHistUser(target);
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(EventType.IMPERSONATE_USER.id);
        histEvent.setIsFailure(false);
        histEvent.setWorker(m_workerName);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setHistTargetUser(histTargetUser);
        histEvent.setDetails(details);
        m_histEventDao.persist(histEvent);
    }

    // /////////////////////////////
    // refresh token operations
    // /////////////////////////////

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditRedeemRefreshToken(IUser actor, String refreshTokenGuid, boolean isFailure) {
        // Transactional hand-off for refresh-token redemption, using descriptor ajc$tjp_20.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure41(new Object[] {this, actor, refreshTokenGuid, isFailure}), ajc$tjp_20);
    }

    static final void auditRedeemRefreshToken_aroundBody40(AuditServiceDBRecorder ajc$this, IUser actor, String refreshTokenGuid, boolean isFailure)
    {
        HistUser histActingUser = ajc$this.findOrCreateHistUser(actor);
        // actor.getSite() is called without a check, so redemption needs a non-null actor, unlike
        // issuing.
        HistSite histActingSite = ajc$this.findOrCreateHistSite(actor.getSite());
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(EventType.REDEEM_REFRESH_TOKEN.id);
        // Set to false first like the other events; the later call with isFailure determines the
        // stored value.
        histEvent.setIsFailure(false);
        histEvent.setWorker(ajc$this.m_workerName);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        // The token guid is stored as the event's details text.
        histEvent.setDetails(refreshTokenGuid);
        histEvent.setIsFailure(isFailure);
        ajc$this.m_histEventDao.persist(histEvent);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditIssueRefreshToken(IUser actor, String refreshTokenGuid) {
        // Transactional hand-off for refresh-token issue, using descriptor ajc$tjp_21.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure43(new Object[] {this, actor, refreshTokenGuid}), ajc$tjp_21);
    }

    static final void auditIssueRefreshToken_aroundBody42(AuditServiceDBRecorder ajc$this, IUser actor, String refreshTokenGuid)
    {
        HistUser histActingUser = ajc$this.findOrCreateHistUser(actor);
        // Null-tolerant: a null actor gives no user snapshot and no site.
        HistSite histActingSite = ajc$this.findOrCreateHistSite(actor == null ? null : actor.getSite());
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(EventType.ISSUE_REFRESH_TOKEN.id);
        histEvent.setIsFailure(false);
        histEvent.setWorker(ajc$this.m_workerName);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setDetails(refreshTokenGuid);
        ajc$this.m_histEventDao.persist(histEvent);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditRevokeRefreshToken(String refreshTokenGuid) {
        // Transactional hand-off for refresh-token revocation, using descriptor ajc$tjp_22.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure45(new Object[] {this, refreshTokenGuid}), ajc$tjp_22);
    }

    static final void auditRevokeRefreshToken_aroundBody44(AuditServiceDBRecorder ajc$this, String refreshTokenGuid)
    {
        // No actor is involved; the event carries only the type, worker, failure flag and the
        // token guid as details.
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(EventType.REVOKE_REFRESH_TOKEN.id);
        histEvent.setIsFailure(false);
        histEvent.setWorker(ajc$this.m_workerName);
        histEvent.setDetails(refreshTokenGuid);
        ajc$this.m_histEventDao.persist(histEvent);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void auditDeleteAccessToken(String sessionId) {
        // Transactional hand-off for access-token deletion, using descriptor ajc$tjp_23.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new AuditServiceDBRecorder$AjcClosure47(new Object[] {this, sessionId}), ajc$tjp_23);
    }

    static final void auditDeleteAccessToken_aroundBody46(AuditServiceDBRecorder ajc$this, String sessionId)
    {
        HistoricalEvent histEvent = new HistoricalEvent();
        // Recorded under REVOKE_ACCESS_TOKEN, with the session id as details.
        histEvent.setHistoricalEventTypeId(EventType.REVOKE_ACCESS_TOKEN.id);
        histEvent.setIsFailure(false);
        histEvent.setWorker(ajc$this.m_workerName);
        histEvent.setDetails(sessionId);
        ajc$this.m_histEventDao.persist(histEvent);
    }

    // ///////////////////////////////
    // comment operations
    // ///////////////////////////////

    @Override
    public void auditCreateComment(IUser actor, IComment comment, View view) {
        // Comment events link the comment, its view, and the view's workbook and project through
        // the comment overload.
        HistoricalEvent event = createHistoricalEvent(EventType.ADD_COMMENT, actor, comment, view);
        m_histEventDao.persist(event);
    }

    @Override
    public void auditUpdateComment(IUser actor, IComment comment, View view) {
        HistoricalEvent event = createHistoricalEvent(EventType.UPDATE_COMMENT, actor, comment, view);
        m_histEventDao.persist(event);
    }

    @Override
    public void auditDeleteComment(IUser actor, IComment comment, View view) {
        HistoricalEvent event = createHistoricalEvent(EventType.DELETE_COMMENT, actor, comment, view);
        m_histEventDao.persist(event);
    }

    private HistoricalEvent createHistoricalEvent(EventType eventType, IUser actor, Project project, String details) {
        // A null project gives null site and project links, so the event keeps only the actor.
        Site site = project == null ? null : project.getSite();
        return createHistoricalEvent(eventType, actor, site, project, details);
    }

    // Event targeting a workbook, site and project are determined by the workbook
    private HistoricalEvent createHistoricalEvent(EventType eventType, IUser actor, Workbook workbook, String details) {
        // getProject returns null for a null workbook. A null workbook therefore gives an event
        // with no site, project or workbook link.
        Site site = workbook == null ? null : workbook.getSite();
        Project project = getProject(workbook);
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, site, project, details);
        HistWorkbook histWorkBook = findOrCreateHistWorkbook(workbook);
        histEvent.setHistWorkbook(histWorkBook);
        return histEvent;
    }

    // Event targeting a view, site, workbook and project are
    // determined by the view
    private HistoricalEvent createHistoricalEvent(EventType eventType, IUser actor, View view, String details) {

        // Site, project and workbook are all derived from the view. A view whose getWorkbook
        // returns null yields null project and workbook links, but the view link is still set.
        Site site = view == null ? null : view.getSite();
        Project project = view == null ? null : getProject(view.getWorkbook());
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, site, project, details);
        HistWorkbook histWorkBook = findOrCreateHistWorkbook(view == null ? null : view.getWorkbook());
        HistView histView = findOrCreateHistView(view);
        histEvent.setHistWorkbook(histWorkBook);
        histEvent.setHistView(histView);
        return histEvent;
    }

    // Event targeting a datasource, site and project are determined by the datasource
    private HistoricalEvent createHistoricalEvent(EventType eventType, IUser actor, Datasource datasource, String details) {
        // A null datasource leaves site, project and datasource links null.
        Site site = datasource == null ? null : datasource.getSite();
        Project project = datasource == null ? null : datasource.getProject();
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, site, project, details);
        HistDatasource histDatasource = findOrCreateHistDatasource(datasource);
        histEvent.setHistDatasource(histDatasource);
        return histEvent;
    }

    private HistoricalEvent createHistoricalEvent(EventType eventType, IUser actor, User targetUser, String details) {
        // Converts the model User so that both the target user snapshot and its site can come from
        // the IUser. Actor and target each get a user and a site link.
        IUser targetIUser = UserImpl.getIUser(targetUser);
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor == null ? null : actor.getSite());
        HistUser histTargetUser = findOrCreateHistUser(targetIUser);
        HistSite histTargetSite = findOrCreateHistSite(targetIUser == null ? null : targetIUser.getSite());
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(eventType.id);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setHistTargetUser(histTargetUser);
        histEvent.setHistTargetSite(histTargetSite);
        histEvent.setDetails(details);
        return histEvent;
    }

    /**
     * Target is a system user, so only its user snapshot is linked, with no target site.
     */
    private HistoricalEvent createHistoricalEvent(EventType eventType, IUser actor, SystemUser targetUser, String details) {
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor == null ? null : actor.getSite());
        HistUser histTargetUser = findOrCreateHistUser(targetUser);
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(eventType.id);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setHistTargetUser(histTargetUser);
        histEvent.setDetails(details);
        return histEvent;
    }

    /**
     * Group events link the group and actor and set the worker. Details come from the caller, and
     * the group helpers pass null.
     */
    private HistoricalEvent createHistoricalEvent(EventType eventType, IUser actor, Group group, String details) {
        HistUser actingUser = findOrCreateHistUser(actor);
        HistSite actingSite = findOrCreateHistSite(actor == null ? null : actor.getSite());
        HistGroup histGroup = findOrCreateHistGroup(group);
        HistoricalEvent evt = new HistoricalEvent();
        evt.setHistGroup(histGroup);
        evt.setHistoricalEventTypeId(eventType.id);
        evt.setHistActorUser(actingUser);
        evt.setHistActorSite(actingSite);
        evt.setDetails(details);
        evt.setIsFailure(false);
        evt.setWorker(m_workerName);
        return evt;
    }

    /**
     * ISite overload for site events: the given site becomes the target site, alongside the
     * actor's own site.
     */
    private HistoricalEvent createHistoricalEvent(EventType type, IUser actor, ISite site, String details) {
        HistUser actingUser = findOrCreateHistUser(actor);
        HistSite actingSite = findOrCreateHistSite(actor == null ? null : actor.getSite());
        HistSite targetSite = findOrCreateHistSite(site);
        HistoricalEvent evt = new HistoricalEvent();
        evt.setHistoricalEventTypeId(type.id);
        evt.setHistActorUser(actingUser);
        evt.setHistActorSite(actingSite);
        evt.setHistTargetSite(targetSite);
        evt.setIsFailure(false);
        evt.setWorker(m_workerName);
        evt.setDetails(details);
        return evt;
    }

    /**
     * Core builder used by the project, workbook, view and datasource overloads and by
     * auditCreateProject. It sets the actor user and site, the target site, the project, a false
     * failure flag, the worker and the details.
     */
    private HistoricalEvent createHistoricalEvent(EventType eventType, IUser actor, Site site, Project project, String details) {
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor == null ? null : actor.getSite());
        HistSite histTargetSite = findOrCreateHistSite(site);
        HistProject histProject = findOrCreateHistProject(project);
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(eventType.id);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setHistTargetSite(histTargetSite);
        histEvent.setHistProject(histProject);
        histEvent.setIsFailure(false);
        histEvent.setWorker(m_workerName);
        histEvent.setDetails(details);
        return histEvent;
    }

    /**
     * The target site is taken from the actor's site, not from the view. The actor must be
     * non-null. When view is non-null, its workbook must be non-null too, because getProject is
     * called on it without a check.
     */
    private HistoricalEvent createHistoricalEvent(EventType eventType, IUser actor, IComment comment, View view) {

        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor.getSite());
        HistSite histTargetSite = findOrCreateHistSite(actor.getSite());
        HistView histView = findOrCreateHistView(view);
        HistWorkbook histWorkbook = findOrCreateHistWorkbook((view == null) ? null : view.getWorkbook());
        HistProject histProject = findOrCreateHistProject((view == null) ? null : view.getWorkbook().getProject());
        HistComment histComment = findOrCreateHistComment(comment);
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(eventType.id);
        histEvent.setIsFailure(false);
        histEvent.setWorker(m_workerName);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setHistTargetSite(histTargetSite);
        histEvent.setHistProject(histProject);
        histEvent.setHistWorkbook(histWorkbook);
        histEvent.setHistView(histView);
        histEvent.setHistComment(histComment);
        return histEvent;
    }

    /**
     * Both actor and user must be non-null, because getSite is called on each. The target site is
     * the added or removed user's site.
     */
    private HistoricalEvent createHistoricalEvent(EventType eventType, IUser actor, Group group, IUser user, String details) {
        HistUser histActingUser = findOrCreateHistUser(actor);
        HistSite histActingSite = findOrCreateHistSite(actor.getSite());
        HistUser targetUser = findOrCreateHistUser(user);
        HistSite targetSite = findOrCreateHistSite(user.getSite());
        HistGroup histgroup = findOrCreateHistGroup(group);
        HistoricalEvent histEvent = new HistoricalEvent();
        histEvent.setHistoricalEventTypeId(eventType.id);
        histEvent.setIsFailure(false);
        histEvent.setWorker(m_workerName);
        histEvent.setHistActorUser(histActingUser);
        histEvent.setHistActorSite(histActingSite);
        histEvent.setHistTargetUser(targetUser);
        histEvent.setHistTargetSite(targetSite);
        histEvent.setHistGroup(histgroup);
        histEvent.setDetails(details);
        return histEvent;
    }

    /**
     * Snapshots an ISite by name, id and URL namespace; null gives null, so optional sites simply
     * leave the link empty.
     */
    private HistSite findOrCreateHistSite(ISite site) {
        if (site == null) {
            return null;
        }
        HistSite histSite = new HistSite();
        histSite.setName(site.getName());
        histSite.setSiteId(site.getId());
        histSite.setUrlNamespace(site.getUrlNamespace());
        histSite = m_histSiteDao.findOrCreate(histSite);
        return histSite;
    }

    /**
     * Same fields as the ISite overload, read from the model Site used by the workbook, view,
     * datasource and project paths.
     */
    private HistSite findOrCreateHistSite(Site site) {
        if (site == null) {
            return null;
        }

        HistSite histSite = new HistSite();
        histSite.setName(site.getName());
        histSite.setSiteId(site.getId());
        histSite.setUrlNamespace(site.getUrlNamespace());
        histSite = m_histSiteDao.findOrCreate(histSite);
        return histSite;
    }

    /**
     * Snapshot of the role name and id, used only while building a user snapshot.
     */
    private HistLicensingRole findOrCreateHistLicensingRole(ILicensingRole licensingRole) {
        if (licensingRole == null) {
            return null;
        }
        HistLicensingRole histLicensingRole = new HistLicensingRole();
        histLicensingRole.setName(licensingRole.getName());
        histLicensingRole.setLicensingRoleId(licensingRole.getId());
        histLicensingRole = m_histLicensingRoleDao.findOrCreate(histLicensingRole);
        return histLicensingRole;
    }

    private HistUser findOrCreateHistUser(IUser user) {
        // Null input and service process users both return null, so those users never appear as
        // actor or target on any event.
        if (user == null || user.isServiceProcessUser()) {
            return null;
        }

        // The licensing role snapshot is built first, so the user snapshot can reference it.
        HistLicensingRole histLicensingRole = findOrCreateHistLicensingRole(user.getLicensingRole());

        HistUser histUser = new HistUser();
        // Name, domain, email source and system admin level come from getSystemUser, which must be
        // non-null along with its domain. Site admin level and publisher state come from the
        // site-level user.
        histUser.setName(user.getSystemUser().getName());
        histUser.setUserId(user.getId());
        histUser.setDomainName(user.getSystemUser().getDomain().getName());
        histUser.setEmail(user.getEmail());
        histUser.setSystemUserId(user.getSystemUser().getId());
        histUser.setSystemAdminLevel(user.getSystemUser().getAdminLevel());
        histUser.setHistLicensingRole(histLicensingRole);
        histUser.setSiteAdminLevel(user.getAdminLevel());
        histUser.setPublisherTristate(user.getPublisherTristate());
        histUser = m_histUserDao.findOrCreate(histUser);
        return histUser;
    }

    /**
     * Fills only system-level fields; user id, licensing role, site admin level and publisher
     * state stay unset.
     */
    private HistUser findOrCreateHistUser(SystemUser user) {
        if (user == null) {
            return null;
        }
        HistUser histUser = new HistUser();
        histUser.setName(user.getName());
        // The domain must be non-null, because its name is read directly.
        histUser.setDomainName(user.getDomain().getName());
        histUser.setEmail(user.getEmail());
        histUser.setSystemUserId(user.getId());
        histUser.setSystemAdminLevel(user.getAdminLevel());
        histUser = m_histUserDao.findOrCreate(histUser);
        return histUser;
    }

    /**
     * Snapshot of the project name and id.
     */
    private HistProject findOrCreateHistProject(Project project) {
        if (project == null) {
            return null;
        }
        HistProject histProject = new HistProject();
        histProject.setName(project.getName());
        histProject.setProjectId(project.getId());
        histProject = m_histProjectDao.findOrCreate(histProject);
        return histProject;
    }

    /**
     * Captures the name, repository URL, revision and size at event time, together with the
     * workbook id.
     */
    private HistWorkbook findOrCreateHistWorkbook(Workbook workbook) {
        if (workbook == null) {
            return null;
        }
        HistWorkbook histWorkbook = new HistWorkbook();
        histWorkbook.setName(workbook.getName());
        histWorkbook.setRepositoryUrl(workbook.getRepositoryUrl());
        histWorkbook.setRevision(workbook.getRevision());
        histWorkbook.setSize(workbook.getSize());
        histWorkbook.setWorkbookId(workbook.getId());
        histWorkbook = m_histWorkbookDao.findOrCreate(histWorkbook);
        return histWorkbook;
    }

    /**
     * Captures the name, repository URL and revision, together with the view id.
     */
    private HistView findOrCreateHistView(View view) {
        if (view == null) {
            return null;
        }
        HistView histView = new HistView();
        histView.setName(view.getName());
        histView.setRepositoryUrl(view.getRepositoryUrl());
        histView.setRevision(view.getRevision());
        histView.setViewId(view.getId());
        histView = m_histViewDao.findOrCreate(histView);
        return histView;
    }

    private HistDatasource findOrCreateHistDatasource(Datasource datasource) {
        if (datasource == null) {
            return null;
        }
        HistDatasource histDatasource = new HistDatasource();
        // Keeps a reference to the datasource entity itself alongside the copied name, URL,
        // revision and size.
        histDatasource.setDatasource(datasource);
        histDatasource.setName(datasource.getName());
        histDatasource.setRepositoryUrl(datasource.getRepositoryUrl());
        histDatasource.setRevision(datasource.getRevision());
        histDatasource.setSize(datasource.getSize());
        histDatasource = m_histDatasourceDao.findOrCreate(histDatasource);
        return histDatasource;
    }

    private HistSchedule findOrCreateHistSchedule(Schedule schedule) {
        if (schedule == null) {
            return null;
        }
        HistSchedule histSchedule = new HistSchedule();
        histSchedule.setScheduleId(schedule.getId());
        // The schedule id is written both as scheduleId and as the snapshot's own id.
        histSchedule.setId(schedule.getId());
        histSchedule.setName(schedule.getName());
        // Schedule type and scheduled action are stored through getValue(), so both must be
        // non-null.
        histSchedule.setScheduleType(schedule.getScheduleType().getValue());
        histSchedule.setPriority(schedule.getPriority());
        // Derived flag: a schedule with any serial collection id is stored as serial (true); a
        // null id gives false.
        histSchedule.setIsSerial(schedule.getSerialCollectionId() != null);
        histSchedule.setScheduledAction(schedule.getScheduledAction().getValue());
        // The day masks and minute fields are copied as they are, so the snapshot keeps the
        // schedule's timing as of the event.
        histSchedule.setDayOfWeekMask(schedule.getDayOfWeekMask());
        histSchedule.setDayOfMonthMask(schedule.getDayOfMonthMask());
        histSchedule.setStartAtMinute(schedule.getStartAtMinute());
        histSchedule.setMinuteInterval(schedule.getMinuteInterval());
        histSchedule.setEndAtMinute(schedule.getEndAtMinute());
        histSchedule.setEndScheduleAt(schedule.getEndScheduleAt());
        histSchedule = m_histScheduleDao.findOrCreate(histSchedule);
        return histSchedule;
    }

    private HistComment findOrCreateHistComment(IComment comment) {
        if (comment == null) {
            return null;
        }
        HistComment histComment = new HistComment();
        // The comment id fills both the snapshot id and commentId, and the comment text is copied
        // into commentString.
        histComment.setId(comment.getId());
        histComment.setCommentId(comment.getId());
        histComment.setCommentString(comment.getText());
        histComment = m_histCommentDao.findOrCreate(histComment);
        return histComment;
    }

    private HistTask findOrCreateHistTask(Task task) {
        if (task == null) {
            return null;
        }
        HistTask histTask = new HistTask();
        histTask.setTaskId(task.getId());
        histTask.setPriority(task.getPriority());
        // The task type is stored as its toString text, so getType must be non-null.
        histTask.setType(task.getType().toString());
        histTask = m_histTaskDao.findOrCreate(histTask);
        return histTask;
    }

    private HistDataConnection findOrCreateHistDataConnection(DataConnection dataConnection) {
        if (dataConnection == null) {
            return null;
        }
        HistDataConnection histDataConnection = new HistDataConnection();
        // Keeps the connection entity itself and copies its database name, name, server and table
        // name.
        histDataConnection.setDataConnection(dataConnection);
        histDataConnection.setDbname(dataConnection.getDBName());
        histDataConnection.setName(dataConnection.getName());
        histDataConnection.setServer(dataConnection.getServer());
        histDataConnection.setTableName(dataConnection.getTablename());
        histDataConnection = m_histDataConnectionDao.findOrCreate(histDataConnection);
        return histDataConnection;
    }

    // ///////////////////////////////
    // Static utilities
    // ///////////////////////////////

    private static Project getProject(Workbook workbook) {
        // Null-safe accessor: a null workbook yields null instead of a NullPointerException.
        if (workbook == null) {
            return null;
        }
        return workbook.getProject();
    }

    private void auditGroupOperation(EventType eventType, IUser actor, Group group, String details) {
        // Group events are built by the Group overload of createHistoricalEvent and persisted
        // immediately.
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, group, details);
        m_histEventDao.persist(histEvent);
    }

    private void auditGroupUserOperation(EventType eventType, IUser actor, Group group, IUser user, String details) {
        // Membership events use the five-argument Group overload, which adds the target user and
        // the target site.
        HistoricalEvent histEvent = createHistoricalEvent(eventType, actor, group, user, details);
        m_histEventDao.persist(histEvent);
    }

    private HistGroup findOrCreateHistGroup(Group group) {
        if (group == null) {
            return null;
        }
        HistGroup histgroup = new HistGroup();
        histgroup.setGroupId(group.getId());
        // The group's domain must be non-null, because its name is read directly.
        histgroup.setDomainName(group.getDomain().getName());
        histgroup.setName(group.getName());
        histgroup = m_histGroupDao.findOrCreate(histgroup);
        return histgroup;
    }


    /**
     * Creates, with AspectJ's Factory, one method-execution descriptor per transactional method.
     * Each is built from the method's modifiers, name, declaring class, parameter types, parameter
     * names and return type, then stored in the ajc$tjp field that method passes to the
     * transaction aspect.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AuditServiceDBRecorder.java", AuditServiceDBRecorder.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditPublishView", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.View", "actor:view", "", "void"), 474);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditAccessView", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.View", "actor:view", "", "void"), 480);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditPublishDatasource", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Datasource", "actor:datasource", "", "void"), 523);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditAccessDatasource", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Datasource", "actor:datasource", "", "void"), 529);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditReplaceDatasourceExtract", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Datasource", "actor:dataSource", "", "void"), 535);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditAppendToDatasourceExtract", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Datasource", "actor:dataSource", "", "void"), 541);
        // Parameter types are joined with ':' and nested types are written with '$', as in
        // HistoricalEventType$EventType. The names list follows the same order.
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditDatasourceRefresh", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Datasource:com.elverel.model.workgroup.Task:com.elverel.model.workgroup.HistoricalEventType$EventType:com.elverel.model.workgroup.DataConnection:java.lang.String:boolean", "actor:datasource:task:eventType:dataConnection:details:isFailure", "", "void"), 547);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditMoveDatasource", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Datasource:com.elverel.model.workgroup.Project:com.elverel.model.workgroup.Project", "actor:datasource:source:destination", "", "void"), 562);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditWorkbookRefresh", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Workbook:com.elverel.model.workgroup.Task:com.elverel.model.workgroup.HistoricalEventType$EventType:com.elverel.model.workgroup.DataConnection:java.lang.String:boolean", "actor:workbook:task:eventType:dataConnection:details:isFailure", "", "void"), 411);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditPublishWorkbook", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Workbook", "actor:workbook", "", "void"), 405);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditMoveWorkbook", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Workbook:com.elverel.model.workgroup.Project:com.elverel.model.workgroup.Project", "actor:workbook:source:destination", "", "void"), 706);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditSendSubscriptionEMailForWorkbook", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Schedule:com.elverel.model.workgroup.Workbook", "actor:schedule:workbook", "", "void"), 807);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditSendSubscriptionEMailForView", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Schedule:com.elverel.model.workgroup.View", "actor:schedule:view", "", "void"), 813);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditCreateSystemUser", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.SystemUser", "actor:targetuser", "", "void"), 305);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditUpdateSystemUserFriendlyName", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.SystemUser", "actor:targetuser", "", "void"), 317);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditUpdateSystemUserEmail", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.SystemUser", "actor:targetuser", "", "void"), 323);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditUpdateSystemUserPassword", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.SystemUser", "actor:targetuser", "", "void"), 329);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditUpdateProject", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Project", "actor:project", "", "void"), 385);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditUpdateWorkbook", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Workbook", "actor:workbook", "", "void"), 428);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditUpdateDatasource", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:com.elverel.model.workgroup.Datasource", "actor:datasource", "", "void"), 507);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditRedeemRefreshToken", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:java.lang.String:boolean", "actor:refreshTokenGuid:isFailure", "", "void"), 911);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditIssueRefreshToken", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "com.elverel.domain.user.IUser:java.lang.String", "actor:refreshTokenGuid", "", "void"), 930);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditRevokeRefreshToken", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "java.lang.String", "refreshTokenGuid", "", "void"), 942);
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auditDeleteAccessToken", "com.elverel.model.workgroup.service.AuditServiceDBRecorder", "java.lang.String", "sessionId", "", "void"), 953);
    }
}
