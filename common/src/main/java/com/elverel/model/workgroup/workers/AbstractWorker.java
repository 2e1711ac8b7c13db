package com.elverel.model.workgroup.workers;

import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * AbstractWorker is a helper class used to unify the interface for the
 * different workers.
 */
@Component
public abstract class AbstractWorker {
  /**
   * Set before execute and read by addNote, setLink, the locale getters and the progress handler;
   * each of those dereferences it, so calling them with no current job set throws a
   * NullPointerException.
   */
  protected BackgroundJob m_currentJob;
  protected IBackgroundJobService m_backgroundJobService;
  protected boolean m_timingLoggingEnabled;
  protected boolean m_restrictSerialCollectionsToSiteLevel;

  @Autowired
  public AbstractWorker(IBackgroundJobService backgroundJobService) {
    m_backgroundJobService = backgroundJobService;
  }

  public void setCurrentJob(BackgroundJob currentJob) {
    m_currentJob = currentJob;
  }

  public BackgroundJob getCurrentJob() {
    return m_currentJob;
  }

  public void setTimingLoggingEnabled(boolean timingLoggingEnabled) {
    m_timingLoggingEnabled = timingLoggingEnabled;
  }

  public boolean getTimingLoggingEnabled() {
    return m_timingLoggingEnabled;
  }

  // This is the method responsible for the real work of the job
  public abstract void execute(Object... args) throws Exception;

  /**
   * @return true if the corresponding job should run even if site is in suspended mode,
   * false otherwise
   */
  public abstract boolean runIfSiteSuspended(Object... args);

  /**
   * Two jobs match only when both type and args are equal; args is compared with equals, so
   * argument order and formatting matter. A null job type or args on job1 throws.
   */
  public boolean compareJobs(BackgroundJob job1, BackgroundJob job2) {
    if (job1.getJobType().equals(job2.getJobType()) &&
        job1.getArgs().equals(job2.getArgs())) { // TODO: don't compare args as string!
      return true;
    }

    return false;
  }

  // TODO: move this out to the appropriate classes
  protected void addNote(String note) {
    m_backgroundJobService.addNote(m_currentJob.getId(), note);
  }

  protected void setLink(String link) {
    m_backgroundJobService.setLink(m_currentJob.getId(), link);
  }

  public void addTaskToBackgroundJobQueue(Task task) {
    // Default for workers that cannot be queued from a Task; subclasses that are scheduled must
    // override it.
    throw new RuntimeException("Worker: " + toString() + " needs to implement addTaskToBackgroundJobQueue");
  }

  protected LanguageCode getLanguageCode() {
    return new LanguageCode(m_currentJob.getLanguage());
  }

  protected LocaleCode getLocaleCode() {
    String locale = m_currentJob.getLocale();
    // A null or empty locale falls back to "en", whereas getLanguageCode passes the job language
    // through unchanged.
    if (null == locale || locale.isEmpty()) {
      locale = "en";
    }
    return new LocaleCode(locale);
  }

  /**
   * Return a progress handler to interface to the workgroup background job.
   *
   * @param user the user the progress updates are made as
   */
  IJobProgressHandler getJobProgressHandler(final IAuthenticatedUser user) {
      // The handler reads m_currentJob at each call, not at creation, so updates go to whichever
      // job is current when progress is reported.
      return new IJobProgressHandler() {
        @Override
        public void setProgress(int progress) {
          m_backgroundJobService.setProgressById(user, m_currentJob.getId(), progress);
        }

        public void setNotes(String note, Object... params) {
          // note is a format string, so a literal percent sign in it must be written as %% or
          // String.format throws.
          m_backgroundJobService.setNote(m_currentJob.getId(), String.format(note, params));
        }

        @Override
        public void setDetailedStatus(String detailedStatus) {
          // Callers using this handler must not rely on detailed status; it always throws.
          throw new RuntimeException("setDetailedStatus is not supported for background job");
        }

        @Override
        public void addNote(String note, Object... params) {
          m_backgroundJobService.addNote(m_currentJob.getId(), String.format(note, params));
        }
      };
  }

  public abstract BackgroundJobType getImplementedJobType();

  /**
   * Runs in every build, unlike the assert checks in subclasses, which only fire when assertions
   * are enabled.
   */
  protected void validateTaskType(Task.TaskType expectedType, Task task) {
    if (task.getType() != expectedType) {
      throw new IllegalArgumentException(String.format("Task type should be %s, rather than %s", expectedType, task.getType()));
    }
  }
}
