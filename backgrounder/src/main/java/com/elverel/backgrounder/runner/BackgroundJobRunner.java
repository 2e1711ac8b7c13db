/*
 * Pulls queued background jobs from the job service and runs them one at a time on a single worker
 * thread, with a timeout for configured job types. executeJobs loops over executeNextJob, which
 * asks getNextPendingJob for a job, claims it with recordJobStart, runs it through
 * ExecuteJobImplCallable on m_executor, and records the finish code or error. getNextPendingJob
 * sorts pending jobs with BackgroundJobPriorityComparator and skips any that clash with
 * in-progress jobs, either by serial collection or by the worker's compareJobs. startBackgrounder
 * is meant to run first; it does the locked once-per-startup actions and then cleans up crashed
 * jobs. Timeouts, cancel exceptions and the periodic restart end the process through exit, which
 * sets m_exitCalled so the loop stops.
 */
package com.elverel.backgrounder.runner;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.configuration.MissingConfigurationException;
import com.elverel.core.service.DependentServiceChecker;
import com.elverel.core.service.IServiceChecker;
import com.elverel.core.service.checker.SearchServiceChecker;
import com.elverel.domain.asyncjobs.IAsyncJob;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncWorker;
import com.elverel.domain.asyncjobs.IJobProgressHandler;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.ILockService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.JobConstants;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.model.workgroup.workers.AbstractWorker;
import com.elverel.model.workgroup.workers.WorkerRegistry;
import com.elverel.nativeapi.dll.NativeApi;
import com.elverel.nativeapi.dll.ResourceGovernorException;
import com.elverel.nativeapi.dll.TableauCancelException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Executes queued background jobs one at a time. The only job it queues
 * itself is the "Mark Startup" job.
 */
@Component
public class BackgroundJobRunner {
  private final IBackgroundJobService m_backgroundJobService;
  private final IAsyncJobService m_asyncJobService;
  private final IApp m_app;
  private final WorkerRegistry m_workerRegistry;
  private final IGlobalSettingService m_globalSettingService;
  private final ILockService m_lockService;
  /**
   * Used for the startup index rebuild and for the search service availability check.
   */
  final ISearchService m_searchService;
  private final IAuthorizationService m_authorizationService;

  /**
   * Cache the id of the oldest job that has not already been completed
   * so that jobs earlier in the table are not checked again.
   * The default of 0 means the first lookup scans from the beginning.
   */
  private int m_oldestIncompleteJobId = 0;

  private static Log s_logger = LogFactory.getLog(BackgroundJobRunner.class);

  /**
   * Time after which the backgrounder shuts itself down periodically.
   */
  private DateTime m_restartAt;

  /**
   * Id of the job running on m_executor; set just before submit and cleared in the finally blocks
   * of executeNextJob, so it is null between jobs.
   */
  private Integer m_currentJobId = null;
  /**
   * Timeout in seconds for job types in m_timeLimitedJobTypes: the extra timeout plus the query
   * limit from config.
   */
  private int m_timeoutLengthPreference = 0;
  /**
   * Entries carry a leading colon (see extractJobTypesFromString) and are matched exactly against
   * job.getJobType().
   */
  private final List<String> m_timeLimitedJobTypes;

  /**
   * One thread, so submitted callables never overlap; the calling thread waits on each Future in
   * turn.
   */
  private final ExecutorService m_executor = Executors.newFixedThreadPool(1);
  /**
   * Set by exit; executeJobs checks it before each pass and returns once it is true.
   */
  private boolean m_exitCalled = false;

  /**
   * Passed to each worker before it runs a job.
   */
  private final boolean m_timingLoggingEnabled;

  /**
   * Zero or less turns off type clustering in the comparator; otherwise jobs of equal priority
   * created less than this many milliseconds apart are ordered by job type priority.
   */
  private final int m_sortByJobTypeScheduleBoundaryHeuristicsInMilliSeconds;

