// A plain stand-in for the cluster controller, a server that commands the machines of a cluster and
// can't be had here. It answers, over Thrift binary on 127.0.0.1, the two services that the code
// calls, as this one machine (config/wgserver.properties, config/connections.properties):
// - status (cluster.status.port), multiplexed: "postgres" getStatus, the repository database's
//   server's state as a connection finds it (active, passive in recovery, down when it can't
//   connect), on the maintenance database postgres of the server that jdbc.url names;
//   "controller" getStatus, this process, active and the leader; "filestore" getStatus, active when
//   something answers on filestore.port here, its folders (filestore.root) all in sync.
// - storage (cluster.storage.port): getResult, the disk figures of the configured data folders
//   (filestore.root, repository.data.dir, vizqlserver.root); warning from 80% used, critical from 90%.
// Start: mvn -pl common exec:exec@cluster-controller (from the repository root)
import com.elverel.cluster.controller.status.endpoint.ClusterControllerStatusService;
import com.elverel.cluster.controller.status.endpoint.ControllerState;
import com.elverel.cluster.controller.status.endpoint.ControllerStatus;
import com.elverel.cluster.postgres.status.endpoint.PostgresState;
import com.elverel.cluster.postgres.status.endpoint.PostgresStatus;
import com.elverel.cluster.postgres.status.endpoint.PostgresStatusService;
import com.elverel.cluster.storage.endpoint.ResourceType;
import com.elverel.cluster.storage.endpoint.State;
import com.elverel.cluster.storage.endpoint.StorageService;
import com.elverel.cluster.storage.endpoint.StorageServiceResult;
import com.elverel.tdfs.filestore.status.endpoint.FileStoreNodeState;
import com.elverel.tdfs.filestore.status.endpoint.FileStoreStatus;
import com.elverel.tdfs.filestore.status.endpoint.FileStoreStatusService;
import com.elverel.tdfs.filestore.status.endpoint.GlobalSyncStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

public class ClusterControllerStandIn {

    private static final String[] DATA_FOLDERS = { "filestore.root", "repository.data.dir", "vizqlserver.root" };

    private static final Properties SETTINGS = new Properties();

    public static void main(String[] args) throws Exception {
        load("config/wgserver.properties");
        load("config/connections.properties");
        serve(Integer.parseInt(SETTINGS.getProperty("cluster.status.port")));
        serve(Integer.parseInt(SETTINGS.getProperty("cluster.storage.port")));
        System.out.println("cluster controller stand-in: status on 127.0.0.1:" + SETTINGS.getProperty("cluster.status.port")
            + ", storage on 127.0.0.1:" + SETTINGS.getProperty("cluster.storage.port"));
    }

    private static void load(String file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            SETTINGS.load(in);
        }
    }

    /** Answers the calls of each connection on the port, one thread a connection. */
    private static void serve(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> answer(socket)).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static void answer(Socket socket) {
        try (Socket connection = socket) {
            TProtocol in = new TBinaryProtocol(new TIOStreamTransport(connection.getInputStream()));
            TProtocol out = new TBinaryProtocol(new TIOStreamTransport(connection.getOutputStream()));
            while (true) {
                TMessage call = in.readMessageBegin();
                TProtocolUtil.skip(in, TType.STRUCT); // the arguments: every method here takes none
                in.readMessageEnd();
                TBase<?, ?> result = result(call.name);
                if (result == null) {
                    out.writeMessageBegin(new TMessage(call.name, TMessageType.EXCEPTION, call.seqid));
                    new TApplicationException(TApplicationException.UNKNOWN_METHOD, "unknown method " + call.name)
                        .write(out);
                } else {
                    out.writeMessageBegin(new TMessage(call.name, TMessageType.REPLY, call.seqid));
                    result.write(out);
                }
                out.writeMessageEnd();
                out.getTransport().flush();
            }
        } catch (Exception closed) {
            // the client closed its connection
        }
    }

    private static TBase<?, ?> result(String method) throws IOException {
        switch (method) {
            case "postgres:getStatus":
                return new PostgresStatusService.getStatus_result().setSuccess(postgresStatus());
            case "controller:getStatus":
                return new ClusterControllerStatusService.getStatus_result()
                    .setSuccess(new ControllerStatus(ControllerState.ACTIVE, (int) ProcessHandle.current().pid(), true));
            case "filestore:getStatus":
                return new FileStoreStatusService.getStatus_result().setSuccess(fileStoreStatus());
            case "getResult":
                return new StorageService.getResult_result().setSuccess(storage());
            default:
                return null;
        }
    }

    private static PostgresStatus postgresStatus() {
        String url = SETTINGS.getProperty("jdbc.url");
        try (Connection connection = DriverManager.getConnection(url.substring(0, url.lastIndexOf('/') + 1) + "postgres",
                 SETTINGS.getProperty("jdbc.username"), SETTINGS.getProperty("jdbc.password"));
             Statement statement = connection.createStatement()) {
            boolean recovery;
            try (ResultSet row = statement.executeQuery("SELECT pg_is_in_recovery()")) {
                row.next();
                recovery = row.getBoolean(1);
            }
            int pid = -1;
            // the server's own process id, first line of its postmaster.pid (read by a superuser only)
            try (ResultSet row = statement.executeQuery("SELECT split_part(pg_read_file('postmaster.pid'), chr(10), 1)")) {
                row.next();
                pid = Integer.parseInt(row.getString(1).trim());
            } catch (SQLException notAllowed) {
                // left unknown
            }
            return new PostgresStatus(recovery ? PostgresState.PASSIVE : PostgresState.ACTIVE, pid);
        } catch (SQLException down) {
            return new PostgresStatus(PostgresState.DOWN, -1);
        }
    }

    private static FileStoreStatus fileStoreStatus() throws IOException {
        boolean answers;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", Integer.parseInt(SETTINGS.getProperty("filestore.port"))), 1000);
            answers = true;
        } catch (IOException | IllegalArgumentException e) {
            answers = false;
        }
        // one machine: each folder (<root>/<type>/xx/yy/<folder id>) is in sync, none to transfer
        int folders = 0;
        Path root = Paths.get(SETTINGS.getProperty("filestore.root"));
        if (Files.isDirectory(root)) {
            try (Stream<Path> paths = Files.walk(root, 4)) {
                folders = (int) paths.filter(p -> root.relativize(p).getNameCount() == 4 && Files.isDirectory(p)).count();
            }
        }
        return new FileStoreStatus(answers ? FileStoreNodeState.ACTIVE : FileStoreNodeState.DOWN,
            new GlobalSyncStatus(System.currentTimeMillis(), folders, folders, 0), 0, -1);
    }

    private static List<StorageServiceResult> storage() {
        List<StorageServiceResult> results = new ArrayList<>();
        for (String key : DATA_FOLDERS) {
            String folder = SETTINGS.getProperty(key, "");
            if (folder.isEmpty()) {
                continue;
            }
            // a folder not made yet is on the disk of its nearest existing parent
            File disk = new File(folder).getAbsoluteFile();
            while (!disk.exists()) {
                disk = disk.getParentFile();
            }
            long total = disk.getTotalSpace();
            long used = total - disk.getFreeSpace();
            State state = used >= total * 0.9 ? State.CRITICAL : used >= total * 0.8 ? State.WARNING : State.NORMAL;
            results.add(new StorageServiceResult(SETTINGS.getProperty("worker0.host"), folder, ResourceType.DISK, total,
                used, System.currentTimeMillis(), state));
        }
        return results;
    }
}
