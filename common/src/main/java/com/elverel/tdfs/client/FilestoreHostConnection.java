/*
 * Holds a Thrift binary-protocol connection to one given file store node, opened in the
 * constructor, with no host lookup or fallback. Callers make remote calls through getClient and
 * release the socket with close.
 */
package com.elverel.tdfs.client;

import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class FilestoreHostConnection implements AutoCloseable {
	private TTransport m_transport;
	private FileTransferManagerService.Client m_client;
	private FileStoreNodeInfo m_connectedHostInfo;

	/**
	 * A failed open throws here, so no instance exists with an unopened transport.
	 */
	public FilestoreHostConnection(FileStoreNodeInfo hostInfo) throws TTransportException {
		connectToHost(hostInfo);
	}

	@Override
	public void close() throws Exception {
		if (m_transport != null)
			m_transport.close();
	}
	
	/**
	 * The transport is opened before the client is built on it, and the host info is recorded only
	 * after both succeed.
	 */
	private void connectToHost(FileStoreNodeInfo hostToConnectTo) throws TTransportException {
		//Create the transport and open it
		m_transport = new TSocket(hostToConnectTo.getFileStoreHostName(), hostToConnectTo.getPort());
		m_transport.open();

		//Create the protocol
		TProtocol protocol = new TBinaryProtocol(m_transport);
		m_client = new FileTransferManagerService.Client(protocol);

		m_connectedHostInfo = hostToConnectTo;
	}
	
	public FileTransferManagerService.Client getClient() { return m_client; }

	public FileStoreNodeInfo getConnectedHostInfo() { return m_connectedHostInfo; }
}
