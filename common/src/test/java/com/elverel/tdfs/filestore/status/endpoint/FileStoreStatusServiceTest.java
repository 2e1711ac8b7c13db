/*
 * A one-shot Thrift server thread on a free loopback port stands in for the file store status
 * service. It reads one getStatus call, records the message name it arrived under, and replies
 * with a fixed FileStoreStatus. The test reads the status through StatusClient, then compares the
 * recorded name and each field of the client's own FileStoreStatus type with the values sent.
 */
package com.elverel.tdfs.filestore.status.endpoint;

import static org.junit.Assert.assertEquals;

import com.elverel.cluster.status.StatusClient;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.transport.TSocket;
import org.junit.Test;

/**
 * The file store's status as the cluster status client (used by the admin's worker status and the
 * Ruby status API) reads it over the file store status service: a status server on 127.0.0.1
 * answers getStatus on the "filestore" service, and every field comes through with its state.
 */
public class FileStoreStatusServiceTest {

    @Test
    public void theFileStoreStatusComesThroughFieldByField() throws Exception {
        // Every value differs from the others, so a field that is swapped or dropped on the way
        // shows up in the asserts.
        final FileStoreStatus answer = new FileStoreStatus(FileStoreNodeState.ACTIVE_SYNCING,
                new GlobalSyncStatus(1700000000123L, 10, 7, 1), 3, 4242);
        final AtomicReference<String> asked = new AtomicReference<String>();
        // Port 0 picks a free port, and the backlog of 1 suffices for the single client;
        // try-with-resources closes the socket even when an assert fails.
        try (final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread statusServer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    TBinaryProtocol protocol = new TBinaryProtocol(new TSocket(socket));
                    // The name read here is the multiplexed one: service name, a colon, then the
                    // method, which the first assert checks.
                    TMessage call = protocol.readMessageBegin();
                    new FileStoreStatusService.getStatus_args().read(protocol);
                    protocol.readMessageEnd();
                    asked.set(call.name);
                    // The reply echoes the call's sequence id, which the Thrift client checks
                    // against the call it sent.
                    protocol.writeMessageBegin(new TMessage("getStatus", TMessageType.REPLY, call.seqid));
                    new FileStoreStatusService.getStatus_result(answer).write(protocol);
                    protocol.writeMessageEnd();
                    protocol.getTransport().flush();
                    // Blocks until the client closes the socket or sends more, so the socket stays
                    // open until the reply has been read.
                    socket.getInputStream().read();
                } catch (Exception e) {
                    // A failure is stored in place of the method name, so its text shows up in the
                    // first assert's message.
                    asked.set(e.toString());
                }
            });
            statusServer.start();

            com.elverel.cluster.status.FileStoreStatus status;
            try (StatusClient.IClientStatusConnection connection =
                         StatusClient.connect("127.0.0.1", server.getLocalPort())) {
                status = connection.getFileStoreStatus();
            }
            // The 5-second limit keeps a stuck server thread from hanging the test.
            statusServer.join(5000);

            assertEquals(StatusClient.DEFAULT_FILESTORE_SERVICE_NAME + ":getStatus", asked.get());
            assertEquals(com.elverel.cluster.status.FileStoreNodeState.ACTIVE_SYNCING, status.getState());
            assertEquals(1700000000123L, status.getSyncStatus().getSyncTimestamp());
            assertEquals(10, status.getSyncStatus().getTotalFolders());
            assertEquals(7, status.getSyncStatus().getFoldersSynced());
            assertEquals(1, status.getSyncStatus().getFoldersFailed());
            assertEquals(3, status.getTransfersPending());
            assertEquals(4242, status.getPID());
        }
    }
}
