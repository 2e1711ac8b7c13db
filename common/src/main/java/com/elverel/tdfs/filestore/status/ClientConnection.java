/*
 * Opens a Thrift binary-protocol socket to the Status Server when constructed and turns its
 * replies into FileStoreStatus objects. The constructor opens the transport right away, so a
 * failed connect throws StatusClientException before any query is made. getFileStoreStatus builds
 * a new service client over the shared protocol on each call, and close releases the socket. An
 * I/O failure during a query gives a DOWN status with -1 counters instead of an exception.
 */
package com.elverel.tdfs.filestore.status;

import com.elverel.tdfs.filestore.status.StatusClient.IClientStatusConnection;
import com.elverel.tdfs.filestore.status.StatusClient.StatusClientException;
import com.elverel.tdfs.filestore.status.endpoint.FileStoreStatusService;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class ClientConnection implements IClientStatusConnection {
  protected Log                     m_logger = LogFactory.getLog(getClass());

  /**
   * Socket timeout in milliseconds, read each time a connection is constructed, so changing it
   * affects only later connections.
   */
  public static int                 CONNECTION_TIMEOUT = 32000;

  private final TBinaryProtocol     m_protocol;
  private final TTransport          m_transport;

  public ClientConnection(String host, int port) {

    m_transport = new TSocket(host, port, CONNECTION_TIMEOUT);
    try {
      m_transport.open();
      m_protocol = new TBinaryProtocol(m_transport);
    } catch (TTransportException e) {
      throw new StatusClientException(String.format("Unable to connect to Status Server at host: %s, port: %d, timeout: %d",
          host, port, CONNECTION_TIMEOUT), e);
    }
  }

  /**
   * Closes the connection.
   */
  public void close() throws Exception {
    m_transport.close();
  }

  public FileStoreStatus fileStoreDown() {
    GlobalSyncStatus syncStatus = new GlobalSyncStatus(-1, -1, -1, -1);
    return new FileStoreStatus(FileStoreNodeState.DOWN, syncStatus, -1, -1);
  }

  /**
   * Gets the File Store status from the Status Server.
   * If the query fails with an I/O error, returns status with FileStoreNodeState.DOWN.
   * @return a non-null {@link FileStoreStatus} object
   */
  public FileStoreStatus getFileStoreStatus() {
    try {
      FileStoreStatusService.Client svc =
          new FileStoreStatusService.Client(m_protocol);

      return FileStoreStatusBuilder.buildNonThriftFSStatus(svc.getStatus());
    } catch (TException e) {
      // Only Thrift errors caused by an IOException are reported as a DOWN status; any other
      // Thrift error is rethrown as StatusClientException carrying just its message.
      if (e.getCause() instanceof IOException) {
        if (m_logger.isDebugEnabled()) {
          m_logger.debug("IO Exception connecting to Status Server", e);
        }
        return fileStoreDown();
      } else {
        throw new StatusClientException(e.getMessage());
      }
    }
  }
}
