/*
 * Worker for the ReapRepository job. It asks the repository service to delete orphaned records and
 * then adds a localized note to the job. Queuing accepts a RepositoryReaperTask and builds a job
 * from the ReapRepository type alone. The job carries no site, so the site-suspension check
 * throws.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.localization.LocalizedStrings;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The worker handles removing orphaned records from the repository.
 */
@Component
public class ReapRepositoryWorker extends AbstractWorker {

    protected Log m_logger = LogFactory.getLog(getClass());

    private final LocalizedStrings m_localizedStrings;
    /**
     * Repository service whose deleteOrphanedRecords is the whole of this job's work.
     */
    private final IRepositoryService m_repositoryService;

    @Autowired
    public ReapRepositoryWorker(IBackgroundJobService backgroundJobService,
                                LocalizedStrings localizedStrings,
                                IRepositoryService repositoryService) {
        super(backgroundJobService);
        m_localizedStrings = localizedStrings;
        m_repositoryService = repositoryService;
    }

    @Override
    public void execute(Object... arguments) throws Exception {
        // If deletion throws, the exception propagates and the note below is never added.
        m_repositoryService.deleteOrphanedRecords();
        // Added only after deletion returns normally; the note carries no count.
        addNote(m_localizedStrings.get("backgrounder.messages.reaped_repository", getLanguageCode()));
    }

    @Override
    public boolean runIfSiteSuspended(Object... arguments) {
        // Always throws, whatever the arguments.
        throw new RuntimeException("Bad method call. ReapRepositoryWorker job should have "
                + "no site associated with it.");
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        // Checked with assert, so only enforced when assertions are enabled.
        assert(task.getType() == Task.TaskType.RepositoryReaperTask);
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.ReapRepository);
        m_backgroundJobService.queueJob(builder.build());
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.ReapRepository;
    }
}
