/*
 * Runs FileStoreService and FileStoreServiceProvider against three failing setups and checks the
 * exception type and message each gives. settings builds client settings aimed at a given
 * ZooKeeper address, service wires a FileStoreService from those settings and a HostLocator, and
 * register writes one file store's registration into ZooKeeper. Each test stops its HostLocator in
 * finally, and where it started an in-process ZooKeeper server, it shuts down the connection
 * factory and the server too.
 */
package com.elverel.tdfs.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.core.AppImpl;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FileStoreSettings;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.common.ListType;
import com.elverel.tdfs.common.ZkConnection;
import com.elverel.tdfs.common.ZkConnectionProvider;
import com.elverel.tdfs.common.ZkFolderPath;
import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.apache.thrift.transport.TTransportException;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the file store client does when the file store is not there, as the extract reaping and
 * propagation jobs (ExtractFileStoreService) meet it: ZooKeeper absent, ZooKeeper with no file
 * store registered, and registered file stores that do not listen. The ZooKeeper waits are kept
 * short through the client's own settings.
 */
public class FileStoreServiceErrorPathsTest {
    /**
     * Fresh folders for the ZooKeeper data and log directories and for download targets, removed
     * after each test.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void zooKeeperAbsentFailsAsNoActiveHostWithTheCause() throws Exception {
        int closedPort;
        // Bind port 0 and close at once: the port was just free and now has no listener, so
        // ZooKeeper at that address is absent.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // false: this node runs no file store.
        FileStoreSettings settings = settings("127.0.0.1:" + closedPort, false);
        HostLocator hostLocator = new HostLocator(settings, new ZkConnectionProvider(settings));
        try {
            service(settings, hostLocator).getFileStoreTimestamp();
            fail("no ZooKeeper must not give a file store time");
        } catch (NoActiveHostException e) {
            // The client wraps the ZooKeeper failure in a fixed message and keeps the original as
            // the cause.
            assertEquals("Exception getting active file store host list", e.getMessage());
            assertNotNull(e.getCause());
        } finally {
            hostLocator.stop();
        }
    }

    @Test
    public void noFileStoreRegisteredFailsUploadAndDownload() throws Exception {
        // An in-process ZooKeeper with data and log folders and a 2000 ms tick; nothing is
        // registered in it, so the host list comes back empty.
        ZooKeeperServer server = new ZooKeeperServer(m_folder.newFolder(), m_folder.newFolder(), 2000);
        // Port 0 lets the system pick the port; at most 10 client connections.
        ServerCnxnFactory factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 10);
        factory.startup(server);
        FileStoreSettings settings = settings("127.0.0.1:" + factory.getLocalPort(), false);
        HostLocator hostLocator = new HostLocator(settings, new ZkConnectionProvider(settings));
        try {
            // With no registered host, the upload fails with NoActiveHostException whose message
            // says no active hosts were found.
            service(settings, hostLocator).uploadSomeFile(Arrays.asList("extract-1"), "extract",
                    Collections.emptyList(), 0L, ListType.FULL);
            fail("no file store host must not pass as uploaded");
        } catch (NoActiveHostException e) {
            assertEquals("No active file store hosts found", e.getMessage());
        }
        try {
            service(settings, hostLocator).downloadFolder("extract-1", "extract", m_folder.newFolder(), null);
            fail("no file store host must not pass as downloaded");
        } catch (RuntimeException e) {
            // The download reports its own message, ending with the id and type asked for.
            assertTrue(e.getMessage(), e.getMessage().startsWith("No hosts found to get the data from."));
            assertTrue(e.getMessage(), e.getMessage().endsWith("(id=extract-1, type=extract)"));
        } finally {
            hostLocator.stop();
            factory.shutdown();
            server.shutdown();
        }
    }

    @Test
    public void registeredStoresThatDoNotListenFailTheConnection() throws Exception {
        ZooKeeperServer server = new ZooKeeperServer(m_folder.newFolder(), m_folder.newFolder(), 2000);
        ServerCnxnFactory factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 10);
        factory.startup(server);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        FileStoreSettings settings = settings("127.0.0.1:" + factory.getLocalPort(), false);
        ZkConnectionProvider zkConnectionProvider = new ZkConnectionProvider(settings);
        // The registration is written through a connection closed right after, so the HostLocator
        // made next reads it back from ZooKeeper.
        try (ZkConnection zk = zkConnectionProvider.getConnection()) {
            register(zk, "127.0.0.1", closedPort);
        }
        HostLocator hostLocator = new HostLocator(settings, zkConnectionProvider);
        FileStorePath path = new FileStorePath(settings);
        try {
            // With false, the provider tries the registered hosts; the only one has no listener,
            // so the connection fails as a TTransportException.
            try (FileStoreServiceProvider provider = new FileStoreServiceProvider(false, settings, hostLocator, path)) {
                fail("a store that does not listen must not connect");
            } catch (TTransportException e) {
                assertEquals("Could not connect to any suitable filestore.", e.getMessage());
            }
            // A preferred host name that has no registration fails with NoActiveHostException
            // naming that host.
            try (FileStoreServiceProvider provider = new FileStoreServiceProvider("node-x", settings, hostLocator, path)) {
                fail("an unregistered preferred host must not connect");
            } catch (NoActiveHostException e) {
                assertEquals("Preferred host does not have an active file store: node-x", e.getMessage());
            }
            // true asks for this node's own file store, but settings were built with the file
            // store disabled here, so the argument is refused.
            try (FileStoreServiceProvider provider = new FileStoreServiceProvider(true, settings, hostLocator, path)) {
                fail("this node runs no file store, so there is no local one to force");
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("no file store"));
            }
            // the upload tries each writable host and then gives up
            try {
                // The upload message names the folder and ends once no writable host is left to
                // try.
                service(settings, hostLocator).uploadAllFile(Arrays.asList("extract-1"), "extract", 0L);
                fail("no listening host must not pass as uploaded");
            } catch (Exception e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("Failed to upload allValidFolderIds folder '"));
                assertTrue(e.getMessage(), e.getMessage().endsWith("' to File Store: no more writable hosts"));
            }
            // the download tries each host and then gives up
            try {
                // The download gives a different message from the no-host case above, because
                // hosts were found but none answered.
                service(settings, hostLocator).downloadFolder("extract-1", "extract", m_folder.newFolder(), null);
                fail("no listening host must not pass as downloaded");
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("Unable to fetch data from any other host."));
            }
        } finally {
            hostLocator.stop();
            factory.shutdown();
            server.shutdown();
        }
    }

    /**
     * Each call builds a new FileStorePath, helper and downloader; the FileDownloader gets a
     * ZkConnectionProvider of its own but shares the HostLocator.
     */
    private static FileStoreService service(FileStoreSettings settings, HostLocator hostLocator) {
        FileStorePath path = new FileStorePath(settings);
        return new FileStoreService(settings, hostLocator, path,
                new FileStoreServiceHelper(settings, path, hostLocator),
                new FileDownloader(new ZkConnectionProvider(settings), hostLocator));
    }

