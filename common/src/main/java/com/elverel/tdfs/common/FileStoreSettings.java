package com.elverel.tdfs.common;

import com.elverel.core.configuration.IApp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Settings of the file store client: the file store root, this node's file store host and the
 * ZooKeeper connection that the host list lives in. Every value is read from the configuration
 * when asked for.
 */
@Component
public class FileStoreSettings {
    private final IApp m_app;

    @Autowired
    public FileStoreSettings(IApp app) {
        m_app = app;
    }

    /**
     * The directory under which the file store keeps its folders.
     */
    public String getFileStoreRoot() {
        return m_app.getString("filestore.root");
    }

    /**
     * The host name of this node's file store: the host of this worker when a file store runs on
     * it, else the empty string.
     */
    public String getFileStoreHostName() {
        // The keys are per worker. For example, worker_id 3 reads "worker3.filestore.enabled" and
        // "worker3.host".
        int workerId = m_app.getInt("worker_id");
        // Only an explicit true enables the host. A missing or null flag counts as disabled, and
        // the host key is then never read.
        if (!Boolean.TRUE.equals(m_app.getBool("worker" + workerId + ".filestore.enabled"))) {
            return "";
        }
        return m_app.getString("worker" + workerId + ".host");
    }

    public String getZookeeperConnectionString() {
        return m_app.getString("coordinationservice.hosts");
    }

    public int getZookeeperSessionTimeout() {
        // The value is in milliseconds, as the key name says, and it is read anew on every call.
        return m_app.getInt("filestore.zookeeper.session_timeout_ms");
    }

    public int getZookeeperConnectionTimeout() {
        return m_app.getInt("filestore.zookeeper.connection_timeout_ms");
    }

    public int getZookeeperOperationRetryLimit() {
        // The limit and the delay are separate keys and are read independently, so changing one
        // leaves the other as configured.
        return m_app.getInt("filestore.zookeeper.retry_limit");
    }

    public int getZookeeperOperationRetryDelay() {
        return m_app.getInt("filestore.zookeeper.retry_delay_ms");
    }

    public String getZookeeperUser() {
        return m_app.getString("filestore.zookeeper.user");
    }

    public String getZookeeperPassword() {
        return m_app.getString("filestore.zookeeper.password");
    }
}
