package com.elverel.domain.solr;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.SearchServiceException;
import com.elverel.domain.solr.exceptions.errorcodes.SolrErrorCode;

import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.NodeCache;
import org.apache.curator.framework.recipes.cache.NodeCacheListener;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.framework.state.ConnectionState;
import org.apache.curator.framework.state.ConnectionStateListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.utils.ZKPaths;
import org.apache.solr.common.cloud.ClusterState;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Manages and monitors changes in the cluster state of a Solr cloud.  It watches both the /live_nodes and the
 * /clusterstate.json nodes in zookeeper.  Also listens to zookeeper connection state changes and rebuilds internal
 * state as necessary.
 */
@Component
/*package*/ class ClusterStateManager  {
   private static Log s_logger = LogFactory.getLog(ClusterStateManager.class);
   private final static String SEARCH_SERVER_ENABLED = "searchserver.enabled";

   private final IApp m_app;

   private CuratorFramework m_client;
   private PathChildrenCache m_liveNodesCache;
   private NodeCache m_clusterStateJson;
   private List<IClusterStateChangeListener> m_clusterStateChangeListeners;

   private volatile ClusterState m_clusterState = null;
   private volatile Set<String> m_liveNodes;
   private volatile boolean m_started = false;

   private LiveNodesListener m_liveNodesListener = new LiveNodesListener();
   private ClusterStateListener m_clusterStateListener = new ClusterStateListener();
   private ConnectionListener m_connectionListener = new ConnectionListener();

   @Autowired
   public ClusterStateManager(IApp app) throws Exception {
      m_app = app;
      // Listeners live in a copy-on-write list so that adding one while a ZooKeeper event thread
      // is iterating in notifyListeners neither throws nor blocks.
      m_clusterStateChangeListeners = Lists.newCopyOnWriteArrayList();
      // Starts empty rather than null, so a cluster state built before the first live-nodes event
      // sees no live nodes instead of failing.
      m_liveNodes = Sets.newHashSet();

      // The zookeeper client and caches are only created when search is enabled.
      if(m_app.getBool(SEARCH_SERVER_ENABLED)) {
         createClientAndCaches();
         startCaches();
      }
   }

   /**
    * By adding a {@link IClusterStateChangeListener} callers will be notified when the Solr cluster state changes
    * or zookeeper connection state changes.
    *
    * @param listener
    *    a listener callback that will be invoked whenever the state changes
    */
   public void addClusterStateChangeListener(IClusterStateChangeListener listener) {
      m_clusterStateChangeListeners.add(listener);
   }

   /**
    * @return
    *    a {@link ClusterState} object that reflects the current state of the Solr cluster.
    */
   public ClusterState getClusterState() {
      // Throws SearchServiceException when search is disabled; without this check m_client would
      // be null below, because the constructor only creates it when search is enabled.
      verifySearchServerEnabled();

      // If startCaches failed earlier, m_started is still false and another start is attempted on
      // every call until one succeeds.
      if (!m_started) {
         startCaches();
      }
      // Null means the state was never built or was invalidated by a SUSPENDED or LOST connection;
      // it is rebuilt lazily here once connected.
      if(m_clusterState == null) {
         try {
            if(m_client.getZookeeperClient().blockUntilConnectedOrTimedOut()) {
               // Live nodes must be rebuilt before the cluster state, because
               // buildClusterStateFromCache passes m_liveNodes into ClusterState.load.
               m_liveNodes = buildLiveNodesFromCache();
               m_clusterState = buildClusterStateFromCache();
            }
         } catch (Exception ex) {
            // we don't do anything here because the m_clusterState will still be null and the caller will have
            // to deal with that.
            s_logger.info("Exception while waiting for ZK connection.", ex);
         }
      }
      // May still be null if the connection timed out, an exception occurred, or
      // /clusterstate.json has no data; callers must handle null.
      return m_clusterState;
   }

   private void verifySearchServerEnabled() {
      if(!m_app.getBool(SEARCH_SERVER_ENABLED)) {
         throw new SearchServiceException(SolrErrorCode.SOLR_NOT_ENABLED,"Search service is not enabled");
      }
   }

   /**
    * Every listener is passed the current m_clusterState, which may be null after a SUSPENDED or
    * LOST connection.
    */
   private void notifyListeners() {
      for (IClusterStateChangeListener listener : m_clusterStateChangeListeners) {
         listener.stateChanged(m_clusterState);
      }
   }

   private void closeCachesAndClient() {
      // Cleared first so a concurrent getClusterState retries startCaches instead of trusting
      // caches that are being closed.
      m_started = false;
      // Listeners are detached before closing so that events from the old client cannot overwrite
      // state built by its replacement.
      m_liveNodesCache.getListenable().removeListener(m_liveNodesListener);
      m_clusterStateJson.getListenable().removeListener(m_clusterStateListener);
      m_client.getConnectionStateListenable().removeListener(m_connectionListener);
      try {
         m_liveNodesCache.close();
         m_clusterStateJson.close();
         m_client.close();
      } catch (Exception ex) {
         s_logger.warn("Unexpected exception while closing caches and client.", ex);
      }
   }

   /**
    * Each call builds a new client and new caches and overwrites the fields; the old ones must
    * already be closed, as the LOST branch does.
    */
   private void createClientAndCaches() {
      // create a zookeeper client object, save a reference and start it.
      m_client = CuratorFrameworkFactory.builder().connectString(m_app.getString("coordinationservice.hosts"))
                                          .retryPolicy(new ExponentialBackoffRetry(1000, 5))
                                          .sessionTimeoutMs(m_app.getInt("searchserver.zookeeper_session_timeout_milliseconds"))
                                          .build();
      // Registered before start() so the very first connection state change is not missed.
      m_client.getConnectionStateListenable().addListener(m_connectionListener);
      m_client.start();

      s_logger.debug("Creating patch cache for /live_nodes");
      // Child data is not cached (false): only the child node names are used, as live node names.
      m_liveNodesCache = new PathChildrenCache(m_client, "/live_nodes", false);
      m_liveNodesCache.getListenable().addListener(m_liveNodesListener);

      s_logger.debug("Creating node cache for /clusterstate.json");
      m_clusterStateJson = new NodeCache(m_client, "/clusterstate.json");
      m_clusterStateJson.getListenable().addListener(m_clusterStateListener);
   }

   private void startCaches() {
      try {
         // POST_INITIALIZED_EVENT makes the cache send an INITIALIZED event once its first load
         // completes, which LiveNodesListener handles like any change.
         m_liveNodesCache.start(PathChildrenCache.StartMode.POST_INITIALIZED_EVENT);
         m_clusterStateJson.start();
         // Set only when both caches started; a failure leaves it false so getClusterState
         // retries.
         m_started = true;
      } catch(Exception ex) {
         s_logger.error("Failed to start the caches.", ex);
      }
   }

   /**
    * Any change to the live nodes set rebuilds both the node set and the cluster state, because
    * ClusterState.load embeds the live nodes.
    */
   private class LiveNodesListener implements PathChildrenCacheListener {
      public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {
         switch(event.getType()) {
            case INITIALIZED:
            case CHILD_ADDED:
            case CHILD_UPDATED:
            case CHILD_REMOVED:
               m_liveNodes = buildLiveNodesFromCache();
               m_clusterState = buildClusterStateFromCache();
               notifyListeners();
               s_logger.info("Path cache changed - " + m_liveNodes.toString());
               break;
         }
      }
   }

   /**
    * Reacts to ZooKeeper connection changes; listeners are notified after every state, including
    * CONNECTED and READ_ONLY, which change nothing here.
    */
   private class ConnectionListener implements ConnectionStateListener {
      public void stateChanged(CuratorFramework client, ConnectionState newState) {
         switch(newState) {
            // After session loss the old client and caches are discarded and replaced with fresh
            // ones.
            case LOST:
               // Invalidate the cluster state and recreate the ZK client and its caches.
               s_logger.info("Connection to zookeeper lost. Invalidating cluster state.");
               m_clusterState = null;
               s_logger.info("Resetting client and caches.");
               closeCachesAndClient();
               createClientAndCaches();
               startCaches();
               break;
            // On a transient disconnect the caches are kept; the state is only nulled so readers
            // do not act on possibly stale data.
            case SUSPENDED:
               // We got disconnected, invalidate our internal cluster state.
               s_logger.info("Connection to zookeeper suspended. Invalidating Cluster State.");
               m_clusterState = null;
               break;
            case RECONNECTED:
               // we just reconnected to our zookeeper server, update our reference to the cluster state.
               s_logger.info("Connection to zookeeper reestablished. Building cluster state.");
               // Live nodes first, since the cluster state is built from them.
               m_liveNodes = buildLiveNodesFromCache();
               m_clusterState = buildClusterStateFromCache();
               break;
         }
         notifyListeners();
      }
   }

   /**
    * Fires on changes to /clusterstate.json; the current m_liveNodes is reused because the live
    * node set has not changed.
    */
   private class ClusterStateListener implements NodeCacheListener {
      public void nodeChanged() throws Exception {
         s_logger.info("Cluster state JSON node changed.");
         m_clusterState = buildClusterStateFromCache();
         notifyListeners();
      }
   }

   private Set<String> buildLiveNodesFromCache() {
      Set<String> liveNodes = Sets.newHashSet();
      for(ChildData child : m_liveNodesCache.getCurrentData()) {
         // Keeps only the last path segment; for example, a child at /live_nodes/host:8983_solr
         // yields host:8983_solr.
         liveNodes.add(ZKPaths.getNodeFromPath(child.getPath()));
      }

      return liveNodes;
   }

   /**
    * Returns null when /clusterstate.json does not exist or is not yet loaded.
    */
   private ClusterState buildClusterStateFromCache() {
      if(m_clusterStateJson.getCurrentData() != null) {
         s_logger.debug("Cluster state has been rebuilt.");
         // The ZooKeeper node version is passed along with the JSON bytes, so the resulting
         // ClusterState carries the version it was built from.
         return ClusterState.load(m_clusterStateJson.getCurrentData().getStat().getVersion(),
                                  m_clusterStateJson.getCurrentData().getData(),
                                  m_liveNodes);
      } else {
         return null;
      }
   }

   /**
    * An interface that can be implemented by object to be notified when the ClusterState changes.
    */
   /*package*/ interface IClusterStateChangeListener {
      void stateChanged(ClusterState clusterState);
   }
}
