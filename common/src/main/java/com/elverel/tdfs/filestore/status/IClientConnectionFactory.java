/*
 * Supplies the connections that StatusClient.connect hands out for a host and port.
 */
package com.elverel.tdfs.filestore.status;

import com.elverel.tdfs.filestore.status.StatusClient.IClientStatusConnection;

public interface IClientConnectionFactory {
  public IClientStatusConnection getConnection(String host, int port);
}
