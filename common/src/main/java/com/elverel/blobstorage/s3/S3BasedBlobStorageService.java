/*
 * Stores blobs as objects in one S3 bucket through S3Client, one object per key. Only get turns a
 * failure into a FAILED result; every other S3 error leaves the methods as an exception.
 */
package com.elverel.blobstorage.s3;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.elverel.core.blobstorage.BlobStorageResultInfo;
import com.elverel.core.blobstorage.IBlobStorageService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Blob storage in an Amazon S3 bucket, one object per key. S3 failures are thrown as they come;
 * the BlobStorageServiceDelegate around this store turns them into FAILED results and runs the
 * asynchronous puts on its own threads.
 */
public class S3BasedBlobStorageService implements IBlobStorageService {
  private final S3Client m_s3Client;
  private final S3BlobStorageServiceConfig m_config;

  public S3BasedBlobStorageService(S3Client s3Client, S3BlobStorageServiceConfig config) {
    m_s3Client = s3Client;
    m_config = config;
  }

  @Override
  public BlobStorageResultInfo put(String key, InputStream data) {
    // Any exception from the upload passes straight to the caller, and no result object is
    // returned.
    m_s3Client.putObject(key, data);
    return BlobStorageResultInfo.succeeded();
  }

  @Override
  public BlobStorageResultInfo put(String key, File file) {
    m_s3Client.putObject(key, file);
    return BlobStorageResultInfo.succeeded();
  }

  @Override
  public ListenableFuture<BlobStorageResultInfo> putAsync(String key, InputStream data) {
    // The upload runs on the calling thread before the future is built, so the call blocks until
    // it ends, and an upload error is thrown here instead of being held in the future.
    return Futures.immediateFuture(put(key, data));
  }

  @Override
  public ListenableFuture<BlobStorageResultInfo> putAsync(String key, File file) {
    return Futures.immediateFuture(put(key, file));
  }

  @Override
  public BlobStorageResultInfo get(String key, OutputStream out) {
    // Only an IOException from copying the content becomes FAILED, with the key and bucket in the
    // message; other exceptions from the read pass through.
    try {
      m_s3Client.getObject(key, out);
      return BlobStorageResultInfo.succeeded();
    } catch (IOException e) {
      return BlobStorageResultInfo.failed(
          String.format("Could not copy %s from S3 bucket %s", key, m_config.getBucketName()), e);
    }
  }

  @Override
  public BlobStorageResultInfo delete(String key) {
    m_s3Client.deleteObject(key);
    return BlobStorageResultInfo.succeeded();
  }

  @Override
  public void shutdown() {
    // Shuts down the S3 client, so no call should follow it.
    m_s3Client.shutdown();
  }
}
