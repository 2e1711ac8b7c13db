/*
 * Expands one schedule run into separate send jobs, one for each subscription on that schedule. It
 * is entered either through executeWithDataengine with a schedule id in the job arguments, or
 * through addTaskToBackgroundJobQueue with a subscription task. Both paths end in the same private
 * method. That method loads the schedule and its subscriptions, stamps every queued job with one
 * shared time, and picks for each job the serial collection id that decides which jobs run one
 * after another.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.IApp;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.DataEngineService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.ISchedulingService;
import com.elverel.model.workgroup.service.ISubscriptionService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Queues one job per subscription of a schedule.
 * 
 */
@Component
public class SubscriptionWorker extends DataengineDependentWorker {

	private ISchedulingService m_schedulingService;

	private ISubscriptionService m_subscriptionService;

	protected Log m_logger = LogFactory.getLog(getClass());

	@Autowired
	public SubscriptionWorker( IBackgroundJobService backgroundJobService, ISchedulingService schedulingService, 
			ISubscriptionService subscriptionService, DataEngineService dataengineService, IApp app ) {
		
		super( backgroundJobService, dataengineService, app);
		m_schedulingService = schedulingService;
		m_subscriptionService = subscriptionService;
		// The flag is read once here into an inherited field, so configuration changes made later
		// do not reach an instance that already exists.
		m_restrictSerialCollectionsToSiteLevel = m_app.getBool("backgrounder.restrict_serial_collections_to_site_level");
	}

	@Override
	public void executeWithDataengine( Object... args ) {
		@SuppressWarnings("unchecked") 
		List<Object> argsAsList = (List<Object>)args[0];
		// Unboxing to int needs a non-null Integer at index 0 of the List in args[0].
		int scheduleId =  (Integer)argsAsList.get(0);
		
		addSingleSubscriptionTasksToBackgroundJobQueue(scheduleId);
	}

	/** Does not run while the site is suspended. */
	@Override
	public boolean runIfSiteSuspended(Object... args) {
		return false;
	}

	/**
	 * Queues one job per subscription on the task's schedule.
	 * */
	@Override
	public void addTaskToBackgroundJobQueue(Task task ) {
		// The assert is checked only when Java assertions are enabled; otherwise any task with a
		// schedule goes through.
		assert( task.getType() == Task.TaskType.SubscriptionTask);
		
		int scheduleId = task.getSchedule().getId();
		addSingleSubscriptionTasksToBackgroundJobQueue(scheduleId);
	}
	
	private void addSingleSubscriptionTasksToBackgroundJobQueue(int scheduleId) {
		Schedule schedule = m_schedulingService.findScheduleById(scheduleId); 

		List<Subscription> subscriptions = m_subscriptionService.findSubscriptionsForSchedule(schedule);
		
		// Get a time stamp shared by all subscriptions queued in this run.
		Date now = new Date();
		
		// Without a serial collection on the schedule, jobs are serialized per workbook.
		final boolean useWorkbookForSerialId = schedule.getSerialCollectionId() == null;
		
		// Queue one subscription Job per Subscription, all using the same reference time.
		for (Subscription subscription : subscriptions) {
			BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.SendSingleSubscription);
			
			// The workbook id may be null; it is looked up separately for each subscription.
			Integer workbookId = m_subscriptionService.findWorkbookIdForSubscription(subscription.getId());			
			
			// With the site-level flag on, the serial id starts as the user's site id, otherwise
			// as the schedule's serial collection id. If the schedule has no serial collection and
			// the workbook id is known, the workbook id replaces it. For example, with no schedule
			// id and workbook 42, the id is 42 whichever way the flag is set. With no workbook, it
			// stays the site id or null.
			Integer serialId = m_restrictSerialCollectionsToSiteLevel ? subscription.getUser().getSiteId() : schedule.getSerialCollectionId();
			if (useWorkbookForSerialId && workbookId != null) {
				serialId = workbookId;
			}
						
			// The job args are the subscription id and the shared timestamp as a millisecond
			// string; the correlation id ties the job back to its subscription.
			builder
				.setSite(subscription.getUser().getSite())
				.setPriority(schedule.getPriority())
				.setArgs(subscription.getId(), Long.toString(now.getTime()))
				.setSerialCollectionId(serialId)
				.setCorrelationId(subscription.getId());
			
			// Nothing here catches an exception from queueJob, so one would end the loop and leave
			// the remaining subscriptions unqueued for this run.
			m_backgroundJobService.queueJob(builder.build());
		}		
	}

	@Override
	public BackgroundJobType getImplementedJobType() {
		return BackgroundJobType.SendSubscriptions;
	}
}
