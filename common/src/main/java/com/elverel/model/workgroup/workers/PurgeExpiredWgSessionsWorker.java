/*
 * Worker for the PurgeExpiredWgSessions job: running it delegates entirely to the session
 * service's deleteOldSessions, and queuing it builds a job from that type alone. The job carries
 * no site, so the site-suspension check throws instead of answering.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.domain.user.auth.ISessionService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The worker handles purging expired sessions.
 */
@Component
public class PurgeExpiredWgSessionsWorker extends AbstractWorker {

    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Injected by field after construction, so it is not available inside the constructor.
     */
    @Autowired
    protected ISessionService m_sessionService;

    @Autowired
    public PurgeExpiredWgSessionsWorker(IBackgroundJobService backgroundJobService) {
        super(backgroundJobService);
    }

    @Override
    public void execute(Object ... arguments) throws Exception {
        // Any exception from the session service propagates out of execute unchanged.
        m_sessionService.deleteOldSessions();
    }

    @Override
    public boolean runIfSiteSuspended(Object... arguments) {
        // Always throws, whatever the arguments.
        throw new RuntimeException("Bad method call. PurgeExpiredWgSessions job should have "
                + "no site associated with it.");
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        // This type check is an assert, so it takes effect only when the JVM runs with assertions
        // enabled.
        assert(task.getType() == Task.TaskType.PurgeExpiredWgSessionsTask);
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.PurgeExpiredWgSessions);
        m_backgroundJobService.queueJob(builder.build());
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.PurgeExpiredWgSessions;
    }
}
