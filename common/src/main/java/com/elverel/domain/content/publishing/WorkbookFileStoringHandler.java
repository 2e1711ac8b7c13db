package com.elverel.domain.content.publishing;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.content.dao.IWorkbookVersionDao;
import com.elverel.domain.content.entity.WorkbookVersion;
import com.elverel.domain.content.exceptions.errorcodes.WorkbookErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.repository.service.IRevisionFileStoreService;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.service.IExtractService;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.service.publishing.PublishWorkbookParams;
import com.elverel.nativeapi.dll.ExtractAndDCInfoList;
import com.elverel.nativeapi.dll.TableauException;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class WorkbookFileStoringHandler extends PublishedResourceFileStoringHandler
{
    private final static String RESOURCE_NAME = "Workbook";

    final Log m_logger = LogFactory.getLog( this.getClass() );
    final ConfigurationSupportService m_configurationSupportService;
    final ISiteService m_siteService;
    final IExtractService m_extractService;
    final VqlServerService m_vqlServerService;
    final IWorkbookVersionDao m_workbookVersionDao;

    @Autowired
    public WorkbookFileStoringHandler(
        ConfigurationSupportService configurationSupportService,
        IRepositoryService repositoryService,
        ISiteService siteService,
        IExtractService extractService,
        VqlServerService vqlServerService,
        VqlSessionService vqlSessionService,
        IWorkbookVersionDao workbookVersionDao,
        IRevisionFileStoreService revisionFileStoreService )
    {
        super( repositoryService, vqlSessionService, workbookVersionDao, revisionFileStoreService);

        m_configurationSupportService = configurationSupportService;
        m_siteService = siteService;
        m_extractService = extractService;
        m_vqlServerService = vqlServerService;
        m_workbookVersionDao = workbookVersionDao;
    }

    @Transactional( rollbackFor = Exception.class, propagation = Propagation.REQUIRED )
    public void saveWorkbookFile(
        Workbook workbook,
        PublishWorkbookParams workbookParams,
        ExtractAndDCInfoList dcInfoList,
        User user,
        Set<String> localWebdataconnectors ) throws Exception
    {
        assert workbook.getViews() != null && workbook.getViews().size() > 0;
        final String twbPath = workbookParams.twbPath;
        final boolean calculateChecksum = workbookParams.calculateChecksum;
        final boolean includeFiles = workbookParams.includeFiles;
        final boolean isReducedTwbx = workbookParams.isReducedTwbx;

        ExtractStatus extractStatus = computeWorkbookExtractStatus(dcInfoList);
        workbook.setRefreshableExtracts(extractStatus.hasActiveExtracts);
        workbook.setIncrementableExtracts(extractStatus.hasIncrementableExtracts);
        // The third argument treats a reduced twb upload the same as a request to include files.
        // Either flag can lead the storage choice to require a complete copy.
        RepoStorage repoStorage = determineRepoStorage(extractStatus, calculateChecksum, includeFiles || isReducedTwbx);
        boolean storeComplete = repoStorage.storeComplete;
        boolean uploadExtractsAndStoreReduced = repoStorage.uploadExtractsAndStoreReduced;

        // These are all the disposable files we create in the process of preparing TWBX to be saved into the repository
        // They are to be cleaned up after the repository call (successful or not)
        List<File> tempFiles = new ArrayList<File>();

        // Extract entries are detached before the try block, so if storing fails afterwards, this
        // change is undone only by the transaction rolling back on the thrown exception.
        m_extractService.dissociateAllExtractEntriesForWorkbook(workbook);

        try
        {
            // Both repository ids are cleared first, so a branch that does not run leaves its id
            // null instead of pointing at the previous file.
            workbook.setRepositoryDataId(null);
            workbook.setRepositoryExtractDataId(null);

            if (storeComplete)
            {
                PrepareTwbxResult twbxResult = prepareTwbxForRepository(
                        twbPath,
                        RepositoryTwbxType.COMPLETE_TWBX,
                        user,
                        workbook,
                        workbookParams,
                        localWebdataconnectors,
                        tempFiles );
                File prepared = twbxResult.preparedTwbxFile;
                assert twbxResult.extractsDescriptor == null;
                assert twbxResult.extractsSizeBytes == null;

                long repositoryId = m_repositoryService.insertFile(prepared.getAbsolutePath(), workbook.getRepositoryUrl());
                workbook.setRepositoryDataId(repositoryId);
                // For a complete copy, the size is the prepared file alone. The reduced branch
                // below may overwrite it when both copies are stored.
                workbook.setSize(prepared.length());
                m_logger.info("Storing to repository:" + workbook.getRepositoryUrl() + " " +
                    "repoId:" + repositoryId + " size:" + workbook.getSize());

                if (calculateChecksum)
                {
                    // The checksum is taken over the edited file that was inserted into the
                    // repository, not over the uploaded source. It is computed only for the
                    // complete copy.
                    try (FileInputStream checksumStream = new FileInputStream(prepared))
                    {
                        String checksum = DigestUtils.sha256Hex(checksumStream);
                        workbook.setChecksum(checksum);
                    }
                }
            }

            if (uploadExtractsAndStoreReduced)
            {
                PrepareTwbxResult twbxResult = prepareTwbxForRepository(
                        twbPath,
                        RepositoryTwbxType.REDUCED_TWBX,
                        user,
                        workbook,
                        workbookParams,
                        localWebdataconnectors,
                        tempFiles );
                File prepared = twbxResult.preparedTwbxFile;
                String extractsDescriptor = twbxResult.extractsDescriptor;
                // Unboxing the Long throws on null. Only the reduced branches of
                // prepareTwbxForRepository fill this value.
                long extractsSizeBytes = twbxResult.extractsSizeBytes;

                // The extract entry is created before the file insert. If the insert fails, this
                // entry is removed only by the transaction rollback.
                m_extractService.createExtractEntryForWorkbook(extractsDescriptor, workbook);

                // The reduced copy is stored under the workbook's repository url with an "/extract" suffix.
                String extractRepoUrl = workbook.getRepositoryUrl() + "/extract";
                long repoExtractId = m_repositoryService.insertFile(prepared.getAbsolutePath(), extractRepoUrl);
                workbook.setRepositoryExtractDataId(repoExtractId);

                if (!m_configurationSupportService.isPublic())
                {
                    // Outside public mode the workbook size also counts the extracts.
                    workbook.setSize(prepared.length() + extractsSizeBytes);
                }
                m_logger.info("Storing to repository: " + extractRepoUrl + " " +
                    "repoExtractId:" + repoExtractId + " " +
                    "size:" + prepared.length() + " (twb)" + " + " + extractsSizeBytes + " (guid=" + extractsDescriptor + ") = " + workbook.getSize());
            }
        }
        catch (TableauException exc)
        {
            // Only TableauException is translated into a workbook error code. Every other
            // exception passes through unchanged but still rolls back the transaction.
            throw convertTableauException(WorkbookErrorCode.WORKBOOK_REPOSITORY_FILE_NOT_SAVED, exc);
        }
        finally
        {
            // delete whatever surviving temp files
            for (File temp : tempFiles)
            {
                // The return value of delete is ignored. A file that cannot be deleted is skipped
                // silently and the loop carries on.
                temp.delete();
            }
        }

        // Set only when the reduced copy was stored without a complete one, so a workbook stored
        // both ways reports false here.
        workbook.setDataEngineExtracts(uploadExtractsAndStoreReduced && !storeComplete);
    }

    @Transactional( rollbackFor = Exception.class, propagation = Propagation.REQUIRED )
    public void saveWorkbookFileRevision(IAuthenticatedUser user, Workbook workbook) throws Exception
    {
        // When versioning is off, no file is fetched and no revision is recorded.
        if (!m_configurationSupportService.isWorkbookVersioningEnabled())
            return;

        // Save the currently published workbook as a revision before it is replaced.
        m_logger.info( "Publishing over existing workbook [" + workbook.getName() + "], saving existing as revision.");

        File workbookFile = null;
        try
        {
            // Fetch the currently published workbook file.
            workbookFile = getPublishedResourceFile(user, workbook, false);
            createRevision(workbook, workbookFile);
        }
        finally
        {
            // This runs even when the fetch threw, so workbookFile can still be null at this
            // point.
            FileUtils.deleteQuietly(workbookFile);
        }
    }

    /**
     * Every exception is swallowed here, so a failed revision never rolls back the surrounding
     * publish transaction.
     */
    void createRevision(Workbook workbook, File fileToSave)
    {
        try
        {
            // The revision number comes from converting the workbook's old revision before the new
            // version row is written.
            final int revisionNumber = convertOldRevision(workbook);

            // A random key gives each stored revision file its own name, so two revisions of the
            // same workbook cannot overwrite each other.
            String contentKey = UUID.randomUUID().toString();

            // Record the revision and store its file under a fresh content key.
            WorkbookVersion workbookVersion = new WorkbookVersion( workbook, revisionNumber, contentKey );
            m_workbookVersionDao.persist( workbookVersion );

            // The row is persisted before the file is stored. If this put fails, the row stays in
            // the current transaction even though the error is only logged.
            m_revisionFileStoreService.putRevisionFile(contentKey, fileToSave);

            m_logger.info("Revision [" + revisionNumber + "] created for workbook [" + workbook.getId() + "], " +
                "saved under key [" + contentKey + "]");
        }
        catch (Exception e)
        {
            // A failed revision is only logged; the publish proceeds.
            m_logger.error("Unable to save revision for workbook [" + workbook.getId() + "]," +
                " revision [" + workbook.getRevision() + "]", e);
        }
    }

    private enum RepositoryTwbxType {
        COMPLETE_TWBX,  // full standalone .twbx
        REDUCED_TWBX    // .twb + extracts
    }

    /**
     * For COMPLETE_TWBX both extract fields stay null, which the asserts in saveWorkbookFile
     * depend on.
     */
    private class PrepareTwbxResult
    {
        // Valid values that should be pushed into the repository.
        // If the type of the result is REDUCED_TWBX, additional fields will have non-null values:
        public File preparedTwbxFile;
        public String extractsDescriptor;
        public Long extractsSizeBytes;
    }

    /**
     * Generates the file to be saved into the repository: edits the workbook for publishing and, depending on the
     * requested type, embeds or uploads its extracts.
     *
     * @param twbPath   path to the freshly exported local copy of the workbook (.twb or extracted .twbx)
     * @param requestedTwbxType  required output type
     * @param tempFiles   an input/output parameter meant to capture all the temporary files required for the repository push
     * @return  the prepared file together with the extract descriptor and size, if any
     */
    PrepareTwbxResult prepareTwbxForRepository(
        String twbPath,
        RepositoryTwbxType requestedTwbxType,
        User user,
        Workbook workbook,
        PublishWorkbookParams workbookParams,
        Set<String> localWebdataconnectors,
        List<File> tempFiles
    )
    throws Exception
    {
        final boolean isReducedTwbx = workbookParams.isReducedTwbx;
        final String extractsDescriptor = workbookParams.extractsDescriptor;
        final String workgroupSessionId = workbookParams.workgroupSessionId;
        final String host = workbookParams.host;
        final String xmlbase = workbookParams.xmlbase;

        // Prepare repository-ready twbx file.
        // If there are extracts that need to be uploaded,
        // keep track of any temporary files created
        // and any additional workbook extract info.
        PrepareTwbxResult result = new PrepareTwbxResult();
        // The source is either a full twbx or a twb alone. The requested type decides whether
        // extracts are uploaded, downloaded or left as they are.
        if (!isReducedTwbx)
        {
            if (requestedTwbxType == RepositoryTwbxType.COMPLETE_TWBX)
            {
                // Already a full .twbx, so no further action is needed.
                result.preparedTwbxFile = new File(twbPath);
                result.extractsDescriptor = null;    // n/a
                result.extractsSizeBytes = null;     // n/a
            } else
            {
                // Upload extracts (embedded in twbx) to VizQL.
                VqlSessionService.WorkbookExtractActionResult uploadResult = m_vqlSessionService.uploadExtractsForWorkbook(
                        workbook,
                        twbPath,
                        user,
                        workgroupSessionId );
                // The upload result is registered for deletion right away, so it is cleaned up
                // even if the later edit step throws.
                tempFiles.add(uploadResult.twbxFile);

                result.preparedTwbxFile = uploadResult.twbxFile;
                result.extractsDescriptor = uploadResult.extractsDescriptor;
                result.extractsSizeBytes = uploadResult.extractsSizeBytes;
            }
        }
        else    // if workbook twb only
        {
            if (requestedTwbxType == RepositoryTwbxType.COMPLETE_TWBX)
            {
                // Download extracts and embed in twbx.
                final File twbxFileWithouters = m_vqlSessionService.downloadExtractsForWorkbook(
                        workbook,
                        twbPath,
                        user,
                        null,
                        workgroupSessionId);
                tempFiles.add(twbxFileWithouters);

                result.preparedTwbxFile = twbxFileWithouters;
                result.extractsDescriptor = null;     // n/a
                result.extractsSizeBytes = null;      // n/a
            } else
            {
                // The twb is already available, the descriptor also required and size is fetched.
                result.preparedTwbxFile = new File(twbPath);
                result.extractsDescriptor = extractsDescriptor;
                // In this case the descriptor comes from the publish parameters, not from an
                // upload, and only its size is looked up.
                result.extractsSizeBytes = m_vqlSessionService.getExtractsSize(extractsDescriptor);
            }
        }

        // Edit the workbook for its destination under the site's workbooks path.
        String prefix = m_siteService.prefix(workbook.getSite(), "/workbooks");
        final File prepared = m_vqlServerService.editWorkbookOnPublish(
                result.preparedTwbxFile.getAbsolutePath(),
                workbook,
                xmlbase,
                prefix,
                host,
                localWebdataconnectors);
        tempFiles.add(prepared);

        // The pre-edit file reference is replaced, but any temporary copy of it stays in tempFiles
        // and is still deleted.
        result.preparedTwbxFile = prepared;
        return result;
    }

    /**
     * This passes straight through to the shared computeExtractStatus in the base handler.
     */
    public PublishedResourceFileStoringHandler.ExtractStatus computeWorkbookExtractStatus(ExtractAndDCInfoList dcInfoList)
    {
        return this.computeExtractStatus(dcInfoList);
    }

    @Override
    String getResourceName() { return RESOURCE_NAME; }
}
