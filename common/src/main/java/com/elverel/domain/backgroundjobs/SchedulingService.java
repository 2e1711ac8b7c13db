/*
 * Manages schedules and their tasks: it creates, renames, updates, enables and deletes schedules,
 * creates, moves, reprioritizes, runs and deletes extract and directory-sync tasks, and queues
 * background jobs for tasks and subscriptions. Each transactional method is a thin wrapper that
 * hands its arguments, packed in an Object array, to Spring's AspectJ AnnotationTransactionAspect,
 * while its logic sits in a matching static body method that receives the instance as ajc$this.
 * Bodies check the caller's role first, then load and validate entities through the DAOs, change
 * or persist them, and record audit entries. Schedules are converted between stored day bitmasks
 * and domain enum sets, and jobs are built with BackgroundJobBuilder and queued through the
 * background job service. Apart from the static join point descriptors, filled once at class
 * initialization, every field is final and set in the constructor.
 */
package com.elverel.domain.backgroundjobs;

import com.google.common.collect.Maps;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.core.spring.UseDelayedInstantiationProxy;
import com.elverel.core.util.UnicodeUtils;
import com.elverel.domain.FilterParams;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.backgroundjobs.ISchedule.DayOfMonth;
import com.elverel.domain.backgroundjobs.ISchedule.DayOfWeek;
import com.elverel.domain.backgroundjobs.ISchedule.ScheduleType;
import com.elverel.domain.backgroundjobs.ISchedule.ScheduledAction;
import com.elverel.domain.backgroundjobs.exceptions.errorcodes.SchedulingErrorCode;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.shared.SharedParameterValidator;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.SerialCollection;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.Task.ObjectType;
import com.elverel.model.workgroup.Task.TaskType;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IBackgroundJobDao;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IScheduleDao;
import com.elverel.model.workgroup.dao.ISerialCollectionDao;
import com.elverel.model.workgroup.dao.ISiteDao;
import com.elverel.model.workgroup.dao.ISubscriptionDao;
import com.elverel.model.workgroup.dao.ITaskDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.ISubscriptionService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.JobConstants;
import com.elverel.model.workgroup.util.ScheduleRunNextAtUpdater;
import com.elverel.model.workgroup.workers.AbstractWorker;
import com.elverel.model.workgroup.workers.WorkerRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
/**
 * This class handles all scheduling requests and returns domain resources as
 * results.
 *
 */
@UseDelayedInstantiationProxy(justification="WorkerRegistry->Workers->SchedulingService")
@Component("VizPortalSchedulingService")
public class SchedulingService implements ISchedulingService {
   /**
    * Join point descriptors, one per transactional method, which the wrappers pass to the
    * transaction aspect; all of them are assigned in ajc$preClinit when the class initializes.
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
   private static JoinPoint.StaticPart ajc$tjp_24;
   private static JoinPoint.StaticPart ajc$tjp_25;
   private static JoinPoint.StaticPart ajc$tjp_26;
   private static JoinPoint.StaticPart ajc$tjp_27;

   static {
      // Runs while the class initializes, so the descriptors are set before any wrapper can pass
      // one to the aspect.
      ajc$preClinit();
   }

   // DAOs, services ///////////////////////////////////////////////////////////

   private final IAuditService m_auditService;
   /**
    * DAO for background job rows; this class uses it only for bulk deletion by site.
    */
   private final IBackgroundJobDao m_backgroundJobDao;
   /**
    * Queues built BackgroundJob entities; used by both runExtractTask overloads and by
    * queueSubscriptionJobs.
    */
   private final IBackgroundJobService m_backgroundJobService;
   /**
    * Used only by deleteSchedule, to remove subscriptions that point at a schedule before the
    * schedule row goes.
    */
   private final ISubscriptionDao m_subscriptionDao;
   private final ISubscriptionService m_subscriptionService;
   /**
    * Main store for task entities: lookups by id, resource, schedule or site, priority updates,
    * inserts and deletes.
    */
   private final ITaskDao m_taskDao;
   private final IScheduleDao m_scheduleDao;
   private final IWorkbookDao m_workbookDao;
   private final IDatasourceDao m_datasourceDao;
   /**
    * Creates and removes the serial collections that schedules which are not parallel get.
    */
   private final ISerialCollectionDao m_serialCollectionDao;
   /**
    * Application settings; supplies the page size limit and the serial collection flag read in the
    * constructor.
    */
   private final IApp m_app;
   /**
    * Maps a background job type to its worker; runSchedule skips tasks whose type has no worker
    * here.
    */
   private final WorkerRegistry m_workerRegistry;
   /**
    * Supplies the GUI time zone that updateScheduleTime uses to compute the next run time.
    */
   private final ConfigurationSupportService m_configurationSupportService;
   private final Log m_logger = LogFactory.getLog(this.getClass());
   private final ISiteDao m_siteDao;
   /**
    * Resolves the effective language and locale for the caller's system user when a refresh job is
    * built.
    */
   private final ISystemUserService m_systemUserService;
   /**
    * When true, refresh and subscription jobs get a site id as their serial collection id instead
    * of the schedule's collection.
    */
   private final boolean m_restrictSerialCollectionsToSiteLevel;

   // constants ////////////////////////////////////////////////////////////////

   // maximum number of items that can be returned in one page of data
   private static final String MAX_PAGE_SIZE = "vizportal.max_page_size";

   // maximum name length
   private static final int MAX_NAME_LENGTH = 255;

   // number of minutes in 24 hours
   private static final int TWENTYFOUR_HOURS_IN_MINUTES = 24 * 60;

   // number of minutes in 12 hours
   private static final int TWELVE_HOURS_IN_MINUTES = 12 * 60;

   // min and max valid values for priorities
   private static final int PRIORITY_MIN        = 1;
   /**
    * Both priority bounds are inclusive: checkPriority accepts 1 through 100 and rejects 0 or 101.
    */
   private static final int PRIORITY_MAX        = 100;

   // min value for minutes in hours
   private static final int MINUTES_MIN = 15;

   /**
    * Constructor using injection.
    */
   @Autowired
   public SchedulingService(
         ConfigurationSupportService configurationSupportService,
         IBackgroundJobDao backgroundJobDao,
         ITaskDao taskDao,
         IScheduleDao scheduleDao,
         IWorkbookDao workbookDao,
         IDatasourceDao datasourceDao,
         ISerialCollectionDao serialCollectionDao,
         IApp app,
         IAuditService auditService,
         IBackgroundJobService backgroundJobService,
         ISubscriptionService subscriptionService,
         ISubscriptionDao subscriptionDao,
         WorkerRegistry workerRegistry,
         ISiteDao siteDao,
         ISystemUserService systemUserService) {
      // Every collaborator is stored unchanged; none is null-checked, so a missing bean only shows
      // up when a method first uses it.
      m_configurationSupportService = configurationSupportService;
      m_backgroundJobDao = backgroundJobDao;
      m_taskDao = taskDao;
      m_scheduleDao = scheduleDao;
      m_workbookDao = workbookDao;
      m_datasourceDao = datasourceDao;
      m_serialCollectionDao = serialCollectionDao;
      m_app = app;
      m_auditService = auditService;
      m_backgroundJobService = backgroundJobService;
      m_subscriptionService = subscriptionService;
      m_subscriptionDao = subscriptionDao;
      m_workerRegistry = workerRegistry;
      m_siteDao = siteDao;
      m_systemUserService = systemUserService;
      // Read once here; a later change to this setting does not reach an existing instance.
      m_restrictSerialCollectionsToSiteLevel = m_app.getBool("backgrounder.restrict_serial_collections_to_site_level");
   }

   /**
    * Helper method to delete all tasks associated with a particular resource.
    */
   @Override
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public void deleteTasksByObject(final IAuthenticatedUser user, final String objectType, final int objectId) {
       // Wrapper: gives the arguments and ajc$tjp_0 to the transaction aspect, which joins or
       // starts a transaction; rollbackFor = Exception.class also rolls back on checked
       // exceptions.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure1(new Object[] {this, user, objectType, objectId}), ajc$tjp_0);
   }