  /**
   * Zero or less turns off run time history ordering; otherwise the hour window passed to the last
   * run time lookup. Only consulted when type clustering is on.
   */
  private final int m_sortByRunTimeHistoryObservableHours;

  /**
   * Splits on commas, trims each piece and drops empty ones, so "a, ,b " yields "a" and "b".
   */
  private static final Splitter COMMA_SPLITTER =
      Splitter.on(",").omitEmptyStrings().trimResults();

  /**
   * Reads every tuning value from configuration once, here; the rest of the class uses the stored
   * fields.
   */
  @Autowired
  public BackgroundJobRunner(final IBackgroundJobService backgroundJobService,
      final IAsyncJobService asyncJobService,
      final WorkerRegistry workerRegistry, final IApp app,
      final IGlobalSettingService globalSettingService,
      final ILockService lockService, final ISearchService searchService,
      final IAuthorizationService authorizationService) {
    m_backgroundJobService = backgroundJobService;
    m_asyncJobService = asyncJobService;
    m_app = app;
    m_workerRegistry = workerRegistry;
    m_globalSettingService = globalSettingService;
    m_lockService = lockService;
    m_searchService = searchService;
    m_authorizationService = authorizationService;

    // With an interval of 60 minutes the deadline falls 60 to 69 minutes after construction,
    // because nextInt(10) adds 0 to 9; zero or less leaves m_restartAt null and disables the
    // periodic shutdown.
    final int restartIntervalInMinutes =
        m_app.getInt("backgrounder.restart_interval_in_minutes");
    if (restartIntervalInMinutes > 0) {
      m_restartAt =
          new DateTime().plusMinutes(restartIntervalInMinutes
              + new Random().nextInt(10));
    }

    // Example: an extra timeout of 30 and a query limit of 7200 give 7230 seconds.
    m_timeoutLengthPreference =
        m_app.getInt("backgrounder.extra_timeout_in_seconds") +
        m_app.getInt("backgrounder.querylimit");

    String timeLimitedJobTypes = m_app.getString("backgrounder.timeout_tasks");
    m_timeLimitedJobTypes = extractJobTypesFromString(timeLimitedJobTypes);

    m_timingLoggingEnabled = m_app.getBool("saas.reliabilityLogging");

    m_sortByJobTypeScheduleBoundaryHeuristicsInMilliSeconds =
      m_app.getInt("backgrounder.sort_jobs_by_type_schedule_boundary_heuristics_milliSeconds");

    m_sortByRunTimeHistoryObservableHours =
      m_app.getInt("backgrounder.sort_jobs_by_run_time_history_observable_hours");
  }

  /**
   * Example: "A, B" becomes ":A" and ":B", which only match jobs whose getJobType() returns the
   * colon-prefixed string. An empty string gives an empty list, so no job type gets a timeout.
   */
  static List<String> extractJobTypesFromString(String timeLimitedJobTypes) {
    List<String> stringSplits =
        Lists.newArrayList(COMMA_SPLITTER.split(timeLimitedJobTypes));
    List<String> result = new ArrayList<String>();
    for (String str : stringSplits) {
      result.add(":" + str);
    }
    return result;
  }

  /**
   * Do any startup work that needs to happen before jobs are run.
   */
  public void startBackgrounder() throws MissingConfigurationException {
    // cleanupCrashedJobs runs only after the startup actions, including any wait on the startup
    // lock, have returned.
    runOncePerServerStartupActions();
    m_backgroundJobService.cleanupCrashedJobs();
  }

