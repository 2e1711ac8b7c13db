/*
 * Turns one scheduled task into many Active Directory group sync jobs. addTaskToBackgroundJobQueue
 * queues an outer job whose only argument is the schedule id. When that job runs, execute reads
 * the id back and walks every site, and every group on each site, as the service process user. It
 * queues one SyncActiveDirectoryGroup job per Active Directory group, built by createBackgroundJob
 * with the schedule's priority and id. It then writes a count note onto the current job.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.collections.GroupsIterable;
import com.elverel.domain.collections.SiteIdsIterable;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.IGroupService;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.ISchedulingService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *
 * This is the worker class for an Enqueue Active Directory Group Sync task.
 *
 */
@Component
public class EnqueueActiveDirectoryGroupSyncWorker extends AbstractWorker {
	protected Log m_logger = LogFactory.getLog(this.getClass());

	final ISchedulingService m_schedulingService;
	final ISiteService m_siteService;
	final IGroupService m_groupService;
	final IAuthorizationService m_authorizationService;

	@Autowired
	public EnqueueActiveDirectoryGroupSyncWorker(IBackgroundJobService backgroundJobService,
			ISchedulingService schedulingService,
			ISiteService siteService,
			IGroupService groupService,
			IAuthorizationService authorizationService) {
		super(backgroundJobService);
		m_groupService = groupService;
		m_siteService = siteService;
		m_schedulingService = schedulingService;
		m_authorizationService = authorizationService;
	}

	/**
	 * Enqueues a sync job for every Active Directory group on every site, using the given schedule.
	 */
	@Override
	public void execute(Object... args) {
		// The first argument must be a List whose first entry is an Integer schedule id, matching
		// the single value given to setArgs in addTaskToBackgroundJobQueue. Any other shape throws
		// ClassCastException.
		List<Object> argsAsList = (List<Object>)args[0];
		int scheduleId = (Integer)argsAsList.get(0);
		Schedule schedule = m_schedulingService.findScheduleById(scheduleId);

		// All site and group lookups below run as the service process user, not as any requesting
		// user.
		final IAuthenticatedUser systemProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser();

		Iterable<Integer> siteIds = SiteIdsIterable.newInstance(systemProcessUser, m_siteService);

		int countOfADGroups = 0;
		for (Integer siteId : siteIds) {
			Iterable<IGroup> siteGroups = GroupsIterable.newInstance(systemProcessUser, siteId, m_groupService);
			for (IGroup group : siteGroups) {
				// Groups from other domain types are skipped, so they are neither queued nor
				// counted.
				if (group.getDomain().isActiveDirectory()) {
					m_backgroundJobService.queueJob(createBackgroundJob(schedule, group));
					countOfADGroups++;
					m_logger.info(new StringBuilder("Sync group background job for group ")
							.append(group.getFullyQualifiedName())
							.append(" has been scheduled. Site id=[").append(siteId).append("],")
							.append(" schedule_name= [").append(schedule.getName()).append("]").toString());
				}
			}
		}
		// The plural suffix is dropped only for a count of one, so 1 gives "1 Active Directory
		// group queued…", while 0 or 3 give "groups".
		m_backgroundJobService.setNote(m_currentJob.getId(), String.format("%d Active Directory group%s queued for synchronization.", countOfADGroups, countOfADGroups == 1 ? "" : "s"));
	}

	/**
	 * This job is not run while the site is suspended.
	 */
	@Override
	public boolean runIfSiteSuspended(Object... args) {
		return false;
	}

	/**
	 * Adds this task to the background job queue.
	 *
	 * @param task
	 */
	@Override
	public void addTaskToBackgroundJobQueue(Task task) {
		// The type check only runs when assertions are enabled with -ea. Otherwise a mismatched
		// task is queued anyway.
		assert task.getType() == Task.TaskType.EnqueueActiveDirectoryGroupsSyncTask;
		BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.EnqueueActiveDirectoryGroupsSync);
		m_logger.info("Adding EnqueueActiveDirectoryGroupsSync job to background queue.");
		builder.setSite(task.getSite())
			.setPriority(task.getSchedule().getPriority())
			.setArgs(task.getSchedule().getId())
			.setSerialCollectionId(task.getSchedule().getId());
		m_backgroundJobService.queueJob(builder.build());
	}

	/**
	 * Returns the type of job that is implemented by this job.
	 */
	@Override
	public BackgroundJobType getImplementedJobType() {
		return BackgroundJobType.EnqueueActiveDirectoryGroupsSync;
	}

	/**
	 * Creates a background job to sync an Active Directory group
	 * @param schedule
	 * @param group
	 */
	static BackgroundJob createBackgroundJob(Schedule schedule, IGroup group) {
		BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.SyncActiveDirectoryGroup);

		//ensure minimum site role propagates to tasks
		final IUser.SiteRole minimumSiteRole = (group.getMinimumSiteRole() == null) ? IUser.SiteRole.UNLICENSED : group.getMinimumSiteRole();

		// The arguments go in the order group name, domain name, site role name. Each per-group
		// job takes its site from the group, not from the outer task.
		builder.setSite((Site)group.getSite().getStructuralObject())
			.setPriority(schedule.getPriority())
			.setArgs(group.getName(), group.getDomain().getName(), minimumSiteRole.name())
			.setSerialCollectionId(schedule.getId());

		return builder.build();
	}
}
