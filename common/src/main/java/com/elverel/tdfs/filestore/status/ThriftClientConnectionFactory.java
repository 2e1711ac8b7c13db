/*
 * Default factory used by StatusClient. It tries to open a Thrift ClientConnection, and if the
 * connect fails with StatusClientException, it logs a warning and returns a
 * FileStoreDownConnection, so callers get a connection whose queries report DOWN instead of an
 * exception.
 */
package com.elverel.tdfs.filestore.status;

import com.elverel.tdfs.filestore.status.StatusClient.IClientStatusConnection;
import com.elverel.tdfs.filestore.status.StatusClient.StatusClientException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThriftClientConnectionFactory implements IClientConnectionFactory {
  protected Log m_logger = LogFactory.getLog(getClass());

  public IClientStatusConnection getConnection(String host, int port) {
    try {
      return new ClientConnection(host, port);
    } catch (StatusClientException e) {
      m_logger.warn("Problem creating client connection, returning file store 'down' status. Cause: " + e.getMessage());
      m_logger.debug("Stacktrace: ", e);
      return new FileStoreDownConnection();
    }
  }

}
