/*
 * Worker for the ReapDataengineConfiguration job: running it delegates to the Dataengine
 * configuration service's reapOldConfigurations, and queuing it builds a job from that type alone.
 * Queuing accepts a DataengineConfigurationReaperTask, whose name differs from the job type it
 * produces. The job carries no site, so the site-suspension check throws.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.IDataengineConfigurationService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The worker handles running the Dataengine configuration reaper.
 */
@Component
public class ReapDataengineConfigurationWorker extends AbstractWorker {

    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Injected by field after construction, so it is not available inside the constructor.
     */
    @Autowired
    protected IDataengineConfigurationService m_dataengineConfigurationService;

    @Autowired
    public ReapDataengineConfigurationWorker(IBackgroundJobService backgroundJobService) {
        super(backgroundJobService);
    }

    @Override
    public void execute(Object ... arguments) throws Exception {
        // No note is added; any exception from the service propagates.
        m_dataengineConfigurationService.reapOldConfigurations();
    }

    @Override
    public boolean runIfSiteSuspended(Object... arguments) {
        // Always throws, whatever the arguments.
        throw new RuntimeException("Bad method call. ReapDataengineConfiguration job should have"
                + "no site associated with it.");
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        // Checked with assert, so only enforced when assertions are enabled.
        assert(task.getType() == Task.TaskType.DataengineConfigurationReaperTask);
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.ReapDataengineConfiguration);
        m_backgroundJobService.queueJob(builder.build());
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.ReapDataengineConfiguration;
    }
}
