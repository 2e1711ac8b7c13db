package com.elverel.model.repository.service.impl;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.elverel.core.blobstorage.BlobStorageResultInfo;
import com.elverel.core.blobstorage.IBlobStorageService;
import com.elverel.core.util.EncodingUtils;
import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.model.repository.service.IRepositoryService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.hibernate.LobHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.aspectj.runtime.internal.Conversions;
/**
 * Blob storage based implementation of {@link IRepositoryService}. The actual
 * data is persisted in blob storage service. The ID for the data is auto
 * generated and hence we cannot reuse existing IDs provided by the caller if
 * any. Blob storage is tried first for the read and if it fails, then, if
 * configured, the repository data table is used as a fallback option.<br>
 * <br>
 * 
 * <b>Insertion:</b><br>
 * <code>
 *  1.  Make an entry in repository table to get the ID (with the actual
 *      data if configured to write to the database as well)
 *  2.  Write the data to blob storage
 *       a.  If write to blob storage is configured to be asynchronous, 
 *                   then Data is first copied and then its asynchronous write to
 *                   Blob storage is initiated and if status is known, either 
 *                   {@link BlobStorageBasedRepositoryService#onInsertSuccess(String, long, String)} 
 *                   or {@link #onInsertFailure(String, long, String, BlobStorageResultInfo, Throwable)} is
 *                   called
 *       b. If write to blob storage is not asynchronous, 
 *                   then Data is synchronously written to blob storage
 *             if status is know either 
 *                   {@link BlobStorageBasedRepositoryService#onInsertSuccess(String, long, String)} 
 *                   or {@link #onInsertFailure(String, long, String, BlobStorageResultInfo, Throwable)} is
 *                   called
 *       c. If write to cloud blob storage fails, the entry in the repository
 *          data table may be left as an orphan. Such entries are removed
 *          by {@link #deleteOrphanedRecords()}
 *     </code>
 * <br>
 * 
 * <b>Retrieval:</b><br>
 * <code>
 * 		1. Make a blob storage call. 
 *      2. If blob storage fails to provide the data and we are configured not to 
 *         read from db, throw an exception
 *      3. Try finding the data in the repository data table
 *      4. Return the data
 *  	</code>
 */
public class BlobStorageBasedRepositoryService implements IRepositoryService
{
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;

    static {
        ajc$preClinit();
    }

    /**
     * Deletions from deleteList run on this single worker thread, so they are applied one batch at
     * a time, in submission order, and off the caller's thread and transaction.
     */
    private static final Logger LOGGER = LoggerFactory
            .getLogger(BlobStorageBasedRepositoryService.class);

    private final IRepositoryDataDao m_repositoryDataDao;

    private final IBlobStorageService m_blobStorageService;

    private final BlobStorageBasedRepositoryServiceConfig m_config;

    private final String m_blobStorageKeyPrefix;

    private final ExecutorService m_repositoryDeleteExecutorService;

    public BlobStorageBasedRepositoryService(
            IBlobStorageService blobStorageService,
            BlobStorageBasedRepositoryServiceConfig config,
            IRepositoryDataDao repositoryDataDao)
    {
        m_blobStorageKeyPrefix = config.getBlobStorageKeyPrefix();
        m_blobStorageService = blobStorageService;
        m_config = config;
        m_repositoryDataDao = repositoryDataDao;
        // One thread only: a queued Deleter never runs alongside another one, so two batches never
        // race to delete the same keys or rows.
        m_repositoryDeleteExecutorService = Executors
                .newFixedThreadPool(1);

    }

    /**
     * Stops accepting new deletions when the bean is destroyed. Batches already queued still run,
     * but nothing waits for them to finish.
     */
    @PreDestroy
    public void shutdown()
    {
        m_repositoryDeleteExecutorService.shutdown();
    }

