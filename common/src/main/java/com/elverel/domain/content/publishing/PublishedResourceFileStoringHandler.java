package com.elverel.domain.content.publishing;

import com.elverel.domain.content.IResourceVersion;
import com.elverel.domain.exceptions.IErrorCode;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.TableauNativeException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.repository.service.IRevisionFileStoreService;
import com.elverel.model.workgroup.IPublishedResource;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.IPublishedResourceVersionDao;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.nativeapi.dll.DataSourceException;
import com.elverel.nativeapi.dll.ExtractAndDCInfo;
import com.elverel.nativeapi.dll.ExtractAndDCInfoList;
import com.elverel.nativeapi.dll.TableauException;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract class providing common routines to store and retrieve from repository
 * a published resource.
 */
public abstract class PublishedResourceFileStoringHandler {

    private static final Log LOGGER = LogFactory
            .getLog(PublishedResourceFileStoringHandler.class);

    final IRepositoryService m_repositoryService;

    final VqlSessionService m_vqlSessionService;

    final IPublishedResourceVersionDao<? extends IResourceVersion> m_resourceVersionDao;

    final IRevisionFileStoreService m_revisionFileStoreService;

    PublishedResourceFileStoringHandler(
            IRepositoryService repositoryService,
            VqlSessionService vqlSessionService,
            IPublishedResourceVersionDao<? extends IResourceVersion> resourceVersionDao,
            IRevisionFileStoreService revisionFileStoreService) {
        m_repositoryService = repositoryService;
        m_vqlSessionService = vqlSessionService;
        m_resourceVersionDao = resourceVersionDao;
        m_revisionFileStoreService = revisionFileStoreService;
    }

    /**
     * Name of the resource used in log messages.
     */
    abstract String getResourceName();

    /**
     * Retrieve the file from the repository. Returns null if the retrieval fails. Caller should
     * delete returned file when done.
     */
    File getRepositoryFile(long repoDataId) throws Exception {
        // The temporary file is created before the download so the repository service has a path
        // to write into.
        File repositoryFile = File.createTempFile("downloadRepoFile", ".tmp");
        try {
            m_repositoryService
                    .getFile(repositoryFile.getAbsolutePath(), repoDataId);
        } catch (Throwable e) {
            repositoryFile.delete();
            repositoryFile = null;
        }

        return repositoryFile;
    }

    /**
     * Retrieve the file from the repository and incorporate extract data into it. Caller should
     * delete file when done.
     */
    File getRepositoryFileWithExtracts(IAuthenticatedUser user,
            IPublishedResource resource) throws Exception {
        File fileWithoutExtract = getRepositoryFile(resource
                .getRepositoryExtractDataId());

        try {
            return combineFileWithExtract(user, resource, fileWithoutExtract);
        } finally {
            // This delete follows the call without a null check, so it relies on getRepositoryFile
            // having returned a file.
            fileWithoutExtract.delete();
        }
    }

    /**
     * Combine the resource's serialized file without extracts and its extracts.
     *
     * @param fileToCombine
     *            - can come from repo, or from revision file store
     */
    File combineFileWithExtract(IAuthenticatedUser user,
            IPublishedResource resource, File fileToCombine) throws Exception {
        // The cast assumes the structural object of the authenticated user is a User entity.
        User userEntity = (User) user.getUser().getStructuralObject();
        return m_vqlSessionService.downloadExtractsForResource(
                userEntity, resource, resource.getResourceType(),
                fileToCombine.getAbsolutePath(), user.getSessionId());
    }

