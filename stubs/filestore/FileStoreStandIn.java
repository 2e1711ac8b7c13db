// A small working replacement of the file store, a server that can't be had here, written from its
// callers in com.elverel.tdfs (FileStoreService, FileStoreServiceProvider, FileDownloader): the Thrift
// service FileTransferManagerService on filestore.port of this worker's host (worker<id>.host,
// with worker<id>.filestore.enabled), for the methods the code calls (getFileStoreTimestamp,
// sendFileChunk, finishTransferringFolder, getFolderManifest, receiveFileChunkFromServer), with
// TBinaryProtocol over plain sockets from the worker hosts. It keeps each folder under filestore.root
// where FileStorePath names it (a folder in transfer beside it, as <folder>.part, until it is
// finished) and registers itself under /tdfs/hosts in ZooKeeper (coordinationservice.hosts,
// filestore.zookeeper.*) as HostLocator reads it. Its clock is the modified time of /tdfs/clock. A
// finished folder of a valid-folder list type (allValidFolderIds, someValidFolderIds) is applied
// and dropped: its Delete operations delete those folders, and a FULL list reaps the folders of
// its type that it doesn't name and that were finished before its timestamp. One host holds
// everything, so there is nothing to propagate to another. Settings: config/wgserver.properties.
// Start (after mvn install, ZooKeeper first): mvn -pl common exec:exec@filestore
import com.elverel.core.AppImpl;
import com.elverel.tdfs.client.FileStoreServiceProvider;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FileStoreSettings;
import com.elverel.tdfs.common.ListType;
import com.elverel.tdfs.common.ZkConnection;
import com.elverel.tdfs.common.ZkConnectionProvider;
import com.elverel.tdfs.common.ZkFolderPath;
import com.elverel.tdfs.common.thriftauth.ClientIPWhitelistProcessor;
import com.elverel.tdfs.common.thriftauth.IPUtils;
import com.elverel.tdfs.thrift.interfaces.filestore.FileInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService.finishTransferringFolder_args;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService.finishTransferringFolder_result;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService.getFileStoreTimestamp_args;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService.getFileStoreTimestamp_result;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService.getFolderManifest_args;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService.getFolderManifest_result;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService.receiveFileChunkFromServer_args;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService.receiveFileChunkFromServer_result;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService.sendFileChunk_args;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService.sendFileChunk_result;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;
import com.elverel.tdfs.thrift.interfaces.filestore.RemoteFileChunk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.thrift.ProcessFunction;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseProcessor;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TMemoryBuffer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.zookeeper.CreateMode;

public class FileStoreStandIn {
    private static final String TRANSFERRING_SUFFIX = ".part";
    private static Logger s_logger = Logger.getLogger(FileStoreStandIn.class);

    private final FileStorePath m_fileStorePath;
    private final String m_root;
    private final ZkConnection m_zkConnection;

    FileStoreStandIn(FileStorePath fileStorePath, String root, ZkConnection zkConnection) {
        m_fileStorePath = fileStorePath;
        m_root = root;
        m_zkConnection = zkConnection;
    }

    public static void main(String[] args) throws Exception {
        final Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        FileStoreSettings settings = new FileStoreSettings(new AppImpl() {
            {
                setProperties(properties);
            }
        });
        String host = settings.getFileStoreHostName();
        if (host.isEmpty()) {
            throw new IllegalStateException("No file store on this worker: worker<worker_id>.filestore.enabled is not true");
        }
        int port = Integer.parseInt(properties.getProperty("filestore.port").trim());
        ZkConnection zkConnection = new ZkConnectionProvider(settings).getConnection();
        FileStoreStandIn fileStore = new FileStoreStandIn(new FileStorePath(settings), settings.getFileStoreRoot(),
            zkConnection);

        // Registered (FileStoreNodeInfo, then the NodeState, in Thrift's binary protocol) for as
        // long as this process's ZooKeeper session lives; a registration left by an earlier run is
        // replaced.
        TMemoryBuffer buffer = new TMemoryBuffer(64);
        TBinaryProtocol protocol = new TBinaryProtocol(buffer);
        new FileStoreNodeInfo(host, port).write(protocol);
        protocol.writeI32(NodeState.ReadWrite.getValue());
        String registration = ZkFolderPath.getRegistrationPathForHost(host);
        zkConnection.deleteIfExists(registration);
        zkConnection.getClient().create().creatingParentsIfNeeded().withMode(CreateMode.EPHEMERAL)
            .forPath(registration, Arrays.copyOf(buffer.getArray(), buffer.length()));
        zkConnection.createIfNotExists(ZkFolderPath.CLOCK_NODE_ZK);

        TServerSocket socket = new TServerSocket(new InetSocketAddress(host, port));
        List<String> workers = Arrays.asList(properties.getProperty("worker.hosts").split(","));
        TThreadPoolServer server = new TThreadPoolServer(new TThreadPoolServer.Args(socket).processor(
            new ClientIPWhitelistProcessor(fileStore.processor(), IPUtils.getAllWorkerAddresses(workers))));
        s_logger.info("File store stand-in on " + host + ":" + port + ", root " + settings.getFileStoreRoot()
            + ", registered at " + registration);
        server.serve();
    }

