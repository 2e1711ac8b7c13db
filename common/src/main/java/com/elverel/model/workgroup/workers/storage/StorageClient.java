/*
 * Talks to a storage server over a Thrift binary protocol on a TCP socket and turns its endpoint
 * results into the cluster model type. connect opens the socket and builds the protocol.
 * getStorageServiceResults needs an open transport, calls the remote getResult, and maps each
 * entry's resource type and state through their numeric values. close releases the socket. The
 * transport and protocol fields are set by connect and read by the other calls, so the order is
 * connect, then fetch, then close.
 */
package com.elverel.model.workgroup.workers.storage;

import com.google.common.base.Preconditions;
import com.elverel.cluster.storage.StorageServiceResult;
import com.elverel.cluster.storage.endpoint.StorageService;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class StorageClient implements IStorageClient {
    /**
     * Timeout given to TSocket, in milliseconds (12000 is 12 seconds); static, so it is shared by
     * every instance.
     */
    private static int s_timeout = 12000;

    private TBinaryProtocol m_protocol;

    private final String m_host;
    private final int m_port;
    /**
     * Null until connect runs; each connect replaces it with a new socket, so a closed client can
     * connect again.
     */
    private TTransport m_transport;

    public StorageClient(String host, int port) {
        // A null host throws NullPointerException from isEmpty before this check applies; a port
        // of zero or below is rejected on the next line.
        Preconditions.checkArgument(!host.isEmpty(), "host cannot be empty");
        Preconditions.checkArgument(port > 0, "port must be a positive number");
        m_host = host;
        m_port = port;
    }

    @Override
    public void connect() throws StorageClientException {
        // Connecting again is allowed only when there is no transport or it is closed, so an open
        // socket is never replaced.
        if (m_transport != null && m_transport.isOpen()) {
            throw new StorageClientException("The client is already connected");
        }
        try {
            m_transport = new TSocket(m_host, m_port, s_timeout);
            m_transport.open();
            // The protocol wraps the transport just opened; a failed open skips this step and is
            // rethrown as StorageClientException with the Thrift cause.
            m_protocol = new TBinaryProtocol(m_transport);
        } catch (final TTransportException e) {
            throw new StorageClientException("Unable to connect to Storage Server", e);
        }
    }

    @Override
    public List<StorageServiceResult> getStorageServiceResults() throws StorageClientException {
        if (m_transport == null || !m_transport.isOpen()) {
            throw new StorageClientException("The client is not connected to the server");
        }
        try {
            // A new generated client is built on each call over the shared protocol; entries are
            // converted and returned in the order the server sends them.
            final StorageService.Client client = new StorageService.Client(m_protocol);
            final List<com.elverel.cluster.storage.endpoint.StorageServiceResult> results =
                    client.getResult();
            final List<StorageServiceResult> serviceResults = new ArrayList<>();
            for (final com.elverel.cluster.storage.endpoint.StorageServiceResult s : results) {
                final StorageServiceResult serviceResult = convert(s);
                serviceResults.add(serviceResult);
            }
            return serviceResults;
        } catch (final TException e) {
            throw new StorageClientException("Unable to get storage service results from Storage Server", e);
        }
    }

    private StorageServiceResult convert(final com.elverel.cluster.storage.endpoint.StorageServiceResult s) {
        final com.elverel.cluster.storage.ResourceType resourceType =
                com.elverel.cluster.storage.ResourceType.findByValue(s.getResourceType().getValue());
        final com.elverel.cluster.storage.State state = com.elverel.cluster.storage.State.findByValue(s
                .getState().getValue());
        // An unknown type or state value throws IllegalArgumentException, which is unchecked and
        // passes through the TException catch in the caller.
        if (resourceType == null) {
            throw new IllegalArgumentException(
                    String.format("Cannot find resource type for value %d", s.getResourceType().getValue()));
        }
        if (state == null) {
            throw new IllegalArgumentException(String.format("Cannot find state for value %d", s.getState().getValue()));
        }
        return new StorageServiceResult(s.getWorkerName(), s.getPath(), resourceType, s.getTotalSpace(),
                s.getUsedSpace(), s.getLastUpdateDate(), state);
    }

    @Override
    public void close() throws Exception {
        // Does nothing when connect has never run.
        if (m_transport != null) {
            try {
                m_transport.close();
            } catch (final Exception e) {
                // The message names this client through toString, for example
                // "com.elverel.model.workgroup.workers.storage.StorageClient: host=[h],
                // port=[9090]".
                throw new StorageClientException(String.format("Unable to close connection (%s)", toString()));
            }
        }
    }

    @Override
    public String getHost() {
        return m_host;
    }

    @Override
    public int getPort() {
        return m_port;
    }

    @Override
    public String toString() {
        return String.format("%s: host=[%s], port=[%d]", getClass().getName(), m_host, m_port);
    }
}
