/*
 * Starts an in-process ZooKeeper server on a free loopback port and registers three file store
 * hosts in it. The registration uses the same settings and connection provider that HostLocator is
 * then built on. The tests check which host the two host lists put first and which hosts each list
 * contains. Setup runs before every test, so each test gets a fresh server holding node-a and
 * node-b as ReadWrite and node-c as DecommissionedReadOnly.
 */
package com.elverel.tdfs.common;

import static org.junit.Assert.assertEquals;

import com.elverel.core.AppImpl;
import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file store client's host lookup: HostLocator reads the hosts registered in ZooKeeper (an
 * in-process server on 127.0.0.1) and orders them by the FileStoreSettings of this node.
 */
public class HostLocatorTest {
    /**
     * Gives each test fresh folders for the server, deleted after the test.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private ZooKeeperServer m_server;
    private ServerCnxnFactory m_factory;
    private HostLocator m_hostLocator;

    @Before
    public void startZooKeeperAndRegisterHosts() throws Exception {
        // The two new folders are ZooKeeper's snapshot and transaction log directories, and 2000
        // is its tick time in milliseconds.
        m_server = new ZooKeeperServer(m_folder.newFolder(), m_folder.newFolder(), 2000);
        // Port 0 lets the OS choose a free port, which getLocalPort reads back for
        // coordinationservice.hosts; 10 caps the client connections.
        m_factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 10);
        m_factory.startup(m_server);

        final Properties properties = new Properties();
        // worker_id 1 selects the worker1.* keys, which make Node-B the host of this node with its
        // file store enabled.
        properties.setProperty("worker_id", "1");
        properties.setProperty("worker1.host", "Node-B");
        properties.setProperty("worker1.filestore.enabled", "true");
        properties.setProperty("coordinationservice.hosts", "127.0.0.1:" + m_factory.getLocalPort());
        properties.setProperty("filestore.zookeeper.session_timeout_ms", "10000");
        properties.setProperty("filestore.zookeeper.connection_timeout_ms", "5000");
        properties.setProperty("filestore.zookeeper.retry_limit", "3");
        properties.setProperty("filestore.zookeeper.retry_delay_ms", "100");
        properties.setProperty("filestore.zookeeper.user", "tdfs");
        properties.setProperty("filestore.zookeeper.password", "secret");
        // The anonymous subclass's instance initializer loads the properties into the AppImpl
        // before FileStoreSettings is given it.
        FileStoreSettings settings = new FileStoreSettings(new AppImpl() {
            {
                setProperties(properties);
            }
        });
        ZkConnectionProvider zkConnectionProvider = new ZkConnectionProvider(settings);

        // Registration uses its own connection, closed before the HostLocator is built, so all
        // three hosts are already in ZooKeeper when the locator is created.
        try (ZkConnection zk = zkConnectionProvider.getConnection()) {
            register(zk, "node-a", NodeState.ReadWrite);
            register(zk, "node-b", NodeState.ReadWrite);
            // node-c is registered but not ReadWrite, so the second test expects it in the full
            // list only.
            register(zk, "node-c", NodeState.DecommissionedReadOnly);
        }
        m_hostLocator = new HostLocator(settings, zkConnectionProvider);
    }

    @After
    public void stop() throws Exception {
        m_hostLocator.stop();
        m_factory.shutdown();
        m_server.shutdown();
    }

    @Test
    public void listsThisNodesFileStoreFirst() throws Exception {
        // The settings spell the host Node-B while the registration uses node-b; both lists are
        // still expected to start with node-b.
        assertEquals("node-b", m_hostLocator.getHostList().get(0).getHostName());
        assertEquals("node-b", m_hostLocator.getReadWriteHostList().get(0).getHostName());
    }

    @Test
    public void leavesHostsThatAreNotReadWriteOutOfTheReadWriteList() throws Exception {
        // The names are sorted before comparing because only the first place is fixed; the order
        // of the other hosts is not checked.
        assertEquals(Arrays.asList("node-a", "node-b", "node-c"), sortedNames(m_hostLocator.getHostList()));
        assertEquals(Arrays.asList("node-a", "node-b"), sortedNames(m_hostLocator.getReadWriteHostList()));
    }

    /** Registers a host the way FileStoreHostInfo reads it: its node info, then its node state. */
    private static void register(ZkConnection zk, String host, NodeState state) throws Exception {
        // 64 is only the buffer's starting size; TMemoryBuffer grows as the struct is written.
        TMemoryBuffer buffer = new TMemoryBuffer(64);
        TBinaryProtocol protocol = new TBinaryProtocol(buffer);
        new FileStoreNodeInfo(host, 9345).write(protocol);
        // The state is written as a bare i32 after the struct, with no field header.
        protocol.writeI32(state.getValue());
        String path = ZkFolderPath.getRegistrationPathForHost(host);
        zk.createIfNotExists(path);
        // getArray returns the whole backing array, which can be longer than what was written, so
        // only the first length() bytes become the node's data.
        zk.setData(path, Arrays.copyOf(buffer.getArray(), buffer.length()), true);
    }

    private static List<String> sortedNames(List<FileStoreHostInfo> hosts) {
        List<String> names = new ArrayList<String>();
        for (FileStoreHostInfo host : hosts) {
            names.add(host.getHostName());
        }
        java.util.Collections.sort(names);
        return names;
    }
}
