package com.elverel.blobstorage.s3;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Client of Amazon S3, an outside storage service, for the objects of one bucket; it goes through
 * the AWS SDK for Java, with the SDK's default credentials.
 */
public class S3Client {
  private final AmazonS3 m_s3;
  private final String m_bucketName;

  public S3Client(S3BlobStorageServiceConfig config) {
    // The region comes from the config and the credentials from the SDK's default provider chain.
    m_s3 = AmazonS3ClientBuilder.standard().withRegion(config.getRegion()).build();
    m_bucketName = config.getBucketName();
  }

  public void putObject(String key, InputStream data) {
    // The metadata gives no content length, so the SDK buffers the whole stream in memory to learn
    // it.
    m_s3.putObject(m_bucketName, key, data, new ObjectMetadata());
  }

  public void putObject(String key, File file) {
    m_s3.putObject(m_bucketName, key, file);
  }

  /**
   * Copies the object's content to out.
   */
  public void getObject(String key, OutputStream out) throws IOException {
    // try-with-resources closes the S3Object and its connection even when the copy fails. out
    // stays open; it belongs to the caller.
    try (S3Object object = m_s3.getObject(m_bucketName, key)) {
      IOUtils.copy(object.getObjectContent(), out);
    }
  }

  public void deleteObject(String key) {
    m_s3.deleteObject(m_bucketName, key);
  }

  public void shutdown() {
    m_s3.shutdown();
  }
}
