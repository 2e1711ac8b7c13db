package com.elverel.domain.solr.util;

import com.google.common.base.Strings;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

/**
 * Cleaner for zookeeper state.
 */
public class ZooKeeperStateCleaner {
	private static Log s_logger = LogFactory.getLog(ZooKeeperStateCleaner.class);
	
	/**
	 * Used both as the session timeout and as the longest wait for the first connection in
	 * newSession.
	 */
	private static final int ZOOKEEPER_SESSION_TIMEOUT = 30 * 1000; // 30 seconds.
	private static final String AUTH_SCHEME = "digest";
	
	private String m_hosts;
	private ZooKeeper m_zookeeper;
	
	/**
     * Constructs a new state cleaner that automatically handles connections to Zookeeper.
     * This is best used to one-off delete of particular Solr collections.
     *
     * @param hosts The comma-separated list of Zookeeper hosts.
     */
    public ZooKeeperStateCleaner(final String hosts) {
        m_hosts = hosts;
    }
    
    /**
     * Constructs a new state cleaner given an already connected ZooKeeper.
     * This is best used if many actions are being performed on ZooKeeper.
     *
     * @param zookeeper The ZooKeeper instance.
     */
    public ZooKeeperStateCleaner(final ZooKeeper zookeeper) {
        m_zookeeper = zookeeper;
    }
    
    /**
     * Deletes all the requested nodes.
     * 
     * @param zkNodesForDeletion A list of Zookeeper nodes to recursively delete.
     * @param username Username for Zookeepers digest authentication.
     * @param password Password for Zookeepers digest authentication.
    */
    public void deleteNodes(List<String> zkNodesForDeletion, String username, String password) throws Exception {
    	// Only a session opened here is closed here; a ZooKeeper passed to the constructor stays
    	// open for the caller.
    	boolean closeSession = false;
    	try {
    		if (m_zookeeper == null) {
    			m_zookeeper = newSession(m_hosts, username, password);
    			closeSession = true;
    		}
    		
	    	// Nodes are deleted in list order; a failure other than a missing node stops the loop
	    	// and leaves later nodes in place.
	    	for (String zkNode : zkNodesForDeletion) {
	    		deleteNodeRecursively(m_zookeeper, zkNode);
	    	}
    	} finally {
    		if (m_zookeeper != null && closeSession) {
    			m_zookeeper.close();
    			// Cleared so the next call opens a fresh session instead of reusing a closed one.
    			m_zookeeper = null;
    		}
    	}
    }
    
    /**
    *
    * @param hostnames The comma-separated list of Zookeeper hosts.
    * @param username Username for Zookeepers digest authentication.
    * @param password Password for Zookeepers digest authentication.
    * @return Newly connected ZooKeeper session.
    * @throws Exception If unable to connect to ZooKeeper.
    */
   public static ZooKeeper newSession(final String hostnames, final String username, final String password) throws Exception {
       final CountDownLatch connectedLatch = new CountDownLatch(1);
       // The ZooKeeper constructor returns before the connection is up, so the watcher releases
       // the latch on SyncConnected and the caller blocks on it.
       final ZooKeeper zookeeper = new ZooKeeper(hostnames,
               ZOOKEEPER_SESSION_TIMEOUT,
               new Watcher() {
           @Override
           public void process(final WatchedEvent event) {
               switch (event.getState()) {
                   case SyncConnected:
                       connectedLatch.countDown();
                       break;
               }
           };
       });
       // Auth is added only after connecting; on timeout the half-open client is closed so it does
       // not keep retrying in the background.
       if (connectedLatch.await(ZOOKEEPER_SESSION_TIMEOUT, TimeUnit.MILLISECONDS)) {
           addAuth(zookeeper, username, password);
           return zookeeper;
       } else {
           if (zookeeper != null) {
               zookeeper.close();
           }
           s_logger.error("Timed out waiting for Zookeeper Client to connect to ensemble.");
           throw new TimeoutException("Unable to connect to Zookeeper ensemble. Timeout.");
       }
   }
   
    private void deleteNodeRecursively(ZooKeeper zookeeper, String zkNode) throws Exception {	
		try {
			// Children are deleted first because ZooKeeper refuses to delete a node that still has
			// children.
			List<String> zkChildren = zookeeper.getChildren(zkNode, false);
		
			for (String zkChild : zkChildren) {
				// Child names are relative, so the full path is built, e.g. "/solr" and "core1"
				// give "/solr/core1".
				deleteNodeRecursively(zookeeper, String.format("%s/%s", zkNode, zkChild));
			}
			
			s_logger.info(String.format("Deleting ZK Node %s for state cleanup.", zkNode));
			// Version -1 deletes whatever the current version is.
			zookeeper.delete(zkNode, -1);
		} catch (KeeperException exc) {
			// If the node we're looking to remove didn't actually exist, warn instead of failing out of the batch.
			if (exc.code() != KeeperException.Code.NONODE) {
				s_logger.error(
					"Exception while trying to recursively delete node ["
					+ zkNode + "].",
					exc
				);
				throw exc;
			}
			
			s_logger.warn("Attempting to delete [" + zkNode +"] which does not exist.");
		}
	}
    
    private static void addAuth(final ZooKeeper zookeeper, final String username, final String password) throws Exception {
        // Credentials are added only when both are non-empty; otherwise the session stays
        // unauthenticated.
        if (!Strings.isNullOrEmpty(username) && !Strings.isNullOrEmpty(password)) {
            // Digest auth expects "user:password" as bytes, e.g. "solr" and "pw" give "solr:pw".
            zookeeper.addAuthInfo(AUTH_SCHEME, String.format("%s:%s", username, password).getBytes("UTF-8"));
        }
    }
}