    /**
     * Returns the resource's file from the repository. If only the extract-reduced file is stored
     * and extracts are requested, the extracts are merged into it.
     */
    public File getPublishedResourceFile(IAuthenticatedUser user,
            IPublishedResource resource, boolean withExtract) throws Exception {
        // Retrieve the file from the repository
        File repositoryFile = null;

        // The complete file takes precedence. The extract-reduced file is read only when no
        // complete file id is set, and null is returned when neither id is set.
        if (resource.getRepositoryDataId() != null) {
            // Repository id corresponds to TDS file without
            // data
            repositoryFile = getRepositoryFile(resource.getRepositoryDataId());
        } else if (resource.getRepositoryExtractDataId() != null) {
            // No regular repository store, only the file reduced
            // of its extracts is stored
            if (withExtract) {
                repositoryFile = getRepositoryFileWithExtracts(user,
                        resource);
            } else {
                repositoryFile = getRepositoryFile(resource
                        .getRepositoryExtractDataId());
            }
        }

        return repositoryFile;
    }

    /**
     * Where to store the published resource files in the server repository.
     */
    class RepoStorage {
        public boolean storeComplete;

        public boolean uploadExtractsAndStoreReduced;
    };

    /**
     * Decide where (if anywhere) to store the resource and/or its files for server repository.
     */
    RepoStorage determineRepoStorage(ExtractStatus extractStatus,
            boolean calculateChecksum, boolean tdeFilesOnServer) {
        RepoStorage extractStorage = new RepoStorage();

        // Active extracts are always uploaded and a reduced file stored. A complete copy is kept
        // as well when a checksum is needed or any extract is firebird.
        if (extractStatus.hasActiveExtracts) {
            extractStorage.uploadExtractsAndStoreReduced = true;
            extractStorage.storeComplete = calculateChecksum
                    || extractStatus.hasFirebirdExtracts;
        } else if (extractStatus.hasRootDataEngineConnection && tdeFilesOnServer) {
            extractStorage.storeComplete = calculateChecksum;
            extractStorage.uploadExtractsAndStoreReduced = true;
        } else {
            // Without extracts, only the complete file is stored.
            extractStorage.storeComplete = true;
            extractStorage.uploadExtractsAndStoreReduced = false;
        }

        return extractStorage;
    }

    /**
     * Retrieves a given resource revision file. Returns null if file is not found for the requested revision. The
     * caller is responsible for deleting the returned file.
     *
     * @param versionNumber
     *            which version we want to retrieve
     * @return file for version
     */
    public File restoreResourceRevisionFile(IAuthenticatedUser user,
            IPublishedResource resource, int versionNumber, boolean withExtract)
            throws Exception {

        // Convert the resource's decimal revision into the integer version numbering.
        int headRevision = convertOldRevision(resource);
        // The head revision is served from the live repository file, not from the revision store,
        // because it was never saved there.
        if (headRevision == versionNumber) {
            LOGGER.info(String.format(
                    "File for 'head' revision requested for %s [%d]",
                    getResourceName(), resource.getId()));
            // Get the head revision of this resource.
            return getPublishedResourceFile(user, resource,
                    withExtract);
        } else if (headRevision < versionNumber) {
            throw new NotFoundException();
        } else {
            LOGGER.info(String
                    .format("File for non-head revision requested for %s [%d] revision [%d]",
                            getResourceName(), resource.getId(), versionNumber));
        }

        // Get the requested historical version of this resource
        IResourceVersion version = m_resourceVersionDao
                .findVersionByResourceIdAndVersionNumber(resource.getSite()
                        .getId(), resource.getId(), versionNumber);
        if (version != null) {
            String contentKey = version.getContentKey();
            // Retrieve the file from the revision file store
            File fileWithoutExtract = m_revisionFileStoreService
                    .getRevisionFile(contentKey);
            LOGGER.info(String
                    .format("%s version %d for Id %d retrieved into temp file %s",
                            getResourceName(), versionNumber, resource.getId(),
                            fileWithoutExtract.getAbsolutePath()));
            // When extracts are merged in, the unmerged temporary file is always deleted. Without
            // extracts the temporary file is handed to the caller.
            if (withExtract) {
                try {
                    // get extracts and inject into the file
                    LOGGER.info(String.format(
                            "%s [%d] is requested with extract",
                            getResourceName(), resource.getId()));
                    return combineFileWithExtract(user, resource,
                            fileWithoutExtract);
                } finally {
                    // Cleanup resources
                    fileWithoutExtract.delete();
                }
            } else {
                // caller's responsibility to delete file
                return fileWithoutExtract;
            }
        } else {
            LOGGER.info(String.format(
                    "%s version %d for Id %d was not found",
                    getResourceName(), versionNumber, resource.getId()));
            return null;
        }
    }

