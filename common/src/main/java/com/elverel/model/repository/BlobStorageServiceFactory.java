/*
 * Spring configuration that builds the application's single IBlobStorageService bean by reading
 * the blobstorage.type setting from IApp and choosing a backend from it. Either choice is wrapped
 * in a BlobStorageServiceDelegate, and Spring calls shutdown on that bean when the context closes.
 */
package com.elverel.model.repository;

import com.google.common.base.Strings;
import com.elverel.blobstorage.s3.S3BasedBlobStorageService;
import com.elverel.blobstorage.s3.S3BlobStorageServiceConfig;
import com.elverel.blobstorage.s3.S3Client;
import com.elverel.core.blobstorage.BlobStorageServiceDelegate;
import com.elverel.core.blobstorage.IBlobStorageService;
import com.elverel.core.blobstorage.NullBlobStorageService;
import com.elverel.core.configuration.IApp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BlobStorageServiceFactory {
  private static final Logger LOGGER = LoggerFactory.getLogger(BlobStorageServiceFactory.class);
  private static final String BLOB_STORAGE_SERVICE_CONFIG = "blobstorage.type";

  @Autowired
  @Bean(destroyMethod = "shutdown")
  public IBlobStorageService createBlobStorageService(IApp app) {
    String blobStorageServiceType = app.getString(BLOB_STORAGE_SERVICE_CONFIG).trim();
    // The value is trimmed before this check, so an empty or whitespace-only setting such as "  "
    // lands here and selects the null backend instead of failing.
    if (Strings.isNullOrEmpty(blobStorageServiceType)) {
      LOGGER.info(
          String.format(
              "Initializing NullBlobStorageService for blobStorageServiceType: %s",
              blobStorageServiceType));
      return new BlobStorageServiceDelegate(new NullBlobStorageService());
    } else if (blobStorageServiceType.equalsIgnoreCase("AmazonS3")) {
      LOGGER.info(
          String.format(
              "Initializing S3BasedBlobStorageService for blobStorageServiceType: %s",
              blobStorageServiceType));
      // The S3 config and client are both built from the same IApp, and one config object is
      // shared by the client and the service.
      S3BlobStorageServiceConfig config = new S3BlobStorageServiceConfig(app);
      S3Client s3Client = new S3Client(config);
      return new BlobStorageServiceDelegate(new S3BasedBlobStorageService(s3Client, config));
    }
    // Any other value, for example "S3", makes bean creation fail with this exception.
    throw new IllegalArgumentException(
        String.format("BlobStorageServiceType: %s is not supported.", blobStorageServiceType));
  }
}
