/*
 * Routes each connection request to the pool keyed by the current primary PostgreSQL host, as
 * named in a watched connections.properties file. The host is read once in init and re-read
 * whenever the watcher reports a reload, so a failover edit switches new connections to the other
 * pool without a restart. Open connections keep their old host.
 */
package com.elverel.config;

import com.elverel.core.configuration.FileWatcherAppImpl;
import com.elverel.core.configuration.IConfigReloadListener;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * DataSource that changes the primary database host when the active node
 * has changed.
 */
public class WorkgroupRoutingDataSource extends AbstractRoutingDataSource
{
    private Logger m_logger =
        Logger.getLogger(WorkgroupRoutingDataSource.class);

    private static final String CONNECTIONS_PROPERTIES = "connections.properties";

    private FileWatcherAppImpl m_fileWatcherAppImpl;
    /**
     * AtomicReference lets the watcher's reload callback publish a new host that request threads
     * see without locking.
     */
    private AtomicReference<String> m_primaryHostName;

    /**
     * Runs after Spring builds the bean, before any connection is routed; the file watcher is
     * created here and released in close.
     */
    @PostConstruct
    public void init() throws IOException
    {
        m_fileWatcherAppImpl = new FileWatcherAppImpl(Arrays.asList(
            CONNECTIONS_PROPERTIES));
        m_fileWatcherAppImpl.setReloadListener(new ConnectionsReloadListener());
        m_fileWatcherAppImpl.init();
        m_primaryHostName = new AtomicReference<>();
        m_primaryHostName.set(
            m_fileWatcherAppImpl.getString(DbConfig.PGSQL_HOST));
    }

    @PreDestroy
    public void close() throws IOException
    {
        if (m_fileWatcherAppImpl != null) {
            m_fileWatcherAppImpl.close();
        }
    }

    /**
     * Called by AbstractRoutingDataSource on every getConnection; the value must match a host key
     * from DbConfig's target map.
     */
    @Override
    protected Object determineCurrentLookupKey()
    {
        return m_primaryHostName.get();
    }

    private class ConnectionsReloadListener implements IConfigReloadListener
    {
        /**
         * Re-reads the host after each reload, so later getConnection calls go to the new
         * primary's pool.
         */
        public void configFileReloaded(Path configFile)
        {
            m_primaryHostName.set(
                m_fileWatcherAppImpl.getString(DbConfig.PGSQL_HOST));
            m_logger.info(String.format(
                "Switched datasource lookup key to %s",
                m_primaryHostName));
        }
    }
}