  /**
   * Do one-time actions. A lock ensures only one backgrounder runs them.
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  private void runOncePerServerStartupActions() throws MissingConfigurationException {
    s_logger.info("Blocking on backgrounder startup lock");

    // Blocks until this runner holds the lock, so the check and the queueing below happen while it
    // is held.
    m_lockService.lockOnStringsWithBlocking("BackgrounderStartup");

    // When the check reports the Mark Startup job already ran, this runner only logs and does none
    // of the startup work.
    if (!m_backgroundJobService.hasMarkStartupJobRunYet()) {
      s_logger.info("Lock acquired. Running server startup tasks");

      // The rebuild below runs as the service process user.
      final IAuthenticatedUser processUser =
          m_authorizationService.getAuthenticatedServiceProcessUser();

      final BackgroundJob.BackgroundJobBuilder builder =
          new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.MarkStartup);
      m_backgroundJobService
          .queueJob(builder.setTitle("Mark Startup").build());

      // The index rebuild happens only when the SearchIndexSync feature is off.
      if (!m_app.getBool("features.SearchIndexSync")) {
        // Waits for the search service first; if it never answers, the rebuild is still started
        // after a warning.
        waitForServices();
        s_logger.info("Cleaning up any dead async jobs before triggering reindex");
        // Clears dead rebuild jobs of this type before a new one is started.
        m_asyncJobService.cleanupDeadJobs(IAsyncJob.Type.REBUILD_SEARCH_INDEX);

        // The rebuild runs through the async job service, not through this runner's queue or
        // executor.
        m_asyncJobService.start(processUser, new IAsyncWorker() {
          public void execute(final IJobProgressHandler jobProgress)
              throws Exception {
            m_searchService.rebuildIndexes(processUser, null);
          }

          public IAsyncJob.Type getType() {
            return IAsyncJob.Type.REBUILD_SEARCH_INDEX;
          }
        });
      }
    } else {
      s_logger.info("Lock acquired. Another backgrounder ran server startup tasks.");
    }
  }

  private void waitForServices() {
    // Retry count and wait between tries, both from config, handed to DependentServiceChecker.
    final int numberOfRetries =
        m_app.getInt("backgrounder.ping_services.num_retries");
    final long millisToWait =
        m_app.getLong("backgrounder.ping_services.time_to_wait");

    final List<IServiceChecker> checkers = Lists.newArrayList();
    // Only the search service is checked.
    checkers.add(new SearchServiceChecker(m_app, m_searchService));

    // False means the service was not reached within the retries; startup continues anyway.
    if (!DependentServiceChecker.waitForServices(checkers, numberOfRetries,
        millisToWait)) {
      s_logger.warn("Could not connect to dependent services at startup."
                    + " Subsequent background jobs may fail"
                    + " until dependent services have started.");
    }
  }

  /**
   * Runs jobs back to back until none is ready, exit has been called, the restart deadline passes,
   * or the NO_NEW_BACKGROUND_JOBS_BEFORE setting lies in the future; it returns in each case and
   * never sleeps.
   */
  public void executeJobs() {
    boolean runAgain = true;

    while (runAgain) {
      // Checked first, so no job starts after exit.
      if (m_exitCalled) {
        return;
      }
      // Passing the deadline triggers exit before any further job is picked.
      if (m_restartAt != null && m_restartAt.isBeforeNow()) {
        s_logger.info("periodic shutdown");
        exit();
        return;
      }
      // A pause setting later than now stops this pass without exiting; jobs stay queued.
      if (m_globalSettingService
          .isSettingLaterThanNow(GlobalSetting.Setting.NO_NEW_BACKGROUND_JOBS_BEFORE)) {
        s_logger.info("Background processing is paused, skip executing any new jobs.");
        return;
      }
      // False means no job was ready or the process is exiting.
      runAgain = executeNextJob();
    }
  }

