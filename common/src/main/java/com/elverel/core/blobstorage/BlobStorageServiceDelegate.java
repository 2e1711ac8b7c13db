/*
 * Wraps another blob store so that its operations report failures in their result: a
 * RuntimeException thrown by the wrapped store is logged with the operation and key, then returned
 * as a FAILED result. Asynchronous puts are handed to a fixed pool of worker threads, and each of
 * those threads runs this class's own put, so they get the same wrapping. Shutting down stops the
 * pool first, then the wrapped store.
 */
package com.elverel.core.blobstorage;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Puts the same face on every blob store: an exception from the store becomes a FAILED result
 * with it as cause, and asynchronous puts run on the delegate's own threads.
 */
public class BlobStorageServiceDelegate implements IBlobStorageService {

    /**
     * Asynchronous puts beyond this many wait in the pool's queue until a thread is free.
     */
    private static final int ASYNC_THREADS = 4;

    private final Log m_logger = LogFactory.getLog(getClass());

    private final IBlobStorageService m_store;
    /**
     * Built with the default thread factory, so its threads are not daemons and stay alive until
     * shutdown is called.
     */
    private final ListeningExecutorService m_executor =
        MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(ASYNC_THREADS));

    public BlobStorageServiceDelegate(IBlobStorageService store) {
        m_store = store;
    }

    @Override
    public BlobStorageResultInfo put(String key, InputStream data) {
        try {
            return m_store.put(key, data);
        } catch (RuntimeException e) {
            return failed("put", key, e);
        }
    }

    @Override
    public BlobStorageResultInfo put(String key, File file) {
        try {
            return m_store.put(key, file);
        } catch (RuntimeException e) {
            return failed("put", key, e);
        }
    }

    @Override
    public ListenableFuture<BlobStorageResultInfo> putAsync(final String key, final InputStream data) {
        return m_executor.submit(new Callable<BlobStorageResultInfo>() {
            @Override
            public BlobStorageResultInfo call() {
                // Calls this class's put, not the wrapped store's, so a RuntimeException on the
                // worker thread ends as a FAILED result in the future rather than as a failed
                // future.
                return put(key, data);
            }
        });
    }

    @Override
    public ListenableFuture<BlobStorageResultInfo> putAsync(final String key, final File file) {
        return m_executor.submit(new Callable<BlobStorageResultInfo>() {
            @Override
            public BlobStorageResultInfo call() {
                return put(key, file);
            }
        });
    }

    @Override
    public BlobStorageResultInfo get(String key, OutputStream out) {
        try {
            return m_store.get(key, out);
        } catch (RuntimeException e) {
            return failed("get", key, e);
        }
    }

    @Override
    public BlobStorageResultInfo delete(String key) {
        try {
            return m_store.delete(key);
        } catch (RuntimeException e) {
            return failed("delete", key, e);
        }
    }

    @Override
    public void shutdown() {
        // Stops new asynchronous puts from being accepted; puts already submitted still run, and
        // this call does not wait for them.
        m_executor.shutdown();
        m_store.shutdown();
    }

    private BlobStorageResultInfo failed(String operation, String key, RuntimeException e) {
        m_logger.warn(String.format("Blob storage %s of key %s failed", operation, key), e);
        // The reason is the exception's message, which may be null.
        return BlobStorageResultInfo.failed(e.getMessage(), e);
    }
}
