/*
 * Converts between absolute and root-relative file store paths and builds host lists for callers
 * that must pick a file store node. Paths are checked against the configured root. Folder
 * locations come from FileStorePath once the file type and folder id pass validation. Host lists
 * from HostLocator are wrapped in FileStoreHostConnectionInfo, with the configured local host
 * moved to the front.
 */
package com.elverel.tdfs.client;

import com.elverel.tdfs.common.FileStoreHostInfo;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FileStoreSettings;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.common.Validator;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FileStoreServiceHelper {
	private final FileStoreSettings m_fileStoreSettings;
	private final FileStorePath m_fileStorePath;
	private final HostLocator m_hostLocator;

	@Autowired
	public FileStoreServiceHelper(FileStoreSettings fileStoreSettings, FileStorePath fileStorePath, HostLocator hostLocator) {
		m_fileStoreSettings = fileStoreSettings;
		m_fileStorePath = fileStorePath;		
		m_hostLocator = hostLocator;
	}

	/**
	 * The plus one skips the separator after the root, so root "/data/fs" and path "/data/fs/a/b"
	 * give "a/b". A path equal to the root passes the check but throws
	 * StringIndexOutOfBoundsException, because the start index is past its end.
	 */
	public String getPathRelativeToRoot(String path) {
		if (!path.startsWith(m_fileStoreSettings.getFileStoreRoot()))
			throw new IllegalArgumentException("Provided path is not a sub path of the filestore root");
		
		return path.substring(m_fileStoreSettings.getFileStoreRoot().length() + 1);
	}

	/**
	 * Validation throws before any path is computed, and the result matches what
	 * acquireFolderForLocalFolderInjection computes for the same arguments.
	 */
	public String getExpectedPathForFolder(String folderId, String fileType) throws Exception {
		//Can also be useful to see what the path will or should be
		Validator.validateFileType(fileType);
		Validator.validateFolderId(folderId);

		String folderPath = m_fileStorePath.getFinalFolderPath(new FolderInfo(fileType, folderId));
				
		return folderPath;
	}

	public List<FileStoreHostConnectionInfo> getAllWritableHosts() throws Exception {
		List<FileStoreHostInfo> hosts = m_hostLocator.getReadWriteHostList();

		// Gives null rather than an empty list when the locator returns no writable hosts.
		if (hosts == null || hosts.size() <= 0)
			return null;

		// Moving localhost, if it exists, to the head of the list
		List<FileStoreHostConnectionInfo> hostsListToReturn = new ArrayList<FileStoreHostConnectionInfo>(hosts.size());
		// A matching host is added at index 0, so it comes first while the others keep their
		// order: hosts [b, LOCAL, c] with local name "local" give [LOCAL, b, c].
		for (int i = 0; i < hosts.size(); i++) {
			if (hosts.get(i).getHostName().compareToIgnoreCase(m_fileStoreSettings.getFileStoreHostName()) == 0) {
				hostsListToReturn.add(0, new FileStoreHostConnectionInfo(hosts.get(i)));
			} else {
				hostsListToReturn.add(new FileStoreHostConnectionInfo(hosts.get(i)));
			}
		}

		return hostsListToReturn;
	}

	/**
	 * Same local-first ordering as getAllWritableHosts, but over every host from getHostList
	 * rather than only the read-write ones.
	 */
	public List<FileStoreHostConnectionInfo> getAllReadableHosts() throws Exception {
		List<FileStoreHostInfo> hosts = m_hostLocator.getHostList();

		if (hosts == null || hosts.size() <= 0)
			return null;

		// Moving localhost, if it exists, to the head of the list
		List<FileStoreHostConnectionInfo> hostsListToReturn = new ArrayList<FileStoreHostConnectionInfo>(hosts.size());
		for (int i = 0; i < hosts.size(); i++) {
			if (hosts.get(i).getHostName().compareToIgnoreCase(m_fileStoreSettings.getFileStoreHostName()) == 0) {
				hostsListToReturn.add(0, new FileStoreHostConnectionInfo(hosts.get(i)));
			} else {
				hostsListToReturn.add(new FileStoreHostConnectionInfo(hosts.get(i)));
			}
		}

		return hostsListToReturn;
	}
}
