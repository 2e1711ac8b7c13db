package com.elverel.blobstorage.s3;

import com.elverel.core.configuration.IApp;

/**
 * Settings of the Amazon S3 blob storage: the bucket the blobs go to and its region.
 */
public class S3BlobStorageServiceConfig {
  private final String m_bucketName;
  private final String m_region;

  public S3BlobStorageServiceConfig(IApp app) {
    // Both settings are read once here. Later changes to the app settings are not seen.
    m_bucketName = app.getString("blobstorage.s3.bucket_name");
    m_region = app.getString("blobstorage.s3.region");
  }

  public String getBucketName() {
    return m_bucketName;
  }

  public String getRegion() {
    return m_region;
  }
}
