package com.elverel.cluster.status;

import com.elverel.cluster.status.StatusClient.IClientStatusConnection;

/**
 * An IClientConnectionFactory returns an IClientStatusConnection for the requested host/port.
 *
 */
public interface IClientConnectionFactory {
    /**
     * Returns a connection to the status server.
     *
     * @param hostname - The hostname of the status server
     * @param port - The port of the status server on the host
     * @return An {@link IClientStatusConnection}.
     */
    IClientStatusConnection getConnection(String hostname, int port);
}
