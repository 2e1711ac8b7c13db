/*
 * Background worker that sends scheduled subscriptions one per job. Queuing a
 * SingleSubscriptionTask looks up every subscription on the task's schedule and queues a
 * SendSingleSubscription job for each one. Each job carries the subscription id and the queue
 * time, and gets a serial collection id chosen from the site, the schedule or the subscription's
 * workbook. When a job runs, it passes that id and time to ISubscriptionRunner and records the
 * runner's message as a note. If timing logging is enabled, it also writes a timing line from the
 * current job's timestamps. A failed send raises an exception after that logging.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.IApp;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.DataEngineService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.ISubscriptionService;
import com.elverel.model.workgroup.service.subscriptions.ISubscriptionRunner;
import com.elverel.model.workgroup.service.subscriptions.ISubscriptionStatus;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Queues one job per subscription of a schedule and runs a single
 * subscription per job.
 */
@Component
public class SingleSubscriptionWorker extends DataengineDependentWorker {

    private ISubscriptionRunner m_subscriptionRunner;
    private ISubscriptionService m_subscriptionService;
    protected Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    public SingleSubscriptionWorker(IBackgroundJobService backgroundJobService, ISubscriptionRunner subscriptionRunner,
                                  ISubscriptionService subscriptionService, DataEngineService dataengineService, IApp app) {
        super(backgroundJobService, dataengineService, app);
        m_subscriptionRunner = subscriptionRunner;
        m_subscriptionService = subscriptionService;
        // The inherited flag is read from configuration once, at construction. It decides whether
        // jobs are serialized per site or per schedule.
        m_restrictSerialCollectionsToSiteLevel = m_app.getBool("backgrounder.restrict_serial_collections_to_site_level");
    }

    @Override
    public void executeWithDataengine(Object... args) {        
        // The job arguments arrive as one list in args[0], in the order set by setArgs when
        // queuing: the subscription id, then the epoch milliseconds as a string.
        List<Object> argsAsList = (List<Object>) args[0];

        int subscriptionId = (Integer) argsAsList.get(0);
        String epochString = (String) argsAsList.get(1);

        Long epoch = Long.parseLong(epochString);

        // The queue time is passed back to the runner as a Date, so every job from one task gets
        // the same timestamp.
        ISubscriptionStatus result = m_subscriptionRunner.runSubscription(subscriptionId, new java.util.Date(epoch));
        addNote(result.getMessage());

        // timings
        DateTime createdDateTime = new DateTime(m_currentJob.getCreatedAt());
        DateTime startedDateTime = new DateTime(m_currentJob.getStartedAt());
        DateTime endDateTime = new DateTime(m_currentJob.getCompletedAt());

        // Joda's secondsBetween counts whole seconds. For example, created 10:00:00, started
        // 10:00:30 and completed 10:01:45 give a total time of 105 and a run time of 75.
        Seconds totalTime = Seconds.secondsBetween(createdDateTime, endDateTime);
        Seconds runTime = Seconds.secondsBetween(startedDateTime, endDateTime);

        Subscription sub = m_subscriptionService.findById(subscriptionId);

        // Stays empty unless timing logging is enabled, and it is only printed under the same
        // check.
        String toLog = "";
        if (getTimingLoggingEnabled()) {
            // A null correlation id or serial collection id is written as the literal text "null".
            toLog = String.format("subscriptionId=\"%s\"|jobId=%d|siteName=\"%s\"|subject=\"%s\"|scheduleName=\"%s\"|scheduleType=\"%s\"|userEmail=\"%s\"|jobName=\"%s\"|jobType=\"%s\"|" +
                    "jobNotes=\"%s\"|totalTimeSeconds=%d|runTimeSeconds=%d|nextRun=\"%s\"|queuedTime=\"%s\"|startedTime=\"%s\"|endTime=\"%s\"|" +
                    "correlationId=%s|priority=%s|serialId=%s",
                    sub.getId(), m_currentJob.getId(), sub.getUser().getSite().getName(), sub.getSubject(), sub.getSchedule().getName(),
                    sub.getSchedule().getScheduleType().toString(), sub.getUser().getEmail(), m_currentJob.getJobName(), m_currentJob.getJobType(),
                    result.getMessage(), totalTime.getSeconds(), runTime.getSeconds(), new DateTime(sub.getSchedule().getRunNextAt()).toString(),
                    createdDateTime.toString(), startedDateTime.toString(), endDateTime.toString(), 
                    m_currentJob.getCorrelationId() == null ? "null" : m_currentJob.getCorrelationId(),
                    m_currentJob.getPriority(), m_currentJob.getSerialCollectionId() == null ? "null" : m_currentJob.getSerialCollectionId());
        }

        // The note is already added before this point, so a failed job still records the runner's
        // message before the exception is thrown.
        if (!result.getSucceeded()) {
            if (getTimingLoggingEnabled()) {
                m_logger.info("|status=SubscriptionTimingFailed|" + toLog);
            }
            throw new RuntimeException("Some subscriptions were not sent successfully.");
        } else {
            if (getTimingLoggingEnabled()) {
                m_logger.info("|status=SubscriptionTimingSuccess|" + toLog);
            }
        }
    }

    @Override
    public boolean runIfSiteSuspended(Object... args) {
        return false;
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        assert task.getType() == Task.TaskType.SingleSubscriptionTask;

        List<Subscription> subscriptions = m_subscriptionService.findSubscriptionsForSchedule(task.getSchedule());
        // Taken once before the loop, so all jobs queued for this schedule share one timestamp.
        Date now = new Date();

        for (Subscription subscription : subscriptions) {
            // For each subscription, create a new background job
            BackgroundJob.BackgroundJobBuilder builder =
                     new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.SendSingleSubscription);
            // Find workbook ID for serialization
            Integer workbookId = m_subscriptionService.findWorkbookIdForSubscription(subscription.getId());
            // For example, with the flag on and site 7, serialId is 7. With the flag off, it is
            // the schedule's serial collection id.
            Integer serialId = m_restrictSerialCollectionsToSiteLevel ? task.getSiteId() : task.getSchedule().getSerialCollectionId();
            // If the schedule has no serial collection ID and we have a workbook ID - use it
            if (task.getSchedule().getSerialCollectionId() == null && workbookId != null) {
                serialId = workbookId;
            }
            builder.setSite(task.getSite())
                   .setPriority(task.getSchedule().getPriority())
                   .setArgs(subscription.getId(), Long.toString(now.getTime()))
                   .setSerialCollectionId(serialId)
                   .setCorrelationId(subscription.getId());

            m_backgroundJobService.queueJob(builder.build());
        }
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.SendSingleSubscription;
    }
}
