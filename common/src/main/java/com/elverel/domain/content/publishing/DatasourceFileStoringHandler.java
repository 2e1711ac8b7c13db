/*
 * Stores a published datasource's TDS in the server repository and keeps revision copies of it.
 * saveDatasourceFile derives extract flags from one ExtractAndDCInfo. The base class's
 * determineRepoStorage then chooses to store the edited complete file, to upload the extracts, or
 * both, and the datasource's repository ids, size and extract flags are updated to match.
 * saveDatasourceFileVersion reads the head file back through getPublishedResourceFile when
 * versioning is enabled. It then copies that file into the revision file store under a random key
 * and persists a DatasourceVersion that points at it.
 */
package com.elverel.domain.content.publishing;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.content.dao.IDatasourceVersionDao;
import com.elverel.domain.content.entity.DatasourceVersion;
import com.elverel.domain.content.exceptions.errorcodes.DatasourceErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.repository.service.IRevisionFileStoreService;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.service.publishing.PublishDatasourceParams;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;
import com.elverel.nativeapi.dll.ExtractAndDCInfoList;
import com.elverel.nativeapi.dll.TableauException;

import java.io.File;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class DatasourceFileStoringHandler extends
        PublishedResourceFileStoringHandler {

    /**
     * Name used to identify datasources in log messages.
     */
    private static final String RESOURCE_NAME = "Datasource";

    /**
     * Built from getClass(), so log lines carry the runtime class name; this field is separate
     * from the base class's static LOGGER.
     */
    final Log m_logger = LogFactory.getLog(getClass());

    final ISiteService m_siteService;

    final VqlServerService m_vqlServerService;

    /**
     * The same DAO is handed to the base class as its resource version DAO; it is also kept here
     * with its concrete type so createVersion can persist DatasourceVersion entities.
     */
    final IDatasourceVersionDao m_datasourceVersionDao;

    final ConfigurationSupportService m_configurationSupportService;

    @Autowired
    public DatasourceFileStoringHandler(
            IRepositoryService repositoryService,
            ISiteService siteService,
            VqlServerService vqlServerService,
            VqlSessionService vqlSessionService,
            IRevisionFileStoreService revisionFileStoreService,
            IDatasourceVersionDao datasourceVersionDao,
            ConfigurationSupportService configurationSupportService) {
        super(repositoryService, vqlSessionService, datasourceVersionDao,
                revisionFileStoreService);
        m_siteService = siteService;
        m_vqlServerService = vqlServerService;
        m_datasourceVersionDao = datasourceVersionDao;
        m_configurationSupportService = configurationSupportService;
    }

    /**
     * Retrieves the datasource file from the repository, optionally combined with its extract data.
     *
     * Caller should delete file when done.
     */
    public File restoreDatasourceFile(IAuthenticatedUser user,
            Datasource datasource, boolean withExtract) throws Exception {
        // May return null when the datasource has neither repository id set or the repository
        // download fails, because getRepositoryFile swallows the error.
        return getPublishedResourceFile(user, datasource, withExtract);
    }

    /**
     * Persist the datasource into the repository.
     *
     * Depending on the extract status, the complete TDS is stored in the repository and/or the
     * extracts are uploaded separately.
     *
     * For firebird extracts in published datasources, the complete TDS is stored as well.
     */
    @Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
    public void saveDatasourceFile(Datasource datasource,
            PublishDatasourceParams datasourceParams,
            ExtractAndDCInfo dcInfo, User user,
            Set<String> localWebdataconnectors) throws Exception {
        String tdsPath = datasourceParams.tdsPath;
        boolean includeFiles = datasourceParams.includeFiles;
        String workgroupSessionId = datasourceParams.workgroupSessionId;
        String xmlbase = datasourceParams.xmlbase;

        // Extracts
        ExtractStatus extractStatus = computeDatasourceExtractStatus(dcInfo);
        datasource.setRefreshableExtracts(extractStatus.hasActiveExtracts);
        datasource.setIncrementableExtracts(extractStatus.hasIncrementableExtracts);

        // Where to store the TDS files.
        RepoStorage repoStorage = determineRepoStorage(extractStatus, false,
                includeFiles);

        boolean storeComplete = repoStorage.storeComplete;
        boolean uploadExtractsAndStoreReduced = repoStorage.uploadExtractsAndStoreReduced;

        // Both ids are cleared first so a stale id from an earlier publish cannot win in
        // getPublishedResourceFile, which prefers the data id over the extract data id.
        datasource.setRepositoryDataId(null);
        datasource.setRepositoryExtractDataId(null);
        if (storeComplete) {
            File editedTdsFile = null;
            try {
                String path = m_siteService.prefix(datasource.getSite(),
                        "/datasources");
                // The returned file is the one to be stored in the repository.
                editedTdsFile = m_vqlServerService.editDatasourceOnPublish(
                        tdsPath, datasource, xmlbase, path,
                        localWebdataconnectors);
                long repositoryId = m_repositoryService.insertFile(
                        editedTdsFile.getAbsolutePath(),
                        datasource.getRepositoryUrl());
                datasource.setRepositoryDataId(repositoryId);
                // The size must be read here, before the finally block deletes the file.
                datasource.setSize(editedTdsFile.length());
                m_logger.info("Storing to repository:"
                        + datasource.getRepositoryUrl() + " repoId:"
                        + repositoryId + " size:" + datasource.getSize());
            } finally {
                if (editedTdsFile != null) {
                    editedTdsFile.delete();
                }
            }
        }

        if (uploadExtractsAndStoreReduced) {
            try {
                m_vqlSessionService.uploadExtractsForDatasource(datasource,
                        tdsPath, user, false, workgroupSessionId, xmlbase,
                        localWebdataconnectors);
            } catch (TableauException exc) {
                // For a DataSourceException of type NotFound the message becomes the type name;
                // for any other TableauException the exception's own message is kept.
                throw convertTableauException(
                        DatasourceErrorCode.DATASOURCE_UPLOAD_EXTRACT_FAILED,
                        exc);
            }
        }

        // True only for an upload-only publish. For example, a firebird extract sets both flags
        // and leaves this false.
        datasource.setDataEngineExtracts(uploadExtractsAndStoreReduced
                && !storeComplete);
    }

    /**
     * Wraps the single info in a list so the base class's list-based computeExtractStatus can be
     * reused.
     */
    public ExtractStatus computeDatasourceExtractStatus(ExtractAndDCInfo dcInfo) {
        ExtractAndDCInfoList dcInfoList = new ExtractAndDCInfoList();
        dcInfoList.add(dcInfo);
        return computeExtractStatus(dcInfoList);
    }

    @Override
    String getResourceName() {
        // The base class uses this name in its revision log messages.
        return RESOURCE_NAME;
    }

    public void saveDatasourceFileVersion(IAuthenticatedUser user,
            Datasource ds) throws Exception {
        // If feature is not enabled, we won't make any revisions.
        if (!m_configurationSupportService.isDatasourceVersioningEnabled()) {
            // Returns without doing anything, so no DatasourceVersion row is written and the
            // revision file store is not touched.
            return;
        }
        m_logger.info(String.format("Saving new version of datasource %s.",
                ds.getName()));
        File datasourceFile = null;
        try {
            // The file from the repository, without extract data
            datasourceFile = restoreDatasourceFile(user, ds);
            createVersion(ds, datasourceFile);
        } finally {
            // deleteQuietly accepts null, which covers a failed or empty restore.
            FileUtils.deleteQuietly(datasourceFile);
        }
    }

    private File restoreDatasourceFile(IAuthenticatedUser user,
            Datasource datasource) throws Exception {
        return getPublishedResourceFile(user, datasource, false);
    }

    /**
     * All failures, including a bad revision string, are logged and swallowed, so
     * saveDatasourceFileVersion does not throw for them.
     */
    private void createVersion(Datasource ds, File fileToSave) {
        try {
            int revisionNumber = getNewRevisionNumber(ds);
            // The random key is the only link between the persisted entity and the stored file;
            // restoreResourceRevisionFile looks the file up by it.
            String contentKey = UUID.randomUUID().toString();
            DatasourceVersion revision = new DatasourceVersion(ds,
                    revisionNumber, contentKey);

            // persist the entity
            m_datasourceVersionDao.persist(revision);
            // save the file
            m_revisionFileStoreService.putRevisionFile(contentKey, fileToSave);
            m_logger.info(new StringBuilder("Revision [")
                    .append(revisionNumber).append("] created for datasource [")
                    .append(ds.getId()).append("], saved under key [")
                    .append(contentKey).append("]").toString());
        } catch (Exception ex) {
            m_logger.error(
                    new StringBuilder("Unable to save revision for datasource [")
                            .append(ds.getId()).append("],")
                            .append(" revision [")
                            .append(ds.getRevision()).append("]").toString(),
                    ex);
        }
    }

    private int getNewRevisionNumber(Datasource ds) {
        // Converts the decimal revision string into the integer revision numbering scheme.
        String revisionStr = ds.getRevision();
        // Same formula as convertOldRevision. For example, "1.0" gives 10 - 9 = 1 and "1.2" gives
        // 12 - 9 = 3, so the version is numbered like the current head. A non-numeric string
        // throws NumberFormatException.
        Float headRevisionFloat = Float.parseFloat(revisionStr) * 10.0f - 9.0f;
        // intValue truncates toward zero, dropping any fractional part left by float rounding.
        return headRevisionFloat.intValue();
    }

}
