/*
 * Element type of the list ITdfs.listAllFiles returns.
 */
package com.elverel.tdfs.client;

public class TdfsFileInfo {
	public TdfsFileInfo (String fileType, String fileId, String fileGroupId) {}
}
