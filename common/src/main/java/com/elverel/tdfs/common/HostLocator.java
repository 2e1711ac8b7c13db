package com.elverel.tdfs.common;

import com.google.common.base.Strings;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PreDestroy;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.log4j.Logger;
import org.apache.zookeeper.KeeperException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Maintains a list of known hosts by watching zookeeper. Also keeps track of the host
 * name of the current node
 */
@Component
public class HostLocator {
    public static final String HOSTS_ROOT_ZK = "/tdfs/hosts";
    private static final int LISTENER_THREAD_IDLE_TIME_MS = 5 * 1000;

    private List<FileStoreHostInfo> m_hostList = null;

    private List<FileStoreHostInfo> m_readWriteHostList = null;

    private Map<String, FileStoreHostInfo> m_hostMap = new HashMap<String, FileStoreHostInfo>();

    private Thread m_hostsWatcherThread = null;
    private Object m_hostsLock = new Object();

    private final FileStoreSettings m_fileStoreSettings;
    private final ZkConnectionProvider m_zkConnectionProvider;

    private static Logger s_logger = Logger.getLogger(HostLocator.class);

    @Autowired
    public HostLocator(FileStoreSettings fileStoreSettings,
                       ZkConnectionProvider zkConnectionProvider) {
        m_fileStoreSettings = fileStoreSettings;
        m_zkConnectionProvider = zkConnectionProvider;
    }

    /*
     * Initializes the host locator by loading the host list map and by launching a thread that
     * always looks for changes in the list of known hosts
     */
    public void initialize() throws Exception {
        // Once the watcher thread exists, a repeat call only reloads the host lists from ZooKeeper
        // and starts no second thread.
        if (m_hostsWatcherThread != null) {
            resetHostList();
            return;
        }

        // start a thread to run and make sure all known hosts are up to date
        synchronized (m_hostsLock) {
            // Checked again under the lock so that two concurrent first calls start only one
            // watcher thread.
            if (m_hostsWatcherThread == null) {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        s_logger.info("Starting HostLocator thread");

                        try (
                                ZkConnection zkConnection = m_zkConnectionProvider.getConnection();
                                // watches the hosts dir and its immediate children.
                                // If we get callbacks for any of the child nodes we recompute the
                                // host list from scratch
                                PathChildrenCache pathCache = new PathChildrenCache(
                                        zkConnection.getClient(), HOSTS_ROOT_ZK, true)) {

                            // recompute the host list whenever a host node is added, updated
                            // or removed
                            pathCache.getListenable().addListener(new PathChildrenCacheListener() {
                                public void childEvent(CuratorFramework client,
                                                       PathChildrenCacheEvent event)
                                        throws Exception {
                                    // Any change to a host node rebuilds both lists from a fresh
                                    // ZooKeeper read rather than patching them from the event
                                    // data.
                                    switch (event.getType()) {
                                        case CHILD_ADDED:
                                        case CHILD_UPDATED:
                                        case CHILD_REMOVED: {
                                            resetHostList();
                                            break;
                                        }
                                        // Connection state events are ignored, so the lists are
                                        // not refreshed after a reconnect until a child event
                                        // arrives.
                                        case CONNECTION_SUSPENDED:
                                        case CONNECTION_LOST:
                                        case CONNECTION_RECONNECTED:
                                            // TODO: come back and handle the reconnect flows
                                        default: {
                                        }
                                    }
                                }
                            });

                            // start the cache
                            pathCache.start();

                            // if anybody interrupts the thread, we should exit, else hang around
                            // doing nothing
                            s_logger.info("Started HostLocator thread");
                            // The cache and its connection stay open only while this loop runs;
                            // leaving it closes both through try-with-resources, which stops the
                            // listener.
                            do {
                                Thread.sleep(LISTENER_THREAD_IDLE_TIME_MS);
                            } while (!Thread.interrupted());

                        } catch (Exception e) {
                            // we can't really continue if this happens, so if we can't acquire
                            // the connection (or are interrupted), we exit the thread
                            m_hostsWatcherThread = null;
                        }
                    }

                }, "Host Locator Thread");

                // populate the host list for the first time on the same thread.
                // if it fails we won't have a clean state and need to know we could not
                // successfully init.
                resetHostList();

