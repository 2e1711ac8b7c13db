/*
 * Worker for the ReapHistoricalEvents job. It runs three reapers in order: historical events, then
 * alert events, then disk usage history records. After all three return it adds one localized
 * note. Queuing accepts an AuditHistoryReaperTask and builds a job from the ReapHistoricalEvents
 * type alone, and the job carries no site.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.localization.LocalizedStrings;
import com.elverel.domain.alerts.IAlertService;
import com.elverel.metrics.recorder.service.IHistoricalDiskUsageService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.IHistoricalEventService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The worker handles reaping historical events.
 */
@Component
public class ReapHistoricalEventsWorker extends AbstractWorker {

    protected Log m_logger = LogFactory.getLog(getClass());

    private final LocalizedStrings m_localizedStrings;
    private final IHistoricalEventService m_historicalEventService;
    private final IAlertService m_alertService;
    /**
     * Service whose disk usage records are reaped as the third step of execute.
     */
    private final IHistoricalDiskUsageService m_historicalDiskUsageService;

    @Autowired
    public ReapHistoricalEventsWorker(IBackgroundJobService backgroundJobService,
                                      LocalizedStrings localizedStrings,
                                      IHistoricalEventService historicalEventService,
                                      IAlertService alertService,
                                      IHistoricalDiskUsageService historicalDiskUsageService) {
        super(backgroundJobService);
        m_localizedStrings = localizedStrings;
        m_historicalEventService = historicalEventService;
        m_alertService = alertService;
        m_historicalDiskUsageService = historicalDiskUsageService;
    }

    @Override
    public void execute(Object ... arguments) {
        // The reapers run one after another; if any throws, the later ones are skipped and no note
        // is added.
        m_historicalEventService.reapEvents();
        m_alertService.reapEvents();
        m_historicalDiskUsageService.reapDiskUsageRecords();

        // Reached only when all three reapers return normally.
        addNote(m_localizedStrings.get("backgrounder.messages.reaped_historical_events", getLanguageCode()));
    }

    @Override
    public boolean runIfSiteSuspended(Object... arguments) {
        // Always throws, whatever the arguments.
        throw new RuntimeException("Bad method call. HistoricalEventsWorker job should have "
                + "no site associated with it.");
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        // Checked with assert, so only enforced when assertions are enabled; the task type name
        // differs from the job type queued.
        assert(task.getType() == Task.TaskType.AuditHistoryReaperTask);
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.ReapHistoricalEvents);
        m_backgroundJobService.queueJob(builder.build());
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.ReapHistoricalEvents;
    }
}
