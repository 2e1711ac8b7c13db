/*
 * Registers three ISolrConnection beans that share the injected configuration and performance
 * counters and differ only in HTTP connection-pool sizing. The read and read-write beans are plain
 * SolrConnection instances whose pool size is a thread count multiplied by the configured number
 * of search processes. The leader bean is a SolrLeaderConnection that also receives the cluster
 * state manager.
 */
package com.elverel.domain.solr;

import com.elverel.core.configuration.IApp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SolrConnectionSpringConfiguration {
    private static final String VIZPORTAL_MAX_PENDING_UPDATE_PROCESSORS = "vizportal.max_pending_update_processors";
    private static final String VIZPORTAL_TOMCAT_THREADS = "vizportal.tomcat.threads";
    private static final String SEARCHSERVER_NUMBER_OF_PROCESSES = "searchserver.number_of_processes";
    private static final String REBUILD_THREADS = "vizportal.max_search_index_rebuild_threads";
    private static final int NUMBER_OF_CORES = Core.values().length;

  @Autowired
    private IApp m_app;

  @Autowired
  private SearchServicePerformanceCounters m_counters;

  @Autowired
  private ClusterStateManager m_clusterStateManager;

    @Bean(name = "readConnection")
    public ISolrConnection readSolrConnection() {
      // keep enough connections, so all the necessary tomcat threads will be able to perform queries
      int maxNumberOfReadingThreads = m_app.getInt(VIZPORTAL_TOMCAT_THREADS);
      // Math.max keeps the multiplier at least 1 when the process count is zero or negative; for
      // example, 200 threads and 2 processes give 400 total connections and 200 per host.
      int maxConnections = maxNumberOfReadingThreads * Math.max(m_app.getInt(SEARCHSERVER_NUMBER_OF_PROCESSES), 1);

      return new SolrConnection(m_app, m_counters, new SolrConnection.ConfigurationParameters(maxConnections,
        maxNumberOfReadingThreads));
    }

    @Bean(name = "readWriteConnection")
    public ISolrConnection readWriteSolrConnection() {
      // max pending update processors plus the threads that can be employed to perform
      // the search index rebuild, capped by the number of available processors
      int numberOfIndexRebuildThreads = Math.min(
          Runtime.getRuntime().availableProcessors(),
        m_app.getInt(REBUILD_THREADS));
      // For example, 8 available processors with 4 rebuild threads configured gives 4, and 10
      // pending update processors plus those 4 gives 14 writing threads.
      int maxNumberOfWritingThreads = m_app.getInt(VIZPORTAL_MAX_PENDING_UPDATE_PROCESSORS)
          + numberOfIndexRebuildThreads;

      int maxConnections = maxNumberOfWritingThreads * Math.max(m_app.getInt(SEARCHSERVER_NUMBER_OF_PROCESSES), 1);

      return new SolrConnection(m_app, m_counters, new SolrConnection.ConfigurationParameters(maxConnections,
        maxNumberOfWritingThreads));
    }

  @Bean(name = "leaderReadWriteConnection")
  public ISolrConnection leaderReadWriteSolrConnection() {
    // Both pool limits equal the number of Core values.
    return new SolrLeaderConnection(m_app, m_counters, new SolrConnection.ConfigurationParameters(NUMBER_OF_CORES,
      NUMBER_OF_CORES), m_clusterStateManager);
  }

}
