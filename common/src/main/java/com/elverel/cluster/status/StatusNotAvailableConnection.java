package com.elverel.cluster.status;

import com.elverel.cluster.status.StatusClient.IClientStatusConnection;

/**
 * A connection to a server that is not available
 *
 */
public class StatusNotAvailableConnection implements IClientStatusConnection {
    /**
     * There is no resource to release, so closing is a no-op and can be called any number of
     * times.
     */
    @Override
    public void close() throws Exception {

    }

    /**
     * @return Delegates to {@link #getControllerStatus(String)} with {@link StatusClient#DEFAULT_CONTROLLER_SERVICE_NAME}
     */
    @Override
    public ControllerStatus getControllerStatus() {
        return getControllerStatus(StatusClient.DEFAULT_CONTROLLER_SERVICE_NAME);
    }

    @Override
    public ControllerStatus getControllerStatus(String serviceName) {
        // Returns the same values as ClientConnection.controllerStatusDown, so callers see the
        // same result whether connecting failed or a call failed.
        return new ControllerStatus(ControllerState.DOWN, -1, false);
    }

    /**
     * @return Delegates to {@link #getFileStoreStatus(String)} with {@link StatusClient#DEFAULT_FILESTORE_SERVICE_NAME}
     */
    @Override
    public FileStoreStatus getFileStoreStatus() {
        return getFileStoreStatus(StatusClient.DEFAULT_FILESTORE_SERVICE_NAME);
    }

    @Override
    public FileStoreStatus getFileStoreStatus(String serviceName) {
        // Mirrors ClientConnection.fileStoreStatusNotAvailable; keep the two in step.
        GlobalSyncStatus syncStatus = new GlobalSyncStatus(-1L, -1, -1, -1);
        return new FileStoreStatus(FileStoreNodeState.STATUS_NOT_AVAILABLE,
                syncStatus, -1, -1);
    }

    /**
     * @return Delegates to {@link #getPostgresStatus(String)} with {@link StatusClient#DEFAULT_POSTGRES_SERVICE_NAME}
     */
    @Override
    public PostgresStatus getPostgresStatus() {
        return getPostgresStatus(StatusClient.DEFAULT_POSTGRES_SERVICE_NAME);
    }

    @Override
    public PostgresStatus getPostgresStatus(String serviceName) {
        // Ignores serviceName, so even a null name does not throw, unlike ClientConnection.
        return new PostgresStatus(PostgresState.STATUS_NOT_AVAILABLE, -1);
    }
}
