/*
 * Spring configuration that produces the repositoryServiceImpl bean by picking one of three
 * IRepositoryService implementations from the repository.type setting. Spring injects the
 * autowired collaborators into fields before the bean method runs. Each implementation takes only
 * the collaborators it needs, and all three share the repository data DAO. Spring calls shutdown
 * on the chosen service when the context closes.
 */
package com.elverel.model.repository;

import com.elverel.core.blobstorage.IBlobStorageService;
import com.elverel.core.configuration.IApp;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.repository.service.impl.BlobStorageBasedRepositoryService;
import com.elverel.model.repository.service.impl.BlobStorageBasedRepositoryServiceConfig;
import com.elverel.model.repository.service.impl.RepositoryServiceImpl;
import com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl;
import com.elverel.tdfs.client.ITdfs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RepositoryServiceFactory {

  private static final String REPOSITORY_SERVICE_TYPE_CONFIG_KEY = "repository.type";
  private static final Logger LOGGER = LoggerFactory.getLogger(RepositoryServiceFactory.class);

  /**
   * These are required injections, so all four beans must exist at startup even though any one
   * implementation uses only some of them.
   */
  @Autowired private IApp m_app;
  @Autowired private IBlobStorageService m_blobStorageService;
  @Autowired private IRepositoryDataDao m_repositoryDataDao;
  @Autowired private ITdfs m_tdfs;

  /**
   * Creates the repository service bean of the type selected by the repository.type setting.
   *
   * @return the repository service
   */
  @Bean(name = "repositoryServiceImpl", destroyMethod = "shutdown")
  public IRepositoryService createRepositoryService() {
    // The value is trimmed and the matching below ignores case, so " dbbasedrepository " selects
    // the DB-backed service.
    String repositoryServiceType = m_app.getString(REPOSITORY_SERVICE_TYPE_CONFIG_KEY).trim();
    if (repositoryServiceType.equalsIgnoreCase("DBBasedRepository")) {
      LOGGER.info(
          String.format(
              "Initializing RepositoryServiceImpl for repositoryServiceType: %s",
              repositoryServiceType));
      return new RepositoryServiceImpl(m_repositoryDataDao);
    } else if (repositoryServiceType.equalsIgnoreCase("TDFSBasedRepository")) {
      LOGGER.info(
          String.format(
              "Initializing ScalableRepositoryServiceImpl for repositoryServiceType: %s",
              repositoryServiceType));
      return new ScalableRepositoryServiceImpl(m_app, m_repositoryDataDao, m_tdfs);
    } else if (repositoryServiceType.equalsIgnoreCase("BlobBasedRepository")) {
      LOGGER.info(
          String.format(
              "Initializing BlobStorageBasedRepositoryService for repositoryServiceType: %s",
              repositoryServiceType));
      // Only this branch reads more settings: it builds its own config from IApp and hands content
      // storage to the injected blob storage bean.
      BlobStorageBasedRepositoryServiceConfig config = new BlobStorageBasedRepositoryServiceConfig(m_app);
      return new BlobStorageBasedRepositoryService(
          m_blobStorageService,
          config,
          m_repositoryDataDao);
    }
    // An empty setting or any value that is not recognised, such as "S3", makes bean creation fail
    // with this exception.
    throw new IllegalArgumentException(
        String.format("RepositoryServiceType: %s is not supported.", repositoryServiceType));
  }
}
