/*
 * Builds ZooKeeper node paths under /tdfs for transfer queues, in-progress transfers, sync status
 * and host registration by concatenating components with "/". Components are neither escaped nor
 * checked, so a value containing "/" adds path levels and a null value is appended as "null". The
 * per-host and per-folder queues index the same work with host and folder id in opposite order.
 */
package com.elverel.tdfs.common;

import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;

public final class ZkFolderPath {
    private ZkFolderPath() { }

    public static final String ZK_PATH_SEPARATOR = "/";
    // Top level folder per zk
    public static final String TDFS_ROOT_ZK = ZK_PATH_SEPARATOR + "tdfs";
    public static final String TOTRANSFER_PER_HOST_ROOT_ZK =
            TDFS_ROOT_ZK + "/totransferperhost";
    public static final String TOTRANSFER_PER_FOLDER_ROOT_ZK =
            TDFS_ROOT_ZK + "/totransferperfolder";
    public static final String TRANSFERRING_ROOT_ZK = TDFS_ROOT_ZK + "/transferring";
    public static final String CLOCK_NODE_ZK = TDFS_ROOT_ZK + "/clock";
    public static final String STATUS_ROOT_ZK = TDFS_ROOT_ZK + "/status";
    public static final String SYNC_STATUS_ROOT_ZK = STATUS_ROOT_ZK + "/sync";
    public static final String MISSING_FOLDERS_SYNC_STATUS_ROOT_ZK =  STATUS_ROOT_ZK +
        "/missingfolderssync";

    /**
     * Example: file type "img", host "h1" and folder "f9" give /tdfs/transferring/img/h1/f9.
     * Unlike the status and registration paths, case is kept.
     */
    public static String getTransferringPath(
        FolderInfo folderInfo, FileStoreNodeInfo callingNodeInfo) {
        return new StringBuilder(TRANSFERRING_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR)
                .append(folderInfo.getFileType())
                .append(ZK_PATH_SEPARATOR)
                .append(callingNodeInfo.getFileStoreHostName())
                .append(ZK_PATH_SEPARATOR)
                .append(folderInfo.getFolderId())
                .toString();
    }

    /**
     * Same layout as the transferring path, but rooted at /tdfs/totransferperhost, so
     * getToTransferPathForHost returns its parent.
     */
    public static String getToTransferPerHostPath(FolderInfo folderInfo,
                                                  FileStoreNodeInfo callingServerInfo) {
        return new StringBuilder(TOTRANSFER_PER_HOST_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR)
                .append(folderInfo.getFileType())
                .append(ZK_PATH_SEPARATOR)
                .append(callingServerInfo.getFileStoreHostName())
                .append(ZK_PATH_SEPARATOR)
                .append(folderInfo.getFolderId())
                .toString();
    }

    /**
     * Folder id comes before host name here: /tdfs/totransferperfolder/img/f9/h1, a child of
     * getToTransferPathForFolder for the same folder.
     */
    public static String getToTransferPerFolderPath(FolderInfo folderInfo,
                                                    FileStoreNodeInfo callingNodeInfo) {
        return new StringBuilder(TOTRANSFER_PER_FOLDER_ROOT_ZK)
                .append(ZK_PATH_SEPARATOR)
                .append(folderInfo.getFileType())
                .append(ZK_PATH_SEPARATOR)
                .append(folderInfo.getFolderId())
                .append(ZK_PATH_SEPARATOR)
                .append(callingNodeInfo.getFileStoreHostName())
                .toString();
    }

    /**
     * Parent of every per-folder queue path with this file type.
     */
    public static String getToTransferPerFolderPerFileTypeRoot(String fileType) {
        return new StringBuilder(TOTRANSFER_PER_FOLDER_ROOT_ZK)
            .append(ZK_PATH_SEPARATOR).append(fileType).toString();
    }

    public static String getToTransferPathForHost(String host, String fileType) {
        return new StringBuilder(TOTRANSFER_PER_HOST_ROOT_ZK)
            .append(ZK_PATH_SEPARATOR)
            .append(fileType)
            .append(ZK_PATH_SEPARATOR)
            .append(host).toString();
    }

    /**
     * Parent of every getTransferringPath result for the same host and file type.
     */
    public static String getTransferringPathForHost(String host, String fileType) {
        return new StringBuilder(TRANSFERRING_ROOT_ZK)
            .append(ZK_PATH_SEPARATOR)
            .append(fileType)
            .append(ZK_PATH_SEPARATOR)
            .append(host).toString();
    }

    public static String getToTransferPathForFolder(FolderInfo folderInfo) {
        return new StringBuilder(TOTRANSFER_PER_FOLDER_ROOT_ZK)
            .append(ZK_PATH_SEPARATOR)
            .append(folderInfo.getFileType())
            .append(ZK_PATH_SEPARATOR)
            .append(folderInfo.getFolderId())
            .toString();
    }

    /**
     * The whole string is lowercased, so host names that differ only in case map to one node; the
     * fixed roots are already lowercase.
     */
    public static String getSyncStatusPathForHost(String hostName) {
        return new StringBuilder(SYNC_STATUS_ROOT_ZK).append(ZK_PATH_SEPARATOR)
            .append(hostName).toString().toLowerCase();
    }

    public static String getMissingFoldersSyncStatusPathForHost(String hostName) {
        return new StringBuilder(MISSING_FOLDERS_SYNC_STATUS_ROOT_ZK).append(ZK_PATH_SEPARATOR)
            .append(hostName).toString().toLowerCase();
    }

    /**
     * Gives the same result as getHostRegistrationPath: /tdfs/hosts/<host> in lowercase, one of
     * the children that HostLocator reads.
     */
    public static String getRegistrationPathForHost(String hostName) {
        return new StringBuilder(HostLocator.HOSTS_ROOT_ZK).append(ZK_PATH_SEPARATOR)
                .append(hostName).toString().toLowerCase();
    }

    public static String getHostRegistrationPath(String host) {
        return new StringBuilder(HostLocator.HOSTS_ROOT_ZK)
            .append(ZkFolderPath.ZK_PATH_SEPARATOR)
            .append(host).toString().toLowerCase();
    }
}
