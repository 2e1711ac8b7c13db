package com.elverel.model.repository.service.impl;

import com.elverel.core.util.LocalFileCache;
import com.elverel.model.repository.service.IRevisionFileStoreService;
import com.elverel.tdfs.client.FileStoreService;
import com.elverel.tdfs.client.IFileStoreOperationCallback;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RevisionFileStoreService implements IRevisionFileStoreService
{
    final Log m_logger = LogFactory.getLog(RevisionFileStoreService.class);

    /**
     * This is used as part of the folder on disk that is storing the revision files.
     */
    private static final String STORED_FILE_TYPE = "revision";
    private static final String FILE_CACHE_SUFFIX = "fileCache";

    /**
     * Local cache for revision files
     */
    private final RevisionFileLocalCache m_cache;

    /**
     * Storage for revision files
     */
    private final FileStoreService m_fileStoreService;

    @Autowired
    public RevisionFileStoreService(FileStoreService fileStoreService) throws IOException
    {
        // local cache for revision files, kept under the temp folder
        String tempFolderPath = System.getProperty("java.io.tmpdir")
                + File.separator + FILE_CACHE_SUFFIX
                + File.separator + STORED_FILE_TYPE;
        // Cache root is <tmpdir>/fileCache/revision, with 2 retries and a wait setting of 2 passed
        // to the base cache.
        m_cache = new RevisionFileLocalCache(tempFolderPath, 2, 2);

        m_fileStoreService = fileStoreService;
    }

    /**
     * Puts file into revision storage and into local cache
     * Key should be assigned by client of the function
     *
     * @param key Key to associate content with. This key is used when requesting the content.
     * @param file File holder with full path to the initial location
     * @return the File which points to the local cache containing the uploaded revision file
     */
    @Override
    public File putRevisionFile(String key, File file) throws Exception
    {
        m_logger.info("Saving revision content, key [" + key + "], path [" + file.getAbsolutePath() + "]");

        // The cache copy comes first so the returned File points at the local copy, and its parent
        // folder is what gets uploaded.
        File fileToStore = m_cache.putIntoLocalCache(key, file);

        File folderToStore = fileToStore.getParentFile();
        // The whole containing folder is uploaded under the revision type, not just the single
        // file; downloads later look for a file named by the key inside that folder.
        m_fileStoreService.uploadFolder(folderToStore.getAbsolutePath(), STORED_FILE_TYPE);

        return fileToStore;
    }

    @Override
    public File getRevisionFile(String key) throws Exception
    {
        m_logger.info("Retriving revision content, key [" + key + "]");
        // Served from the local cache; on a miss the cache calls requestFileFromStorage to
        // download it.
        return m_cache.getFile(key);
    }

    class RevisionFileLocalCache extends LocalFileCache
    {
        public RevisionFileLocalCache(String root, int retryOnCreate, int waitOnCreate)
        {
            super(root, retryOnCreate, waitOnCreate);
        }

        /**
         * Returning null means there is no direct storage read, so every miss goes through
         * requestFileFromStorage.
         */
        @Override
        protected File serveFormStorage(String key)
        {
            // We will always go to TDFS
            return null;
        }

        /**
         * Copys revision content from central store and writes it to file.
         *
         * @param key  Key to use for retriving data
         * @param fileToWrite File where data should be saved.
         */
        @Override
        protected void requestFileFromStorage(String key, final File fileToWrite) throws Exception
        {
            IFileStoreOperationCallback progress = new IFileStoreOperationCallback()
            {
                // Touching at three quarters of the wait timeout keeps the file's modified time
                // fresh enough that a waiting reader does not treat a slow download as stalled.
                // For example, a timeout of 2000 ms gives a touch at most every 1500 ms.
                final int m_timeout = getWaitTimeout() * 3/4;
                long m_prevTime;

                public void reportProgress(String fileName, long bytesWritten) throws Exception
                {
                    long newTime = new Date().getTime();

                    // m_prevTime starts at 0, so the first progress report always touches the
                    // file.
                    if (m_prevTime + m_timeout < newTime)
                    {
                        m_prevTime = newTime;

                        // Touch the file being written
                        fileToWrite.setLastModified(m_prevTime);
                    }
                }
            };

            File folderToWrite = fileToWrite.getParentFile();
            // The downloaded folder is expected to contain a file named exactly as the key,
            // matching how putRevisionFile uploaded it.
            m_fileStoreService.downloadFolder(key, STORED_FILE_TYPE, folderToWrite, progress);

            File expectedFile = new File(folderToWrite, key);
            // A download that completes without producing the expected file is treated as a
            // failure rather than returning an empty cache entry.
            if (!expectedFile.exists())
            {
                throw new RuntimeException("Download folder failed: Expected file "
                    + key + " does not exist in folder " + folderToWrite.getAbsolutePath());
            }
        }
    }
}
