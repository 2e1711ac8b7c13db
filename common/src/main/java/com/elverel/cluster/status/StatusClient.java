package com.elverel.cluster.status;

/**
 * A unified client interface to the cluster status service.
 *
 */
public final class StatusClient {
    /**
     * The default port the status service listens on.
     */
    public static final int DEFAULT_PORT = 12012;

    /**
     * The configuration key for the status service port.
     */
    public static final String STATUS_SERVICE_PORT = "cluster.status.port";

    /**
     * Guards s_factory so that a factory swapped by setClientConnectionFactory is visible to
     * threads that call connect.
     */
    private static final Object S_LOCK = new Object();
    /**
     * Tests or embedders can replace this factory; by default it opens real Thrift connections.
     */
    private static IClientConnectionFactory s_factory = new ThriftClientConnectionFactory();

    /**
     * Service names registered on the multiplexed status server; they must match the server side
     * exactly.
     */
    public static final String DEFAULT_POSTGRES_SERVICE_NAME = "postgres";
    public static final String DEFAULT_FILESTORE_SERVICE_NAME = "filestore";
    public static final String DEFAULT_CONTROLLER_SERVICE_NAME = "controller";

    /**
     * Sets the IClientConnectionFactory on the StatusClient.
     *
     * @param factory - The factory to use to obtain the IClientStatusConnection
     */
    public static void setClientConnectionFactory(IClientConnectionFactory factory) {
        synchronized (S_LOCK) {
            // A null factory is accepted here, which makes connect fail with a
            // NullPointerException.
            s_factory = factory;
        }
    }

    private static IClientConnectionFactory getClientConnectionFactory() {
        synchronized (S_LOCK) {
            return s_factory;
        }
    }

    /**
     * Opens a new client connection on the given host and port using the
     * current connection factory.
     *
     * @param hostname - The hostname of the status server
     * @param port - The port of the status server on the host
     * @return An {@link IClientStatusConnection}.
     */
    public static IClientStatusConnection connect(final String hostname, final int port) {
        // The factory is read under the lock, but the connection itself is opened outside it, so
        // slow connects do not block each other.
        return getClientConnectionFactory().getConnection(hostname, port);
    }

    /**
     * Unchecked exception wrapping failures of the underlying status
     * connection.
     */
    public static class StatusClientException extends RuntimeException {
        /**
         * Built from the message only, so callers lose the original Thrift exception and its
         * stack.
         */
        public StatusClientException(String message) {
            super(message);
        }

        public StatusClientException(String message, Throwable e) {
            super(message, e);
        }
    }

    /**
     * IClientStatusConnection encapsulates checked exceptions from the underlying
     * connection to a RuntimeException.
     * IOExceptions are converted into new StatusNotAvailable objects.
     */
    public static interface IClientStatusConnection extends AutoCloseable {
        /**
         * @param serviceName    The name of the Postgres service hosted by a remote server. The
         *                       name may not be null.
         * @return the status of the named Postgres node.
         * @throws IllegalArgumentException if the serviceName is null
         */
        public PostgresStatus getPostgresStatus(String serviceName);

        /**
         * @return Delegates to {@link #getPostgresStatus(String)} with {@link StatusClient#DEFAULT_POSTGRES_SERVICE_NAME}
         */
        public PostgresStatus getPostgresStatus();

        /**
         * @param serviceName    The name of the filestore service hosted by a remote server. The
         *                       name may not be null.
         * @return the status of the named filestore node.
         * @throws IllegalArgumentException if the serviceName is null
         */
        public FileStoreStatus getFileStoreStatus(String serviceName);

        /**
         * @return Delegates to {@link #getFileStoreStatus(String)} with {@link StatusClient#DEFAULT_FILESTORE_SERVICE_NAME}
         */
        public FileStoreStatus getFileStoreStatus();

        /**
         * @param serviceName    The name of the controller service hosted by a remote server. The
         *                       name may not be null.
         * @return the status of the named controller.
         * @throws IllegalArgumentException if the serviceName is null
         */
        public ControllerStatus getControllerStatus(String serviceName);

        /**
         * @return Delegates to {@link #getControllerStatus(String)} with {@link StatusClient#DEFAULT_CONTROLLER_SERVICE_NAME}
         */
        public ControllerStatus getControllerStatus();
    }

    private StatusClient() {
        // only static methods.
    }
}
