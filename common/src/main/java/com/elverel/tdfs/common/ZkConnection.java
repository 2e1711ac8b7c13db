package com.elverel.tdfs.common;

import com.elverel.tdfs.common.zkauth.IZkAuthProvider;

import java.util.List;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.curator.retry.RetryNTimes;
import org.apache.log4j.Logger;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.Stat;

/**
 * Each instance owns its own Curator client, started in the constructor, and must be closed to end
 * the ZooKeeper session.
 */
public class ZkConnection implements AutoCloseable {

    private static Logger s_logger = Logger.getLogger(ZkConnection.class);


    private CuratorFramework m_client = null;

    private FileStoreSettings m_fileStoreSettings;
    private IZkAuthProvider m_auth;

    /**
     * The auth provider's ACL provider and digest credentials are applied to every node this
     * client creates.
     */
    public ZkConnection(FileStoreSettings fileStoreSettings, IZkAuthProvider auth) {
        m_fileStoreSettings = fileStoreSettings;
        m_auth = auth;

        // use curator to setup our zk connection. YOU MUST CALL .close() when you are done
        // with the connection in order to gracefully close the connection to ZK.
        RetryPolicy retryPolicy = new RetryNTimes(
            m_fileStoreSettings.getZookeeperOperationRetryLimit(),
            m_fileStoreSettings.getZookeeperOperationRetryDelay());

        // build a new client with proper connection strings and timeout
        CuratorFrameworkFactory.Builder builder = CuratorFrameworkFactory.builder()
            .connectString(m_fileStoreSettings.getZookeeperConnectionString())
            .sessionTimeoutMs(m_fileStoreSettings.getZookeeperSessionTimeout())
            .connectionTimeoutMs(m_fileStoreSettings.getZookeeperConnectionTimeout())
            .retryPolicy(retryPolicy)
            .aclProvider(auth.getAclProvider())
            .authorization(auth.getScheme(), auth.getAuthBytes());

        m_client = builder.build();

        // connect to the server
        m_client.start();
    }

    /**
     * Blocks without any limit, polling every 500 ms, until the client reports STARTED; a closed
     * client would keep it waiting forever.
     */
    public CuratorFramework getClient() throws InterruptedException {
        // only return the client once it has been started
        // TODO: we should check for timeouts here, otherwise this keeps waiting
        // until the client is started
        while (m_client.getState() != CuratorFrameworkState.STARTED) {
            Thread.sleep(500);
        }
        return m_client;
    }

    public IZkAuthProvider getAuthProvider() {
        return m_auth;
    }

    /**
     * Removes the node and its whole subtree; a missing node is not an error.
     */
    public void deleteIfExists(String path) throws Exception {
        try {
            if (m_client.checkExists().forPath(path) != null) {
                // if the node vanishes in between, the NoNodeException is ignored below
                m_client.delete().deletingChildrenIfNeeded().forPath(path);
            }
        } catch (KeeperException.NoNodeException ne) {
            // eat it
        }
    }

    /**
     * Creates missing parents as well; losing a race with another creator is treated as success.
     */
    public void createIfNotExists(String path) throws Exception {
        try {
            if (m_client.checkExists().forPath(path) == null) {
                m_client.create().creatingParentsIfNeeded()
                    .withMode(CreateMode.PERSISTENT).forPath(path);
            }
        } catch (KeeperException.NodeExistsException n) {
            // eat exists exception, we don't care if it exists already.
        }
    }

    public void setACLsIfExists(String path) throws Exception {
        try {
            if (m_client.checkExists().forPath(path) != null) {
                // Replaces the node's ACL with the provider's default ACL; child nodes keep their
                // own ACLs.
                m_client.setACL().withACL(m_auth.getAclProvider().getDefaultAcl()).forPath(path);
            }
        } catch (KeeperException.NoNodeException ne) {
            // eat it
        }
    }

    /**
     * Returns null when the node does not exist, so callers must tell "missing" apart from empty
     * data.
     */
    public byte[] getData(String path) throws Exception {
        try {
            return m_client.getData().forPath(path);
        } catch (KeeperException.NoNodeException ne) {
            return null;
        }
    }

    /**
     * When throwIfPathDoesNotExist is false, writing to a missing node does nothing and creates
     * nothing.
     */
    public void setData(String path, byte[] data,
                        boolean throwIfPathDoesNotExist) throws Exception {
        try {
            m_client.setData().forPath(
                path,
                data);
        } catch (KeeperException.NoNodeException ne) {
            if (throwIfPathDoesNotExist) {
                throw ne;
            }
        }
    }

    /**
     * Returns null, not an empty list, when the parent node is missing.
     */
    public List<String> getChildren(String path) throws Exception {
        try {
            return m_client.getChildren().forPath(path);
        } catch (KeeperException.NoNodeException ne) {
            return null;
        }
    }


    /**
     * Returns null both for a missing node and for any other ZooKeeper failure; other failures are
     * only logged.
     */
    public Stat getStatForPath(String path) throws Exception {
        Stat ret = null;

        try {
            ret = m_client.checkExists().forPath(path);
        } catch (KeeperException.NoNodeException ne) {
            // eat it
            if (s_logger.isDebugEnabled()) {
                s_logger.debug(String.format("No node found for path: %s", path), ne);
            }
        } catch (Exception e) {
            s_logger.warn("Encountered a problem querying zookeeper for stats", e);
        }

        return ret;
    }


    // ---- We implement AutoCloseable so we can try with resource //

    @Override
    public void close() throws Exception {
        if (m_client != null) {
            m_client.close();
        }
    }


}
