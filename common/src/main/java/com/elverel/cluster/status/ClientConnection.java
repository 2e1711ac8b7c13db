package com.elverel.cluster.status;

import com.elverel.cluster.controller.status.endpoint.ClusterControllerStatusService;
import com.elverel.tdfs.filestore.status.endpoint.FileStoreStatusService;
import com.elverel.cluster.postgres.status.endpoint.PostgresStatusService;
import com.elverel.cluster.status.StatusClient.IClientStatusConnection;
import com.elverel.cluster.status.StatusClient.StatusClientException;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMultiplexedProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Implementation of IClientStatusConnection.
 *
 */
public class ClientConnection implements IClientStatusConnection {
    /**
     * Shared by every connection; the value is in milliseconds and is passed to TSocket as its
     * socket timeout.
     */
    private static final Logger S_LOGGER = Logger.getLogger(ClientConnection.class);
    private static int s_timeout = 12000;

    private final TTransport m_transport;
    private final TBinaryProtocol m_protocol;

    /**
     * Constructor for {@link IClientStatusConnection}
     *
     * @param hostname of status server
     * @param port for status server
     */
    public ClientConnection(String hostname, int port) {
        // The socket is created before the try so the final field is always assigned, even if
        // open() fails.
        m_transport = new TSocket(hostname, port, s_timeout);
        try {
            // The TCP connection opens here, in the constructor, so a successfully constructed
            // instance is already connected.
            m_transport.open();
            // A single binary protocol over the one socket is shared by every service call; each
            // call wraps it in its own multiplexed protocol.
            m_protocol = new TBinaryProtocol(m_transport);
        } catch (TTransportException e) {
            S_LOGGER.warn(String.format("Unable to connect to Status Server at host: %s, port: %d, timeout: %d",
                                        hostname, port, s_timeout), e);
            // Failing here leaves no usable object, so the transport has no owner to close it.
            // ThriftClientConnectionFactory catches this and returns a
            // StatusNotAvailableConnection instead.
            throw new StatusClientException("Unable to connect to Status Server", e);
        }
    }

    @Override
    public void close() throws Exception {
        // Closes the one socket shared by all service calls; do not use the connection after this.
        m_transport.close();
    }


    /**
     * @param serviceName The name of the Postgres service hosted by a remote server. The name
     *                    may not be null.
     * @return A {@link PostgresStatus} for the requested node.
     * @throws StatusClientException on communication error
     * @throws IllegalArgumentException if the serviceName is null
     */
    @Override
    public PostgresStatus getPostgresStatus(String serviceName) {
        // Checked before any network work, because TMultiplexedProtocol needs the name to route
        // the call to the right service.
        if (serviceName == null) {
            throw new IllegalArgumentException("Service name argument must be defined");
        }

        try
        {
            // The service name becomes the routing prefix on the shared socket, so it must match
            // the name the server registered.
            final TMultiplexedProtocol postgresMP = new TMultiplexedProtocol(m_protocol, serviceName);
            final PostgresStatusService.Client client = new PostgresStatusService.Client(postgresMP);
            final com.elverel.cluster.postgres.status.endpoint.PostgresStatus pgStatus = client.getStatus();
            // The Thrift enum is mapped through its integer value onto the local PostgresState.
            // Both enums must keep the same numbering.
            return new PostgresStatus(PostgresState.findByValue(pgStatus.getState().getValue()), pgStatus.getPID());
        } catch (final TException e) {
            // If we got an IOException, Thrift might not be available yet.
            if (e.getCause() instanceof IOException) {
                if (S_LOGGER.isDebugEnabled()) {
                    S_LOGGER.debug("IO Exception connecting to Status Server", e);
                }
                // An IO failure yields a placeholder status and does not throw, so callers can
                // still report a "not available" state.
                return postgresStatusNotAvailable();
            } else {
            // For all other exceptions, rethrow as a StatusClientException - we do not expect any clients to catch this
            // so it should be a propogated RuntimeException
            throw new StatusClientException(e.getMessage());
            }
        }
    }

    /**
     * @return Postgres status with state, STATUS_NOT_AVAILABLE and invalid PID
     */
    public PostgresStatus postgresStatusNotAvailable() {
        // A PID of -1 marks "no process"; StatusServiceRubyAPI prints a PID only when it is 0 or
        // more.
        return new PostgresStatus(PostgresState.STATUS_NOT_AVAILABLE, -1);
    }

    /**
     * @return Controller status with state, DOWN and invalid PID
     */
    public ControllerStatus controllerStatusDown() {
        // The down placeholder also reports the node as not the leader.
        return new ControllerStatus(ControllerState.DOWN, -1, false);
    }

