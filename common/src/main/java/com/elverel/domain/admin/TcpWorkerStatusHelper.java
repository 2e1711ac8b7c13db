/*
 * Base for worker status checks that judge a process by whether a TCP connection to its host and
 * port can be opened within two seconds. Subclasses choose which status an inactive but reachable
 * process reports.
 */
package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

abstract class TcpWorkerStatusHelper extends WorkerStatusHelper {

    public TcpWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
        super(app, workerSupportService);
    }

    protected abstract IWorkerProcessStatus.Status getStandbyStatus();

    protected IWorkerProcessStatus.Status sendTCPRequest(String host, int port, boolean isActive) {
        m_logger.debug("Requesting TCP connection of host " + host + " and port " + port);
        // Only a connection is opened and nothing is written; try-with-resources closes the socket
        // on every path.
        try (Socket socket = new Socket()) {
            InetSocketAddress addr = new InetSocketAddress(host, port);
            // The timeout is in milliseconds. An unresolvable host, a refusal or a timeout all
            // surface as an IOException and map to Down.
            socket.connect(addr, 2000);
            m_logger.debug("TCP connection succeeded for host " + host + " and port " + port);
            // Example: a reachable process with isActive false reports getStandbyStatus() instead
            // of Active.
            return isActive ? IWorkerProcessStatus.Status.Active : getStandbyStatus();
        }
        catch (IOException exc) {
            m_logger.debug("TCP connection failed for host " + host + " and port " + port, exc);
            m_logger.warn("Connection error to " + this.getClass().getName() + " with host " + host + ":" + port + " with exc: " + exc.getMessage());
            return IWorkerProcessStatus.Status.Down;
        }
    }

    @Override
    public IWorkerProcessStatus getWorkerProcessStatus(IWorkerProcessInfo workerProcessInfo) throws Exception {
        IWorkerProcessStatus.Status status = sendTCPRequest(workerProcessInfo.getHost(), workerProcessInfo.getPort(), workerProcessInfo.getIsActive());
        return new WorkerProcessStatus(status, workerProcessInfo);
    }
}
