/*
 * Spring-managed facade over file store operations. Most per-host calls open a
 * FileStoreServiceProvider for the named host, make one call on it, and close it through
 * try-with-resources, so no provider is shared between calls. Uploads all end in uploadFolder,
 * which tries writable hosts in turn until one accepts the folder. Single files and folder lists
 * are first staged in temporary directories that are deleted afterwards, and downloads are handed
 * to FileDownloader.
 */
package com.elverel.tdfs.client;

import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FileStoreSettings;
import com.elverel.tdfs.common.FolderList;
import com.elverel.tdfs.common.FolderListHelper;
import com.elverel.tdfs.common.FolderOperation;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.common.ListType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Public interface to the TDFS services
 */
@Component
public class FileStoreService {

    final FileStoreSettings m_fileStoreSettings;
    final HostLocator m_hostLocator;
    final FileStorePath m_fileStorePath;
    final FileStoreServiceHelper m_fileStoreServiceHelper;
    final FileDownloader m_fileDownloader;

    /**
     * Constructor used by Spring
     *
     * @param fileStoreSettings
     * @param hostLocator
     * @param fileStorePath
     * @param fileStoreServiceHelper
     * @param fileDownloader
     */
    @Autowired
    public FileStoreService(final FileStoreSettings fileStoreSettings,
                            final HostLocator hostLocator,
                            final FileStorePath fileStorePath,
                            final FileStoreServiceHelper fileStoreServiceHelper,
                            final FileDownloader fileDownloader)
    {
        m_fileStoreSettings = fileStoreSettings;
        m_hostLocator = hostLocator;
        m_fileStorePath = fileStorePath;
        m_fileStoreServiceHelper = fileStoreServiceHelper;
        m_fileDownloader = fileDownloader;
    }

    /**
     * Forces the specified host to sync with the provided list of folders.
     *
     * @param folders      folders to sync
     * @param fileType     type of folder
     * @param host         host to sync
     * @return number of failures experienced during syncing
     * @throws Exception
     */
	public int forceSync(final List<String> folders,
                         final String fileType,
                         final String host) throws Exception
    {
        int failureCount = 0;
        try (final FileStoreServiceProvider fssp =
                 new FileStoreServiceProvider(host,
                                              m_fileStoreSettings,
                                              m_hostLocator,
                                              m_fileStorePath)) {
            failureCount = fssp.forceSync(folders, fileType);
        }
        // The log line is written only after the provider has closed; an exception from forceSync
        // or close skips it.
        s_logger.info("Finished force syncing host " + host + ", failures: " + failureCount);
        return failureCount;
	}

    /**
     * Set a duration during which folders will not be reaped.
     */
    public void holdOffReapForNSeconds(final String host,
                                       final int seconds) throws Exception
    {
        try (final FileStoreServiceProvider fssp =
                 new FileStoreServiceProvider(host,
                                              m_fileStoreSettings,
                                              m_hostLocator,
                                              m_fileStorePath)) {
            fssp.holdOffReapForNSeconds(seconds);
        }
    }

    public boolean isDecommissioned(final String host) throws Exception
    {
        try (final FileStoreServiceProvider fssp =
                 new FileStoreServiceProvider(host,
                                              m_fileStoreSettings,
                                              m_hostLocator,
                                              m_fileStorePath)) {
            return fssp.isDecommissioned();
        }
    }

    /**
     * Unlike the other host queries, any failure here, including provider creation or close, is
     * logged and reported as false, so callers cannot tell an unreachable host from a read-only
     * one.
     */
    public boolean isWritable(final String host) throws Exception
    {
        try (final FileStoreServiceProvider fssp =
                 new FileStoreServiceProvider(host,
                                              m_fileStoreSettings,
                                              m_hostLocator,
                                              m_fileStorePath)) {
            return fssp.isWritable();
        } catch (Exception ex) {
            s_logger.warn("Exception from filestore client when calling isWritable.  " +
                          "Returning false", ex);
            return false;
        }
    }

    /**
    * Reset the decommissioning state on a host.
    */
    public void resetDecommissioningState(final String host) throws Exception
    {
        try (final FileStoreServiceProvider fssp =
                 new FileStoreServiceProvider(host,
                                              m_fileStoreSettings,
                                              m_hostLocator,
                                              m_fileStorePath)) {
            fssp.resetDecommissioningState();
        }
    }

    /**
    * Prepare a host for decommissioning.
    */
    public void prepareForDecommissioning(final String host) throws Exception
    {
        try (final FileStoreServiceProvider fssp =
                 new FileStoreServiceProvider(host,
                                              m_fileStoreSettings,
                                              m_hostLocator,
                                              m_fileStorePath)) {
            fssp.prepareForDecommissioning();
        }
    }

    /**
    * Remove a host from the list of active hosts.
    */
    public void decommission(final String host) throws Exception
    {
        try (final FileStoreServiceProvider fssp =
                 new FileStoreServiceProvider(host,
                                              m_fileStoreSettings,
                                              m_hostLocator,
                                              m_fileStorePath)) {
            fssp.decommission();
        }
    }