  /**
   * Return true if this function should be run again immediately and false
   * otherwise
   */
  private boolean executeNextJob() {

    // Null when nothing is pending or every pending job is blocked.
    BackgroundJob job = getNextPendingJob();

    if (job == null) {
      return false;
    }

    AbstractWorker worker =
        m_workerRegistry.getWorker(BackgroundJobType.fromString((job).getJobType()));

    // A job with no worker is logged and left unclaimed, and true is returned so the loop keeps
    // going.
    if (worker == null) {
      s_logger.error("Unable to find worker for job with type: "
                     + job.getJobType());
      return true; // do not sleep
    }

    try {
      // Claims the job; the returned object is used from here on, so its start time is the
      // recorded one.
      job = m_backgroundJobService.recordJobStart(job);
    } catch (final ObjectOptimisticLockingFailureException ex) {
      // An optimistic locking failure means the job row changed concurrently since it was read;
      // returning true makes the loop pick again.
      return true; // treat like there was no job
              // and immediately check for more stuff
    }

    // Stays ERROR unless the future returns a code.
    BackgroundJob.FinishCode finishCode = BackgroundJob.FinishCode.ERROR;
    try {
      // Set before submit so getCurrentJobId reports the job for its whole run.
      m_currentJobId = job.getId();
      worker.setTimingLoggingEnabled(m_timingLoggingEnabled);
      // Use a future to enforce timeouts on some job types

      Callable<BackgroundJob.FinishCode> callable = new ExecuteJobImplCallable(job, worker);
      // The job runs on the executor thread while this thread waits on the future below.
      Future<BackgroundJob.FinishCode> future = m_executor.submit(callable);
      int jobTimeoutInSeconds;
      // Only configured types get m_timeoutLengthPreference; others wait Integer.MAX_VALUE
      // seconds, in effect with no limit.
      if (m_timeLimitedJobTypes.contains(job.getJobType())) {
        jobTimeoutInSeconds = m_timeoutLengthPreference;
        s_logger.info(String.format("Running job of type %s; timeout: %s; priority: %s; id: %s; args: %s", job.getJobType(),
            jobTimeoutInSeconds, job.getPriority(),
            job.getId(), job.getArgs().toString()));
      } else {
        jobTimeoutInSeconds = Integer.MAX_VALUE;
        s_logger.info(String.format("Running job of type %s; no timeout; priority: %s; id: %s; args: %s", job.getJobType(),
            job.getPriority(), job.getId(), job.getArgs().toString()));
      }
      try {
        // Blocks until the callable returns or the timeout elapses; exceptions thrown by the job
        // arrive wrapped in ExecutionException.
        finishCode = future.get(jobTimeoutInSeconds, TimeUnit.SECONDS);
      } catch (final TimeoutException toe) {
        // Records ERROR with a fixed note before exiting; returning false ends the executeJobs
        // loop.
        s_logger.error("TimeoutExceptionReached: " + toe.toString());
        m_backgroundJobService.recordJobFinish(job.getId(),
            BackgroundJob.FinishCode.ERROR,
            "Job timed out and canceled");
        // The job thread cannot be stopped safely, so terminate the process.
        exit();
        return false;
      } catch (final ExecutionException ee) {
        // Unwraps the two cancel exceptions so the outer handlers catch them; anything else is
        // rethrown as the ExecutionException and lands in the generic handler.
        final Throwable cause = ee.getCause();
        if (cause instanceof ResourceGovernorException) {
          throw (ResourceGovernorException) cause;
        }
        if (cause instanceof TableauCancelException) {
          throw (TableauCancelException) cause;
        }
        throw ee;
      } finally {
        // Cleared here as well, so the id is gone before the finish is recorded.
        m_currentJobId = null;
      }
      // Log both the total time and the run time
      DateTime currentDateTime = new DateTime();

      DateTime createdDateTime =new DateTime(job.getCreatedAt());
      DateTime startedDateTime =new DateTime(job.getStartedAt());


      // Example: created 10:00:00, started 10:00:40, finished 10:02:00 gives a total time of 120
      // sec and a run time of 80 sec.
      Seconds totalTime = Seconds.secondsBetween(createdDateTime, currentDateTime);
      Seconds runTime = Seconds.secondsBetween(startedDateTime, currentDateTime);
      

      s_logger.info(String.format("Job finished: %s; name: %s; type %s; notes: %s; total time: %d sec; run time: %d sec", finishCode.toString(), job.getJobName(), job.getJobType(), job.getNotes(), totalTime.getSeconds(), runTime.getSeconds()));

      // Records the code returned by the callable, together with any notes the callable added,
      // such as the suspended site note.
      m_backgroundJobService.recordJobFinish(job.getId(), finishCode, job.getNotes());
    } catch (final ResourceGovernorException rge) {
      // Both cancel exceptions record ERROR with the same note, then exit and return false.
      s_logger.fatal("Exiting to forcibly cancel the task,"
              + " tabsvc will restart us.");
      m_backgroundJobService.recordJobFinish(job.getId(),
          BackgroundJob.FinishCode.ERROR,
          "Job took too long to complete and was canceled.");
      exit();
      return false;
    } catch (final TableauCancelException tce) {
      s_logger.fatal("Exiting to forcibly cancel the task,"
              + " tabsvc will restart us.");
      m_backgroundJobService.recordJobFinish(job.getId(),
          BackgroundJob.FinishCode.ERROR,
          "Job took too long to complete and was canceled.");
      exit();
      return false;
    } catch (final Exception exc) {
      // Any other failure, including a wrapped job exception, is recorded as ERROR with the
      // exception's message, or "Internal Server error" when that is null or empty; true keeps the
      // loop running.
      s_logger.error("Error executing backgroundjob: " + job.getJobType(), exc);
      String msg = exc.getMessage();
      if (msg == null || msg.isEmpty()) {
        msg = "Internal Server error";
      }
      m_backgroundJobService.recordJobFinish(job.getId(),
          BackgroundJob.FinishCode.ERROR, msg);
      return true;
    } finally {
      // Clears the id on every path out, including the returns in the catch blocks.
      m_currentJobId = null;
    }
    return true;
  }

