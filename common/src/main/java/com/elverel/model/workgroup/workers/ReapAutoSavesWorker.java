/*
 * Worker for the ReapAutoSaves job: running it delegates entirely to the auto-save service's
 * reapAutoSaves, and queuing it builds a job from that type alone. The job carries no site, so the
 * site-suspension check throws rather than returning a value.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IAutoSaveService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The worker handles auto-save reaping.
 */
@Component
public class ReapAutoSavesWorker extends AbstractWorker {

    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Injected by field after construction, so it is not available inside the constructor.
     */
    @Autowired
    protected IAutoSaveService m_autoSaveService;

    @Autowired
    public ReapAutoSavesWorker(IBackgroundJobService backgroundJobService) {
        super(backgroundJobService);
    }

    @Override
    public void execute(Object ... arguments) throws Exception {
        // Exceptions from the service propagate to the caller; nothing is caught or noted here.
        m_autoSaveService.reapAutoSaves();
    }

    @Override
    public boolean runIfSiteSuspended(Object... arguments) {
        throw new RuntimeException("Bad method call. ReapAutoSaves job should have "
                + "no site associated with it.");
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        // Checked with assert, so only enforced when assertions are enabled.
        assert(task.getType() == Task.TaskType.ReapAutoSavesTask);
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.ReapAutoSaves);
        m_backgroundJobService.queueJob(builder.build());
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.ReapAutoSaves;
    }

}
