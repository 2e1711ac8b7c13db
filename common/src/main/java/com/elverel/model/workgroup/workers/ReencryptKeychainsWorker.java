/*
 * Background worker that re-encrypts stored keychains. It queues one ReencryptKeychains job per
 * scheduled task, passing the schedule id as the job argument. When the job runs, execute
 * delegates to KeychainReencryptionRunner and records the count or the error as a job note. Jobs
 * of this type are not run for suspended sites.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.encryption.KeychainReencryptionRunner;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Worker to reencrypt existing keychains.
 */
@Component
public class ReencryptKeychainsWorker extends AbstractWorker {
    /**
     * Holds the injected runner that does all of the re-encryption; this worker only reports the
     * count it returns.
     */
    private KeychainReencryptionRunner m_keychainReencryptionRunner;

    @Autowired
    public ReencryptKeychainsWorker(IBackgroundJobService backgroundJobService, KeychainReencryptionRunner reencryptionRunner) {
        super(backgroundJobService);
        m_keychainReencryptionRunner = reencryptionRunner;
    }

    @Override
    public void execute(Object... args) {
        int updates = 0;
        // Any exception from the runner is caught here and only its message is kept as a note, so
        // execute does not rethrow it to the caller.
        try {
            updates = m_keychainReencryptionRunner.runKeychainReencryption();
            // For example, a runner result of 3 gives the note "A total of 3 keychains were
            // reencrypted".
            addNote(new StringBuilder("A total of ").append(updates).append(" keychains were reencrypted").toString());
        } catch (Exception e) {
            addNote(e.getMessage());
        }
    }

    @Override
    public boolean runIfSiteSuspended(Object... args) {
        return false;
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        // A plain Java assert, so the task type is only checked when the JVM runs with assertions
        // enabled.
        assert task.getType() == Task.TaskType.ReencryptKeychainsTask;
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.ReencryptKeychains);
        builder.setSite(task.getSite());
        builder.setPriority(task.getSchedule().getPriority());
        // The schedule id is the only job argument; execute ignores its args, so the id is not
        // read back here.
        builder.setArgs(task.getSchedule().getId());

        m_backgroundJobService.queueJob(builder.build());
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.ReencryptKeychains;
    }
}
