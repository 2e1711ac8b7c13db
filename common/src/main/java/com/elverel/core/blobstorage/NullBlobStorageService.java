/*
 * Stands in for a blob store when none is configured: each put, get and delete returns a FAILED
 * result with the same reason and no cause, and the key, data and stream it is given are not used.
 */
package com.elverel.core.blobstorage;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The blob store when none is configured (blobstorage.type empty): every operation fails.
 */
public class NullBlobStorageService implements IBlobStorageService {

    private static final String REASON = "No blob storage is configured (blobstorage.type)";

    @Override
    public BlobStorageResultInfo put(String key, InputStream data) {
        return BlobStorageResultInfo.failed(REASON, null);
    }

    @Override
    public BlobStorageResultInfo put(String key, File file) {
        return BlobStorageResultInfo.failed(REASON, null);
    }

    @Override
    public ListenableFuture<BlobStorageResultInfo> putAsync(String key, InputStream data) {
        // The future is already complete when returned and holds the same FAILED result as the
        // synchronous put.
        return Futures.immediateFuture(put(key, data));
    }

    @Override
    public ListenableFuture<BlobStorageResultInfo> putAsync(String key, File file) {
        return Futures.immediateFuture(put(key, file));
    }

    @Override
    public BlobStorageResultInfo get(String key, OutputStream out) {
        return BlobStorageResultInfo.failed(REASON, null);
    }

    @Override
    public BlobStorageResultInfo delete(String key) {
        return BlobStorageResultInfo.failed(REASON, null);
    }

    /**
     * Holds no threads or connections, so there is nothing to release.
     */
    @Override
    public void shutdown() {
    }
}
