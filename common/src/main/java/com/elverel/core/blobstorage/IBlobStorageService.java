package com.elverel.core.blobstorage;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A store of blobs by key outside the database (repository files). Operations report failures in
 * their result rather than by throwing.
 */
public interface IBlobStorageService {

    /**
     * Stores data under key; any failure comes back as a FAILED result, not as an exception.
     */
    BlobStorageResultInfo put(String key, InputStream data);

    BlobStorageResultInfo put(String key, File file);

    /**
     * Stores the blob without waiting; the result comes with the future.
     */
    ListenableFuture<BlobStorageResultInfo> putAsync(String key, InputStream data);

    /**
     * Stores the file without waiting; the result comes with the future.
     */
    ListenableFuture<BlobStorageResultInfo> putAsync(String key, File file);

    /**
     * Writes the blob to out.
     */
    BlobStorageResultInfo get(String key, OutputStream out);

    /**
     * Like the other operations, reports a failure in its result.
     */
    BlobStorageResultInfo delete(String key);

    /**
     * Releases the store's connections and threads.
     */
    void shutdown();
}
