/*
 * Checks a ZooKeeper worker's health by opening a TCP connection to its host and port, sending the
 * four-letter command ruok and treating an imok reply as Active. getWorkerProcessStatus is the
 * entry point: it calls sendTCPRequest and wraps the resulting status together with the queried
 * process info, while the key and type overrides identify this helper to the
 * HttpWorkerStatusHelper base.
 */
package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ZookeeperWorkerStatusHelper extends HttpWorkerStatusHelper {

    /**
     * Serves as both the connect timeout and the read timeout, so a probe waits up to 5000 ms to
     * connect and up to 5000 ms more for the reply.
     */
    private static final int ZK_SOCKET_TIMEOUT_MS = 5000;

    protected ZookeeperWorkerStatusHelper(IApp app, WorkerSupportService supportService) {
        super(app, supportService);
    }

    private IWorkerProcessStatus.Status sendTCPRequest(String host, int port) throws Exception {
        m_logger.debug("Requesting ZK TCP connection of host " + host + " and port " + port);

        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), ZK_SOCKET_TIMEOUT_MS);
            socket.setSoTimeout(ZK_SOCKET_TIMEOUT_MS);
            try (PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
                 InputStreamReader reader = new InputStreamReader(socket.getInputStream());
                 BufferedReader br = new BufferedReader(reader)) {
                int IMOK_REPLY_LENGTH = 4;
                writer.print("ruok\n");
                writer.flush();

                char[] response = new char[IMOK_REPLY_LENGTH];
                // One read may return fewer than four chars, or -1 at end of stream; unfilled
                // slots stay '\0', so a short reply such as "im" compares unequal and yields Down.
                br.read(response, 0, IMOK_REPLY_LENGTH);
                m_logger.debug("ZK TCP connection succeeded for host " + host + " and port " + port);

                // Only the exact reply "imok", ignoring case, counts as Active; a read that
                // exceeds the socket timeout is reported Down.
                return ("imok".equalsIgnoreCase(String.copyValueOf(response)) ? IWorkerProcessStatus.Status.Active : IWorkerProcessStatus.Status.Down);
            }
        } catch (IOException e) {
            // Refused connections, unresolved hosts, timeouts and stream errors all arrive here as
            // IOException and are reported as Down rather than rethrown.
            m_logger.debug("ZK TCP connection failed for host " + host + " and port " + port, e);
            m_logger.warn("Connection error to " + host + ":" + port + " with exc: " + e.getMessage());
            return IWorkerProcessStatus.Status.Down;
        }
    }

    @Override
    public IWorkerProcessStatus getWorkerProcessStatus(IWorkerProcessInfo wpi) throws Exception {
        IWorkerProcessStatus.Status status = sendTCPRequest(wpi.getHost(), wpi.getPort());
        return new WorkerProcessStatus(status, wpi);
    }

    @Override
    protected String getConfigKey() {
        return "zookeeper";
    }

    @Override
    protected IWorkerProcessInfo.Type getType() {
        return IWorkerProcessInfo.Type.ZOOKEEPER;
    }

    @Override
    protected String getStatusKey() {
        return "zookeeper";
    }
}
