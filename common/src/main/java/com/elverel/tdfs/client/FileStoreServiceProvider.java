/*
 * Opens a Thrift binary-protocol socket to one file store node taken from HostLocator's active
 * host list, and wraps the remote FileTransferManagerService calls: chunked folder upload, folder
 * commit, forced sync, timestamp, node state changes and reap hold-offs. The constructors choose
 * the node. A named or local host must appear in the list, while no preference tries the listed
 * hosts in order until one opens. Every remote method uses the client set by connectToHost, and
 * close releases its socket, so an instance suits try-with-resources. Injection paths are computed
 * locally through FileStorePath and FileStoreSettings.
 */
package com.elverel.tdfs.client;

import com.google.common.base.Strings;
import com.elverel.tdfs.common.FileStoreHostInfo;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FileStoreSettings;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.common.Validator;
import com.elverel.tdfs.thrift.interfaces.filestore.FileInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;
import com.elverel.tdfs.thrift.interfaces.filestore.RemoteFileChunk;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class FileStoreServiceProvider implements AutoCloseable {

	/**
	 * 2 MiB (2,097,152 bytes); each chunk sent during an upload carries at most this many bytes.
	 */
	private static final int SEND_BUFFER_SIZE = 1024 * 1024 * 2;
	/**
	 * Set together with m_client and m_connectedHostInfo by connectToHost; close only touches this
	 * one.
	 */
	private TTransport m_transport = null;
	private FileTransferManagerService.Client m_client;
	private FileStoreNodeInfo m_connectedHostInfo;
	private FileStoreSettings m_settings;
	private HostLocator m_hostLocator;
	private FileStorePath m_fileStorePath;

	// Connects to the local file store when forceLocalHost is set, otherwise to any active one
	public FileStoreServiceProvider(Boolean forceLocalHost, FileStoreSettings settings, HostLocator hostLocator,	FileStorePath fileStorePath) throws Exception {
		m_settings = settings;
		m_hostLocator = hostLocator;
		m_fileStorePath = fileStorePath;

		// A null forceLocalHost throws NullPointerException here on unboxing.
		if (forceLocalHost) {
			String localHost = m_settings.getFileStoreHostName();
			// The local host name must be configured, or construction fails before any host
			// lookup.
			if (Strings.isNullOrEmpty(localHost))
				throw new IllegalArgumentException("Cannot force a connection to a localhost with no file store");
			
			connect(localHost); 
		} else {
			connect(null);
		}
	}

	/**
	 * Requires a non-empty host, since connect(null) would fall back to trying every active host.
	 */
	public FileStoreServiceProvider(String preferredHost, FileStoreSettings settings, HostLocator hostLocator, FileStorePath fileStorePath) throws Exception {
		m_settings = settings;
		m_hostLocator = hostLocator;
		m_fileStorePath = fileStorePath;
		
		if (Strings.isNullOrEmpty(preferredHost)) 
			throw new IllegalArgumentException("Preferred Host null or empty");
		
		connect(preferredHost);
	}

	/**
	 * Throws NoActiveHostException, which is unchecked, when the host list fails or is empty, or
	 * when the preferred host is absent from it. Failures to open the socket surface as
	 * TTransportException.
	 */
	private void connect(String preferredHost) throws TTransportException {
		List<FileStoreHostInfo> activeFileStores = null;
		// Kept so it becomes the cause of the NoActiveHostException thrown below.
		Exception hostListException = null;

		// Attempt to get the list of active hosts from the hostlocator
		try {
			activeFileStores = m_hostLocator.getHostList();
		} catch (Exception ex) {
			// We have no hosts		
			hostListException = ex;
		}

		if (activeFileStores == null || activeFileStores.isEmpty()) {
			if (hostListException != null) {
				// Exception getting host list
				throw new NoActiveHostException("Exception getting active file store host list", hostListException);
			} else {
				// Host list empty
				throw new NoActiveHostException("No active file store hosts found");
			}
		} else {
			if (!Strings.isNullOrEmpty(preferredHost)) {
				// Check for the provided Host in the activeFileStores, and connect to it if it is there. 
				FileStoreNodeInfo nodeInfo = null;
				for(int i=0; i < activeFileStores.size(); i++) {
					FileStoreHostInfo fs = activeFileStores.get(i);
					
					// Host names match ignoring case, and the first matching entry wins.
					if (fs.getHostName().equalsIgnoreCase(preferredHost)) {
						nodeInfo = fs.getFileStoreNodeInfo();
						break;
					}
				}
				
				if (nodeInfo != null) {
					try {
						connectToHost(nodeInfo);
					} 
					catch(TTransportException e) {
						throw new TTransportException("Could not connect to the preferred filestore.", e);
					}
				}
				else {
					throw new NoActiveHostException("Preferred host does not have an active file store: " + preferredHost);
				}
				
			} else {
				// Attempt to connect to each of the activeFileStores.
				for(int i=0; i < activeFileStores.size(); i++) {
					FileStoreHostInfo fs = activeFileStores.get(i);
					
					try {
						connectToHost(fs.getFileStoreNodeInfo());
						break; //We have connected. 
					} catch (TTransportException e) {
						// Failures are swallowed until the last host fails, and only that last
						// failure becomes the cause. With hosts [a, b], a failure on a moves on to
						// b.
						if (i == activeFileStores.size()-1) {
							// We have no hosts to connect to.
							throw new TTransportException("Could not connect to any suitable filestore.", e);
						}
					}
				}
			}
		}
	}

	/**
	 * Passes the folder ids and file type to the node and returns the node's integer result
	 * unchanged.
	 */
	public int forceSync(List<String> folderList, String fileType) throws Exception {
		try {
			return m_client.forceSync(folderList, fileType);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Sends every regular file under the folder as sequential chunks, then commits the whole
	 * folder with one finishTransferringFolder call. The folder id is the folder's last path
	 * segment, for example "abc123" for "/tmp/up/abc123".
	 */
	public void uploadFolder(String folder, String fileType) throws Exception {
		Validator.validateFileType(fileType);
		Path folderPath = Paths.get(folder);
		
		//check if the folder to be uploaded exists
		if(!Files.exists(folderPath, LinkOption.NOFOLLOW_LINKS)) {
			throw new IllegalArgumentException("The specified folder does not exist");
		}

		try {
			File directoryToUpload = new File(folder);

			// A null extension array selects files of any extension, and true makes the listing
			// recursive.
			Collection<File> filesToUpload = FileUtils.listFiles(directoryToUpload, null, true);
			String folderId = FilenameUtils.getName(directoryToUpload.getPath());
			FolderInfo folderInfo = new FolderInfo(fileType, folderId);
			byte[] bufferToUseForUpload = new byte[SEND_BUFFER_SIZE];

			Boolean someFileUploaded = false;

			for(File file : filesToUpload) {

				if(file.isDirectory()) {
					continue;
				}

				try (RandomAccessFile fileToRead = new RandomAccessFile(file, "r")) {

					String  fullFilePath = file.toString();
					//create the relative path of the  file from the folder being uploaded
					String filePathInFolder = fullFilePath.substring(directoryToUpload.getPath().length() + 1, fullFilePath.length());

					FileInfo fileInfo = new FileInfo(folderInfo, filePathInFolder);

					RemoteFileChunk chunkToSend = new RemoteFileChunk();
					chunkToSend.fileInfo = fileInfo;
					chunkToSend.locationInFile = 0;
					// A zero-length file skips the loop and sends no chunk, yet still counts as
					// uploaded below.
					chunkToSend.bytesLeft = fileToRead.length();

					while(chunkToSend.bytesLeft != 0) {

						//read the next chunk of the file into the buffer
						chunkToSend.bytesInBuffer = fileToRead.read(bufferToUseForUpload);
						chunkToSend.bytesLeft -= chunkToSend.bytesInBuffer;

						// A short read is copied into an array of exactly bytesInBuffer, so the
						// chunk never carries bytes left over from an earlier read. A full read
						// wraps the shared buffer, which the next read overwrites only after
						// sendFileChunk returns.
						if(chunkToSend.bytesInBuffer < bufferToUseForUpload.length) {
							//we probably read lesser data than expected and we don't want to upload stale data.
							byte[] smallerBuffer = new byte[chunkToSend.bytesInBuffer];

							System.arraycopy(bufferToUseForUpload, 0, smallerBuffer, 0, chunkToSend.bytesInBuffer);

							chunkToSend.dataBuffer = ByteBuffer.wrap(smallerBuffer);
						}
						else {
							chunkToSend.dataBuffer = ByteBuffer.wrap(bufferToUseForUpload);
						}

						m_client.sendFileChunk(chunkToSend);

						// Advances the offset after the send, so the next chunk's location follows
						// the bytes just sent.
						chunkToSend.locationInFile += chunkToSend.bytesInBuffer;
					}

					someFileUploaded = true;
				}

			}

			// A folder holding only subdirectories is rejected, and then no commit is sent.
			if(!someFileUploaded) {
				throw new IllegalArgumentException("The directory did not contain any files to upload");
			}

			//upload and commit the folder
			m_client.finishTransferringFolder(folderInfo, true);

		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Makes no remote call; it only validates the arguments and computes the local final folder
	 * path.
	 */
	public String acquireFolderForLocalFolderInjection(String folderId, String fileType) throws Exception {
		Validator.validateFileType(fileType);
		Validator.validateFolderId(folderId);
		
		String folderPath = m_fileStorePath.getFinalFolderPath(new FolderInfo(fileType, folderId));

		return folderPath;
	} 

	/**
	 * Reports existence as true only when the connected node's host name equals the configured
	 * local host name, ignoring case, and the computed folder exists on this machine. Otherwise
	 * false is sent.
	 */
	public void finishFolderInjection(String folderId, String fileType) throws Exception {
		Validator.validateFileType(fileType);
		Validator.validateFolderId(folderId);

		boolean existsOnLocalhost = false;
		if (this.m_connectedHostInfo != null && !Strings.isNullOrEmpty(m_settings.getFileStoreHostName()) &&
				this.m_connectedHostInfo.getFileStoreHostName().equalsIgnoreCase(m_settings.getFileStoreHostName())) {
			
			// We are communicating with the localhost filestore. 
			String folderLocation = m_fileStorePath.getFinalFolderPath(new FolderInfo(fileType, folderId));
			Path folderPath = Paths.get(folderLocation);
			existsOnLocalhost = Files.exists(folderPath);
		}

		m_client.finishTransferringFolder(new FolderInfo(fileType, folderId), existsOnLocalhost);
	}
	
	public long getFileStoreTimestamp() throws Exception {
		return m_client.getFileStoreTimestamp();
	}

	protected NodeState getNodeState() throws Exception {
		return m_client.getNodeState();
	}

	public boolean isDecommissioned() throws Exception {
		return (getNodeState() == NodeState.DecommissionedReadOnly);
	}

	/**
	 * Only the three decommission states are moved back to ReadWrite, and any other state is left
	 * alone. This takes two remote calls, a state read and then a write.
	 */
	public void resetDecommissioningState() throws Exception {
		NodeState state = getNodeState();
		if (state == NodeState.DecommissionedReadOnly ||
				state == NodeState.DecommissionFailedReadOnly ||
				state == NodeState.DecommissioningReadOnly)
		{
			m_client.setNodeState(NodeState.ReadWrite);
		}
	}

	public void prepareForDecommissioning() throws Exception {
		//Changes state to decommissioning and enables read only mode on the file store
		m_client.setNodeState(NodeState.DecommissioningReadOnly);
	}

	public void decommission() throws Exception {
		//Changes state to decommissioned
		m_client.setNodeState(NodeState.DecommissionedReadOnly);
	}

	//Whether the file store is writable or not
	public boolean isWritable() throws Exception {
		// Any decommission state reads as not writable, because only ReadWrite counts.
		return (getNodeState() == NodeState.ReadWrite);
	}

	public FileTransferManagerService.Client getClient() {
		return m_client;
	}

	/**
	 * If open throws, m_transport already holds the new socket, while m_client and
	 * m_connectedHostInfo keep their earlier values.
	 */
	protected void connectToHost(FileStoreNodeInfo hostToConnectTo) throws TTransportException {
		//Create the transport and open it
		m_transport = new TSocket(hostToConnectTo.getFileStoreHostName(), hostToConnectTo.getPort());
		m_transport.open();

		//Create the protocol
		TProtocol protocol = new TBinaryProtocol(m_transport);
		m_client = new FileTransferManagerService.Client(protocol);

		m_connectedHostInfo = hostToConnectTo;
	}

	@Override
	public void close() throws Exception {
		if (m_transport != null)
			m_transport.close();
	}

	public static String getAllFileTypeName() {
		return "allValidFolderIds";
	}

	public static String getSomeFileTypeName() {
		return "someValidFolderIds";
	}

	public FileStoreNodeInfo getConnectedHostInfo() { return m_connectedHostInfo; }

	/**
	 * Forwards the number of seconds unchanged to the node's holdOffReaps call.
	 */
	public void holdOffReapForNSeconds(int seconds) throws Exception {
		m_client.holdOffReaps(seconds);
	}
}