    private static FileStoreSettings settings(String zooKeeper, boolean fileStoreOnThisNode) {
        final Properties properties = new Properties();
        properties.setProperty("worker_id", "0");
        properties.setProperty("worker0.host", "127.0.0.1");
        properties.setProperty("worker0.filestore.enabled", Boolean.toString(fileStoreOnThisNode));
        properties.setProperty("coordinationservice.hosts", zooKeeper);
        // Short ZooKeeper waits: a 2000 ms session timeout, a 500 ms connection timeout, a retry
        // limit of 0 and a 10 ms retry delay.
        properties.setProperty("filestore.zookeeper.session_timeout_ms", "2000");
        properties.setProperty("filestore.zookeeper.connection_timeout_ms", "500");
        properties.setProperty("filestore.zookeeper.retry_limit", "0");
        properties.setProperty("filestore.zookeeper.retry_delay_ms", "10");
        properties.setProperty("filestore.zookeeper.user", "tdfs");
        properties.setProperty("filestore.zookeeper.password", "secret");
        // The instance initializer runs while the anonymous AppImpl is constructed, so its
        // properties are set before FileStoreSettings reads them.
        return new FileStoreSettings(new AppImpl() {
            {
                setProperties(properties);
            }
        });
    }

    /** Registers a file store host as the file store itself does: node info, then node state. */
    private static void register(ZkConnection zk, String host, int port) throws Exception {
        // 64 bytes is only the starting size; TMemoryBuffer grows as the node info is written.
        TMemoryBuffer buffer = new TMemoryBuffer(64);
        TBinaryProtocol protocol = new TBinaryProtocol(buffer);
        // The node info goes in Thrift binary encoding, followed by the state as a 32-bit integer.
        new FileStoreNodeInfo(host, port).write(protocol);
        // ReadWrite makes the host count as writable, so the upload above tries it.
        protocol.writeI32(NodeState.ReadWrite.getValue());
        String path = ZkFolderPath.getRegistrationPathForHost(host);
        zk.createIfNotExists(path);
        // getArray can be longer than what was written, so the copy is cut to length() bytes.
        zk.setData(path, Arrays.copyOf(buffer.getArray(), buffer.length()), true);
    }
}