    /**
     * Inserts the input into the repository table (as binary large object if
     * configured to write to the database as well) and writes it to blob
     * storage. If writing to blob storage is asynchronous, then it makes a
     * physical copy of the input, fires an asynchronous write to blob storage
     * and links the callback which calls
     * {@link #onInsertSuccess(String, long, String)} when write is successful
     * or calls
     * {@link #onInsertFailure(String, long, String, BlobStorageResultInfo, Throwable)}
     * on failure. If writing to blob storage is not asynchronous, then it calls
     * {@link #writeToBlobStorage(String, Data)} before returning to the caller.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public long insert(InputStream input, String name)
            throws RepositoryException
    {
        return Conversions.longValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BlobStorageBasedRepositoryService$AjcClosure1(new Object[] {this, input, name}), ajc$tjp_0));
    }

    static final long insert_aroundBody0(BlobStorageBasedRepositoryService ajc$this, InputStream input, String name)
    {
        try {
            // The stream is not copied here. In the asynchronous path it is read once to make a
            // temporary file; in the synchronous path it is handed straight to blob storage. The
            // caller keeps ownership and must close it.
            Data data = ajc$this.new Data(input);
            long repoId = ajc$this.writeData(data, name);
            return repoId;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Decodes the base64 encoded string passed as input and inserts the
     * resulting bytes into the repository.
     *
     * @param data
     *            The base64 encoded data.
     * @param name
     *            Name used for the data.
     * @return The ID of the inserted data.
     * @throws RepositoryException
     */

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public long insertString(String data, String name)
            throws RepositoryException
    {
        return Conversions.longValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BlobStorageBasedRepositoryService$AjcClosure3(new Object[] {this, data, name}), ajc$tjp_1));
    }

    static final long insertString_aroundBody2(BlobStorageBasedRepositoryService ajc$this, String data, String name)
    {
        try {
            // The decoded bytes sit in memory, so the stream's available() is their full length. The
            // database path relies on that when it sizes the blob.
            try (InputStream inputStream = new ByteArrayInputStream(EncodingUtils.base64Decode(data)))
            {
                return ajc$this.writeData(ajc$this.new Data(inputStream), name);
            }
            catch (IOException ioe)
            {
                String msg = String.format("Failed to insert \"%s\" data in repository", name);
                throw new RepositoryException(msg, ioe);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public long insertFile(String filePath, String name)
            throws RepositoryException
    {
        return Conversions.longValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BlobStorageBasedRepositoryService$AjcClosure5(new Object[] {this, filePath, name}), ajc$tjp_2));
    }

    static final long insertFile_aroundBody4(BlobStorageBasedRepositoryService ajc$this, String filePath, String name)
    {
        try {
            File file = new File(filePath);
            long repoId = ajc$this.writeData(ajc$this.new Data(file), name);
            return repoId;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Wraps a single ID so it goes through the same asynchronous path as a list. The call returns
     * before anything is deleted.
     */
    @Override
    public void delete(Long dataId)
    {
        List<Long> dataIds = new ArrayList<Long>();
        dataIds.add(dataId);
        deleteList(dataIds);
    }

    @Override
    public void deleteList(List<Long> itemsToDelete)
    {
        // A null or empty list is only logged and never reaches the executor, so Deleter always
        // gets at least one ID.
        if (itemsToDelete == null || itemsToDelete.isEmpty())
        {
            LOGGER.info("No item found in given list to delete.");
        }
        else
        {
            // The list is used by the worker thread after this returns. Callers must not change it
            // afterwards.
            m_repositoryDeleteExecutorService.submit(new Deleter(itemsToDelete));
        }

    }

    /**
     * Reads all data for the given ID from the repository into a byte array
     *
     * @throws RepositoryException
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public byte[] get(long dataId)
            throws RepositoryException
    {
        return (byte[]) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BlobStorageBasedRepositoryService$AjcClosure7(new Object[] {this, dataId}), ajc$tjp_3);
    }

    static final byte[] get_aroundBody6(BlobStorageBasedRepositoryService ajc$this, long dataId)
    {
        try {
            // The whole payload is buffered in memory. Use getFile for data that may be large.
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream())
            {
                ajc$this.readData(dataId, outputStream);
                return outputStream.toByteArray();
            }
            catch (IOException ioe)
            {
                String msg = String.format("Failed to read data from repository with id \"%d\"", dataId);
                throw new RepositoryException(msg, ioe);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Reads the data for the given ID from the repository into a file
     *
     * @throws RepositoryException
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void getFile(String path, long dataId)
            throws RepositoryException
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new BlobStorageBasedRepositoryService$AjcClosure9(new Object[] {this, path, dataId}), ajc$tjp_4);
    }

    static final void getFile_aroundBody8(BlobStorageBasedRepositoryService ajc$this, String path, long dataId)
    {
        try {
            // The target file is created or truncated before the read, so a failed read can leave an
            // empty or partial file at path.
            try (FileOutputStream outputStream = new FileOutputStream(path))
            {
                ajc$this.readData(dataId, outputStream);
            }
            catch (IOException ioe)
            {
                String msg = String.format("Failed to read data from repository with id \"%d\" into file \"%s\"", dataId, path);
                throw new RepositoryException(msg, ioe);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Finds orphaned records in the repository data table and deletes them
     * from blob storage and the table.
     */
    @Override
    public void deleteOrphanedRecords() throws RepositoryException
    {
        // The DAO picks which rows count as orphaned, using the configured expiry in minutes. The
        // expiry gives in-flight inserts time to finish their blob write before their rows are
        // treated as orphans.
        List<Long> orphanRecords = m_repositoryDataDao.getOrphanedRecords(m_config.getRepositoryExpirationMinutes());
        if (orphanRecords == null || orphanRecords.isEmpty())
        {
            LOGGER.info("No orphan record found to delete.");
        }
        else
        {
            // Runs on the calling thread, not the delete executor, so this method returns only
            // after the whole batch has been processed.
            new Deleter(orphanRecords).run();
        }
    }

    private long writeData(Data data, String name) throws RepositoryException 
    {
        LOGGER.debug(String.format("Inserting \"%s\" in repository.", name));

        final boolean writeToDBAlso = m_config.isWriteToDBAlso();
        final boolean writeAsynchronouslyToBlobStorage = m_config.isWriteToDBAlso();

        // The database write reads its stream to the end, so a caller's stream is buffered once
        // and each write gets its own stream over the same bytes.
        Data dataForDB = data;
        if (writeToDBAlso && data.getInputStream() != null)
        {
            try
            {
                byte[] bytes = IOUtils.toByteArray(data.getInputStream());
                dataForDB = new Data(new ByteArrayInputStream(bytes));
                data = new Data(new ByteArrayInputStream(bytes));
            }
            catch (IOException ioe)
            {
                String msg = String.format("Failed to read data for \"%s\"", name);
                throw new RepositoryException(msg, ioe);
            }
        }

        // The row is persisted first because its generated ID is what builds the blob key. Blob
        // storage therefore never holds a key without a matching row, though a row can exist
        // without a blob.
        long repoId = getRepositoryId(dataForDB, name, writeToDBAlso);

        // Example: a prefix of "repo/" and ID 42 give the key "repo/42".
        String key = getKeyForBlobStorage(repoId);
        LOGGER.debug(String.format("Successfully added entry to database for "
                + "\"%s\"with id \"%d\" and will use key \"%s\" for blob " + "storage", name, repoId, key));

        // Any RepositoryException from here propagates out of the @Transactional caller, so the
        // database row written above is rolled back too.
        writeToBlobStorage(repoId, key, data, name, writeAsynchronouslyToBlobStorage);

        return repoId;
    }

    private long getRepositoryId(Data data, String name, boolean writeToDBAlso) throws RepositoryException 
    {
        RepositoryData repositoryData;
        if (writeToDBAlso)
        {
            LOGGER.info(String.format("Adding actual data to database for "
                    + "\"%s\"", name));
            InputStream inputStream = null;
            final LobHelper lh = m_repositoryDataDao.getLobHelper();
            boolean closeInputStream = false;
            try
            {
                // Data holds exactly one of stream or file. A null stream means the file is the
                // source.
                if (data.getInputStream() == null)
                {
                    // A stream opened here is owned by this method, so only this stream is closed
                    // in the finally block. A stream supplied by the caller is left open.
                    inputStream = new FileInputStream(data.getFile());
                    closeInputStream = true;
                }
                else
                {
                    inputStream = data.getInputStream();
                }
                // available() is used as the blob length. That is the full size only for sources
                // that report all remaining bytes, such as a byte array or a local file. Other
                // streams may give a shorter length.
                repositoryData = new RepositoryData(name,
                        lh.createBlob(inputStream, inputStream.available()));
                m_repositoryDataDao.persist(repositoryData);
                // Flushes so the row is inserted now, and the generated ID and any database error
                // show up before the blob write starts.
                m_repositoryDataDao.flush();
            }
            catch (IOException ioe)
            {
                String msg = String.format("Failed to write data to database " + "for \"%s\"", name);
                throw new RepositoryException(msg, ioe);
            }
            finally
            {
                if (closeInputStream)
                {
                    try
                    {
                        // A close failure is only logged, because the row is already persisted and
                        // the ID is valid.
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        LOGGER.error(String.format("Error closing inputStream used to "
                                + "write data to database for \"%s\"", name));
                    }
                }
            }
        }
        else
        {
            LOGGER.info(String.format("Adding dummy entry to database for " + "\"%s\"", name));
            // A row with null content still reserves an ID for the blob key. With this setting a
            // failed blob read has no data to fall back to.
            repositoryData = new RepositoryData(name, null);
            m_repositoryDataDao.persist(repositoryData);
        }

        return repositoryData.getId();
    }

    private void writeToBlobStorage(long repoId,
            String key, Data data,
            String name, boolean writeAsynchronouslyToBlobStorage)
            throws RepositoryException
    {
        if (writeAsynchronouslyToBlobStorage)
        {
            // deal with callback
            LOGGER.info("Writing asynchronously to blob storage");
            Data copiedData = null;
            try
            {
                // The copy lets the caller close or delete its source as soon as insert returns,
                // while the upload goes on in the background.
                copiedData = new Data(createCopyOfData(data));
            }
            catch (IOException ioe)
            {
                String msg = String.format("Failed to copy data for key \"%s\" before "
                        + "initiating asynchronous write to blobstorage", key);
                throw new RepositoryException(msg, ioe);
            }
            final Data copiedDataFinal = copiedData;
            // This method returns before the write finishes, so an asynchronous failure is only
            // logged. It never rolls back the row, and the row is later left to
            // deleteOrphanedRecords.
            Futures.addCallback(writeAsynchronouslyToBlobStorage(key, copiedData),
                    new FutureCallback<BlobStorageResultInfo>()
                    {

                @Override
                public void onSuccess(BlobStorageResultInfo result)
                {
                    // The temporary copy is deleted whatever the outcome, so a failed upload
                    // cannot be retried from it.
                    copiedDataFinal.getFile().delete();
                    if (result.getStatus() == BlobStorageResultInfo.Status.SUCCEEDED)
                    {
                        onInsertSuccess(name, repoId, key);
                    } 
                    else
                    {
                        onInsertFailure(name, repoId, key, result, null);
                    }
                }

                @Override
                public void onFailure(Throwable thrown)
                {
                    copiedDataFinal.getFile().delete();
                    onInsertFailure(name, repoId, key, null, thrown);
                }

            });
        }
        else
        {
            LOGGER.info("Writing synchronously to blob storage");
            BlobStorageResultInfo blobStorageResultInfo = writeToBlobStorage(key, data);
            // In the synchronous path, a failure status becomes an exception so that the
            // surrounding transaction rolls back the row.
            if (blobStorageResultInfo.getStatus() == BlobStorageResultInfo.Status.SUCCEEDED)
            {
                onInsertSuccess(name, repoId, key);
            }
            else
            {
                String msg = onInsertFailure(name, repoId, key, blobStorageResultInfo, null);
                throw new RepositoryException(msg);
            }
        }
    }

    private File createCopyOfData(Data data) throws IOException 
    {
        // The temporary file is created before the copy. If the copy throws, the file is left
        // behind on disk.
        File tempFile = File.createTempFile("blobBasedRepo", ".temp");
        if (data.getFile() != null)
        {
            FileUtils.copyFile(data.getFile(), tempFile);
        } 
        else
        {
            // This reads the caller's stream to its end, so that stream cannot be read again
            // afterwards.
            FileUtils.copyInputStreamToFile(data.getInputStream(), tempFile);
        }
        return tempFile;
    }

    private BlobStorageResultInfo writeToBlobStorage(String key, Data data)
    {
        if (data.getFile() == null)
        {
            return m_blobStorageService.put(key, data.getInputStream());
        }
        else
        {
            return m_blobStorageService.put(key, data.getFile());
        }
    }

    private ListenableFuture<BlobStorageResultInfo> writeAsynchronouslyToBlobStorage(String key, Data data)
    {
        if (data.getFile() == null)
        {
            return m_blobStorageService.putAsync(key, data.getInputStream());
        }
        else
        {
            return m_blobStorageService.putAsync(key, data.getFile());
        }
    }

    private void readData(long dataId, OutputStream outputStream)
            throws RepositoryException 
    {
        LOGGER.debug(String.format("Reading \"%d\" from repository.", dataId));
        String key = getKeyForBlobStorage(dataId);
        // The service may already have written some bytes to outputStream before it reports a
        // failure. The fallback then appends the database content after them.
        BlobStorageResultInfo blobStorageResultInfo = m_blobStorageService.get(key, outputStream);
        if (blobStorageResultInfo.getStatus() == BlobStorageResultInfo.Status.SUCCEEDED)
        {
            LOGGER.debug(String.format("Successfully read data from "
                    + "repository with id \"%d\" and key \"%s\"", dataId, key));
            return;
        }

        String msg = String.format("Failed to read data from repository " + "with id \"%d\" and key \"%s\". Response from "
                + "blob storage: Status=%s Reason=%s", dataId, key, blobStorageResultInfo.getStatus(),
                blobStorageResultInfo.getReason());
        // When the fallback is used, the blob storage failure is logged only at debug level,
        // because the database read may still succeed.
        if (m_config.isFallbackToDBOnRead())
        {
            if (blobStorageResultInfo.getCause() == null)
                LOGGER.debug(msg);
            else
                LOGGER.debug(msg, blobStorageResultInfo.getCause());
            LOGGER.info("Trying to read from database as a fallback " + "scenario.");
            RepositoryData repositoryData = m_repositoryDataDao.findById(dataId);
            // A missing row is reported as an error. A row with null content fails later, inside
            // the try block.
            if (repositoryData == null)
            {
                msg = String.format("The dataId \"%d\" does not exist in the " + "database.", dataId);
                throw new RepositoryException(msg);
            }
            try
            {
                // The blob's binary stream is not closed here.
                IOUtils.copy(repositoryData.getContent().getBinaryStream(), outputStream);
                LOGGER.debug(String.format("Successfully read data form " + "database for data id \"%d\"", dataId));            
            }
            catch(IOException | SQLException exp)
            {
                msg = String.format("Failed to read data from database for " + "data id \"%d\"", dataId);
                throw new RepositoryException(msg, exp);
            }
        }
        else
        {
            LOGGER.info("Not falling back to database on failure.");
            if (blobStorageResultInfo.getCause() == null)
                throw new RepositoryException(msg);
            else
                throw new RepositoryException(msg, blobStorageResultInfo.getCause());
        }
    }

    /**
     * Reads, writes and deletes all build keys this way, so changing the prefix makes existing
     * blobs unreachable.
     */
    private String getKeyForBlobStorage(long repoId)
    {
        return m_blobStorageKeyPrefix + Long.toString(repoId);
    }

    /**
     * Logs the event of successful write to blob storage repository.
     *
     * @param name
     *            Name used by the user for data. Used only for logging purposes
     * @param repoId
     *            ID used to locate this data in repository
     * @param key
     *            The blob storage key used during write
     * @return The logged message
     */
    private String onInsertSuccess(String name, long repoId, String key)
    {
        String msg = String.format("Successfully inserted \"%s\" in repository " + "with id \"%d\" and key \"%s\"", name, repoId, key);
        LOGGER.debug(msg);
        return msg;
    }

    /**
     * Called when a write to blob storage fails. Logs the appropriate message
     * and exception.
     *
     * @param name
     *            Name used by the user for data. Used only for logging purposes
     * @param repoId
     *            ID used to locate this data in repository
     * @param key
     *            The blob storage key used during write
     * @param blobStorageResultInfo
     *            {@link BlobStorageResultInfo} containing additional info about
     *            the failure, may be null
     * @param exceptionOutsideBlobStorageService
     *            Exception to record if the result info carries no cause, may
     *            be null
     * @return The logged message
     */
    private String onInsertFailure(String name, long repoId, String key, BlobStorageResultInfo blobStorageResultInfo, Throwable exceptionOutsideBlobStorageService)
    {
        String msg = String.format("Failed to insert \"%s\" data in repository " + "with id \"%d\" and key \"%s\".", name, repoId, key);
        if (blobStorageResultInfo != null)
        {
            msg += String.format(" Response from blob storage: " + "Status=%s Reason=%s", blobStorageResultInfo.getStatus(), blobStorageResultInfo.getReason());
        }
        // A cause inside the result info takes precedence over the exception from the future, so
        // at most one throwable is logged.
        Throwable exceptionToRecord = blobStorageResultInfo != null && blobStorageResultInfo.getCause() != null ? 
                blobStorageResultInfo.getCause() : exceptionOutsideBlobStorageService;
        if (exceptionToRecord != null)
        {
            LOGGER.error(msg, exceptionToRecord);
        }
        else
        {
            LOGGER.error(msg);
        }
        return msg;
    }

    /**
     * Wrapper class holding either a file or an input stream with the data.
     */
    private final class Data
    {
        private final File m_file;

        private final InputStream m_inputStream;

        private Data(File file)
        {
            m_file = file;
            m_inputStream = null;
        }

        private Data(InputStream inputStream)
        {
            m_inputStream = inputStream;
            m_file = null;
        }

        private File getFile()
        {
            return m_file;
        }

        private InputStream getInputStream()
        {
            return m_inputStream;
        }
    }

    /**
     * Deletes blobs first and then removes only the rows whose blob was deleted. A row whose blob
     * deletion failed stays behind and can be tried again as an orphan.
     */
    private final class Deleter implements Runnable
    {
        private final List<Long> m_idsToDelete;

        private Deleter(List<Long> idsToDelete)
        {
            m_idsToDelete = idsToDelete;
        }

        @Override
        public void run()
        {
            LOGGER.debug(String.format("Deleting a list (count = %d) of ids", m_idsToDelete.size()));
            List<Long> idsSuccessfullyDeletedFromBlobStorage = new ArrayList<Long>();
            for (Long idToDelete : m_idsToDelete)
            {
                String keyToDelete = getKeyForBlobStorage(idToDelete);
                // Each key's failure is handled on its own, so one failed key does not stop the
                // rest of the batch.
                BlobStorageResultInfo blobStorageResultInfo = m_blobStorageService.delete(keyToDelete);
                if (blobStorageResultInfo.getStatus() == BlobStorageResultInfo.Status.SUCCEEDED)
                {
                    idsSuccessfullyDeletedFromBlobStorage.add(idToDelete);
                }
                else
                {
                    LOGGER.error(String.format("Failed to delete key \"%s\" from " + "Blob Storage", keyToDelete));
                }
            }

            // Called even when no blob was deleted, with an empty list in that case.
            m_repositoryDataDao.deleteListOfIds(idsSuccessfullyDeletedFromBlobStorage);

            LOGGER.debug(String.format("Deleted %d keys successfully out of " + "requested %d", idsSuccessfullyDeletedFromBlobStorage.size(), m_idsToDelete.size()));
        }
    }


    /** Rethrows any throwable, checked ones included, unchanged and without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BlobStorageBasedRepositoryService.java", BlobStorageBasedRepositoryService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "insert", "com.elverel.model.repository.service.impl.BlobStorageBasedRepositoryService", "java.io.InputStream:java.lang.String", "input:name", "com.elverel.model.repository.RepositoryException", "long"), 137);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "insertString", "com.elverel.model.repository.service.impl.BlobStorageBasedRepositoryService", "java.lang.String:java.lang.String", "data:name", "com.elverel.model.repository.RepositoryException", "long"), 162);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "insertFile", "com.elverel.model.repository.service.impl.BlobStorageBasedRepositoryService", "java.lang.String:java.lang.String", "filePath:name", "com.elverel.model.repository.RepositoryException", "long"), 180);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "get", "com.elverel.model.repository.service.impl.BlobStorageBasedRepositoryService", "long", "dataId", "com.elverel.model.repository.RepositoryException", "[B"), 225);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFile", "com.elverel.model.repository.service.impl.BlobStorageBasedRepositoryService", "java.lang.String:long", "path:dataId", "com.elverel.model.repository.RepositoryException", "void"), 248);
    }
}