   /**
    * Removes every task of one workbook or datasource. objectType must match an ObjectType
    * constant name exactly, case included; otherwise Enum.valueOf throws IllegalArgumentException,
    * or NullPointerException for null.
    */
   static final void deleteTasksByObject_aroundBody0(SchedulingService ajc$this, IAuthenticatedUser user, String objectType, int objectId)
   {
      ObjectType taskObjectType = ObjectType.valueOf(objectType);
      // A service process user passes at once, so isAdminOrOwner, which may load the workbook or
      // datasource to read its owner, runs only for other callers.
      if (!(user.isServiceProcessUser() ||
            ajc$this.isAdminOrOwner(user, taskObjectType, objectId))) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "User " + user.getUserId() +
               " does not have permissions to delete the tasks of the object.");
      }
      ajc$this.m_taskDao.deleteByObject(taskObjectType, objectId);
   }

   /**
    * Helper method to delete all tasks associated with a particular site.
    */
   @Override
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public void deleteTasksBySite(final IAuthenticatedUser user, final int siteId) {
       // Wrapper for deleteTasksBySite; the body below runs under the REQUIRED transaction the
       // aspect provides.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure3(new Object[] {this, user, siteId}), ajc$tjp_1);
   }

   /**
    * Only a system administrator may remove every task of a site; the site id is passed to the DAO
    * without checking that the site exists.
    */
   static final void deleteTasksBySite_aroundBody2(SchedulingService ajc$this, IAuthenticatedUser user, int siteId)
   {
      if (!user.isSystemAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Only a system administrator can delete tasks by site");
      }
      ajc$this.m_taskDao.deleteBySite(siteId);
   }

   /**
    * Finds a schedule object by schedule ID.
    */
   @Override
   @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
   public ISchedule findScheduleById(final int scheduleId) {
       // Wrapper with a read-only transaction; the cast restores the ISchedule type from the
       // aspect's Object result.
       return (ISchedule) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure5(new Object[] {this, scheduleId}), ajc$tjp_2);
   }

   /**
    * Unlike findScheduleByName, a missing id is reported by throwing NotFoundException rather than
    * by returning null.
    */
   static final ISchedule findScheduleById_aroundBody4(SchedulingService ajc$this, int scheduleId)
   {
      Schedule schedule = ajc$this.m_scheduleDao.findById(scheduleId);
      if (schedule == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
               "Schedule " + scheduleId + " could not be found.");
      }

      return ajc$this.convertToDomainSchedule(schedule);
   }

   /**
    * Finds a schedule object by schedule name.
    */
   @Override
   @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
   public ISchedule findScheduleByName(String scheduleName) {
       return (ISchedule) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure7(new Object[] {this, scheduleName}), ajc$tjp_3);
   }

   /**
    * Returns null for an unknown name, so callers must test the result; the name is passed to the
    * DAO as given, without trimming.
    */
   static final ISchedule findScheduleByName_aroundBody6(SchedulingService ajc$this, String scheduleName)
   {
      Schedule schedule = ajc$this.m_scheduleDao.findByName(scheduleName);
      return schedule == null ? null : ajc$this.convertToDomainSchedule(schedule);
   }

   /**
    * Finds a map of schedule id to schedule objects by schedule IDs.
    */
   @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
   public Map<Integer, ISchedule> findSchedulesByIds(final Set<Integer> scheduleIds) {
       // Read-only wrapper; the unchecked cast is needed because the aspect returns Object.
       return (Map<Integer, ISchedule>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure9(new Object[] {this, scheduleIds}), ajc$tjp_4);
   }

   /**
    * Null or empty input returns Collections.emptyMap(), which is immutable; otherwise the result
    * is a new HashMap. Ids with no stored schedule get no key, so {3, 7} with only 3 stored yields
    * {3 -> schedule 3}.
    */
   static final Map<Integer, ISchedule> findSchedulesByIds_aroundBody8(SchedulingService ajc$this, Set<Integer> scheduleIds)
   {
      if ((scheduleIds == null) || scheduleIds.isEmpty()) {
         return Collections.emptyMap();
      }
      List<Schedule> schedules = ajc$this.m_scheduleDao.findByIds(scheduleIds);
      Map<Integer, ISchedule> scheduleMap = Maps.newHashMapWithExpectedSize(schedules.size());
      for (Schedule schedule : schedules) {
         scheduleMap.put(schedule.getId(), ajc$this.convertToDomainSchedule(schedule));
      }
      return scheduleMap;
   }

   /**
    * Get a list of extract and subscription tasks associated with a datasource.
    */
   @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
   public List<ITask> getDatasourceTasks(IAuthenticatedUser user, int datasourceId) {
       // Read-only wrapper for the single-datasource lookup.
       return (List<ITask>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure11(new Object[] {this, user, datasourceId}), ajc$tjp_5);
   }

   /**
    * Delegates to the single-resource getTasks with ObjectType.Datasource, giving one domain Task
    * per stored task in DAO order.
    */
   static final List<ITask> getDatasourceTasks_aroundBody10(SchedulingService ajc$this, IAuthenticatedUser user, int datasourceId)
   {
      return ajc$this.getTasks(datasourceId, ObjectType.Datasource);
   }

   /**
    * Get a list of extract and subscription tasks associated with a datasource.
    */
   @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
   public Map<Integer, List<ITask>> getDatasourceTasks(
         IAuthenticatedUser user,
         List<Integer> datasourceIds) {
       // Read-only wrapper for the batched datasource lookup.
       return (Map<Integer, List<ITask>>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure13(new Object[] {this, user, datasourceIds}), ajc$tjp_6);
   }

   /**
    * Batched form: the result maps each datasource id that has tasks to its task list; ids without
    * tasks are absent.
    */
   static final Map<Integer, List<ITask>> getDatasourceTasks_aroundBody12(SchedulingService ajc$this, IAuthenticatedUser user, List<Integer> datasourceIds)
   {
      return ajc$this.getTasks(user, ObjectType.Datasource, datasourceIds);
   }

   /**
    * Get a list of extract and subscription tasks associated with a workbook.
    */
   @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
   public List<ITask> getWorkbookTasks(IAuthenticatedUser user, int workbookId) {
       // Read-only wrapper for the single-workbook lookup.
       return (List<ITask>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure15(new Object[] {this, user, workbookId}), ajc$tjp_7);
   }

   /**
    * Same as the datasource variant but with ObjectType.Workbook.
    */
   static final List<ITask> getWorkbookTasks_aroundBody14(SchedulingService ajc$this, IAuthenticatedUser user, int workbookId)
   {
      return ajc$this.getTasks(workbookId, ObjectType.Workbook);
   }

   /**
    * Get a list of extract and subscription tasks for a group of workbooks.
    */
   @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
   public Map<Integer, List<ITask>> getWorkbookTasks(
         IAuthenticatedUser user,
         List<Integer> workbookIds) {
       // Read-only wrapper for the batched workbook lookup.
       return (Map<Integer, List<ITask>>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure17(new Object[] {this, user, workbookIds}), ajc$tjp_8);
   }

   /**
    * Delegates with ObjectType.Workbook; ids without tasks have no entry in the map.
    */
   static final Map<Integer, List<ITask>> getWorkbookTasks_aroundBody16(SchedulingService ajc$this, IAuthenticatedUser user, List<Integer> workbookIds)
   {
      return ajc$this.getTasks(user, ObjectType.Workbook, workbookIds);
   }

   /**
    * Gets the map of tasks for a list of datasources or workbooks
    */
   private Map<Integer, List<ITask>> getTasks(
         IAuthenticatedUser user,
         ObjectType resourceType,
         List<Integer> objectIds) {
      // An empty or null id list returns a fresh mutable map without querying, so callers can add
      // to it.
      if ((objectIds == null) || objectIds.isEmpty()) {
         return new HashMap<Integer, List<ITask>>();
      }
      List<Task> taskEntityList = null;
      // Only Workbook and Datasource choose a DAO query; the batched public methods pass only
      // these two types.
      if (resourceType == ObjectType.Workbook) {
         taskEntityList = m_taskDao.findByWorkbooks(objectIds);
      }
      else if (resourceType == ObjectType.Datasource) {
         taskEntityList = m_taskDao.findByDatasources(objectIds);
      }

      Map<Integer, List<ITask>> taskMap = Maps.newHashMap();
      // Groups tasks by their object id, which is a workbook or datasource id despite the variable
      // name: tasks on objects 5, 5 and 9 give {5 -> [t1, t2], 9 -> [t3]}, each list keeping DAO
      // order.
      for (Task taskEntity : taskEntityList) {
         // First check if we have seen this resource yet, otherwise initialize
         // a new list
         Integer datasourceId = taskEntity.getObjectId();
         List<ITask> datasourceTasks = taskMap.get(datasourceId);
         if (datasourceTasks == null) {
            datasourceTasks = new ArrayList<ITask>();
            taskMap.put(datasourceId, datasourceTasks);
         }
         datasourceTasks.add(new com.elverel.domain.backgroundjobs.Task(taskEntity));
      }
      return taskMap;
   }

   /**
    * Gets the list of tasks by resource ID.
    */
   private List<ITask> getTasks(int resourceId, ObjectType resourceType) {
      // Single-resource lookup: one query by object id and type, each entity wrapped in a domain
      // Task in DAO order.
      List<Task> taskEntityList = m_taskDao.findByResourceId(resourceId, resourceType);

      List<ITask> taskList = new ArrayList<ITask>();
      for (Task taskEntity : taskEntityList) {
         taskList.add(new com.elverel.domain.backgroundjobs.Task(taskEntity));
      }
      return taskList;
   }

   /**
    * Gets the list of scheduled days for a schedule.
    * @return the list of days
    */
   private EnumSet<DayOfWeek> getScheduledDays(Schedule schedule) {
      // Builds the domain day set from the stored bitmask by testing each DayOfWeek constant in
      // declaration order.
      final List<DayOfWeek> daysOfWeek = new ArrayList<DayOfWeek>();
      // walk through all days of week, add to list when appropriate bit is set
      for (DayOfWeek dow : DayOfWeek.values()) {
         if (hasDayOfWeek(schedule, dow.getValue())) {
            daysOfWeek.add(dow);
         }
      }
      // if daysOfWeek list is empty, copyOf() would throw an exception
      EnumSet<DayOfWeek> days = null;
      if (daysOfWeek.size() > 0) {
         days = EnumSet.copyOf(daysOfWeek);
      }
      // Null, not an empty set, when the mask is null or has none of the day bits, so domain
      // schedules of non-weekly type usually carry null days.
      return days;
   }

   /**
    * Checks to see if a bit is set in the day of week bitmask.
    */
   private boolean hasDayOfWeek(Schedule schedule, int day) {
      // The bit position is the day's getValue(): a day with value 2 tests 1 << 2 = 4, so a stored
      // mask of 6 (bits 1 and 2) contains it and a mask of 8 does not; a null mask means no day.
      int mask = 1 << day;
      Integer dayOfWeekMask = schedule.getDayOfWeekMask();
      if (dayOfWeekMask != null && (dayOfWeekMask & mask) != 0) {
         return true;
      }
      return false;
   }

   /**
    * Gets the monthly recurrence day (1-28, LastDayOfMonth) from the day of
    * month bitmask.
    */
   private Integer getMonthlyDayNumber(Integer dayOfMonthMask) {
      // Inverse of getDayOfMonthMask: the day is the lowest set bit's position plus one, so mask
      // 16 (bit 4) gives day 5, mask 1 gives day 1 and mask 0 gives 0, the last-day marker. If
      // several bits were set, the lowest one wins.
      if (dayOfMonthMask == null) {
         return null;
      }
      else {
         // first month day is in the last bit!
         return dayOfMonthMask == 0 ? 0 : (Integer.numberOfTrailingZeros(dayOfMonthMask) + 1);
      }
   }

   /**
    * Gets the day of month bitmask from the monthly recurrence day (1-28,
    * LastDayOfMonth).
    *
    * @param monthlyDayNumber 0 is last day of month, 1-28 is starting day of month
    */
   private Integer getDayOfMonthMask(Integer monthlyDayNumber) {
      // Day n maps to bit n - 1: day 5 gives 1 << 4 = 16 and day 1 gives 1; 0 stays 0. The range
      // 1-28 is not checked here, so callers must supply it.
      if (monthlyDayNumber == null) {
         return null;
      }
      else {
         // first month day is in the last bit!
         return (monthlyDayNumber == 0) ? 0 : (1 << (monthlyDayNumber - 1));
      }
   }

   /**
    * The method findAllNonHiddenSchedules returns all the schedules which are set to be non hidden.
    */
   @Transactional(propagation = Propagation.REQUIRED, readOnly = true )
   public List<ISchedule> findAllNonHiddenSchedules(IAuthenticatedUser user) {
       // Read-only wrapper for the hidden-filtered schedule list.
       return (List<ISchedule>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure19(new Object[] {this, user}), ajc$tjp_9);
   }

   /**
    * Loads every schedule and drops hidden ones in memory rather than in the query; the user
    * argument plays no part in the result.
    */
   static final List<ISchedule> findAllNonHiddenSchedules_aroundBody18(SchedulingService ajc$this, IAuthenticatedUser user)
   {
      List<Schedule> schedules = ajc$this.m_scheduleDao.getAllSchedules();
      List<ISchedule> retVal = new ArrayList<ISchedule>();

      for (Schedule schedule:schedules) {
         if (schedule.getHidden() == false) {
            retVal.add(ajc$this.convertToDomainSchedule(schedule));
         }
      }

      return retVal;
   }

   /**
    * Delete the BackgroundJob entries for a site.
    */
   @Override
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public void deleteBackgroundJobsBySite(
         final IAuthenticatedUser authenticatedUser,
         final int siteId) {
       // Wrapper for deleteBackgroundJobsBySite under a REQUIRED transaction that rolls back on
       // any exception.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure21(new Object[] {this, authenticatedUser, siteId}), ajc$tjp_10);
   }

   /**
    * System administrators only; every background job row of the site is removed in one DAO call.
    */
   static final void deleteBackgroundJobsBySite_aroundBody20(SchedulingService ajc$this, IAuthenticatedUser authenticatedUser, int siteId)
   {
      if (!authenticatedUser.isSystemAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Only a system administrator can delete background jobs by site");
      }
      ajc$this.m_backgroundJobDao.deleteBySite(siteId);
   }

   /**
    * Get a list of schedules based on the given input.
    */
   @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
   public PageOfItems<ISchedule> getSchedules(
         final IAuthenticatedUser user,
         final FilterParams filterParams,
         final List<SortOrderClause> sortOrderClauses,
         final PagingParams pagingParams) {
       // Read-only wrapper for the paged schedule query.
       return (PageOfItems<ISchedule>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure23(new Object[] {this, user, filterParams, sortOrderClauses, pagingParams}), ajc$tjp_11);
   }

   /**
    * Paged schedule listing. Sort, filter and paging parameters are all validated before any
    * query, with the page size checked against the configured maximum.
    */
   static final PageOfItems<ISchedule> getSchedules_aroundBody22(SchedulingService ajc$this, IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
   {
      SharedParameterValidator.validateSortOrderClauses(sortOrderClauses);
      SharedParameterValidator.validateFilterParams(filterParams);
      // MAX_PAGE_SIZE is a settings key, not a number; the limit itself comes from the application
      // settings.
      int maxPageSize = ajc$this.m_app.getInt(MAX_PAGE_SIZE);
      SharedParameterValidator.validatePagingParams(pagingParams, maxPageSize);

      // The site, schedule id and scheduled action filters are read from filterParams by
      // FilterHelper; here the schedule id is under the filter key "id".
      Integer siteId = FilterHelper.getFilteredSiteId(user, filterParams);
      Integer scheduleId = FilterHelper.getIdFromFilterParams(
            filterParams, "id");
      ScheduledAction scheduledAction = FilterHelper.getScheduledActionFromFilterParams(filterParams);
      // A missing start index means the first page.
      int startIndex = pagingParams.startIndex == null ? 0 : pagingParams.startIndex;

      // get the list of requested schedules from the database
      List<ScheduleWithTaskCounts> schedules =
            ajc$this.m_scheduleDao.getSchedulesWithTaskCounts(startIndex,
                  pagingParams.maxItems, sortOrderClauses, siteId, scheduleId, scheduledAction);

      List<ISchedule> domainSchedules = new ArrayList<ISchedule>();
      for (ScheduleWithTaskCounts schedule : schedules) {
         Long taskCount = schedule.getTaskCount();
         // The task count arrives as a Long and is narrowed to int; a null count stays null
         // because the conditional expression is typed Integer.
         domainSchedules.add(ajc$this.convertToDomainSchedule(schedule.getSchedule(), taskCount != null ? taskCount.intValue() : null));
      }

      // get the total count of schedules
      int totalCount = (int)ajc$this.m_scheduleDao.getSchedulesCount(scheduleId, scheduledAction);

      // See if there will be additional items beyond this page
      boolean moreItems = ((startIndex + schedules.size()) < totalCount);

      return new PageOfItems<ISchedule>(domainSchedules, totalCount, moreItems);
   }

   /**
    * Sets the priority for an extract task.
    */
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public void setPriorityForExtractTask(IAuthenticatedUser user, int id, int priority) {
       // Wrapper for setPriorityForExtractTask; any exception in the body rolls back the priority
       // update.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure25(new Object[] {this, user, id, priority}), ajc$tjp_12);
   }

   /**
    * Only content or system administrators may reprioritize; the priority must then lie in 1-100
    * before any update is attempted.
    */
   static final void setPriorityForExtractTask_aroundBody24(SchedulingService ajc$this, IAuthenticatedUser user, int id, int priority)
   {
      // check permission first
      if (!user.isContentAdmin() && !user.isSystemAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "User " + user.getUserId() +
               " does not have permissions to change priority for tasks.");
      }
      ajc$this.checkPriority(priority);
      Task task;
      // isContentAdmin is tested first, so a caller with both roles gets the site-scoped update; a
      // task in another site then yields null and a not-found error.
      if (user.isContentAdmin()) {
         task = ajc$this.m_taskDao.updateTaskPriorityForSite(user.getSiteId(), id, priority);
      } else {
         task = ajc$this.m_taskDao.updateTaskPriority(id, priority);
      }
      if (task == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND,
               "Task " + id + " could not be found.");
      }

      // task type must be RefreshExtractTask or IncrementExtractTask
      TaskType type = task.getType();
      // The type check comes after the update, so for a task that is not an extract the thrown
      // NotFoundException relies on the transaction rolling the priority change back.
      if ((type != TaskType.RefreshExtractTask) &&
            (type != TaskType.IncrementExtractTask)) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND,
                  "Task " + id + " could not be found.");
      }

      // Tasks on anything other than a workbook are audited as datasource tasks.
      if (task.getObjectType() == ObjectType.Workbook) {
         ajc$this.m_auditService.auditUpdateWorkbookTask(user.getUser(), task);
      }
      else {
         ajc$this.m_auditService.auditUpdateDatasourceTask(user.getUser(), task);
      }
   }

   /**
    * Get a list of extract tasks based on the given input.
    */
   @Override
   @Transactional(propagation = Propagation.REQUIRED, readOnly = true)
   public PageOfItems<ITask> getExtractTasks(
         final IAuthenticatedUser user,
         final Integer datasourceId,
         final Integer workbookId,
         final FilterParams filterParams,
         final List<SortOrderClause> sortOrderClauses,
         final PagingParams pagingParams) {
       // Read-only wrapper for the paged extract task query.
       return (PageOfItems<ITask>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure27(new Object[] {this, user, datasourceId, workbookId, filterParams, sortOrderClauses, pagingParams}), ajc$tjp_13);
   }

   /**
    * Paged listing of extract tasks, open to content and system administrators and to service
    * process users; the optional datasource and workbook ids narrow the query.
    */
   static final PageOfItems<ITask> getExtractTasks_aroundBody26(SchedulingService ajc$this, IAuthenticatedUser user, Integer datasourceId, Integer workbookId, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams)
   {
      if (!user.isContentAdmin() && !user.isSystemAdmin() && !user.isServiceProcessUser()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
      }

      SharedParameterValidator.validateSortOrderClauses(sortOrderClauses);
      SharedParameterValidator.validateFilterParams(filterParams);
      int maxPageSize = ajc$this.m_app.getInt(MAX_PAGE_SIZE);
      SharedParameterValidator.validatePagingParams(pagingParams, maxPageSize);

      Integer siteId = FilterHelper.getFilteredSiteId(user, filterParams);
      // Here the schedule filter key is "scheduleId", unlike "id" in getSchedules.
      Integer scheduleId = FilterHelper.getIdFromFilterParams(
            filterParams, "scheduleId");
      int startIndex = pagingParams.startIndex == null ? 0 : pagingParams.startIndex;

      List<Task> taskEntities = ajc$this.m_taskDao.getExtractTasks(startIndex, pagingParams.maxItems,
            sortOrderClauses, siteId, scheduleId, workbookId, datasourceId);
      List<ITask> domainTasks = new ArrayList<ITask>();
      for (Task task : taskEntities) {
         domainTasks.add(new com.elverel.domain.backgroundjobs.Task(task));
      }
      int totalCount = (int)ajc$this.m_taskDao.getExtractTaskCount(
            siteId, scheduleId, workbookId, datasourceId);
      // Same more-items rule as getSchedules: start index plus rows returned compared with the
      // separate total count.
      boolean moreItems = ((startIndex + taskEntities.size()) < totalCount);

      return new PageOfItems<ITask>(domainTasks, totalCount, moreItems);
   }

   /**
    * Create an extract task.
    * @param serviceProcessUser user executing in a hosttool process
    * @param actualUser user that will be recorded in the audit log
    */
   @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
   public void createExtractTask(
         final IAuthenticatedUser serviceProcessUser,
         final IAuthenticatedUser actualUser,
         final int scheduleId,
         final ITask.TaskType taskType,
         final ITask.TargetType targetType,
         final int targetId) {
       // Wrapper for createExtractTask; any failure rolls back the inserted task and its audit
       // entry.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure29(new Object[] {this, serviceProcessUser, actualUser, scheduleId, taskType, targetType, targetId}), ajc$tjp_14);
   }

   /**
    * Both enum conversions run before the permission check, so an unsupported type or target
    * throws InvalidParameterException even for a caller without rights.
    */
   static final void createExtractTask_aroundBody28(SchedulingService ajc$this, IAuthenticatedUser serviceProcessUser, IAuthenticatedUser actualUser, int scheduleId, ITask.TaskType taskType, ITask.TargetType targetType, int targetId)
   {
      Task.TaskType desiredTaskType = ajc$this.taskTypeFromTaskType(taskType);
      Task.ObjectType objectType = ajc$this.objectTypeFromTargetType(targetType);

      // The first user must be a service process user; the second only supplies the site and the
      // user recorded in the audit log.
      if (!serviceProcessUser.isServiceProcessUser()) {
         throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
      }
      Schedule schedule = ajc$this.m_scheduleDao.findById(Integer.valueOf(scheduleId));
      if (schedule == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
            "Schedule with id " + scheduleId + " could not be found.");
      }
      // A schedule whose action is not EXTRACT is reported with SCHEDULING_ACTION_DID_NOT_MATCH,
      // though still as a NotFoundException.
      if (schedule.getScheduledAction() != ScheduledAction.EXTRACT) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_ACTION_DID_NOT_MATCH,
               "Schedule with id " + scheduleId + " is a " + schedule.getScheduledAction() + " schedule, " +
               "so it cannot be used to schedule an extract task.");
      }

      // If the task already exists for this schedule, then succeed, but don't add (idempotence);
      // if its type differs, fail
      List<Task> tasks = ajc$this.m_taskDao.findByResourceId(targetId, objectType);
      // Tasks of the target on other schedules are ignored. On this schedule, the same type
      // returns without change, so repeat calls succeed, while the other extract type throws
      // InvalidParameterException.
      for (Task task : tasks) {
         if (task.getSchedule().getId() == scheduleId) {
            if (desiredTaskType == task.getType()) {
               // exists in this schedule, don't add
               return;
            } else {
               // here, the type differs (increment instead of refresh or vice versa)
               throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_EXTRACT_TASK_EXISTS_FOR_TARGET);
            }
         }
      }

      // The task's site is the actual user's site, not the service process user's.
      Site site = ajc$this.m_siteDao.findById(actualUser.getSiteId());
      Task taskEntity = ajc$this.createTaskEntity(
            site,
            desiredTaskType,
            objectType,
            targetId,
            schedule,
            schedule.getPriority());
      // The new task takes its priority from the schedule at creation time; later schedule
      // priority changes do not touch it here.
      ajc$this.m_taskDao.persist(taskEntity);

      ajc$this.m_auditService.auditCreateExtractTask(actualUser.getUser(), taskEntity);
   }

   /**
    * Create an Active Directory sync task
    * @param authenticatedUser the service process user
    * @param scheduleId ID of the Active Directory sync schedule
    */
   @Override
   @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
   public void createActiveDirectorySyncTask(
         final IAuthenticatedUser authenticatedUser,
         final int scheduleId) {
       // Wrapper for createActiveDirectorySyncTask under a REQUIRED transaction.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure31(new Object[] {this, authenticatedUser, scheduleId}), ajc$tjp_15);
   }

   /**
    * Adds the directory sync task to an AD_SYNC schedule; either a service process user or a
    * system administrator may call it.
    */
   static final void createActiveDirectorySyncTask_aroundBody30(SchedulingService ajc$this, IAuthenticatedUser authenticatedUser, int scheduleId)
   {
      TaskType type = TaskType.EnqueueActiveDirectoryGroupsSyncTask;

      if (!authenticatedUser.isServiceProcessUser() && !authenticatedUser.isSystemAdmin()) {
         throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
      }
      Schedule schedule = ajc$this.m_scheduleDao.findById(Integer.valueOf(scheduleId));
      if (schedule == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
               "Schedule with id " + scheduleId + " could not be found.");
      }
      if (schedule.getScheduledAction() != ScheduledAction.AD_SYNC) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_ACTION_DID_NOT_MATCH,
             "Schedule with id " + scheduleId + " is a " + schedule.getScheduledAction() + " schedule, " +
             "so it cannot be used to schedule an AD sync.");
      }

      // If the task already exists for this schedule, then succeed, but don't add (idempotence)
      List<Task> tasks = ajc$this.m_taskDao.findBySchedule(schedule);
      // Idempotent: any existing task of this type on the schedule ends the call without change.
      for (Task task : tasks) {
         if (task.getType() == type) {
            return;
         }
      }

      // The sync task has no site, object type or object id, only the schedule and the schedule's
      // priority; no audit entry is written for it.
      Task taskEntity = ajc$this.createTaskEntity(
            null,
            type,
            null,
            null,
            schedule,
            schedule.getPriority());
      ajc$this.m_taskDao.persist(taskEntity);
   }

   /**
    * Run an extract task.
    * @return a background job entity
    */
   @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
   public IBackgroundJob runExtractTask(
         final IAuthenticatedUser user,
         final ITask.TaskType taskType,
         final ITask.TargetType targetType,
         final int targetId,
         final String title) {
       // Wrapper for the ad hoc runExtractTask overload; it returns the queued job.
       return (IBackgroundJob) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure33(new Object[] {this, user, taskType, targetType, targetId, title}), ajc$tjp_16);
   }

   /**
    * Runs an extract immediately without any schedule: types are converted, then the caller must
    * be a service process user, an administrator or the owner of the target.
    */
   static final IBackgroundJob runExtractTask_aroundBody32(SchedulingService ajc$this, IAuthenticatedUser user, ITask.TaskType taskType, ITask.TargetType targetType, int targetId, String title)
   {
      Task.TaskType desiredTaskType = ajc$this.taskTypeFromTaskType(taskType);
      Task.ObjectType objectType = ajc$this.objectTypeFromTargetType(targetType);

      if (!(user.isServiceProcessUser() ||
            ajc$this.isAdminOrOwner(user, objectType, targetId))) {
         throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
            "Only Administrators and owners can run tasks.");
      }

      // Create a task object for this back ground job
      Site site = ajc$this.m_siteDao.findById(user.getSiteId());
      // With no schedule the built job gets no serial collection id, and because the task is never
      // persisted its id, and so the job's correlation id, is null.
      Task task = ajc$this.createTaskEntity(site, desiredTaskType, objectType, targetId, null, null);
      // The task isn't persisted; it is only used to queue a background job.
      Integer priority = JobConstants.BG_HIGHEST_PRIORITY;
      BackgroundJob bgJobEntity = ajc$this.m_backgroundJobService.queueJob(
            ajc$this.createRefreshExtractBackgroundJob(user, task, priority, title));
      // A null result from queueJob is passed through as null rather than wrapped.
      return bgJobEntity == null ? null : new com.elverel.domain.backgroundjobs.BackgroundJob(bgJobEntity);
   }

   /**
    * Create a single-use task entity.
    * @param site - Site entity
    * @param schedule - optional Schedule entity
    * @param priority - optional priority
    */
   private Task createTaskEntity(
         final Site site,
         final Task.TaskType taskType,
         final Task.ObjectType objectType,
         final Integer objectId,
         final Schedule schedule,
         final Integer priority) {
      // Only sets fields; the caller decides whether to persist the task or just use it to build a
      // job.
      Task task = new Task();
      task.setSite(site);
      task.setObjectId(objectId);
      task.setObjectType(objectType);
      task.setPriority(priority);
      task.setSchedule(schedule);
      task.setType(taskType);
      return task;
   }

   /**
    * Convert a domain enum representing a task type to a backend enum
    */
   private Task.TaskType taskTypeFromTaskType(ITask.TaskType taskType) {
      // Only INCREMENT_EXTRACT and REFRESH_EXTRACT map to stored task types; null or any other
      // value throws InvalidParameterException.
      Task.TaskType desiredTaskType = null;
      if (taskType == ITask.TaskType.INCREMENT_EXTRACT) {
         desiredTaskType = Task.TaskType.IncrementExtractTask;
      } else if (taskType == ITask.TaskType.REFRESH_EXTRACT) {
         desiredTaskType = Task.TaskType.RefreshExtractTask;
      } else {
         throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER);
      }
      return desiredTaskType;
   }

   /**
    * Convert a domain enum representing an object type to a backend enum
    */
   private Task.ObjectType objectTypeFromTargetType(ITask.TargetType targetType) {
      // Only WORKBOOK and DATASOURCE map; null or any other target throws
      // InvalidParameterException.
      Task.ObjectType objectType = null;
      if (targetType == ITask.TargetType.WORKBOOK) {
         objectType = Task.ObjectType.Workbook;
      } else if (targetType == ITask.TargetType.DATASOURCE) {
         objectType = Task.ObjectType.Datasource;
      } else {
         throw new InvalidParameterException(CommonErrorCode.UNEXPECTED_NULL_OR_EMPTY_PARAMETER);
      }
      return objectType;
   }

   /**
    * Enable or disable a schedule.
    */
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public void setEnabledStatusForSchedule(
         final IAuthenticatedUser user,
         final int id,
         final boolean enabled) {
       // Wrapper for setEnabledStatusForSchedule under a REQUIRED transaction.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure35(new Object[] {this, user, id, enabled}), ajc$tjp_17);
   }

   /**
    * System administrators only. The active flag is set on the entity the DAO returned inside the
    * transaction, and no separate save call follows it.
    */
   static final void setEnabledStatusForSchedule_aroundBody34(SchedulingService ajc$this, IAuthenticatedUser user, int id, boolean enabled)
   {
      if (!user.isSystemAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Only Administrators can enable or disable schedules.");
      }

      Schedule schedule = ajc$this.m_scheduleDao.findById(Integer.valueOf(id));
      if (schedule == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
               "Schedule with id " + id + " could not be found.");
      }

      schedule.setActive(enabled);

      // The audit receives the requested state even when the schedule already had it.
      ajc$this.m_auditService.auditSetScheduleEnabledStatus(user.getUser(), schedule, enabled);
   }

   /**
    * Convert a schedule entity to a domain schedule object.
    * @return the domain schedule object
    */
   private com.elverel.domain.backgroundjobs.Schedule convertToDomainSchedule(Schedule schedule, Integer taskCount) {
      // Days of week may be null (see getScheduledDays); the monthly number is 0 for a zero mask
      // and null for a null mask before DayOfMonth maps it.
      final EnumSet<DayOfWeek> daysOfWeek = getScheduledDays(schedule);
      final DayOfMonth dayOfMonth =
         DayOfMonth.getDayForValue(getMonthlyDayNumber(schedule.getDayOfMonthMask()));

      return new com.elverel.domain.backgroundjobs.Schedule(schedule, taskCount, daysOfWeek, dayOfMonth);
   }

   /**
    * Convert a schedule entity to a domain schedule object.
    * @return the domain schedule object
    */
   private com.elverel.domain.backgroundjobs.Schedule convertToDomainSchedule(Schedule schedule) {
      // Same conversion as the overload above but without a task count.
      final EnumSet<DayOfWeek> daysOfWeek = getScheduledDays(schedule);
      final DayOfMonth dayOfMonth =
         DayOfMonth.getDayForValue(getMonthlyDayNumber(schedule.getDayOfMonthMask()));

      return new com.elverel.domain.backgroundjobs.Schedule(schedule, daysOfWeek, dayOfMonth);
   }

   /**
    * SUPPORTS: joins a transaction if the caller has one, otherwise runs without one.
    */
   @Transactional(propagation = Propagation.SUPPORTS, rollbackFor = Exception.class)
   public ITask findTaskById(IAuthenticatedUser user, int taskId) {
       return (ITask) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure37(new Object[] {this, user, taskId}), ajc$tjp_18);
   }

   /**
    * Looks up by id only; the user argument is not used for any permission or site check.
    */
   static final ITask findTaskById_aroundBody36(SchedulingService ajc$this, IAuthenticatedUser user, int taskId)
   {
      Task task = ajc$this.m_taskDao.findById(taskId);

      if (task == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND,
               "Task was not found.");
      }

      return new com.elverel.domain.backgroundjobs.Task(task);
   }

   @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
   public IBackgroundJob runExtractTask(
         final IAuthenticatedUser user,
         final int taskId,
         final String title) {
       // Wrapper for runExtractTask by task id; the failure count reset and the queued job share
       // one transaction.
       return (IBackgroundJob) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure39(new Object[] {this, user, taskId, title}), ajc$tjp_19);
   }

   /**
    * Checks run in order: the task exists, the caller is an administrator or owns the target, a
    * caller who is not a system administrator is in the task's site, and the task is an extract.
    */
   static final IBackgroundJob runExtractTask_aroundBody38(SchedulingService ajc$this, IAuthenticatedUser user, int taskId, String title)
   {
      Task task = ajc$this.m_taskDao.findById(taskId);
      if (task == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND,
               "Unable to find task with task id " + taskId);
      }


      if (!user.isSystemAdmin() && !user.isContentAdmin()
            && (!ajc$this.userOwnsResource(user, task.getObjectType(), task.getObjectId()))) {
         throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
            "Only Administrators and owners can run tasks.");
      }

      // A task in another site is reported as not found rather than as a permission error,
      // matching the answer for a missing task.
      if (!user.isSystemAdmin() && task.getSiteId() != user.getSiteId()) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND,
               "Unable to find task with task id " + taskId);
      }

      TaskType type = task.getType();
      if (type != TaskType.RefreshExtractTask && type != TaskType.IncrementExtractTask) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND,
            "Unable to find task with task id " + taskId);
      }

      // Reset the failure counter on the task
      ajc$this.resetTaskFailureCount(taskId);

      // The call before this goes through resetTaskFailureCount's own transaction wrapper; with
      // REQUIRED it joins this transaction, so the reset rolls back if queueing fails.
      BackgroundJob bgJobEntity = ajc$this.m_backgroundJobService.queueJob(ajc$this.createRefreshExtractBackgroundJob(
            user, task, JobConstants.BG_HIGHEST_PRIORITY, title));
      return bgJobEntity == null ? null : new com.elverel.domain.backgroundjobs.BackgroundJob(bgJobEntity);
   }

   /**
    * Resets the consecutive failure count on this job
    */
   @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
   private void resetTaskFailureCount(final int taskId) {
       // Private, yet the call still passes through the transaction aspect, so the annotation
       // applies even to calls from inside this class.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure41(new Object[] {this, taskId}), ajc$tjp_20);
   }

   /**
    * Loads the task again by id and zeroes its consecutive failure count; callers only pass an id
    * they have already found.
    */
   static final void resetTaskFailureCount_aroundBody40(SchedulingService ajc$this, int taskId)
   {
      Task task = ajc$this.m_taskDao.findById(taskId);
      task.setConsecutiveFailureCount(0);
   }


   /**
    * Creates a background job from a list of tasks.
    */
   private BackgroundJob createRefreshExtractBackgroundJob(
         final IAuthenticatedUser user,
         final Task task,
         final Integer priority,
         final String title) {
      // The job type comes from the task type, so refresh and increment tasks produce their
      // matching job types.
      BackgroundJob.BackgroundJobBuilder jobBuilder = new BackgroundJob.BackgroundJobBuilder(task.getType().getBackgroundJobType());

      // set priority of bg job
      jobBuilder.setPriority(priority);
      Schedule sch = task.getSchedule();
      jobBuilder.setTitle(title);
      jobBuilder.setSubtitle(task.getObjectType().toString());
      // serial collection id is passed down from Schedule to BackgroundJob level.
      // task is either:
      //   ad hoc: a "single use task"
      //   schedule: schedule associated with task
      if (sch != null && sch.getSerialCollectionId() != null)
      {
         // Example: a schedule with serial collection 42 and a task in site 7 gives 7 when the
         // site-level flag is on and 42 when off; with no schedule, or a schedule without a
         // collection, none is set.
         jobBuilder.setSerialCollectionId(m_restrictSerialCollectionsToSiteLevel? task.getSiteId() :  sch.getSerialCollectionId());
      }
      jobBuilder.setSite(task.getSite());

      // Args order: object type name, object id, title, task id, an empty slot, the caller's site
      // id and the caller's user id.
      jobBuilder.setArgs(
         task.getObjectType().toString(), task.getObjectId(), title,
         task.getId(), null, user.getSiteId(), user.getUserId());

      // set localization information
      LocalizationInfo localizationInfo =
         m_systemUserService.getEffectiveLocalizationInfoForSystemUser(user.getUser().getSystemUser().getId(), new ArrayList<>());
      // Language and locale come from the caller's system user, not from the task's site.
      jobBuilder.setLanguageCode(new LanguageCode(localizationInfo.getLanguageCode()));
      jobBuilder.setLocaleCode(new LocaleCode(localizationInfo.getLocaleCode()));

      // Correlation id that associates an extract task with a background job
      jobBuilder.setCorrelationId(task.getId());

      return jobBuilder.build();
   }


   /**
    * Validates schedule attributes and creates a schedule.
    */
   @Override
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public ISchedule createSchedule(
         final IAuthenticatedUser user,
         final IScheduleAttributes scheduleAttributes) {
       // Wrapper for createSchedule; a failure after the insert rolls back the schedule, its
       // serial collection and any subscription task.
       return (ISchedule) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure43(new Object[] {this, user, scheduleAttributes}), ajc$tjp_21);
   }

   /**
    * System administrators only. The name is trimmed before the uniqueness check, so " Nightly "
    * clashes with an existing "Nightly".
    */
   static final ISchedule createSchedule_aroundBody42(SchedulingService ajc$this, IAuthenticatedUser user, IScheduleAttributes scheduleAttributes)
   {
      // check permission
      if (!user.isSystemAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Current user does not have permissions to create schedules");
      }

      // check that name isn't empty
      String name = ajc$this.getTrimmedName(scheduleAttributes.getName());

      // check that a schedule with the same name doesn't already exist
      if (ajc$this.m_scheduleDao.findByName(name) != null) {
         throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_NAME_ALREADY_EXISTS,
               "Schedule with name " + name + " already exists, cannot create.");
      }

      // create schedule entity, store attributes, persist entity
      final Schedule entity = ajc$this.createScheduleEntity(scheduleAttributes);

      // audit schedule creation
      ajc$this.m_auditService.auditCreateSchedule(user.getUser(), entity);

      // Converts the just-persisted entity, so the returned schedule has the id assigned on
      // persist.
      return ajc$this.convertToDomainSchedule(entity);
   }

   /**
    * Updates the name of the schedule.
    */
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public void setScheduleName(
         final IAuthenticatedUser user,
         final int scheduleId,
         String name) {
       // Wrapper for setScheduleName under a REQUIRED transaction.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure45(new Object[] {this, user, scheduleId, name}), ajc$tjp_22);
   }

   /**
    * Uniqueness of the trimmed name is checked before the schedule itself is loaded, so a clash is
    * reported before a missing id.
    */
   static final void setScheduleName_aroundBody44(SchedulingService ajc$this, IAuthenticatedUser user, int scheduleId, String name)
   {
      // check permission
      if (!user.isSystemAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Current user does not have permissions to update schedules");
      }

      // check that name isn't empty
      name = ajc$this.getTrimmedName(name);

      // check that a schedule with the same name doesn't already exist
      if (ajc$this.m_scheduleDao.findByName(name) != null) {
         throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_NAME_ALREADY_EXISTS,
               "Schedule with name " + name + " already exists, cannot create.");
      }

      Schedule entity = ajc$this.m_scheduleDao.findById(scheduleId);
      if (entity == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
               "Schedule " + scheduleId + " could not be found.");
      }
      // Only the name changes; the entity returned by findById is modified directly, with no save
      // call.
      entity.setName(name);
   }

   /**
    * Validates and updates schedule attributes.
    */
   @Override
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public void updateSchedule(
         final IAuthenticatedUser user,
         final int id,
         final IScheduleAttributes scheduleAttributes) {
       // Wrapper for updateSchedule; any validation or serial collection failure rolls back the
       // whole update.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure47(new Object[] {this, user, id, scheduleAttributes}), ajc$tjp_23);
   }

   /**
    * System administrators only. Name lookup, existence and attribute validation all run before
    * the first setter, so a rejected update changes nothing.
    */
   static final void updateSchedule_aroundBody46(SchedulingService ajc$this, IAuthenticatedUser user, int id, IScheduleAttributes scheduleAttributes)
   {
      // check permission
      if (!user.isSystemAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Current user does not have permissions to update schedules");
      }

      // check that name isn't empty
      String name = ajc$this.getTrimmedName(scheduleAttributes.getName());

      // check if a schedule with the same name already exists
      Schedule schedule = ajc$this.m_scheduleDao.findByName(name);
      // A schedule found under the new name is accepted only when it is the one being updated,
      // i.e. the name is unchanged.
      if ((schedule != null) && (schedule.getId() != id)) {
         throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_NAME_ALREADY_EXISTS,
               "Schedule with name " + name + " already exists, cannot use this name for update.");
      }

      // If the name lookup already found this schedule it is reused; otherwise it is loaded by id.
      if (schedule == null) {
         schedule = ajc$this.m_scheduleDao.findById(id);
      }
      if (schedule == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
               "Schedule with id " + id + " could not be found.");
      }

      // validate attributes
      ajc$this.checkScheduleAttributes(scheduleAttributes);

      IScheduleFrequency scheduleFrequency = scheduleAttributes.getFrequency();
      // update schedule object
      schedule.setName(name);
      // Scheduled action and hidden flag are not changed by an update; only name, priority, type,
      // start time and the type-specific timing fields are.
      schedule.setPriority(scheduleAttributes.getPriority());
      schedule.setScheduleType(scheduleFrequency.getType());
      schedule.setStartAtMinute(scheduleFrequency.getStartTime());
      // Writes the fields for the new type and recomputes the next run time from them.
      ajc$this.updateScheduleTime(scheduleAttributes, schedule);

      boolean isParallel = scheduleAttributes.isParallel();

      // if schedule doesn't create a serialCollection, but there is one attached
      // to this schedule, delete it; if it does create a serialCollection, but
      // doesn't have one yet, create it
      if (!isParallel && schedule.getSerialCollectionId() == null) {
         SerialCollection serialCollection = new SerialCollection();
         ajc$this.m_serialCollectionDao.persist(serialCollection);
         schedule.setSerialCollectionId(serialCollection.getId());
      } else if (isParallel && schedule.getSerialCollectionId() != null) {
         SerialCollection serialCollection =
            ajc$this.m_serialCollectionDao.findById(schedule.getSerialCollectionId());
         ajc$this.m_serialCollectionDao.remove(serialCollection);
         schedule.setSerialCollectionId(null);
      }

      // audit schedule update
      ajc$this.m_auditService.auditUpdateSchedule(user.getUser(), schedule);
   }

   /**
    * System administrators only; the flag is set and audited only when it actually changes, so
    * repeated calls write no audit entries.
    */
   @Override
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public void setScheduleActiveState(
         final IAuthenticatedUser user,
         final int scheduleId,
         final boolean isActive) {
       // Wrapper for setScheduleActiveState under a REQUIRED transaction.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure49(new Object[] {this, user, scheduleId, isActive}), ajc$tjp_24);
   }

   static final void setScheduleActiveState_aroundBody48(SchedulingService ajc$this, IAuthenticatedUser user, int scheduleId, boolean isActive)
   {
      // check permission
      if (!user.isSystemAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Current user does not have permissions to update schedules");
      }

      Schedule schedule = ajc$this.m_scheduleDao.findById(scheduleId);

      if (schedule.getActive() != isActive) {
         schedule.setActive(isActive);
         ajc$this.m_auditService.auditUpdateSchedule(user.getUser(), schedule);
      }
   }

   /**
    * Delete a schedule object,
    * cascading the delete to any associated tasks
    */
   @Override
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public void deleteSchedule(
         final IAuthenticatedUser user,
         final int scheduleId) {
       // Wrapper for deleteSchedule; a failure in any step undoes all earlier deletions.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure51(new Object[] {this, user, scheduleId}), ajc$tjp_25);
   }

   /**
    * System administrators only. Tasks are audited one by one while the schedule's task collection
    * can still be read, before the bulk deletes remove them.
    */
   static final void deleteSchedule_aroundBody50(SchedulingService ajc$this, IAuthenticatedUser user, int scheduleId)
   {
      // check permission
      if (!user.isSystemAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Current user does not have permissions to delete schedules");
      }

      // check if schedule exists
      Schedule schedule = ajc$this.m_scheduleDao.findById(scheduleId);
      if (schedule == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND);
      }

      // audit each task before it is deleted
      for( Task task : schedule.getTasks()) {
         ajc$this.m_auditService.auditDeleteTask(user.getUser(), task);
      }

      // Delete tasks first
      ajc$this.m_taskDao.deleteBySchedule(scheduleId);

      // Delete the subscriptions on this schedule
      ajc$this.m_subscriptionDao.deleteBySchedule(scheduleId);

      // Delete schedule object
      ajc$this.m_auditService.auditDeleteSchedule(user.getUser(), schedule);
      // The schedule row is deleted last, after its tasks and subscriptions and after its own
      // audit entry.
      ajc$this.m_scheduleDao.deleteById(scheduleId);
   }

   /**
    * Deletes an extract task.
    */
   @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
   public void deleteExtractTask(IAuthenticatedUser user, Integer id) {
       // Wrapper for deleteExtractTask under a REQUIRED transaction.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure53(new Object[] {this, user, id}), ajc$tjp_26);
   }

   /**
    * Same check order as running a task by id: existence, admin or owner, same site for callers
    * who are not system administrators, then extract type.
    */
   static final void deleteExtractTask_aroundBody52(SchedulingService ajc$this, IAuthenticatedUser user, Integer id)
   {
      Task task = ajc$this.m_taskDao.findById(id);
      if (task == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND);
      }

      if (!user.isSystemAdmin() && !user.isContentAdmin()
            && (!ajc$this.userOwnsResource(user, task.getObjectType(), task.getObjectId()))) {
         throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
      }

      if (!user.isSystemAdmin() && task.getSiteId() != user.getSiteId()) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND);
      }

      TaskType type = task.getType();
      if (type != TaskType.RefreshExtractTask && type != TaskType.IncrementExtractTask) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND);
      }

      // The audit is written from the loaded entity before it is deleted by id.
      ajc$this.m_auditService.auditDeleteTask(user.getUser(), task);
      ajc$this.m_taskDao.deleteById(id);
   }

   /**
    * Finds the extract tasks on a schedule across all sites.
    */
   public List<ITask> findExtractTasksByServerSchedule(IAuthenticatedUser user, int scheduleId) {
      // Carries no transaction annotation; system administrators see extract tasks from every site
      // on the schedule.
      if (!user.isSystemAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Current user does not have permissions to see tasks on a schedule.");
      }

      Schedule schedule = m_scheduleDao.findById(Integer.valueOf(scheduleId));
      if (schedule == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
               "Schedule was not found.");
      }

      List<ITask> tasks = new ArrayList<ITask>();
      for (Task task : m_taskDao.findExtractsBySchedule(schedule)) {
         tasks.add(new com.elverel.domain.backgroundjobs.Task(task));
      }
      return tasks;
   }

   /**
    * Finds the extract tasks on a schedule within the user's site.
    */
   public List<ITask> findExtractTasksBySchedule(IAuthenticatedUser user, int scheduleId) {
      // Content administrators are allowed here, and the DAO query is limited to the caller's
      // site.
      if (!user.isSystemAdmin() && !user.isContentAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Current user does not have permissions to see tasks on a schedule.");
      }

      Schedule schedule = m_scheduleDao.findById(Integer.valueOf(scheduleId));
      if (schedule == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
               "Schedule was not found.");
      }

      List<ITask> tasks = new ArrayList<ITask>();
      for (Task task : m_taskDao.findExtractsBySchedule(user.getSiteId(), schedule)) {
         tasks.add(new com.elverel.domain.backgroundjobs.Task(task));
      }
      return tasks;
   }

   /**
    * Queues the subscriptions on a schedule across all sites.
    */
   public void runSubscriptionsForServerSchedule(IAuthenticatedUser user, int scheduleId) {
      // System administrators only; every subscription on the schedule is queued, whatever its
      // site.
      if (!user.isSystemAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Current user does not have permissions to see tasks on a schedule.");
      }

      Schedule schedule = m_scheduleDao.findById(Integer.valueOf(scheduleId));
      if (schedule == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
               "Schedule was not found.");
      }

      List<Subscription> subscriptions = m_subscriptionService.findSubscriptionsForSchedule(schedule);
      // One timestamp is taken per run, so every job queued in this run carries the same time.
      Date now = new Date();
      queueSubscriptionJobs(schedule, subscriptions, now);
   }

   /**
    * Queues the subscriptions on a schedule within the user's site.
    */
   public void runSubscriptionsForSchedule(IAuthenticatedUser user, int scheduleId) {
      // Content administrators may call this, but only subscriptions in the caller's own site are
      // queued.
      if (!user.isSystemAdmin() && !user.isContentAdmin()) {
         throw new PermissionDeniedException(
               CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Current user does not have permissions to see tasks on a schedule.");
      }

      Schedule schedule = m_scheduleDao.findById(Integer.valueOf(scheduleId));
      if (schedule == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
               "Schedule was not found.");
      }

      List<Subscription> subscriptions = m_subscriptionService.findSubscriptionsForSiteAndSchedule(
            (Site) user.getSite().getStructuralObject(), schedule);
      Date now = new Date();
      queueSubscriptionJobs(schedule, subscriptions, now);
   }

   /**
    * Queues one background job per subscription.
    */
   private void queueSubscriptionJobs(
         Schedule schedule,
         List<Subscription> subscriptions,
         Date now) {
      // Queues one SendSingleSubscription job per subscription, with the schedule's priority and
      // the subscription id as correlation id; queueJob's result is not checked.
      for (Subscription subscription : subscriptions) {
         BackgroundJob.BackgroundJobBuilder builder =
               new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.SendSingleSubscription);
         Integer workbookId = m_subscriptionService.findWorkbookIdForSubscription(subscription.getId());
         // Example: flag off and schedule collection 42 give 42; flag on and a subscriber in site
         // 3 give 3; a parallel schedule with workbook 17 gives 17 whatever the flag.
         Integer serialId = m_restrictSerialCollectionsToSiteLevel
               ? subscription.getUser().getSiteId()
               : schedule.getSerialCollectionId();
         // on a parallel schedule, jobs for the same workbook share the workbook id as serial collection
         if (schedule.getSerialCollectionId() == null && workbookId != null) {
            serialId = workbookId;
         }
         builder.setSite(subscription.getUser().getSite())
               .setPriority(schedule.getPriority())
               .setArgs(subscription.getId(), Long.toString(now.getTime()))
               .setSerialCollectionId(serialId)
               .setCorrelationId(subscription.getId());
         m_backgroundJobService.queueJob(builder.build());
      }
   }

   /**
    * Moves an extract task to another extract schedule.
    */
   @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
   public void setScheduleForExtractTask(IAuthenticatedUser user, int taskId, int scheduleId) {
       // Wrapper for setScheduleForExtractTask; any failure rolls back the move.
       AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SchedulingService$AjcClosure55(new Object[] {this, user, taskId, scheduleId}), ajc$tjp_27);
   }

   /**
    * The target schedule is validated before the task, so a bad schedule is reported even for a
    * task the caller cannot see.
    */
   static final void setScheduleForExtractTask_aroundBody54(SchedulingService ajc$this, IAuthenticatedUser user, int taskId, int scheduleId)
   {
      Schedule schedule = ajc$this.m_scheduleDao.findById(Integer.valueOf(scheduleId));
      if (schedule == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
               "Schedule with id " + scheduleId + " could not be found.");
      }
      if (schedule.getScheduledAction() != ScheduledAction.EXTRACT) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_ACTION_DID_NOT_MATCH,
               "Schedule with id " + scheduleId + " is a " + schedule.getScheduledAction() + " schedule, " +
               "so it cannot be used to schedule an extract task.");
      }

      Task task = ajc$this.m_taskDao.findById(Integer.valueOf(taskId));
      if (task == null) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND);
      }

      // Content and system administrators pass; anyone else must own the workbook or datasource
      // the task refers to.
      if (!user.isSystemAdmin() && !user.isContentAdmin()
            && (!ajc$this.userOwnsResource(user, task.getObjectType(), task.getObjectId()))) {
         throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
               "Current user does not have permissions to change schedules on tasks.");
      }

      if (!user.isSystemAdmin() && task.getSiteId() != user.getSiteId()) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND);
      }

      TaskType type = task.getType();
      if (type != TaskType.RefreshExtractTask && type != TaskType.IncrementExtractTask) {
         throw new NotFoundException(SchedulingErrorCode.SCHEDULING_TASK_NOT_FOUND);
      }

      // Only the schedule link changes; the task keeps the priority it already had.
      task.setSchedule(schedule);

      if (task.getObjectType() == ObjectType.Workbook) {
         ajc$this.m_auditService.auditUpdateWorkbookTask(user.getUser(), task);
      }
      else {
         ajc$this.m_auditService.auditUpdateDatasourceTask(user.getUser(), task);
      }
   }

   /**
    * Creates a schedule entity and stores the attributes.
    * @return the schedule entity
    */
   private Schedule createScheduleEntity(
         final IScheduleAttributes scheduleAttributes) {
      // check attributes
      checkScheduleAttributes(scheduleAttributes);

      // create Schedule object
      final Schedule schedule = new Schedule();

      // set basic attributes
      schedule.setName(getTrimmedName(scheduleAttributes.getName()));
      // schedules are active until disabled
      schedule.setActive(true);
      // By this point the attributes have passed checkScheduleAttributes and the name has been
      // checked and trimmed again.
      schedule.setHidden(scheduleAttributes.isHidden());
      schedule.setPriority(scheduleAttributes.getPriority());
      IScheduleFrequency scheduleFrequency = scheduleAttributes.getFrequency();
      schedule.setScheduleType(scheduleFrequency.getType());
      schedule.setScheduledAction(scheduleAttributes.getAction());
      schedule.setStartAtMinute(scheduleFrequency.getStartTime());

      // set attributes derived from properties
      updateScheduleTime(scheduleAttributes, schedule);

      // The serial collection is persisted first so its generated id exists to store on the
      // schedule; parallel schedules get none.
      if (!scheduleAttributes.isParallel()) {
         SerialCollection serialCollection = new SerialCollection();
         m_serialCollectionDao.persist(serialCollection);
         schedule.setSerialCollectionId(serialCollection.getId());
      }

      // persist schedule (generate primary key)
      m_scheduleDao.persist(schedule);

      // create and attach subscription task entity to schedule, if subscription
      // schedule
      if (scheduleAttributes.getAction() == ScheduledAction.SUBSCRIPTION) {
         // A subscription schedule gets one SubscriptionTask with no site or object, added after
         // the schedule is persisted so the task refers to a schedule that already has an id.
         Task task = new Task();
         task.setSchedule(schedule);
         task.setType(TaskType.SubscriptionTask);
         m_taskDao.persist(task);
      }

      return schedule;
   }

   /**
    * Writes only the timing fields of the frequency's type, then derives the next run time; that
    * step must come last because it reads the fields written here. Fields of other types are left
    * as they were.
    */
   private void updateScheduleTime(IScheduleAttributes attributes, Schedule schedule) {
      IScheduleFrequency scheduleFrequency = attributes.getFrequency();
      ScheduleType scheduleType = scheduleFrequency.getType();

      // set attributes that depend on schedule type
      switch (scheduleType) {
      case HOURLY:
         // for hourly schedules, endAtMinute and minuteInterval fields must be present
         schedule.setEndAtMinute(scheduleFrequency.getEndTime());
         schedule.setMinuteInterval(scheduleFrequency.getMinutes());
         break;
      case WEEKLY:
         // for weekly schedules, convert a bitmap for days of week
         schedule.setDayOfWeekMask(getDayOfWeekMask(scheduleFrequency.getDaysOfWeek()));
         break;
      case MONTHLY:
         // for monthly schedules, convert day of month to a bitmap
         schedule.setDayOfMonthMask(getDayOfMonthMask(scheduleFrequency.getDayOfMonth().getValue()));
         break;
      // Daily and any other type need no extra fields.
      case DAILY:
      default:
         // daily schedules don't require additional timing info
         break;
      }

      TimeZone tz = m_configurationSupportService.getGUITimeZone();
      DateTime now = new DateTime(DateTimeZone.forTimeZone(tz));
      // The next run time is computed from the current moment in the GUI time zone and stored as a
      // Date.
      schedule.setRunNextAt(ScheduleRunNextAtUpdater.computeRunNextAt(schedule, now).toDate());
   }

   /**
    * Checks scheduleAttributes are valid.
    */
   private void checkScheduleAttributes(
      IScheduleAttributes scheduleAttributes) {
      // Checks run in a fixed order and the first failure is thrown, so a bad priority hides a bad
      // start time.
      IScheduleFrequency scheduleFrequency = scheduleAttributes.getFrequency();
      ScheduleType type = scheduleFrequency.getType();

      // check each attribute if it satisfies all validity criteria
      checkPriority(scheduleAttributes.getPriority());
      checkStartTime(scheduleFrequency.getStartTime());
      checkEndTime(type, scheduleFrequency.getEndTime());
      checkMinutes(type, scheduleFrequency.getMinutes());
      checkDaysOfWeek(type, scheduleFrequency.getDaysOfWeek());
      checkDayOfMonth(type, scheduleFrequency.getDayOfMonth());
   }

   /**
    * Checks priority value.
    * @param priority must be between PRIORITY_MIN and PRIORITY_MAX
    */
   private void checkPriority(int priority) {
      // Bounds are inclusive: 1 and 100 pass, 0 and 101 fail.
      if ((priority < PRIORITY_MIN) || (priority > PRIORITY_MAX)) {
         throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_PRIORITY_VALUE_INVALID,
               "priority has to be between " + PRIORITY_MIN + " and " + PRIORITY_MAX);
      }
   }

   /**
    * Checks the start time value.
    * @param time must be between 0 and 24 hours in minutes
    */
   private void checkStartTime(int time) {
      // Start time is minutes after midnight, 0 to 1439: 9:30 is 570, and 1440 is rejected, so
      // midnight must be given as 0.
      if ((time < 0) || (time >= TWENTYFOUR_HOURS_IN_MINUTES)) {
         throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_START_TIME_VALUE_INVALID,
               "start time has to be between 0 and " + (TWENTYFOUR_HOURS_IN_MINUTES - 1));
      }
   }

   /**
    * Checks the end time value based on the schedule type.
    * @param time only required for hourly schedules; if present it has to be
    * between 0 and 24 hours in minutes
    */
   private void checkEndTime(ScheduleType scheduleType, Integer time) {
      // Only hourly schedules need an end time; for them a null or out-of-range value fails, while
      // other types ignore it.
      if ((scheduleType == ScheduleType.HOURLY) &&
            ((time == null) ||
                  (time < 0) ||
                  (time >= TWENTYFOUR_HOURS_IN_MINUTES))) {
         throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_END_TIME_VALUE_INVALID,
               "end time has to be between 0 and " + (TWENTYFOUR_HOURS_IN_MINUTES - 1));
      }
   }

   /**
    * Checks minutes value based on the schedule type.
    * @param minutes only required for hourly schedules; if present it has to be
    * between MINUTES_MIN and 12 hours in minutes
    */
   private void checkMinutes(ScheduleType scheduleType, Integer minutes) {
      // Hourly intervals run from 15 to 720 minutes inclusive: 14 fails, 720 passes; other types
      // ignore the value.
      if ((scheduleType == ScheduleType.HOURLY) &&
            ((minutes == null) ||
                  (minutes < MINUTES_MIN) ||
                  (minutes > TWELVE_HOURS_IN_MINUTES))) {
         throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_RECURRENCE_MINUTES_VALUE_INVALID,
               "recurrence minutes has to be between " + MINUTES_MIN + " and " + TWELVE_HOURS_IN_MINUTES);
      }
   }

   /**
    * Checks days of week value based on the schedule type.
    * @param daysOfWeek only required for weekly schedules; if present then it
    * must have at least one element
    */
   private void checkDaysOfWeek(ScheduleType scheduleType, EnumSet<DayOfWeek> daysOfWeek) {
      // Weekly schedules need a non-empty set, which also keeps getDayOfWeekMask from iterating
      // over null.
      if ((scheduleType == ScheduleType.WEEKLY) &&
            ((daysOfWeek == null) || daysOfWeek.isEmpty())) {
         throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_RECURRENCE_DAYS_OF_WEEK_VALUE_MISSING,
               "recurrence days of week must be present");
      }
   }

   /**
    * Checks day of month value depending on the schedule type.
    * @param dayOfMonth only required for monthly schedules
    */
   private void checkDayOfMonth(ScheduleType scheduleType, DayOfMonth dayOfMonth) {
      // Monthly schedules need a day; its numeric range is not checked here.
      if ((scheduleType == ScheduleType.MONTHLY) && (dayOfMonth == null)) {
         throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_RECURRENCE_DAY_OF_MONTH_VALUE_MISSING,
               "recurrence day of month must be present");
      }
   }

   /**
    * Converts a set of week days to a day of week bitmask.
    * @return the bitmask integer value
    */
   private int getDayOfWeekMask(EnumSet<DayOfWeek> daysOfWeek) {
      // Inverse of hasDayOfWeek: days with values 1 and 3 give 2 | 8 = 10; an empty set gives 0.
      int mask = 0;

      for (DayOfWeek dayOfWeek : daysOfWeek) {
         mask |= (1 << dayOfWeek.getValue());
      }

      return mask;
   }

   /**
    * Checks name isn't empty and trims it as necessary.
    * @return the name after trimming it (or throws if it isn't valid)
    */
   private String getTrimmedName(String name) {
      // check if name string is empty
      if (StringUtils.isBlank(name)) {
         // StringUtils.isBlank rejects null, empty and whitespace-only names alike.
         throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_NAME_EMPTY, "name cannot be empty");
      }
      // Trimming happens before the length check, so surrounding spaces do not count toward the
      // limit.
      name = name.trim();

      // ensure that unicode characters are not broken in the middle
      if (UnicodeUtils.getUnicodeCharacterCount(name) > MAX_NAME_LENGTH) {
         // The limit of 255 is inclusive and is counted with UnicodeUtils.getUnicodeCharacterCount
         // rather than String.length().
         throw new InvalidParameterException(SchedulingErrorCode.SCHEDULING_NAME_TOO_LONG,
               "name cannot have more than " + MAX_NAME_LENGTH + " characters");
      }

      return name;
   }

   /*
    * Run the tasks for the specified schedule
    */
   public int runSchedule(IAuthenticatedUser user, String scheduleName) {
      // Not transactional; content and system administrators may run a schedule found by its exact
      // name.
      if (!(user.isSystemAdmin() || user.isContentAdmin())) {
         throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
      }

      Schedule schedule = m_scheduleDao.findByName(scheduleName);
      if (schedule == null) {
         throw new NotFoundException(
            SchedulingErrorCode.SCHEDULING_SCHEDULE_NOT_FOUND,
            "Schedule '" + scheduleName + "' not found.");
      }

      // only a system admin can run the AD sync
      if (ScheduledAction.AD_SYNC.equals(schedule.getScheduledAction()) && !user.isSystemAdmin()) {
         // Directory sync schedules are limited to system administrators even though content
         // administrators passed the first check.
         throw new PermissionDeniedException(
            CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
            "Only a system admin can run the Active Directory Sync Action");
      }

      int taskCount = 0;
      // Tasks come from getTasks, so a content administrator only runs tasks of their own site.
      for (Task task : getTasks(user, schedule)) {
         BackgroundJobType jobType = task.getType().getBackgroundJobType();
         AbstractWorker worker = m_workerRegistry.getWorker(jobType);
         if (worker != null) {
            // The count rises before the queueing attempt, so a task whose queueing throws still
            // counts: three tasks, one without a worker and one that fails, return 2.
            ++taskCount;
            try {
               m_logger.info("Adding task " + jobType.getJobName() + " id " +
                             task.getId() + " to background queue.");
               worker.addTaskToBackgroundJobQueue(task);
            }
            catch (Exception ex) {
               // Failures are logged and not rethrown, so one bad task does not stop the rest of
               // the schedule from being queued.
               m_logger.error("Failed to add task " +
                              jobType.getJobName() + " id " +
                              task.getId() + " for schedule id " +
                              schedule.getId(), ex);
            }
         }
         else {
            m_logger.info("There are no defined workers for the job type " +
                          jobType.getJobType());
         }
      }
      return taskCount;
   }

   /*
    * Get the tasks for the schedule that the user can access
    */
   private List<Task> getTasks(IAuthenticatedUser user, Schedule schedule) {
      // System administrators get tasks from every site; content administrators only their own
      // site's; anyone else is refused.
      if (user.isSystemAdmin()) {
         return m_taskDao.findBySchedule(schedule);
      }
      else if (user.isContentAdmin()) {
         return m_taskDao.findBySchedule(user.getSiteId(), schedule);
      }
      throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS);
   }

   /**
    * Method to check whether a user is a admin or owns the resource
    * @param user The user whose permission to check.
    * @param objectType The object type of the task user is trying to access.
    * @param objectId The object id of the task user is trying to access.
    * @return true if the user is an Admin (System/Content) or the user owns the resource.
    */
   private boolean isAdminOrOwner(
         IAuthenticatedUser user, ObjectType objectType, Integer objectId) {
      // If user is a Content Admin/Sys Admin or owner
      if (user.isSystemAdmin() || user.isContentAdmin() ||
          (userOwnsResource(user, objectType, objectId))) {
         // Administrators return true before any lookup; only other users cause the owner to be
         // read.
         return true;
      } else {
         return false;
      }
   }

   /**
    * Method to check whether a user owns the resource
    * @param user The user whose permission to check.
    * @param objectType The object type of the task user is trying to access.
    * @param objectId The object id of the task user is trying to access.
    * @return true if the user owns the resource.
    */
   private boolean userOwnsResource(
         IAuthenticatedUser user, ObjectType objectType, Integer objectId) {
      // Get the owner of the resource:
      User owner;
      // Any type other than Workbook is looked up as a datasource.
      switch (objectType) {
      case Workbook:
         final Workbook workbook = m_workbookDao.findById(objectId);
         owner = workbook.getOwner();
         break;
      case Datasource:
      default:
         final Datasource datasource = m_datasourceDao.findById(objectId);
         owner = datasource.getOwner();
         break;
      }
      // Ownership means the owner's id equals the caller's user id.
      if (owner.getId() == user.getUserId()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Fills each descriptor with the method's name, declaring class, parameter types and names and
    * return type; modifier "1" marks public methods and "2" the private resetTaskFailureCount.
    */
   private static void ajc$preClinit() {
      Factory factory = new Factory("SchedulingService.java", SchedulingService.class);
      ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteTasksByObject", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.String:int", "user:objectType:objectId", "", "void"), 167);
      ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteTasksBySite", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int", "user:siteId", "", "void"), 184);
      ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findScheduleById", "com.elverel.domain.backgroundjobs.SchedulingService", "int", "scheduleId", "", "com.elverel.domain.backgroundjobs.ISchedule"), 198);
      ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findScheduleByName", "com.elverel.domain.backgroundjobs.SchedulingService", "java.lang.String", "scheduleName", "", "com.elverel.domain.backgroundjobs.ISchedule"), 213);
      ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findSchedulesByIds", "com.elverel.domain.backgroundjobs.SchedulingService", "java.util.Set", "scheduleIds", "", "java.util.Map"), 222);
      ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceTasks", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int", "user:datasourceId", "", "java.util.List"), 238);
      ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatasourceTasks", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:datasourceIds", "", "java.util.Map"), 246);
      ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbookTasks", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int", "user:workbookId", "", "java.util.List"), 256);
      ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWorkbookTasks", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:java.util.List", "user:workbookIds", "", "java.util.Map"), 264);
      ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findAllNonHiddenSchedules", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser", "user", "", "java.util.List"), 382);
      ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteBackgroundJobsBySite", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int", "authenticatedUser:siteId", "", "void"), 400);
      ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSchedules", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.FilterParams:java.util.List:com.elverel.domain.PagingParams", "user:filterParams:sortOrderClauses:pagingParams", "", "com.elverel.domain.PageOfItems"), 415);
      ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setPriorityForExtractTask", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int:int", "user:id:priority", "", "void"), 455);
      ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getExtractTasks", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer:java.lang.Integer:com.elverel.domain.FilterParams:java.util.List:com.elverel.domain.PagingParams", "user:datasourceId:workbookId:filterParams:sortOrderClauses:pagingParams", "", "com.elverel.domain.PageOfItems"), 496);
      ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createExtractTask", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.backgroundjobs.ITask$TaskType:com.elverel.domain.backgroundjobs.ITask$TargetType:int", "serviceProcessUser:actualUser:scheduleId:taskType:targetType:targetId", "", "void"), 537);
      ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createActiveDirectorySyncTask", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int", "authenticatedUser:scheduleId", "", "void"), 596);
      ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "runExtractTask", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.backgroundjobs.ITask$TaskType:com.elverel.domain.backgroundjobs.ITask$TargetType:int:java.lang.String", "user:taskType:targetType:targetId:title", "", "com.elverel.domain.backgroundjobs.IBackgroundJob"), 638);
      ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEnabledStatusForSchedule", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int:boolean", "user:id:enabled", "", "void"), 714);
      ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findTaskById", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int", "user:taskId", "", "com.elverel.domain.backgroundjobs.ITask"), 760);
      ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "runExtractTask", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "user:taskId:title", "", "com.elverel.domain.backgroundjobs.IBackgroundJob"), 772);
      ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "resetTaskFailureCount", "com.elverel.domain.backgroundjobs.SchedulingService", "int", "taskId", "", "void"), 812);
      ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSchedule", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:com.elverel.domain.backgroundjobs.IScheduleAttributes", "user:scheduleAttributes", "", "com.elverel.domain.backgroundjobs.ISchedule"), 865);
      ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setScheduleName", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int:java.lang.String", "user:scheduleId:name", "", "void"), 897);
      ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateSchedule", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int:com.elverel.domain.backgroundjobs.IScheduleAttributes", "user:id:scheduleAttributes", "", "void"), 930);
      ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setScheduleActiveState", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int:boolean", "user:scheduleId:isActive", "", "void"), 992);
      ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSchedule", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int", "user:scheduleId", "", "void"), 1017);
      ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteExtractTask", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer", "user:id", "", "void"), 1053);
      ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setScheduleForExtractTask", "com.elverel.domain.backgroundjobs.SchedulingService", "com.elverel.domain.user.IAuthenticatedUser:int:int", "user:taskId:scheduleId", "", "void"), 1197);
   }
}
