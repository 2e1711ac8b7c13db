/*
 * Contract for saving, locating, deleting and listing stored files keyed by file type, file id and
 * group id.
 */
package com.elverel.tdfs.client;

import java.util.List;

/*
 * Tableau Distributed FileStore.
 */
public interface ITdfs {
	void saveFile(String fileType, String fileId, String groupId, String filePath);
	String getFilePath(String fileType, String fileId, String groupId);
	void deleteFile(String fileType, String fileId, String groupId);
	List<TdfsFileInfo> listAllFiles(String fileType);
}
