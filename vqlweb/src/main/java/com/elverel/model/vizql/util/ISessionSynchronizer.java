/*
 * Declares how sessions are tracked and how cookies and keys map to client numbers.
 * SessionJobTracker pairs a session's tracker with its scheduled job behind a lock that callers
 * take with acquire and give back with release.
 */
package com.elverel.model.vizql.util;

import com.elverel.core.metrics.SessionMetricsInfo;
import com.elverel.model.vizql.SessionGoneException;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public interface ISessionSynchronizer {
  class SessionJobTracker {
    private final VizqlSessionTracker m_tracker;
    private ScheduledFuture<?> m_job;
    private final Lock m_lock;

    public SessionJobTracker(VizqlSessionTracker task, ScheduledFuture<?> job) {
      m_tracker = task;
      m_job = job;
      // A fair lock hands itself to waiting threads roughly in arrival order.
      m_lock = new ReentrantLock(true);
    }

    public void acquire() throws InterruptedException {
      // lock() waits without responding to interrupts, so acquire does not throw
      // InterruptedException even though it declares it. Every acquire must be paired with
      // release, or later callers wait forever.
      m_lock.lock();
    }

    public void release() {
      m_lock.unlock();
    }

    public boolean isJobDone() {
      return m_job.isDone();
    }

    public void cancel(boolean cancelIfRunning) {
      m_job.cancel(cancelIfRunning);
    }

    public VizqlSessionTracker getTracker() {
      return m_tracker;
    }

    /**
     * Because m_job can be replaced, isJobDone, cancel and getJob act on whichever job was set
     * last.
     */
    public void setJob(ScheduledFuture<?> job) {
      m_job = job;
    }

    public ScheduledFuture<?> getJob() {
      return m_job;
    }
  }

  String getCoreSessionId(String sessionId);

  void startTrackingSession(String sessionId, String cookie, SessionMetricsInfo metrics);

  /**
   * Retrieve the job tracker associated with a session.
   */
  SessionJobTracker getSessionJobTracker(String sessionId);

  void removeSession(String sessionId);

  void touchSessionJob(SessionJobTracker jobTracker) throws SessionGoneException;

  Client.SessionIdAndClientId getSessionIdForClient(String cookie, String key, Integer clientNum);

  /**
   * Reuse a session from sessionId, or update the information inside that session.
   *
   * @return The client number associated with this session.
   */
  int addOrUpdateClientInformation(String cookie, String key, String sessionId);
}