                // Assigned only after the first load succeeds, so a failing first load leaves the
                // field null and the next getter call retries initialize().
                m_hostsWatcherThread = t;
                m_hostsWatcherThread.start();
            }
        }
    }

    /**
     * Gets the list of the known filestore hosts from ZK and it re-fills host info lists
     */
    public void resetHostList() throws Exception {
        // Only a missing hosts root is tolerated; every other failure reaches the caller.
        try {
            try (ZkConnection zkConnection = m_zkConnectionProvider.getConnection()) {
                CuratorFramework client = zkConnection.getClient();

                List<String> hostNames = client.getChildren().forPath(HOSTS_ROOT_ZK);
                // With no registered hosts the previous lists and map are kept as they are, not
                // cleared.
                if (hostNames == null || hostNames.size() <= 0) {
                    return;
                }

                List<FileStoreHostInfo> hosts = new ArrayList<FileStoreHostInfo>(hostNames.size());
                List<FileStoreHostInfo> readWriteHosts =
                        new ArrayList<FileStoreHostInfo>(hostNames.size());

                // gather information for each host
                for (int i = 0; i < hostNames.size(); i++) {
                    String hostPath = String.format("%s/%s", HOSTS_ROOT_ZK, hostNames.get(i));
                    byte[] serializedFltHostInfoData = client.getData().forPath(hostPath);
                    FileStoreHostInfo fInfo =
                            FileStoreHostInfo.fromByteArray(serializedFltHostInfoData);
                    if (fInfo != null) {
                        // The current node's entry goes to index 0 of both lists, so callers can
                        // rely on the local host being first when it is registered.
                        if (!Strings.isNullOrEmpty(m_fileStoreSettings.getFileStoreHostName())
                            && fInfo.getHostName().equalsIgnoreCase(
                                m_fileStoreSettings.getFileStoreHostName())) {
                            // With several matching entries, the last one seen ends up first.
                            hosts.add(0, fInfo);
                            if (fInfo.getNodeState() == NodeState.ReadWrite) {
                                readWriteHosts.add(0, fInfo);
                            }
                        } else {
                            hosts.add(fInfo);
                            if (fInfo.getNodeState() == NodeState.ReadWrite) {
                                readWriteHosts.add(fInfo);
                            }
                        }
                    }
                }

                // set the new host lists and re-compute the host map
                synchronized (m_hostsLock) {
                    m_hostList = hosts;
                    m_readWriteHostList = readWriteHosts;
                    computeHostMap();
                }
            }
        } catch (KeeperException.NoNodeException nne) {
            // we might try to reset the host list at a time where we have no known filestore
            // hosts in ZK. we simply bail and not fail. non ZK exceptions are most likely errors
            // though
        }
    }

    /*
     * Fills the hash map from the host list
     */
    private void computeHostMap() throws Exception {
        // Entries are only added or overwritten, never removed, so a host that deregisters stays
        // findable by name here.
        if (m_hostList != null && m_hostList.size() > 0) {
            for (FileStoreHostInfo fltFInfo : m_hostList) {
                // Keys are the host names as stored, so lookups are case-sensitive, unlike the
                // case-insensitive match used for ordering the lists.
                m_hostMap.put(fltFInfo.getHostName(), fltFInfo);
            }
        }
    }

    /*
     * @retval list of known host infos, initializing the locator first if needed.
     */
    public List<FileStoreHostInfo> getHostList() throws Exception {
        // The lists stay null until the first successful load; an empty hosts root also leaves
        // them null.
        if (m_hostsWatcherThread == null) {
            initialize();
        }

        return m_hostList;
    }

    public List<FileStoreHostInfo> getReadWriteHostList() throws Exception {
        if (m_hostsWatcherThread == null) {
            initialize();
        }

        return m_readWriteHostList;
    }


    /*
     * @retval The host info of the current node
     */
    public FileStoreHostInfo getCurrentHostInfo() throws Exception {
        if (m_hostsWatcherThread == null) {
            initialize();
        }

        // Returns null when the configured host name has no exact, case-sensitive entry in the
        // map.
        return m_hostMap.get(m_fileStoreSettings.getFileStoreHostName());
    }


    public boolean isHostReadOnly() throws Exception {
        // A node that is not registered makes getNodeState throw, so this never reports true for
        // an unknown host.
        return getNodeState() != NodeState.ReadWrite;
    }

    /*
     * @retval The NodeState of the current node
     */
    public NodeState getNodeState() throws Exception {
        if (m_hostsWatcherThread == null) {
            initialize();
        }

        FileStoreHostInfo thisNodeInfo =
                m_hostMap.get(m_fileStoreSettings.getFileStoreHostName());

        if (thisNodeInfo != null) {
            return thisNodeInfo.getNodeState();
        } else {
            // Thrown when the configured host name has no entry, including before any host has
            // been registered.
            throw new RuntimeException("Node does not have an initialized filestore");
        }
    }

    /**
     * Releases all resources allocated by the HostLocator
     *
     * @throws InterruptedException if the current thread is interrupted while waiting for the host
     *                              watcher thread to terminate
     */
    @PreDestroy
    public void stop() throws InterruptedException {
        // join() runs while the lock is held; the watcher thread never takes this lock, but a
        // resetHostList on another thread waits until the join returns.
        if (m_hostsWatcherThread != null) {
            synchronized (m_hostsLock) {
                if (m_hostsWatcherThread != null) {
                    m_hostsWatcherThread.interrupt();
                    // Waits for the watcher to leave its sleep loop, which closes its cache and
                    // ZooKeeper connection.
                    m_hostsWatcherThread.join();
                    m_hostsWatcherThread = null;
                }
            }
        }
    }
}