    /**
     * Stages the file as tmp/fileId/name and uploads the fileId directory; for example fileId 42
     * and report.txt upload the directory tmp/42 holding report.txt. The whole temporary tree is
     * deleted whether or not the upload succeeds, and deleteQuietly ignores failures during that
     * cleanup.
     */
    public void uploadFile(String fileId,
                           File file,
                           String fileType) throws Exception
    {
        // fileType serves only as the temporary directory's name prefix.
        Path tmpDir = Files.createTempDirectory(fileType);
        Path targetDir = tmpDir.resolve(fileId);
        try {
            FileUtils.copyFileToDirectory(file, targetDir.toFile());
            uploadFolder(targetDir.toString(), fileType);
        } finally {
            FileUtils.deleteQuietly(tmpDir.toFile());
        }
    }

    public void downloadFolder(String folderId,
                               String fileType,
                               File folderToWrite,
                               IFileStoreOperationCallback reporter) throws Exception
    {
        m_fileDownloader.downloadFolder(folderId, fileType, folderToWrite.toString(), reporter);
    }

    /**
     * The first host that accepts the folder ends the loop, so the folder is uploaded to just one
     * host. Any exception from a host, including connection setup, is logged at info level and the
     * next host is tried.
     */
    public void uploadFolder(final String folderName,
                             final String fileType) throws Exception
    {
        // Try to upload the folder to each writable host. If we encounter
        // an exception uploading to the current host, we'll try the next host
        // We continue with this policy until we run out of hosts
        final List<FileStoreHostConnectionInfo> writableHosts =
            m_fileStoreServiceHelper.getAllWritableHosts();
        // A distinct exception type separates having no writable hosts from every host failing,
        // which ends in the generic Exception below.
        if (writableHosts == null || writableHosts.isEmpty()) {
            throw new NoActiveHostException("No active file store hosts found");
        }
        for (final FileStoreHostConnectionInfo info: writableHosts) {
            final String hostName = info.getHostName();
            try (final FileStoreServiceProvider fssp =
                     new FileStoreServiceProvider(hostName,
                                                  m_fileStoreSettings,
                                                  m_hostLocator,
                                                  m_fileStorePath)) {
                fssp.uploadFolder(folderName, fileType);
                s_logger.info("Uploaded " + fileType + " folder '" + folderName + "' to File Store " +
                              "on host " + hostName);
                return;
            } catch (Exception ex) {
                s_logger.info("Failed to upload " + fileType +
                              " folder '" + folderName + "' to File Store on host " + hostName, ex);
            }
        }
        throw new Exception("Failed to upload " + fileType +
                            " folder '" + folderName + "' to File Store: no more writable hosts");
    }

    /**
     * Uploads the list under the provider's all-file type name with list type FULL and no folder
     * operations; the caller's fileType is recorded inside the list.
     */
    public void uploadAllFile(final List<String> folders,
                               final String fileType,
                               final long timeStamp) throws Exception
    {
        uploadListFile(FileStoreServiceProvider.getAllFileTypeName(), folders, fileType,
                       null, timeStamp, ListType.FULL);
    }

    /**
     * Like uploadAllFile but under the provider's some-file type name, with the caller choosing
     * the list type and operations.
     */
    public void uploadSomeFile(final List<String> folders,
                               final String fileType,
                               final List<FolderOperation> folderOperations,
                               final long timeStamp,
                               final ListType listType) throws Exception
    {
        uploadListFile(FileStoreServiceProvider.getSomeFileTypeName(), folders, fileType,
                       folderOperations, timeStamp, listType);
    }

    public long getFileStoreTimestamp() throws Exception
    {
        // This provider is created with a boolean rather than a host name.
        try (final FileStoreServiceProvider fssp =
                 new FileStoreServiceProvider(false,
                                              m_fileStoreSettings,
                                              m_hostLocator,
                                              m_fileStorePath)) {
            return fssp.getFileStoreTimestamp();
        }
    }

    /**
     * Writes one FolderList holding storedFileType, startTime, listType, the folder count, the
     * folders and the operations into a temporary file, then uploads the enclosing directory under
     * fileType.
     */
    public void uploadListFile(final String fileType,
                               final List<String> folders,
                               final String storedFileType,
                               final List<FolderOperation> folderOperations,
                               final long startTime,
                               final ListType listType) throws Exception
    {
        // fileType is the name prefix for both the temporary directory and the file.
        Path tmpdir = Files.createTempDirectory(fileType);
        Path tmpfile = Files.createTempFile(tmpdir, fileType, ".tmp");
        try {
            FolderListHelper.writeFolderList(tmpfile,
                    new FolderList(storedFileType, startTime, listType, folders.size(), folders, folderOperations));
            uploadFolder(tmpdir.toString(), fileType);
        } finally {
            // The file is deleted before its directory because Files.deleteIfExists cannot remove
            // a non-empty directory.
            Files.deleteIfExists(tmpfile);
            Files.deleteIfExists(tmpdir);
        }
    }

    static Log s_logger = LogFactory.getLog(FileStoreService.class);
}
