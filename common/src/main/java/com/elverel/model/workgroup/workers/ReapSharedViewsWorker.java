/*
 * Worker for the ReapSharedViews job: running it delegates entirely to the shared view service's
 * reapSharedViews, and queuing it builds a job from that type alone. The job carries no site, so
 * the site-suspension check throws rather than answering.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.ISharedViewService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The worker handles shared views reaping
 */
@Component
public class ReapSharedViewsWorker extends AbstractWorker{

    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Injected by field after construction, so it is not available inside the constructor.
     */
    @Autowired
    protected ISharedViewService m_sharedViewService;

    @Autowired
    public ReapSharedViewsWorker(IBackgroundJobService backgroundJobService) {
        super(backgroundJobService);
    }

    @Override
    public void execute(Object ... arguments) throws Exception {
        // No note is added; exceptions from the service propagate.
        m_sharedViewService.reapSharedViews();
    }

    @Override
    public boolean runIfSiteSuspended(Object... arguments) {
        // Always throws, whatever the arguments.
        throw new RuntimeException("Bad method call. ReapSharedViews job should have "
                + "no site associated with it.");
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        // Checked with assert, so only enforced when assertions are enabled.
        assert(task.getType() == Task.TaskType.ReapSharedViewsTask);
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.ReapSharedViews);
        m_backgroundJobService.queueJob(builder.build());
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.ReapSharedViews;
    }
}
