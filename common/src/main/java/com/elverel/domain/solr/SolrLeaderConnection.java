package com.elverel.domain.solr;

import com.google.common.collect.ImmutableMap;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.SearchServiceException;
import com.elverel.domain.solr.exceptions.errorcodes.SolrErrorCode;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.impl.BinaryRequestWriter;
import org.apache.solr.client.solrj.impl.BinaryResponseParser;
import org.apache.solr.client.solrj.impl.HttpClientUtil;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.cloud.ClusterState;
import org.apache.solr.common.cloud.Replica;

/**
 * This class owns the {@link SolrServer} instances used to communicate with SOLR.  It provides a simple interface for
 * getting/updating/etc. documents to/from SOLR. This simply modifies the connection method so that every core is
 * reached through its shard leader.
 *
 */
class SolrLeaderConnection extends SolrConnection {
  private static Log s_logger = LogFactory.getLog(SolrLeaderConnection.class);

  private ClusterStateManager m_clusterStateManager;
  private volatile ClusterState m_clusterState;

  /**
   * Constructor. Generates a listener to notice state changes and update the connections
   *  when necessary.
   * @param app App object used to read the configuration.
   * @param counters SearchPerformanceCounters for recording info about solr operations
   * @param params This is a class to help configure the http clients
   * @param clusterStateManager The way we retrieve the clusterstate
   */
  public SolrLeaderConnection(IApp app, SearchServicePerformanceCounters counters, ConfigurationParameters params,
                              ClusterStateManager clusterStateManager) {
    super(app, counters, params);
    this.m_clusterStateManager = clusterStateManager;

    // The listener runs on the cluster manager's notifications, while getConnection may also build
    // connections on request threads; both paths write the volatile fields.
    this.m_clusterStateManager.addClusterStateChangeListener(new ClusterStateManager.IClusterStateChangeListener() {
      @Override
      public void stateChanged(ClusterState clusterState) {
        s_logger.info("Cluster state changed.");
        boolean rebuildNeeded = false;

        // The first state always triggers a build; later states rebuild only when some core's
        // leader was added, lost or moved.
        if (m_clusterState != null) {
          for (Core core : Core.values()) {
            if (SolrLeaderConnection.hasLeaderChanged(core, m_clusterState, clusterState)) {
              s_logger.info("Leader has changed for Core " + core + " rebuilding connection map.");
              rebuildNeeded = true;
              break;
            }
          }
        } else {
          s_logger.info("Initial cluster state received.");
          rebuildNeeded = true;
        }

        // The new state must be stored before rebuilding, because
        // buildConnectionMapFromClusterState reads m_clusterState.
        m_clusterState = clusterState;

        if (rebuildNeeded) {
          buildConnectionMapFromClusterState();
        }
      }
    });
  }

  // This is overriden for a lazy construction. If the constructor was used instead
  // of the buildConnectionMap, then there wouldn't be a way to lazily construct the
  // connection without confusing the parent class.
  @Override
  protected Map<Core, SolrServer> buildConnectionMap() {
    // Returning null leaves m_connections empty until a cluster state arrives or getConnection
    // builds it on first use.
    return null;
  }

  private synchronized void buildConnectionMapFromClusterState() {
    ImmutableMap.Builder<Core, SolrServer> connectionMapBuilder = new ImmutableMap.Builder<>();

    try {
      if (m_clusterState != null) {
        for (final Core core : Core.values()) {
          String urlBase = getLeaderBaseUrl(m_clusterState, core);
          // A core with no leader is left out of the map, so getConnection returns null for it
          // until a later rebuild.
          if (urlBase == null) {
            s_logger.warn("No leader found for core " + core.toString() + ", will be unable to connect.");
          } else {
            s_logger.debug(String.format("Registering Core %s to use %s.", core.toString(), urlBase));

            HttpSolrServer httpServer = new HttpSolrServer(String.format("%s/%s", urlBase, core.toString()),
                    HttpClientUtil.createClient(m_clientParams));
            httpServer.setRequestWriter(new BinaryRequestWriter());
            httpServer.setParser(new BinaryResponseParser());

            connectionMapBuilder.put(core, httpServer);
          }
        }
      } else {
        s_logger.info("Cluster state was null. Not creating connections.");
      }
    } catch (Exception ex) {
      s_logger.error("Exception while constructing underlying connections.", ex);
      throw new SearchServiceException(SolrErrorCode.SOLR_COMMUNICATION_ERROR, ex);
    }

    Map<Core, SolrServer> previousConnections = m_connections;
    m_connections = connectionMapBuilder.build();
    shutdownConnections(previousConnections);
  }

  private static void shutdownConnections(Map<Core, SolrServer> connections) {
    if (connections == null) {
      return;
    }
    for (SolrServer server : connections.values()) {
      if (server instanceof HttpSolrServer) {
        ((HttpSolrServer) server).getHttpClient().getConnectionManager().shutdown();
      } else {
        server.shutdown();
      }
    }
  }

  @Override
  protected SolrServer getConnection(Core core) {
    // Lazy build for when no listener event has arrived yet; concurrent first calls build the map
    // only once.
    if (m_connections == null) {
      synchronized (this) {
        if (m_connections == null) {
          // If no cluster state change has been received yet, fetch the
          // clusterstate.

          if (m_clusterState == null) {
            m_clusterState = m_clusterStateManager.getClusterState();
          }

          buildConnectionMapFromClusterState();
        }
      }
    }

    return m_connections.get(core);
  }

  static boolean hasLeaderChanged(Core core, ClusterState oldState, ClusterState newState) {
    // The connections prior to now are going to be incorrect. They will be sending data
    // to replicas that will refuse the data, but the connections will remain pointed
    // to the old nodes. Thus, we need to refresh all the values...

    String oldLeaderNode = getLeaderBaseUrl(oldState, core);
    String newLeaderNode = getLeaderBaseUrl(newState, core);

    s_logger.debug(String.format("Core %s - Old leader %s, New leader %s.", core.toString(),
            oldLeaderNode == null ? "" : oldLeaderNode, newLeaderNode == null ? "" : newLeaderNode));

    // Two missing leaders count as unchanged; URLs are compared without regard to case.
    return (oldLeaderNode == null && newLeaderNode != null)
            || (oldLeaderNode != null && newLeaderNode == null)
            || (oldLeaderNode != null && newLeaderNode != null && !oldLeaderNode.equalsIgnoreCase(newLeaderNode));

  }

  private static String getLeaderBaseUrl(ClusterState state, Core core) {
    if (state == null) {
      return null;
    }

    // Only "shard1" is looked up, so each core is assumed to be one collection with a single
    // shard.
    Replica leader = state.getLeader(core.toString(), "shard1");
    if (leader == null) {
      s_logger.warn("No leader found for " + core.toString() + ".");
      return null;
    }

    return leader.getStr("base_url");
  }
}
