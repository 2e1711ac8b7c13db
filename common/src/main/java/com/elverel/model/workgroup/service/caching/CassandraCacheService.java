/*
 * Implements a string-to-bytes cache stored in a Cassandra table whose keyspace, table and column
 * names come from IApp configuration. initialize must run before store, load, drop or shutdown: it
 * connects a session unless one was injected, builds the cache table descriptor and, unless a
 * status object was injected, starts a background CassandraCacheStatus poller on a new thread.
 * Every operation first asks that status whether caching is disabled and quietly does nothing when
 * it is. Inserts and deletes run asynchronously with callbacks that only log, while loads block on
 * a synchronous query.
 */
package com.elverel.model.workgroup.service.caching;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Host;
import com.datastax.driver.core.Metadata;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.ResultSetFuture;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;
import com.datastax.driver.core.exceptions.QueryExecutionException;
import com.datastax.driver.core.exceptions.QueryValidationException;
import com.datastax.driver.core.querybuilder.Delete;
import com.datastax.driver.core.querybuilder.Insert;
import com.datastax.driver.core.querybuilder.QueryBuilder;
import com.datastax.driver.core.querybuilder.Select;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.elverel.core.configuration.IApp;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CassandraCacheService implements ICacheService<String, byte[]> {
  private static final Log LOGGER = LogFactory.getLog(CassandraCacheService.class);

  private IApp m_app;
  /**
   * Both the session and the status may be injected through the three-argument constructor;
   * otherwise initialize creates them.
   */
  private Session m_session;
  private Cluster m_cluster;
  private CassandraKeyValueTable m_cacheTable;
  private CassandraCacheStatus m_cacheStatus;

  /**
   * Leaves the session and status null, so initialize builds its own cluster connection and status
   * poller.
   */
  public CassandraCacheService(IApp app) {
    m_app = app;
  }

  /**
   * With a session and status supplied, initialize neither builds a cluster nor starts a polling
   * thread, so m_cluster stays null.
   */
  public CassandraCacheService(IApp app, Session session, CassandraCacheStatus cacheStatus) {
    m_app = app;
    m_session = session;
    m_cacheStatus = cacheStatus;
  }

  @Override
  public void initialize() {
    // Throws a RuntimeException before any connection is attempted when the configured keyspace
    // name is unusable.
    final String keySpaceName = CassandraUtil.generateKeySpace(m_app);

    if (m_session == null) {
      Collection<InetSocketAddress> nodeAddresses = CassandraUtil.getCassandraNodes(m_app);
      m_cluster = Cluster.builder().addContactPointsWithPorts(nodeAddresses).build();

      logClusterInfo();
      m_session = m_cluster.connect(); // 'no keyspace' connection
    }

    // Cache keys are matched against the key column, and the value column holds the blob written
    // and read as a ByteBuffer.
    m_cacheTable =
        new CassandraKeyValueTable(keySpaceName, m_app.getString("external_cache.table_name"),
            m_app.getString("external_cache.key_column_name"), m_app.getString("external_cache.value_column_name"));

    // The status table sits in a separate admin keyspace and is looked up by this cache's keyspace
    // name.
    final CassandraKeyValueTable cacheStatusTable =
        new CassandraKeyValueTable(m_app.getString("external_cache.admin_keyspace"),
            m_app.getString("external_cache.status_table_name"), m_app.getString("external_cache.status_keyspace_column_name"),
            m_app.getString("external_cache.status_status_column_name"));

    if (m_cacheStatus == null) {
      // The status starts out disabled, so operations are no-ops until the first poll finds the
      // keyspace enabled.
      m_cacheStatus = new CassandraCacheStatus(cacheStatusTable, keySpaceName, m_session, getCacheStatusTimeoutInSeconds());
      new Thread(m_cacheStatus).start();
    }

    LOGGER.info("Successfully initialized CassandraCacheService");
  }

  @Override
  public void shutdown() {
    LOGGER.info("Closing Cassandra Cluster asynchronously!");
    // m_cluster is set only when initialize() built the session itself, so it is closed only on that
    // path.
    if (m_cluster != null) {
      m_cluster.closeAsync();
    }
    // Only clears the poller's loop flag; the thread exits after its current check and sleep, up
    // to one status timeout later.
    m_cacheStatus.shutdown();
  }

  @Override
  public void store(final String key, byte[] value) {
    // A disabled cache drops the write without reporting an error.
    if (m_cacheStatus.isCacheDisabled()) {
      LOGGER.info("Cache is temporarily disabled");
      return;
    }

    // Rows expire after the external_cache.ttl_in_seconds setting, e.g. 3600 makes an entry vanish
    // an hour after insert.
    Insert.Options insert =
        QueryBuilder.insertInto(m_cacheTable.getKeyspaceName(), m_cacheTable.getTableName())
            .value(m_cacheTable.getKeyColumnName(), key).value(m_cacheTable.getValueColumnName(), ByteBuffer.wrap(value))
            .using(QueryBuilder.ttl(getTimeToLiveInSeconds()));

    // Returns without waiting; the outcome reaches only the log through the callback below, so
    // callers never learn of a failed insert.
    ResultSetFuture resultSetFuture = m_session.executeAsync(insert);

    Futures.addCallback(resultSetFuture, new FutureCallback<ResultSet>() {
      @Override
      public void onSuccess(ResultSet resultSet) {
        LOGGER.debug(String.format("Successfully inserted value for key: %s in cassandra's %s table", key, m_cacheTable));
      }

      @Override
      public void onFailure(Throwable throwable) {
        LOGGER.error(String.format("Failed to insert value for %s in cassandra's %s table", key, m_cacheTable), throwable);
      }
    });
  }

  @Override
  public Optional<byte[]> load(final String key) {
    if (m_cacheStatus.isCacheDisabled()) {
      LOGGER.info("Cache is temporarily disabled");
      return Optional.absent();
    }

    Select.Where select =
        QueryBuilder.select().from(m_cacheTable.getKeyspaceName(), m_cacheTable.getTableName())
            .where(QueryBuilder.eq(m_cacheTable.getKeyColumnName(), key));

    try {
      // Blocks until the query finishes; driver errors other than execution and validation
      // failures, such as no host being available, propagate to the caller.
      ResultSet resultSet = m_session.execute(select);
      Row row = resultSet.one();
      // A value is returned only when exactly one row came back: one() took the row and nothing is
      // left, so a two-row result counts as a miss.
      if (resultSet.isExhausted() && row != null) {
        ByteBuffer byteBuffer = row.getBytes(m_cacheTable.getValueColumnName());
        // Sizing the array by remaining() copies just the bytes between the buffer's position and
        // limit.
        byte[] value = new byte[byteBuffer.remaining()];
        byteBuffer.get(value);
        return Optional.of(value);
      }
    }
    catch (QueryExecutionException | QueryValidationException e) {
      LOGGER.error(String.format("Failed to load value for %s in cassandra's %s table", key, m_cacheTable), e);
    }

    // Reached on a miss, on a result with more than one row, or after a caught query error.
    LOGGER.debug(String.format("No entry found in cassandra for key: %s", key));
    return Optional.absent();
  }

  @Override
  public void drop(final String key) {
    if (m_cacheStatus.isCacheDisabled()) {
      LOGGER.info("Cache is temporarily disabled");
      return;
    }

    Delete.Where delete =
        QueryBuilder.delete().from(m_cacheTable.getKeyspaceName(), m_cacheTable.getTableName())
            .where(QueryBuilder.eq(m_cacheTable.getKeyColumnName(), key));

    // As with store, the delete is fire-and-forget and failures are only logged.
    ResultSetFuture resultSetFuture = m_session.executeAsync(delete);
    Futures.addCallback(resultSetFuture, new FutureCallback<ResultSet>() {
      @Override
      public void onSuccess(ResultSet resultSet) {
        LOGGER.debug(String.format("Successfully deleted value for key: %s in cassandra's %s table", key, m_cacheTable));
      }

      @Override
      public void onFailure(Throwable throwable) {
        LOGGER.error(String.format("Failed to delete value for %s in cassandra's %S table", key, m_cacheTable), throwable);
      }
    });
  }

  private int getTimeToLiveInSeconds() {
    return m_app.getInt("external_cache.ttl_in_seconds");
  }

  /**
   * Seconds the status poller sleeps between checks.
   */
  private long getCacheStatusTimeoutInSeconds() {
    return m_app.getLong("external_cache.status_timeout_in_seconds");
  }

  /**
   * Logs the cluster name and each known host's datacenter, address and rack; only called when
   * this service built its own cluster.
   */
  private void logClusterInfo() {
    Metadata metadata = m_cluster.getMetadata();
    LOGGER.info(String.format("Connected to cluster: %s", metadata.getClusterName()));
    for (Host host : metadata.getAllHosts()) {
      LOGGER.info(String.format("DC: %s; Host: %s; Rack: %s", host.getDatacenter(), host.getAddress(), host.getRack()));
    }
  }
}
