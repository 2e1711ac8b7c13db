/*
 * Downloads one stored folder into a local directory by pulling it from file store hosts over
 * Thrift. The candidate hosts come from the host locator and from the coordination service's list
 * of hosts still waiting for the folder, and hosts that already hold it are tried first. From the
 * first host that returns a non-empty manifest, each listed file is streamed in chunks of up to 2
 * MB and each chunk is written at the offset the server reports. A Thrift failure moves on to the
 * next host but keeps the manifest and the current file index, so the transfer restarts that file
 * from its beginning on the new host.
 */
package com.elverel.tdfs.client;

import com.elverel.tdfs.common.FileStoreHostInfo;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.common.ZkConnection;
import com.elverel.tdfs.common.ZkConnectionProvider;
import com.elverel.tdfs.common.ZkFolderPath;
import com.elverel.tdfs.thrift.interfaces.filestore.FileInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderTransferInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.RemoteFileChunk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.thrift.TException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This is a utility class that is intended to download a folder quickly and in a robust manner.
 * It downloads the manifest, finds the file store hosts that are likely to have data, connects
 * to them and copies files while maintaining the folder structure from the original.
 */
@Component
public class FileDownloader {

    /** Number of bytes requested from the server per chunk (2 MB) */
    private static final int RECEIVE_BUFFER_SIZE = 2097152;

    private ZkConnectionProvider m_zkConnectionProvider;
    private HostLocator m_hostLocator;

    @Autowired
    public FileDownloader(ZkConnectionProvider zkConnectionProvider, HostLocator hostLocator)
    {
        m_zkConnectionProvider = zkConnectionProvider;
        m_hostLocator = hostLocator;
    }

    /**
     *
     * @param folderId - id of the folder to fetch
     * @param fileTye - type of the folder to fetch
     * @throws Exception
     */
	public void downloadFolder(String folderId, String fileTye, String targetFolder, IFileStoreOperationCallback callback) throws Exception {
	    //first get folder info
	    FolderInfo folderToGet = new FolderInfo(fileTye, folderId);

	    downloadFolder(folderToGet, targetFolder, callback);
	}

