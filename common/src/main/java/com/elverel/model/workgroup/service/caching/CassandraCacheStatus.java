/*
 * Polls a status table to decide whether the external cache may be used, keeping the answer in a
 * flag guarded by a read-write lock. run loops on its own thread, calling runOnce and then
 * sleeping for the configured timeout until shutdown clears the keep-checking flag, while other
 * threads read the answer through isCacheDisabled. The flag starts true, so the cache stays
 * disabled until a poll finds its keyspace enabled, and a missing row or a failed query turns it
 * off again.
 */
package com.elverel.model.workgroup.service.caching;

import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.exceptions.NoHostAvailableException;
import com.datastax.driver.core.exceptions.QueryExecutionException;
import com.datastax.driver.core.exceptions.QueryValidationException;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.datastax.driver.core.querybuilder.Select;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CassandraCacheStatus implements Runnable {

  /**
   * Logs under the CassandraCacheService category, so status messages appear alongside the cache
   * service's own.
   */
  private static final Log LOGGER = LogFactory.getLog(CassandraCacheService.class);

  private final String m_keySpaceName;
  private final Session m_session;
  private final CassandraKeyValueTable m_cacheStatusTable;
  private final Lock m_readLock;
  private final Lock m_writeLock;
  private final long m_timeoutInSeconds;

  /**
   * Guarded by the read and write locks rather than being volatile.
   */
  private boolean m_cacheDisabled;
  /**
   * Volatile so that shutdown from another thread is seen by the polling loop without taking a
   * lock.
   */
  private volatile boolean m_keepChecking;

  public CassandraCacheStatus(CassandraKeyValueTable cacheStatusTable, String keySpaceName, Session session,
                              final long timeoutInSeconds) {
    m_cacheStatusTable = cacheStatusTable;
    m_keySpaceName = keySpaceName;
    m_session = session;
    m_timeoutInSeconds = timeoutInSeconds;

    ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    m_readLock = readWriteLock.readLock();
    m_writeLock = readWriteLock.writeLock();

    m_cacheDisabled = true;
    m_keepChecking = true;
  }

  public void shutdown() {
    m_keepChecking = false;
  }

  public boolean isCacheDisabled() {
    m_readLock.lock();
    try {
      return m_cacheDisabled;
    }
    finally {
      m_readLock.unlock();
    }
  }

  @Override
  public void run() {
    LOGGER.info("Starting CassandraCacheStatus check.");
    // Tested once per cycle, so shutdown takes effect only after the current check and sleep
    // complete.
    while (m_keepChecking) {
      runOnce();

      try {
        // A timeout of 30 sleeps 30000 ms; an interrupt just ends the sleep early and the loop
        // carries on while m_keepChecking is true.
        Thread.sleep(TimeUnit.SECONDS.toMillis(m_timeoutInSeconds));
      }
      catch (InterruptedException ex) { /* we don't care */ }
    }

    LOGGER.info("Exiting CassandraCacheStatus check.");
  }

  public void runOnce() {
    // Each poll overwrites the flag, so a cache disabled by a failure is re-enabled as soon as a
    // later poll succeeds.
    if (isKeyspaceEnabled()) {
      enableCache();
    }
    else {
      disableCache();
    }
  }

  private void disableCache() {
    m_writeLock.lock();
    try {
      m_cacheDisabled = true;
    }
    finally {
      m_writeLock.unlock();
    }
  }

  private void enableCache() {
    m_writeLock.lock();
    try {
      m_cacheDisabled = false;
    }
    finally {
      m_writeLock.unlock();
    }
  }

  private boolean isKeyspaceEnabled() {
    Select.Where select =
        QueryBuilder.select().from(m_cacheStatusTable.getKeyspaceName(), m_cacheStatusTable.getTableName())
            .where(QueryBuilder.eq(m_cacheStatusTable.getKeyColumnName(), m_keySpaceName));
    try {
      ResultSet resultSet = m_session.execute(select);
      Row row = resultSet.one();
      // No row for this keyspace means caching is not enabled.
      if (row == null) {
        return false;
      }

      // The value column holds a boolean, and true enables caching.
      return row.getBool(m_cacheStatusTable.getValueColumnName());
    }
    catch (NoHostAvailableException | QueryExecutionException | QueryValidationException e) {
      return false;
    }
  }
}