  /**
   * The heart of BackgroundJobRunner: determine what the next job to run
   * should be
   * @return the next background job that needs to be run, it may be null if
   *         there are no jobs to run
   */
  public BackgroundJob getNextPendingJob() {
    // Serial collection ids held by in-progress jobs; pending jobs in the same collection wait.
    final Set<Integer> serialIds = new HashSet<Integer>();
    // Only jobs past the cached id are fetched, so older finished rows are not reread.
    final List<BackgroundJob> jobs =
        m_backgroundJobService.findIncompleteJobsGreaterThanId(m_oldestIncompleteJobId);
    List<BackgroundJob> pending = new ArrayList<BackgroundJob>();
    List<BackgroundJob> inProgress = new ArrayList<BackgroundJob>();
    if (jobs != null && jobs.size() > 0) {
      // The first returned job's id becomes the bound for the next call.
      m_oldestIncompleteJobId = jobs.get(0).getId();
      for (BackgroundJob job : jobs) {
        // Anything not PROGRESS_PENDING counts as in progress.
        if (job.getProgress() == JobConstants.PROGRESS_PENDING) {
          pending.add(job);
        } else {
          inProgress.add(job);
          Integer serialCollectionId = job.getSerialCollectionId();
          // Null and 0 both mean the job belongs to no serial collection.
          if (serialCollectionId == null) {
            serialCollectionId = 0;
          }
          if (serialCollectionId != 0) {
            serialIds.add(serialCollectionId);
          }
        }
      }
    }
    // Sorted so the loop below returns the highest ranked eligible job.
    sortJobs(pending);

    Integer serialCollectionId;
    for (BackgroundJob pendingJob : pending) {
      serialCollectionId = pendingJob.getSerialCollectionId();
      if (serialCollectionId == null) {
        serialCollectionId = 0;
      }
      // Example: if an in-progress job has serial collection 7, every pending job in collection 7
      // is skipped this round.
      if (serialCollectionId > 0 &&
          serialIds.contains(serialCollectionId)) {
        continue;
      }

      boolean foundValidJob = true;
      BackgroundJobType jobType =
          BackgroundJobType.fromString(pendingJob.getJobType());

      // Pending jobs with no registered worker are skipped here rather than returned.
      AbstractWorker worker = m_workerRegistry.getWorker(jobType);
      if (worker != null) {
        for (BackgroundJob job : inProgress) {
          // The worker decides whether this pending job conflicts with a running one; any conflict
          // skips it.
          if (worker.compareJobs(pendingJob, job)) {
            foundValidJob = false;
            break;
          }
        }
      } else {
        foundValidJob = false;
      }
      if (foundValidJob) {
        return pendingJob;
      }
    }

    // No pending job was eligible.
    return null;
  }

