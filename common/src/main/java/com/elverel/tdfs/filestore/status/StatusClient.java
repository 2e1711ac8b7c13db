package com.elverel.tdfs.filestore.status;

/**
 * Client class for this library.
 *
 */
public final class StatusClient {
  /**
   * Guards s_factory so a factory set on one thread is seen by connect on another.
   */
  private static final Object                   S_LOCK = new Object();
  /**
   * Defaults to Thrift connections that fall back to DOWN when the connect fails.
   */
  private static IClientConnectionFactory       s_factory = new ThriftClientConnectionFactory();

  public static class StatusClientException extends RuntimeException {
    public StatusClientException(String msg) {
      super(msg);
    }

    public StatusClientException(String msg, Throwable cause) {
      super(msg, cause);
    }
  }

  /**
   * Set the class to use for creating new client status connections.
   * @param factory
   */
  public static void setClientConnectionFactory(IClientConnectionFactory factory) {
    // Null is not rejected here; with a null factory, connect would throw NullPointerException.
    synchronized (S_LOCK) {
      s_factory = factory;
    }
  }

  private static IClientConnectionFactory getClientConnectionFactory() {
    synchronized (S_LOCK) {
      return s_factory;
    }
  }

  /**
   * Static access only; never instantiated.
   */
  private StatusClient() { }

  /**
   * Create a connection to query the status of a node.
   * @param host the host where the status server for that node is running
   * @param port the port that the status server is binding to
   * @return a {@link IClientStatusConnection} object
   */
  public static IClientStatusConnection connect(String host, int port) {
    // The factory is read once under the lock and then used outside it, so a concurrent set
    // affects only later calls.
    return getClientConnectionFactory().getConnection(host, port);
  }

  /**
   * Interface for client-side connections to the Status Server.
   * Extends {@link AutoCloseable} so that client connections can be used in a
   * try-with-resources statement (e.g. try(IClientStatusConnection conn = StatusClient.connect(...)) {})
   */
  public interface IClientStatusConnection extends AutoCloseable {
    /**
     * Performs the status query and returns the result.
     * @return non-null {@link FileStoreStatus} object
     */
    FileStoreStatus getFileStoreStatus();
  }

}
