/*
 * Serves fixed Thrift binary status answers on a local port from a daemon thread, choosing the
 * answer by each call's name. It then checks the summary and details that
 * StatusServiceRubyAPI.getStatus builds from those answers. The repository state is the only
 * answer a test changes between calls. The service thread reads it through a volatile field, so a
 * new value written by the test is seen on the next call.
 */
package com.elverel.cluster.status.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.cluster.controller.status.endpoint.ClusterControllerStatusService;
import com.elverel.cluster.controller.status.endpoint.ControllerState;
import com.elverel.cluster.controller.status.endpoint.ControllerStatus;
import com.elverel.cluster.postgres.status.endpoint.PostgresState;
import com.elverel.cluster.postgres.status.endpoint.PostgresStatus;
import com.elverel.cluster.postgres.status.endpoint.PostgresStatusService;
import com.elverel.tdfs.filestore.status.endpoint.FileStoreNodeState;
import com.elverel.tdfs.filestore.status.endpoint.FileStoreStatus;
import com.elverel.tdfs.filestore.status.endpoint.FileStoreStatusService;
import com.elverel.tdfs.filestore.status.endpoint.GlobalSyncStatus;

import java.net.ServerSocket;
import java.net.Socket;

import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TIOStreamTransport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The cluster status for the Ruby code where a status service answers (the controller, repository
 * and file store services multiplexed on one port, over Thrift binary): each component's state and
 * process id are read from its answer; all up reads as running, one down as degraded.
 */
public class StatusServiceRubyAPIAnswersTest {

    private ServerSocket m_server;
    private volatile PostgresState m_repositoryState;

    @Before
    public void startStatusService() throws Exception {
        // Port 0 lets the system choose a free port, which the test reads back through
        // getLocalPort.
        m_server = new ServerSocket(0);
        Thread service = new Thread(() -> {
            // Connections are served one at a time. The inner loop answers calls until a read
            // fails, which happens when the client closes. Closing the server makes accept throw
            // and ends the outer loop.
            while (!m_server.isClosed()) {
                try (Socket socket = m_server.accept()) {
                    TProtocol in = new TBinaryProtocol(new TIOStreamTransport(socket.getInputStream()));
                    TProtocol out = new TBinaryProtocol(new TIOStreamTransport(socket.getOutputStream()));
                    while (true) {
                        TMessage call = in.readMessageBegin();
                        TBase<?, ?> result;
                        // Call names carry a service prefix before the colon. Any name other than
                        // the controller or postgres call gets the file store answer.
                        if (call.name.equals("controller:getStatus")) {
                            // The args struct is read to consume the request body before
                            // readMessageEnd.
                            new ClusterControllerStatusService.getStatus_args().read(in);
                            result = new ClusterControllerStatusService.getStatus_result()
                                .setSuccess(new ControllerStatus(ControllerState.ACTIVE, 101, true));
                        } else if (call.name.equals("postgres:getStatus")) {
                            new PostgresStatusService.getStatus_args().read(in);
                            result = new PostgresStatusService.getStatus_result()
                                .setSuccess(new PostgresStatus(m_repositoryState, 202));
                        } else {
                            new FileStoreStatusService.getStatus_args().read(in);
                            result = new FileStoreStatusService.getStatus_result().setSuccess(new FileStoreStatus(
                                FileStoreNodeState.ACTIVE_SYNCING, new GlobalSyncStatus(1000L, 10, 9, 1), 2, 303));
                        }
                        in.readMessageEnd();
                        // The reply reuses the call's seqid so the client can match it to its
                        // request.
                        out.writeMessageBegin(new TMessage("getStatus", TMessageType.REPLY, call.seqid));
                        result.write(out);
                        out.writeMessageEnd();
                        // Without the flush, the reply could stay buffered while the client waits
                        // for it.
                        out.getTransport().flush();
                    }
                } catch (Exception closedOrEnded) {
                    // the client closed its connection, or the test closed the service
                }
            }
        });
        // As a daemon, the thread does not keep the JVM alive after the tests finish.
        service.setDaemon(true);
        service.start();
    }

    @After
    public void stopStatusService() throws Exception {
        // Closing the socket makes the blocked accept throw, which lets the service thread end.
        m_server.close();
    }

    @Test
    public void answeredStatesReadAsRunningOrDegraded() {
        // A passive repository still counts as running, with its role named in the details.
        m_repositoryState = PostgresState.PASSIVE;
        Status status = StatusServiceRubyAPI.getStatus("127.0.0.1", m_server.getLocalPort(), true, true);

        assertEquals(StatusServiceRubyAPI.STATUS_RUNNING, status.getSummary());
        String details = status.getDetails();
        assertTrue(details, details.contains("Cluster Controller' (101) is running."));
        assertTrue(details, details.contains("Repository' (202) is running (Passive Repository)."));
        assertTrue(details, details.contains("File Store' (303) is synchronizing and is running."));

        // With only the repository down and the other two answers unchanged, the summary becomes
        // degraded.
        m_repositoryState = PostgresState.DOWN;
        status = StatusServiceRubyAPI.getStatus("127.0.0.1", m_server.getLocalPort(), true, true);

        assertEquals(StatusServiceRubyAPI.STATUS_DEGRADED, status.getSummary());
        assertTrue(status.getDetails(), status.getDetails().contains("Repository' (202) is stopped."));
    }
}
