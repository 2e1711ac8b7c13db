/*
 * Closeable client for a storage server: call connect before fetching storage service results;
 * host and port stay readable.
 */
package com.elverel.model.workgroup.workers.storage;

import com.elverel.cluster.storage.StorageServiceResult;

import java.util.List;

public interface IStorageClient extends AutoCloseable {

    void connect() throws StorageClientException;

    List<StorageServiceResult> getStorageServiceResults() throws StorageClientException;

    String getHost();

    int getPort();
}
