/*
 * Converts File Store status between this package's classes and the same-named classes in the
 * endpoint package, whose state enum implements Thrift's TEnum. Each direction copies the four
 * sync fields and the two ints one by one. It maps the state through its integer code with
 * findByValue, so the two enums must keep the same codes. The class holds no state and cannot be
 * instantiated.
 */
package com.elverel.tdfs.filestore.status;

/**
 * Helper class change between thrift and non thrift filestore status
 */
public final class FileStoreStatusBuilder {
    private FileStoreStatusBuilder() {
    }

    public static com.elverel.tdfs.filestore.status.endpoint.FileStoreStatus
            buildThriftFSStatus(FileStoreStatus nonThriftStatus) {
        com.elverel.tdfs.filestore.status.endpoint.GlobalSyncStatus syncStatus =
                new com.elverel.tdfs.filestore.status.endpoint.GlobalSyncStatus(
                        nonThriftStatus.getSyncStatus().getSyncTimestamp(),
                        nonThriftStatus.getSyncStatus().getTotalFolders(),
                        nonThriftStatus.getSyncStatus().getFoldersSynced(),
                        nonThriftStatus.getSyncStatus().getFoldersFailed()
                        );

        // A code with no match in the endpoint enum gives a null state, which is passed on
        // unchecked.
        com.elverel.tdfs.filestore.status.endpoint.FileStoreNodeState state =
                com.elverel.tdfs.filestore.status.endpoint.FileStoreNodeState.findByValue(
                        nonThriftStatus.getState().getValue());

        return new com.elverel.tdfs.filestore.status.endpoint.FileStoreStatus(state, syncStatus,
                nonThriftStatus.getTransfersPending(), nonThriftStatus.getPID());

    }

    public static FileStoreStatus buildNonThriftFSStatus(com.elverel.tdfs.filestore.status.endpoint.FileStoreStatus thriftStatus) {
        GlobalSyncStatus syncStatus = new GlobalSyncStatus(thriftStatus.getSyncStatus().getSyncTimestamp(),
                thriftStatus.getSyncStatus().getTotalFolders(),
                thriftStatus.getSyncStatus().getFoldersSynced(),
                thriftStatus.getSyncStatus().getFoldersFailed()
        );

        // If findByValue returns null here, the FileStoreStatus constructor throws
        // NullArgumentException. A null thrift state or sync status fails earlier with a
        // NullPointerException.
        FileStoreNodeState state = FileStoreNodeState.findByValue(thriftStatus.getState().getValue());

        return new FileStoreStatus(state, syncStatus,
                thriftStatus.getTransfersPending(), thriftStatus.getPID());
    }
}