    /**
     * Removes a resource revision file. If the revision requested represents the head revision no action taken.
     */
    public void removeResourceRevisionFile(IAuthenticatedUser user,
            IPublishedResource resource, int versionNumber) throws Exception {
        // Convert the resource's decimal revision into the integer version numbering.
        int headRevision = convertOldRevision(resource);
        // The head revision has no stored revision content, so removing it is skipped with only a
        // log entry.
        if (headRevision == versionNumber) {
            LOGGER.info(String.format("Cannot remove 'head' revision requested for %s [%d]",
                    getResourceName(),
                    resource.getId()));
            return;
        }

        // The site comes from the user here, while restoreResourceRevisionFile uses the resource's
        // own site.
        m_resourceVersionDao.deleteContentByResourceIdAndVersionNumber(user
                .getSiteId(), resource.getId(), versionNumber);
    }

    ExtractStatus computeExtractStatus(ExtractAndDCInfoList dcList) {
        // Extracts
        ExtractStatus extractStatus = new ExtractStatus();
        extractStatus.hasActiveExtracts = false;
        extractStatus.hasIncrementableExtracts = false;
        extractStatus.hasFirebirdExtracts = false;
        extractStatus.hasRootDataEngineConnection = false;
        // The flags combine with OR across all connections. An empty list leaves every flag false,
        // which means the complete file is stored.
        for (int i = 0; i < dcList.size(); i++) {
            ExtractAndDCInfo dcInfo = dcList.get(i);
            if (dcInfo.getExtractActive()) {
                extractStatus.hasActiveExtracts = true;
                if (dcInfo.getExtractIncrementable()) {
                    extractStatus.hasIncrementableExtracts = true;
                }
                // Only active extracts count toward the incrementable and firebird flags.
                if (dcInfo.getExtractClass().equals("firebird")) {
                    extractStatus.hasFirebirdExtracts = true;
                }
            }
            // A connection with no "class" attribute would throw here, since equals is called on
            // the looked-up value.
            if (dcInfo.getConnectionAttrs().get("class")
                    .equals("dataengine")) {
                extractStatus.hasRootDataEngineConnection = true;
            }
        }
        return extractStatus;
    }

    /**
     * Extract information about a published datasource or workbook.
     */
    public static class ExtractStatus {
        public boolean hasActiveExtracts;

        public boolean hasIncrementableExtracts;

        public boolean hasFirebirdExtracts;

        public boolean hasRootDataEngineConnection;
    }

    TableauNativeException convertTableauException(
            IErrorCode code,
            TableauException exc) {
        if (exc instanceof DataSourceException) {
            DataSourceException dse = (DataSourceException) exc;
            String msg = dse.GetTypeName();
            // For NotFound, the type name is used as the message and the detail message is
            // dropped.
            if (dse.GetType() != DataSourceException.Type.NotFound) {
                msg = dse.getMessage();
            }
            return new TableauNativeException(code, msg, dse);
        }
        return new TableauNativeException(code, exc.getMessage(), exc);
    }

    int convertOldRevision(IPublishedResource resource) {
        String revisionStr = resource.getRevision();
        // Maps the decimal revision string to the integer version: "1.0" gives 1 and "1.3" gives
        // 4. It assumes at most one digit after the point, since "1.10" would give 2.
        Float headRevisionFloat = Float.parseFloat(revisionStr) * 10.0f - 9.0f;
        return headRevisionFloat.intValue();
    }
}