  /**
   * Uses comparator to sort background jobs.
   *
   */
  public void sortJobs(List<BackgroundJob> pendingJobs) {
    // A fresh comparator per call, so its run time cache lives only for one sort.
    Collections.sort(pendingJobs, new BackgroundJobPriorityComparator());
  }

  /**
   * Gets the id of the currently executing job in the foreground
   * thread. Returns null if no job has been started (and also
   * returns null once a job has finished executing). Only one background job
   * can be executed at a time.
   * @return The id of the currently executing job or null
   */
  public Integer getCurrentJobId() {
    return m_currentJobId;
  }

  /**
   * Requests process termination through the native API, then sets m_exitCalled so executeJobs
   * returns on its next check.
   */
  private void exit() {
    s_logger.info("Exiting...attempting graceful exit,"
                  + " then if we haven't exited within 20s,"
                  + " unilateral exit.");
    NativeApi.TerminateSelf();
    m_exitCalled = true;
  }

  /**
   * Comparator used to sort the pending jobs, first by priority.
   *
   * Jobs with the same priority are then compared for run type clustering,
   * then run time history, and lastly created date.
   */
  private class BackgroundJobPriorityComparator
      implements
        Comparator<BackgroundJob> {

    /**
     * Last run time per correlation id, filled on first lookup so each series costs one service
     * query per sort.
     */
    Map<Integer, Integer> m_runtimeWeightCache =
        new HashMap<Integer, Integer>();

    /**
     * Compare two BackgroundJob objects with logic that takes priority first,
     * and run type clustering.
     */
    @Override
    public int compare(BackgroundJob job1, BackgroundJob job2) {
      // Lower priority value sorts first, e.g. 1 before 5.
      if (job1.getPriority().compareTo(job2.getPriority()) != 0) {
        return (job1.getPriority() < job2.getPriority() ? -1 : 1);
      }

      Date createdAt1 = job1.getCreatedAt();
      Date createdAt2 = job2.getCreatedAt();

      // Example with a boundary of 5000 ms: jobs created 3 s apart go on to type priority, while
      // jobs 6 s apart are ordered by creation time.
      if (m_sortByJobTypeScheduleBoundaryHeuristicsInMilliSeconds > 0) {
        s_logger.debug("Sorting by job type enabled,"
            + " sort_jobs_by_type_schedule_boundary_heuristics_milliSeconds: "
            + m_sortByJobTypeScheduleBoundaryHeuristicsInMilliSeconds);

        // Skip it if we are far enough away from the schedule boundary.
        if (Math.abs(createdAt1.getTime() - createdAt2.getTime())
            >= m_sortByJobTypeScheduleBoundaryHeuristicsInMilliSeconds) {
          return createdAt1.compareTo(createdAt2);
        }

        int typePriority1 =
            BackgroundJobType.fromString(job1.getJobType()).getJobTypePriority();

        int typePriority2 =
          BackgroundJobType.fromString(job2.getJobType()).getJobTypePriority();

        // Lower job type priority value comes first.
        if (typePriority1 != typePriority2) {
          return (typePriority1 < typePriority2 ? -1 : 1);
        }

        // Run time weights only break ties between jobs of equal priority and equal type priority.
        if (m_sortByRunTimeHistoryObservableHours > 0) {
          s_logger.debug(
            "Sorting by runtime history enabled,"
            + " sort_jobs_by_run_time_history_observable_hours: "
            + m_sortByRunTimeHistoryObservableHours);

          // currently only relevant for the RefreshExtracts job type.
          int rt1 = getHistoricalRunTimeWeight(job1);
          int rt2 = getHistoricalRunTimeWeight(job2);

          // Shorter last run time first; jobs without history weigh -1 and so come before any with
          // a recorded time of zero or more.
          if (rt1 != rt2) {
            return (rt1 < rt2 ? -1 : 1);
          }
        }
      }

      // Reached when clustering is off or every earlier check tied; older jobs come first.
      return createdAt1.compareTo(createdAt2);
    }

    /**
     * Returns -1 for jobs other than RefreshExtracts, for jobs with no correlation id, and when
     * the service has no last run time within the observed hours; otherwise the last run time in
     * seconds.
     */
    private int getHistoricalRunTimeWeight(BackgroundJob job) {
      if (BackgroundJobType.fromString(job.getJobType()) != BackgroundJobType.RefreshExtracts) {
        return -1;
      }

      Integer correlationId = job.getCorrelationId();
      if (correlationId == null) {
        return -1;
      }

      if (m_runtimeWeightCache.containsKey(correlationId)) {
        return m_runtimeWeightCache.get(correlationId);
      }

      Integer lastRunTimeResult =
        m_backgroundJobService.getLastRunTimeInSecondForJobSeries(correlationId,
          m_sortByRunTimeHistoryObservableHours);

      // A missing result is cached as -1 too, so the service is not asked again during this sort.
      int lastRunTime = (lastRunTimeResult == null) ? -1 : lastRunTimeResult;
      s_logger.debug("CorrelationId=" + correlationId + " | "
        + "lastRunTimeInSecond=" + lastRunTime);

      m_runtimeWeightCache.put(correlationId, lastRunTime);
      return lastRunTime;
    }

  }

