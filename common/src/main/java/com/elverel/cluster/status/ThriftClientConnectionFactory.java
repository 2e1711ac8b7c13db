package com.elverel.cluster.status;

import com.elverel.cluster.status.StatusClient.IClientStatusConnection;
import com.elverel.cluster.status.StatusClient.StatusClientException;

import org.apache.log4j.Logger;

/**
 * Default implementation of IClientConnectionFactory.
 *
 */
public class ThriftClientConnectionFactory implements IClientConnectionFactory {
    private static final Logger S_LOGGER = Logger.getLogger(ThriftClientConnectionFactory.class);

    /**
     *
     * @param hostname - The hostname of the status server
     * @param port - The port of the status server on the host
     * @return IClientStatusConnection
     */
    @Override
    public IClientStatusConnection getConnection(String hostname, int port) {
        try {
            // Connecting happens eagerly, inside the constructor.
            return new ClientConnection(hostname, port);
        } catch (StatusClientException e) {
            S_LOGGER.warn("Problem creating client connection, returning status not available connection",
                          e.getCause());
            // A failed connect returns a stub whose methods never throw. Callers therefore cannot
            // tell a refused connection from a server that reports every component unavailable.
            return new StatusNotAvailableConnection();
        }
    }
}