    /**
     * @return FileStore status with state, STATUS_NOT_AVAILABLE and invalid PID, TransfersPending
     * and empty, config-less GlobalSyncStatus
     */
    public FileStoreStatus fileStoreStatusNotAvailable() {
        // Every sync counter is -1 so that it cannot be taken for a real count such as 0 folders.
        GlobalSyncStatus syncStatus = new GlobalSyncStatus(-1L, -1, -1, -1);
        return new FileStoreStatus(FileStoreNodeState.STATUS_NOT_AVAILABLE,
                syncStatus, -1, -1);
    }


    /**
     * Delegates to {@link #getPostgresStatus(String)} with {@link StatusClient#DEFAULT_POSTGRES_SERVICE_NAME}
     * @return The status of the Postgres node
     */
    @Override
    public PostgresStatus getPostgresStatus() {
        return getPostgresStatus(StatusClient.DEFAULT_POSTGRES_SERVICE_NAME);
    }

    /**
     *
     * @param serviceName The name of the filestore service hosted by a remote server. The name
     *                    may not be null.
     * @return A {@link FileStoreStatus} for the requested node.
     * @throws StatusClientException on communication error
     * @throws IllegalArgumentException if the serviceName is null
     */
    @Override
    public FileStoreStatus getFileStoreStatus(String serviceName) {
        if (serviceName == null) {
            throw new IllegalArgumentException("Service name argument must be defined");
        }

        try {
            final TMultiplexedProtocol fileStoreMP = new TMultiplexedProtocol(m_protocol, serviceName);
            final FileStoreStatusService.Client client = new FileStoreStatusService.Client(fileStoreMP);
            final com.elverel.tdfs.filestore.status.endpoint.FileStoreStatus fsStatus = client.getStatus();
            // Copies the Thrift sync-status fields into the local GlobalSyncStatus type, so
            // callers do not depend on the Thrift classes.
            GlobalSyncStatus gss = new GlobalSyncStatus(fsStatus.getSyncStatus().getSyncTimestamp(),
                    fsStatus.getSyncStatus().getTotalFolders(),
                    fsStatus.getSyncStatus().getFoldersSynced(),
                    fsStatus.getSyncStatus().getFoldersFailed());
            return new FileStoreStatus(FileStoreNodeState.findByValue(fsStatus.getState().getValue()),
                    gss, fsStatus.getTransfersPending(), fsStatus.getPID());
        } catch (final TException e) {
            // If we got an IOException, Thrift might not be available yet.
            if (e.getCause() instanceof IOException) {
                if (S_LOGGER.isDebugEnabled()) {
                    S_LOGGER.debug("IO Exception connecting to Status Server", e);
                }
                return fileStoreStatusNotAvailable();
            } else {
                // For all other exceptions, rethrow as a StatusClientException.
                throw new StatusClientException(e.getMessage());
            }
        }
    }

    /**
     * Delegates to {@link #getFileStoreStatus(String)} with {@link StatusClient#DEFAULT_FILESTORE_SERVICE_NAME}
     * @return The status of the FileStore node
     */
    @Override
    public FileStoreStatus getFileStoreStatus() {
        return getFileStoreStatus(StatusClient.DEFAULT_FILESTORE_SERVICE_NAME);
    }

    /**
     * @param serviceName The name of the cluster controller service hosted by a remote server. The
     *                    name may not be null.
     * @return A {@link ControllerStatus} for the requested node.
     * @throws StatusClientException on communication error
     * @throws IllegalArgumentException if the serviceName is null
     */
    @Override
    public ControllerStatus getControllerStatus(String serviceName) {
        if (serviceName == null) {
            throw new IllegalArgumentException("Service name argument must be defined");
        }

        try {
            final TMultiplexedProtocol controllerMP = new TMultiplexedProtocol(m_protocol, serviceName);
            final ClusterControllerStatusService.Client client = new ClusterControllerStatusService.Client(controllerMP);
            // getStatus() is called once, so the state, PID and leader flag all come from the same
            // remote reply; a failure on that call ends in the catch below.
            final com.elverel.cluster.controller.status.endpoint.ControllerStatus ccStatus = client.getStatus();
            return new ControllerStatus(ControllerState.findByValue(ccStatus.getState().getValue()),
                    ccStatus.getPID(), ccStatus.isLeader());
        } catch (final TException e) {
            // If we got an IOException, Thrift might not be available yet.
            if (e.getCause() instanceof IOException) {
                if (S_LOGGER.isDebugEnabled()) {
                    S_LOGGER.debug("IO Exception connecting to Status Server", e);
                }
                // On an IO failure the controller is reported as DOWN, not as "not available",
                // because ControllerState has only the states used here.
                return controllerStatusDown();
            } else {
                // For all other exceptions, rethrow as a StatusClientException.
                throw new StatusClientException(e.getMessage());
            }
        }
    }

    /**
     * Delegates to {@link #getControllerStatus(String)} with {@link StatusClient#DEFAULT_CONTROLLER_SERVICE_NAME}
     * @return The status of the default cluster controller
     */
    @Override
    public ControllerStatus getControllerStatus() {
        return getControllerStatus(StatusClient.DEFAULT_CONTROLLER_SERVICE_NAME);
    }
}