    /** The file store clock: the time ZooKeeper gives the change of /tdfs/clock. */
    long getFileStoreTimestamp() throws Exception {
        return m_zkConnection.getClient().setData().forPath(ZkFolderPath.CLOCK_NODE_ZK, new byte[0]).getMtime();
    }

    /** Writes the chunk where it belongs in its file of the folder in transfer; offset 0 starts the file anew. */
    void sendFileChunk(RemoteFileChunk chunk) throws IOException {
        Path file = transferring(chunk.fileInfo.folderInfo).resolve(chunk.fileInfo.filePathInFolder);
        Files.createDirectories(file.getParent());
        try (FileChannel channel = chunk.locationInFile == 0
                ? FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
                    StandardOpenOption.TRUNCATE_EXISTING)
                : FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
            ByteBuffer data = chunk.dataBuffer;
            long position = chunk.locationInFile;
            while (data.hasRemaining()) {
                position += channel.write(data, position);
            }
        }
    }

    /**
     * Makes the folder in transfer the folder (replacing an earlier one), or takes a folder written
     * in its place (an injected one); fails when the caller says the folder is on this host and it
     * isn't. A valid-folder list is then applied and dropped.
     */
    void finishTransferringFolder(FolderInfo folderInfo, boolean folderExistsOnHost) throws Exception {
        Path transferring = transferring(folderInfo);
        File folder = new File(m_fileStorePath.getFinalFolderPath(folderInfo));
        if (Files.isDirectory(transferring)) {
            FileUtils.deleteDirectory(folder);
            Files.move(transferring, folder.toPath(), StandardCopyOption.ATOMIC_MOVE);
        } else if (!folder.isDirectory()) {
            if (folderExistsOnHost) {
                throw new FileNotFoundException("No folder " + folderInfo + " on this file store");
            }
            return;
        }
        // the folder's time for reaping
        folder.setLastModified(getFileStoreTimestamp());
        String fileType = folderInfo.getFileType();
        if (fileType.equals(FileStoreServiceProvider.getAllFileTypeName())
                || fileType.equals(FileStoreServiceProvider.getSomeFileTypeName())) {
            try {
                for (File list : FileUtils.listFiles(folder, null, true)) {
                    applyFolderList(list.toPath());
                }
            } finally {
                FileUtils.deleteDirectory(folder);
            }
        }
    }

    /** The files of the folder, by their paths in it; none when this host doesn't hold it. */
    List<FileInfo> getFolderManifest(FolderInfo folderInfo) throws IOException {
        Path folder = Paths.get(m_fileStorePath.getFinalFolderPath(folderInfo));
        List<FileInfo> files = new ArrayList<FileInfo>();
        if (Files.isDirectory(folder)) {
            try (Stream<Path> paths = Files.walk(folder)) {
                for (Path file : paths.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    files.add(new FileInfo(folderInfo, folder.relativize(file).toString()));
                }
            }
        }
        return files;
    }

    /** Up to bytesToRead bytes of the file from offset, with the number of bytes after them. */
    RemoteFileChunk receiveFileChunkFromServer(FileInfo fileInfo, long offset, int bytesToRead) throws IOException {
        File file = new File(m_fileStorePath.getFinalFolderPath(fileInfo.folderInfo), fileInfo.filePathInFolder);
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            byte[] data = new byte[(int) Math.max(0, Math.min(bytesToRead, input.length() - offset))];
            input.seek(offset);
            input.readFully(data);
            return new RemoteFileChunk().setFileInfo(fileInfo).setLocationInFile(offset)
                .setBytesLeft(input.length() - offset - data.length).setBytesInBuffer(data.length)
                .setDataBuffer(ByteBuffer.wrap(data));
        }
    }

    /**
     * Applies a folder list as FolderListHelper writes it ("key=value" lines: fileType, timestamp,
     * listType, folderCount, then "folder=<id>" and "operation=<type> <id>"); a list whose folders
     * don't add up to its folderCount is refused.
     */
    private void applyFolderList(Path list) throws Exception {
        Map<String, String> header = new HashMap<String, String>();
        Set<String> folderIds = new HashSet<String>();
        List<String> deletes = new ArrayList<String>();
        int folderLines = 0;
        for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
            String key = line.substring(0, line.indexOf('='));
            String value = line.substring(line.indexOf('=') + 1);
            if (key.equals("folder")) {
                folderIds.add(value);
                folderLines++;
            } else if (key.equals("operation")) {
                deletes.add(value.substring("Delete ".length()));
            } else {
                header.put(key, value);
            }
        }
        if (folderLines != Integer.parseInt(header.get("folderCount"))) {
            throw new IOException("The folder list " + list.getFileName() + " names " + folderLines + " folders, not "
                + header.get("folderCount"));
        }
        String fileType = header.get("fileType");
        for (String folderId : deletes) {
            FileUtils.deleteDirectory(new File(m_fileStorePath.getFinalFolderPath(new FolderInfo(fileType, folderId))));
        }
        int reaped = 0;
        Path typeRoot = Paths.get(m_root, fileType);
        if (ListType.valueOf(header.get("listType")) == ListType.FULL && Files.isDirectory(typeRoot)) {
            long timestamp = Long.parseLong(header.get("timestamp"));
            List<Path> folders;
            try (Stream<Path> paths = Files.walk(typeRoot, 3)) {
                folders = paths.filter(path -> typeRoot.relativize(path).getNameCount() == 3 && Files.isDirectory(path)
                    && !path.getFileName().toString().endsWith(TRANSFERRING_SUFFIX)).collect(Collectors.toList());
            }
            for (Path folder : folders) {
                if (!folderIds.contains(folder.getFileName().toString()) && folder.toFile().lastModified() < timestamp) {
                    FileUtils.deleteDirectory(folder.toFile());
                    reaped++;
                }
            }
        }
        s_logger.info("Applied the " + header.get("listType") + " list of " + fileType + ": " + folderIds.size()
            + " valid, " + deletes.size() + " deleted, " + reaped + " reaped");
    }

    private Path transferring(FolderInfo folderInfo) {
        return Paths.get(m_fileStorePath.getFinalFolderPath(folderInfo) + TRANSFERRING_SUFFIX);
    }

    /** The service's processor for the called methods, in the form Thrift generates it. */
    TBaseProcessor<FileStoreStandIn> processor() {
        Map<String, ProcessFunction<FileStoreStandIn, ? extends TBase>> functions =
            new HashMap<String, ProcessFunction<FileStoreStandIn, ? extends TBase>>();
        function(functions, "getFileStoreTimestamp", getFileStoreTimestamp_args::new,
            args -> new getFileStoreTimestamp_result().setSuccess(getFileStoreTimestamp()));
        function(functions, "sendFileChunk", sendFileChunk_args::new, args -> {
            sendFileChunk(args.chunk);
            return new sendFileChunk_result();
        });
        function(functions, "finishTransferringFolder", finishTransferringFolder_args::new, args -> {
            finishTransferringFolder(args.folderInfo, args.folderExistsOnHost);
            return new finishTransferringFolder_result();
        });
        function(functions, "getFolderManifest", getFolderManifest_args::new,
            args -> new getFolderManifest_result().setSuccess(getFolderManifest(args.folderInfo)));
        function(functions, "receiveFileChunkFromServer", receiveFileChunkFromServer_args::new,
            args -> new receiveFileChunkFromServer_result().setSuccess(
                receiveFileChunkFromServer(args.fileInfo, args.offset, args.bytesToRead)));
        return new TBaseProcessor<FileStoreStandIn>(this, functions) {
        };
    }

    interface Call<A> {
        TBase answer(A args) throws Exception;
    }

    /** A failure reaches the caller as Thrift's internal error (a TApplicationException). */
    private static <A extends TBase> void function(Map<String, ProcessFunction<FileStoreStandIn, ? extends TBase>> functions,
                                                   String name, final Supplier<A> emptyArgs, final Call<A> call) {
        functions.put(name, new ProcessFunction<FileStoreStandIn, A>(name) {
            @Override
            protected boolean isOneway() {
                return false;
            }

            @Override
            public A getEmptyArgsInstance() {
                return emptyArgs.get();
            }

            @Override
            public TBase getResult(FileStoreStandIn fileStore, A args) throws TException {
                try {
                    return call.answer(args);
                } catch (Exception e) {
                    s_logger.error(name + " failed", e);
                    throw new TException(e);
                }
            }
        });
    }
}