	/**
	 * Hosts are tried strictly in list order and hostToFetchFromIndex only grows, so each host
	 * gets at most one attempt. Only TException triggers a move to the next host; IOException from
	 * local writes and path rejections from getWriteFileHandle leave the method at once.
	 */
	void downloadFolder(FolderInfo folderToGet, String targetFolder, IFileStoreOperationCallback callback) throws Exception {
        //Get connection to ZK
        try(ZkConnection zkConnection = m_zkConnectionProvider.getConnection()) {
            //Create list from which we'll fetch somewhere
            List<FileStoreNodeInfo> hostsWithFolder = computeFileStoresToGetFolderFrom(zkConnection, folderToGet);
            FolderTransferInfo folderTransferInfo = null;
            if (hostsWithFolder != null) {
                folderTransferInfo = new FolderTransferInfo(folderToGet, hostsWithFolder);
            }
            if (folderTransferInfo == null ||
                    folderTransferInfo.getFromHosts().size() == 0) {
                throw new RuntimeException("No hosts found to get the data from. This may indicate a lost folder. " +
                        "(id=" + folderTransferInfo.getFolderInfo().getFolderId() + ", " +
                        "type=" + folderTransferInfo.getFolderInfo().getFileType() + ")");
            }

            // These three values outlive a single host attempt: the manifest is kept once
            // obtained, and fileBeingFetchedIndex tells the next host which manifest entry to
            // resume with.
            List<FileInfo> filesToFetchInThisFolder = null;
            int fileBeingFetchedIndex = 0;
            int hostToFetchFromIndex = 0;
            while (true) {
                FileStoreNodeInfo hostToFetchFrom = folderTransferInfo.getFromHosts().get(hostToFetchFromIndex);
                // Each attempt opens a fresh connection, and try-with-resources closes it whether
                // the attempt ends in success or a TException.
                try (FilestoreHostConnection fsConnection = new FilestoreHostConnection(hostToFetchFrom)) {
                    FileTransferManagerService.Client client = fsConnection.getClient();
                    // The manifest is requested only until some host returns a non-empty one, so
                    // later hosts are asked for files by that same list.
                    if (filesToFetchInThisFolder == null || filesToFetchInThisFolder.size() == 0) {
                        filesToFetchInThisFolder = client.getFolderManifest(folderTransferInfo.getFolderInfo());
                    }
                    if (filesToFetchInThisFolder != null && filesToFetchInThisFolder.size() != 0) {
                        for (; fileBeingFetchedIndex < filesToFetchInThisFolder.size(); fileBeingFetchedIndex++) {
                            FileInfo fileToFetch = filesToFetchInThisFolder.get(fileBeingFetchedIndex);
                            long fileReadOffset = 0;
                            // Opening the handle truncates any existing file, so a file cut off by
                            // a host failure is rewritten from offset zero rather than appended
                            // to.
                            try (RandomAccessFile fileToWrite = getWriteFileHandle(fileToFetch, targetFolder)) {
                                while (true) {
                                    // The request starts at fileReadOffset, which counts the bytes
                                    // received so far for this file.
                                    RemoteFileChunk currentFileChunk = client.receiveFileChunkFromServer(fileToFetch, fileReadOffset, RECEIVE_BUFFER_SIZE);
                                    // The write position comes from the chunk's locationInFile
                                    // rather than from fileReadOffset.
                                    fileToWrite.seek(currentFileChunk.locationInFile);
                                    fileToWrite.write(currentFileChunk.getDataBuffer(), 0, currentFileChunk.getBytesInBuffer());
                                    // Each chunk is forced to disk before the next one is
                                    // requested.
                                    fileToWrite.getFD().sync();
                                    // A bytesLeft of zero marks the last chunk; if the server
                                    // fills every buffer, a 5 MB file arrives as chunks at 0, 2 MB
                                    // and 4 MB, and the third, carrying 1 MB, ends the loop.
                                    if (currentFileChunk.bytesLeft != 0) {
                                        fileReadOffset += currentFileChunk.getBytesInBuffer();
                                        if (callback != null) {
                                            // Progress is the cumulative byte count for this file;
                                            // it is reported for every chunk except the last.
                                            callback.reportProgress(fileToFetch.filePathInFolder, fileReadOffset);
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                        //we've read everything from fileBeingFetchedIndex to size, we're done
                        break;
                    }
                    //no files in manifest, should happen only if the host doesn't have
                    //the folder
                    hostToFetchFromIndex++;
                } catch (TException ex) {
                    //we failed to get the data -> try next guy
                    hostToFetchFromIndex++;
                }
                //but we've tried (or failed getting manifest) from everyone... bummer
                if (hostToFetchFromIndex >= folderTransferInfo.getFromHostsSize() ||
                        (filesToFetchInThisFolder != null && filesToFetchInThisFolder.size() != 0 &&
                                fileBeingFetchedIndex >= filesToFetchInThisFolder.size())) {
                    // This check is reached only after an attempt that failed or found an empty
                    // manifest, since a complete download breaks out above.
                    if (hostToFetchFromIndex >= folderTransferInfo.getFromHostsSize()) {
                        throw new RuntimeException("Unable to fetch data from any other host." +
                                "This may indicate a lost or invalid folder. (id=" +
                                folderTransferInfo.getFolderInfo().getFolderId() + ", " +
                                "type=" + folderTransferInfo.getFolderInfo().getFileType() + ")");
                    } else if (filesToFetchInThisFolder == null || filesToFetchInThisFolder.size() == 0) {
                        throw new RuntimeException("Folder contains no files to transfer " +
                                "(id=" + folderTransferInfo.getFolderInfo().getFolderId() + ", " +
                                "type=" + folderTransferInfo.getFolderInfo().getFileType() + ")");
                    } else {
                        //should not get here;
                        break;
                    }
                }
            }
        }
	}
	/**
	 * Joins the manifest path to rootFolder and rejects any result that, after normalizing '..'
	 * segments, falls outside the root or equals it; for example root /data with path ../etc/x
	 * normalizes to /etc/x and throws. Missing parent directories are then created, and the file
	 * is opened read-write and truncated, with the caller owning the returned handle.
	 */
	private RandomAccessFile getWriteFileHandle(FileInfo fileToFetch, String rootFolder) throws IOException {
	    String fileLocation = Paths.get(rootFolder, fileToFetch.filePathInFolder).toString();
	    String rootAbsoluteUri = Paths.get(rootFolder).toAbsolutePath().toString();
	    Path rootPath = Paths.get(rootFolder).toAbsolutePath().normalize();
	    Path filePath = Paths.get(fileLocation).toAbsolutePath().normalize();
	    if (!filePath.startsWith(rootPath) || filePath.equals(rootPath)) {
	        throw new IllegalArgumentException("Path '" + filePath + "' is not inside '" + rootPath + "'");
	    }
	    File f = new File(fileLocation);
	    // forceMkdir creates every missing directory in the chain; the length test only lets
	    // directories be created for paths longer than the root itself.
	    if (!f.getParentFile().exists()) {
	        String fileAbsoluteUri =  f.toPath().toAbsolutePath().toString();
	        if (fileAbsoluteUri.length() > rootAbsoluteUri.length()) {
	            FileUtils.forceMkdir(f.getParentFile());
	        } else {
	            //we are trying to write in top level -> weird
	            throw new IllegalArgumentException("Path '" + fileAbsoluteUri + "' does not exist");
	        }
	    }
	    // Mode "rw" creates the file if it is absent. An existing file is truncated to zero
	    // length.
	    RandomAccessFile fileHandle = new RandomAccessFile(fileLocation, "rw");
	    // If truncation fails the handle is closed before rethrowing so its descriptor is not left
	    // open.
	    try {
	        fileHandle.setLength(0);
	    } catch (IOException ex) {
	        fileHandle.close();
	        throw ex;
	    }
	    return fileHandle;
	}
	/**
	 * Returns every active host: first those not listed as children of the folder's to-transfer
	 * node, then those still waiting for the folder, each group in locator order. For example
	 * active A, B and C with B still waiting gives A, C, B. A null host list from the locator
	 * yields an empty list.
	 */
	private List<FileStoreNodeInfo> computeFileStoresToGetFolderFrom(ZkConnection zkConnection, FolderInfo folderInfo) throws Exception
    {
        String perFolderToTransferPath = ZkFolderPath.getToTransferPathForFolder(folderInfo);

        List<FileStoreHostInfo> activeHosts = m_hostLocator.getHostList();
        List<FileStoreNodeInfo> hostsToGetFolderFrom = new ArrayList<FileStoreNodeInfo>();
        List<String> hostsStillNeedingFolder = zkConnection.getChildren(perFolderToTransferPath);

        if (null != activeHosts) {
            if (hostsStillNeedingFolder != null) {
                //compute who are hosts that still need to be copied and put them in the back of the list
                Map<String, Boolean> needyHostsLookup = new HashMap<>(hostsStillNeedingFolder.size());
                for (String host:hostsStillNeedingFolder) {
                    needyHostsLookup.put(host, true);
                }
                // hosts that don't need it
                for (FileStoreHostInfo FS:activeHosts) {
                    if (!needyHostsLookup.containsKey(FS.getHostName())) {
                        hostsToGetFolderFrom.add(FS.getFileStoreNodeInfo());
                    }
                }
                // hosts that need it
                for (FileStoreHostInfo FS:activeHosts) {
                    if (needyHostsLookup.containsKey(FS.getHostName())) {
                        hostsToGetFolderFrom.add(FS.getFileStoreNodeInfo());
                    }
                }
            } else {
                for (FileStoreHostInfo host : activeHosts) {
                    hostsToGetFolderFrom.add(host.getFileStoreNodeInfo());
                }
            }
        }

        return hostsToGetFolderFrom;
    }
}