  /**
   * Used internally by the BackgroundJobRunner to execute jobs.
   * Exceptions thrown by the job are passed on to the Future.
   *
   */
  public class ExecuteJobImplCallable implements Callable<BackgroundJob.FinishCode> {
    /**
     * Job and worker handed over by executeNextJob; call runs on the executor thread.
     */
    private final BackgroundJob m_job;
    private final AbstractWorker m_worker;

    public ExecuteJobImplCallable(final BackgroundJob job,
        final AbstractWorker worker) {
      m_job = job;
      m_worker = worker;
    }

    @Override
    public BackgroundJob.FinishCode call() throws Exception {
      // The worker is told which job it is running before execute.
      m_worker.setCurrentJob(m_job);
      BackgroundJob.FinishCode finishCode = BackgroundJob.FinishCode.ERROR;
      final Site site = m_job.getSite();

      // With no site, SessionSite is cleared and the job always runs.
      if (site == null) {
        // No site specified - just run the job
        SessionSite.reset(); // Always reset the session site to be safe
        m_worker.execute(new Object[]{m_job.getArgs()});
        finishCode = BackgroundJob.FinishCode.SUCCESS;
      } else {
        // Cleared and then set, so no site from an earlier job carries over.
        SessionSite.reset();
        SessionSite.setSite(site);
        // An inactive site runs the job only if the worker's runIfSiteSuspended agrees; otherwise
        // a note is added and the code stays ERROR.
        if (site.isActive() || m_worker.runIfSiteSuspended(new Object[]{m_job.getArgs()})) {
          m_worker.execute(new Object[]{m_job.getArgs()});
          finishCode = BackgroundJob.FinishCode.SUCCESS;
        } else {
          m_job.addNote("Site has been suspended or locked");
        }
        // Cleared after the run so the site does not linger on this thread for the next job.
        SessionSite.reset();
      }

      // Notes are logged here on the worker thread and recorded later by executeNextJob.
      if (m_job.getNotes() != null && !m_job.getNotes().isEmpty()){ 
        s_logger.info(m_job.getNotes());
      }

      return finishCode;
    }
  }

}
