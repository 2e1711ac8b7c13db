/*
 * Stores named binary data in two places: a database row through IRepositoryDataDao supplies a
 * numeric id, and the bytes go to the ITdfs store under a 19-digit zero-padded key built from that
 * id. Each public method passes its arguments to Spring's AspectJ transaction advice, which runs
 * the matching static *_aroundBody method inside a REQUIRED transaction. insertString feeds
 * insert, which spools the data to a temporary file and feeds insertFile, so all three share one
 * transaction. Reads look up the row first and then open the TDFS file for its key. Deletes are
 * queued to a single background thread that removes the TDFS files and then the rows.
 * deleteOrphanedRecords prunes rows, writes a snapshot of the surviving ids, and deletes files
 * under the data directory that match no id and are older than a one-day hold-off.
 */
package com.elverel.model.repository.service.impl;

import com.elverel.core.configuration.IApp;
import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.tdfs.client.ITdfs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
import org.aspectj.runtime.internal.Conversions;
public class ScalableRepositoryServiceImpl implements IRepositoryService {
    /**
     * Static join point descriptors, one per transactional public method (0 for insert through 7
     * for deleteOrphanedRecords). ajc$preClinit fills them, and each advice call passes its
     * descriptor as the last argument.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;

    static {
        // Assigns the ajc$tjp descriptors during class initialisation, so they are set before any
        // instance method can pass them to the advice.
        ajc$preClinit();
    }


    private final IApp                      m_app;
    private final Log                       m_logger;
    private final IRepositoryDataDao        m_repositoryDataDao;
    private final ITdfs                     m_tdfs;
    /**
     * A single worker thread, so queued delete tasks run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService           m_repositoryDeleteExecutorService;
    /**
     * Hold-off in minutes: 24 * 60 = 1440, which is one day.
     */
    private static final int                DEFAULT_HOLDOFF_TIME = 24 * 60;
    /**
     * Data directory path ending in a separator. It is set only when an IApp is supplied and stays
     * null otherwise.
     */
    private String                          m_tdfsdir;

    public ScalableRepositoryServiceImpl(IApp app, IRepositoryDataDao repositoryDataDao, ITdfs tdfs) {
        m_app                       = app;
        m_logger                    = LogFactory.getLog(getClass());
        m_repositoryDataDao         = repositoryDataDao;
        m_repositoryDeleteExecutorService = Executors.newFixedThreadPool(1);
        m_tdfs                      = tdfs;
        if (m_app != null) {
            // For example, a "repository.data.dir" value of /data/repo becomes /data/repo/ on
            // Unix, so generateRepoFile can append a file name directly.
            m_tdfsdir                   = m_app.getString("repository.data.dir") + File.separator;
        }
    }

    /**
     * On shutdown, tasks already queued still run but new submissions are rejected; deleteList
     * catches that rejection and only logs it.
     */
    @PreDestroy
    public void shutdown() {
        m_repositoryDeleteExecutorService.shutdown();
    }

    /**
     * Insert the data from the given stream into the repository.
     *
     * @param inputStream the data to insert
     * @param name name of the data to insert
     * @return an id which can be used to retrieve the data later
     * @throws RepositoryException thrown if an error occurs or input stream is null
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public long insert(InputStream inputStream, String name) throws RepositoryException {
        // Conversions.longValue unboxes the Object the advice returns. The closure carries this
        // and both arguments so the advice can run insert_aroundBody0 inside the transaction.
        return Conversions.longValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ScalableRepositoryServiceImpl$AjcClosure1(new Object[] {this, inputStream, name}), ajc$tjp_0));
    }

    /**
     * Copies the stream into a temporary file in 1 KB chunks, then stores that file through
     * insertFile and returns its id. The caller's stream is read to its end but never closed here.
     * Only the temporary file and its output stream are cleaned up, in the finally block, whether
     * or not the insert succeeded. A null stream fails on the first read and is reported as
     * RepositoryException.
     */
    static final long insert_aroundBody0(ScalableRepositoryServiceImpl ajc$this, InputStream inputStream, String name)
    {
        try {
        
            File temp = null;
            BufferedOutputStream bos = null;
            try {
                temp = File.createTempFile("tdfs_", "_temp");
                bos = new BufferedOutputStream(new FileOutputStream(temp));
                byte[] buf = new byte[1024];
                int length;
                while ((length = inputStream.read(buf)) != -1) {
                    bos.write(buf, 0, length);
                }
                // Flushing before insertFile ensures every buffered byte has reached the temp file
                // before TDFS reads it by path; the stream itself is closed only in finally.
                bos.flush();

                // Calls the public insertFile, so its transaction advice joins the current
                // transaction instead of starting a new one.
                return ajc$this.insertFile(temp.getAbsolutePath(), name);
            } catch (Exception e) {
                ajc$this.m_logger.error(String.format("Failed to insert \"%s\" data in repository and TDFS", name), e);
                throw new RepositoryException("Failed to insert data in repository and TDFS", e);
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e1) {
                        ajc$this.m_logger.error(e1);
                    }
                }
                // Runs after insertFile has returned or failed, so the temp copy is removed in
                // both cases; a failed delete is only logged.
                if (temp != null && !temp.delete()) {
                    ajc$this.m_logger.error(String.format("Failed to delete temporary file %s", temp.getName()));
                }
            }
        } catch (Throwable thrown) {
            // Any throwable leaves unchanged through rethrow$, which lets checked exceptions pass
            // without widening a throws clause.
            throw rethrow$(thrown);
        }
    }

    /**
     * Insert the given string into the repository.
     *
     * @param data A string to insert
     * @param name name of the string to insert
     * @return an id which can be used to retrieve the data later
     * @throws RepositoryException thrown if an error occurs or input string is null
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public long insertString(String data, String name) throws RepositoryException {
        // Same pattern as insert: the arguments go into the closure and the advice runs
        // insertString_aroundBody2.
        return Conversions.longValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ScalableRepositoryServiceImpl$AjcClosure3(new Object[] {this, data, name}), ajc$tjp_1));
    }

    /**
     * Encodes the string as UTF-8 and inserts the bytes through the public insert. The data
     * therefore reaches TDFS by way of a temporary file, and the call joins the same transaction.
     * A null string fails at getBytes and is logged before leaving.
     */
    static final long insertString_aroundBody2(ScalableRepositoryServiceImpl ajc$this, String data, String name)
    {
        try {

            InputStream inStream = null;

            try {
                // For example, "é" becomes the two bytes 0xC3 0xA9, so the byte length can exceed
                // the string length.
                byte[] bytes = data.getBytes(Charset.forName("UTF-8"));
                inStream = new ByteArrayInputStream(bytes);
                long dataId = ajc$this.insert(inStream, name);
                inStream.close();
                return dataId;
            } catch (Exception e) {
                ajc$this.m_logger.error(e);
                throw new RepositoryException("Failed to insert string in repository", e);
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e1) {
                        ajc$this.m_logger.error(e1);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * @param filePath filePath to insert
     * @param name may be valid or null.
     * @return generated id for the repository data
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public long insertFile(String filePath, String name) throws RepositoryException {
        return Conversions.longValue(AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ScalableRepositoryServiceImpl$AjcClosure5(new Object[] {this, filePath, name}), ajc$tjp_2));
    }

    /**
     * Persists a new RepositoryData first so the DAO assigns its id, then saves the file at
     * filePath into TDFS under the key made from that id, and returns the id. The row must exist
     * before the TDFS write because the key is derived from the generated id. A failure in either
     * step is logged and rethrown as RepositoryException, which is what the transaction advice
     * receives as the outcome.
     */
    static final long insertFile_aroundBody4(ScalableRepositoryServiceImpl ajc$this, String filePath, String name)
    {
        try {

            try {

                if (ajc$this.m_logger.isDebugEnabled()) {
                    ajc$this.m_logger.debug(String.format("Inserting file %s in repository and TDFS", filePath));
                }

                // persist the bean in repository so that an id is generated
                RepositoryData repositoryData = new RepositoryData(name, null);
                ajc$this.m_repositoryDataDao.persist(repositoryData);

                // Get the id of the repository data bean
                final long dataId = repositoryData.getId();

                // Save data to TDFS
                String fileId = makeKey(dataId);
                // The store area "RepositoryData" plus the padded key identify the file; get,
                // getFile and the delete task use the same pair.
                ajc$this.m_tdfs.saveFile("RepositoryData", fileId, null, filePath);
                return dataId;
            } catch (Exception e) {
                ajc$this.m_logger.error(String.format("Failed to insert file %s in repository", filePath), e);
                throw new RepositoryException("Failed to insert file in repository", e);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Formats the id as a 19-digit decimal with leading zeros, so 42 becomes
     * "0000000000000000042". Nineteen digits is the width of Long.MAX_VALUE (9223372036854775807),
     * so every non-negative long fits, and the keys sort in the same order as their ids.
     */
    protected static String makeKey(long dataId) {
        return String.format("%019d", dataId);
    }

    /**
     * Get the data from the repository.
     *
     * @param dataId the id of the data to retrieve
     * @return an array of bytes of the file contents
     * @throws RepositoryException thrown if an error occurs or dataId does not exist in repository
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public byte[] get(long dataId) throws RepositoryException {
        // Casts the Object result of the advice back to byte[].
        return (byte[]) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ScalableRepositoryServiceImpl$AjcClosure7(new Object[] {this, dataId}), ajc$tjp_3);
    }

    /**
     * Looks up the row by id, resolves the TDFS path for its key, and reads the whole file into
     * memory with IOUtils.toByteArray. The returned array is as large as the stored data.
     */
    static final byte[] get_aroundBody6(ScalableRepositoryServiceImpl ajc$this, long dataId)
    {
        try {

            InputStream inStream = null;
            try {

                if (ajc$this.m_logger.isDebugEnabled()) {
                    ajc$this.m_logger.debug(String.format("Retrieving binary data from repository (data_id=%d)", dataId));
                }

                // A missing row stops the method here, before TDFS is asked for a path.
                RepositoryData repositoryData = ajc$this.m_repositoryDataDao.findById(dataId);
                if (repositoryData == null) {
                    throw new RepositoryException(
                            "The following dataId does not exist in the repo: " + dataId);
                }

                String fileId = makeKey(repositoryData.getId());
                String filePath  = ajc$this.m_tdfs.getFilePath("RepositoryData", fileId, null);
           
                inStream = new BufferedInputStream(new FileInputStream(new File(filePath)));
                byte[] retArray = org.apache.commons.io.IOUtils.toByteArray(inStream);

                // Flushes pending DAO changes while still inside the transaction, before the bytes
                // are returned.
                ajc$this.m_repositoryDataDao.flush();

                return retArray;
            } catch (Exception e) {
                ajc$this.m_logger.error(String.format("Failed to retrieve data from repository(data_id=%d)", dataId), e);
                throw new RepositoryException("Failed to retrieve data from repository", e);
            } finally {
                // Closing the buffered stream also closes the FileInputStream beneath it. A close
                // failure is only logged, so it does not replace the result or the original
                // exception.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        ajc$this.m_logger.error(e);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void getFile(String filePath, long dataId) throws RepositoryException {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ScalableRepositoryServiceImpl$AjcClosure9(new Object[] {this, filePath, dataId}), ajc$tjp_4);
    }

    /**
     * Copies the stored data for dataId into a local file at filePath in 2 KB chunks. The row is
     * looked up before any file is touched, so an unknown id leaves filePath untouched.
     */
    static final void getFile_aroundBody8(ScalableRepositoryServiceImpl ajc$this, String filePath, long dataId)
    {
        try {
            if (ajc$this.m_logger.isDebugEnabled()) {
                ajc$this.m_logger.debug(String.format("Retrieving file %s", filePath));
            }

            BufferedOutputStream outStream = null;
            BufferedInputStream inStream = null;

            try {
                RepositoryData repositoryData = ajc$this.m_repositoryDataDao.findById(dataId);
                if (repositoryData == null) {
                    throw new RepositoryException(
                            "The follow dataId does not exist in the repo: " + dataId);
                }

                ajc$this.m_repositoryDataDao.refresh(repositoryData);
                // FileOutputStream creates filePath, or truncates an existing file, at this point,
                // before the TDFS source is opened.
                outStream = new BufferedOutputStream(new FileOutputStream(filePath));

                String fileId = makeKey(repositoryData.getId());
                String path = ajc$this.m_tdfs.getFilePath("RepositoryData", fileId, null);
                inStream = new BufferedInputStream(new FileInputStream(new File(path)));

                byte[] buf = new byte[2048];
                int bytesRead = 0;
                while ((bytesRead = inStream.read(buf)) != -1) {
                    outStream.write(buf, 0, bytesRead);
                }

                ajc$this.m_repositoryDataDao.flush();
            } catch (Exception e) {
                ajc$this.m_logger.error(String.format("Failed to get file %s", filePath), e);
                throw new RepositoryException("Failed to get file", e);
            } finally {
                // The output stream is closed first, which flushes its buffer to filePath. Each
                // close has its own try, so a failure closing one stream still lets the other
                // close.
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                } catch (IOException e) {
                    ajc$this.m_logger.error(e);
                }
                try {
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {
                    ajc$this.m_logger.error(e);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Delete the repository data that corresponds to the given dataId.
     * Log any exception thrown, but do not rethrow.
     *
     * @param dataId the id of the data to delete
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    @Override
    public void delete(Long dataId) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ScalableRepositoryServiceImpl$AjcClosure11(new Object[] {this, dataId}), ajc$tjp_5);
    }

    /**
     * Wraps the id in a one-element list and hands it to deleteList, so deletion is asynchronous
     * and this method returns before the file or row is gone. Errors are only logged. A null id
     * still gets queued; it then fails when the background task unboxes it, and that task logs the
     * error.
     */
    static final void delete_aroundBody10(ScalableRepositoryServiceImpl ajc$this, Long dataId)
    {

        try {
            List<Long> itemsToDelete = new ArrayList<Long>(1);
            itemsToDelete.add(dataId);
            ajc$this.deleteList(itemsToDelete);
        } catch (Exception e) {
            ajc$this.m_logger.error("Error occured while trying to delete repository item with id: " + dataId, e);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteList(List<Long> itemsToDelete) {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ScalableRepositoryServiceImpl$AjcClosure13(new Object[] {this, itemsToDelete}), ajc$tjp_6);
    }

    /**
     * Queues the whole list as one DeleteDataOfIdList task and returns at once. The task's run
     * also goes through the transaction advice, on the executor thread, so it works in its own
     * transaction rather than the caller's. A null or empty list queues nothing, and submission
     * failures are logged, not thrown.
     */
    static final void deleteList_aroundBody12(ScalableRepositoryServiceImpl ajc$this, List<Long> itemsToDelete)
    {
        try {
            if (ajc$this.m_logger.isDebugEnabled()) {
                ajc$this.m_logger.debug("Deleting list of repository items");
            }
            
            if (itemsToDelete != null && !itemsToDelete.isEmpty()) {
                // ajc$this.new binds the task to this service instance, so it can reach m_tdfs and
                // the DAO through ajc$outer.
                ajc$this.m_repositoryDeleteExecutorService.submit(ajc$this.new DeleteDataOfIdList(itemsToDelete));
            }
            
            if (ajc$this.m_logger.isDebugEnabled()) {
                ajc$this.m_logger.debug("Repo items to delete passed to background Executor");
            }
        } catch (Exception e) {
            ajc$this.m_logger.error("Error occured while trying to delete list of repository items", e);
        }
    }


    class DeleteDataOfIdList extends DeleteDataOfIdListBodies implements Runnable {

        /**
         * The list given to deleteList, read only when the task runs.
         */
        List<Long> idList;
        private Log logger = LogFactory.getLog(getClass());

        DeleteDataOfIdList(List<Long> inputIdList) {
            idList = inputIdList;
        }

        @Override
        @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
        public void run() {
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ScalableRepositoryServiceImpl$DeleteDataOfIdList$AjcClosure1(new Object[] {this}), DeleteDataOfIdListBodies.ajc$tjp_0);
        }

        /**
         * The service this task belongs to; the woven body in DeleteDataOfIdListBodies is static
         * and reaches the service's members through it.
         */
        ScalableRepositoryServiceImpl ajc$outer() {
            return ScalableRepositoryServiceImpl.this;
        }
    }

    /**
     * The woven body of DeleteDataOfIdList.run. An inner class may not declare static members at
     * this language level, so it lives here and DeleteDataOfIdList inherits it.
     */
    static class DeleteDataOfIdListBodies {
        private static JoinPoint.StaticPart ajc$tjp_0;

        static {
            ajc$preClinit();
        }

        /**
         * Deletes each id's TDFS file under its padded key, then removes all the rows in one
         * deleteListOfIds call. Files go first. If any TDFS delete throws, the loop stops, the row
         * deletion is skipped, and the exception is only logged, so run never reports the failure.
         */
        static final void run_aroundBody0(DeleteDataOfIdList ajc$this) {
            try {
                if (ajc$this.logger.isDebugEnabled()) {
                    ajc$this.logger.debug(String.format("Deleting a list of %d objects", ajc$this.idList.size()));
                }
                // delete from TDFS
                for (long dataLong: ajc$this.idList) {
                    String fileId = makeKey(dataLong);
                    // ajc$outer supplies the enclosing service; its private m_tdfs field is
                    // reachable here because this class is nested inside
                    // ScalableRepositoryServiceImpl.
                    ajc$this.ajc$outer().m_tdfs.deleteFile("RepositoryData", fileId, null);
                }

                // delete from DB
                ajc$this.ajc$outer().m_repositoryDataDao.deleteListOfIds(ajc$this.idList);
                
            } catch (Exception e) {
                ajc$this.logger.error("Failed to delete a list of objects", e);
            }
        }

        /**
         * Builds the join point descriptor for DeleteDataOfIdList.run, which is passed with each
         * run call to the transaction advice.
         */
        private static void ajc$preClinit() {
            Factory factory = new Factory("ScalableRepositoryServiceImpl.java", DeleteDataOfIdList.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "run", "com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl$DeleteDataOfIdList", "", "", "", "void"), 437);
        }
    }


    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void deleteOrphanedRecords() throws RepositoryException {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new ScalableRepositoryServiceImpl$AjcClosure15(new Object[] {this}), ajc$tjp_7);
    }

    /**
     * Works in three steps whose order matters. First the DAO prunes orphaned rows, given the
     * 1440-minute hold-off. Next the ids that remain are written to a snapshot file. Last, files
     * under the data directory that match no listed id and were last modified before the hold-off
     * start are deleted. Pruning rows first keeps their ids out of the snapshot, so their files
     * become eligible in the same run. Any failure is rethrown as RepositoryException.
     */
    static final void deleteOrphanedRecords_aroundBody14(ScalableRepositoryServiceImpl ajc$this)
    {
        try {
            try {
                // Taken before the DAO call, so the cutoff is fixed at the start; with 1440
                // minutes it is exactly one day before now.
                Date holdOffStartTime = ajc$this.getHoldOffStartTime(DEFAULT_HOLDOFF_TIME);
            
                // Delete orphaned records and log how many were removed
                Integer orphan_count = ajc$this.m_repositoryDataDao.deleteOrphanedRecords(DEFAULT_HOLDOFF_TIME);
                ajc$this.m_logger.info("Garbage collected " + orphan_count + " repository data records");

                // Write the ids of all remaining repository data entries to a file
                String repoFileName = ajc$this.generateRepoFile(holdOffStartTime);
            
                // Reap the files that are not included in repository file
                ajc$this.localReap(repoFileName);
            } catch (Exception e) {
                ajc$this.m_logger.error("Failed to reap files in TDFS", e);
                throw new RepositoryException("Failed to reap files in TDFS", e);
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Subtracts the hold-off in milliseconds: 1440 * 60 * 1000 = 86,400,000. The product is
     * computed in int before it is widened to long, so holdOffTime must stay at or below 35,791
     * minutes to avoid overflow.
     */
    private Date getHoldOffStartTime(int holdOffTime) { 
        Date now = new Date();
        return new Date(now.getTime() - holdOffTime * 60 * 1000);
    }

    /**
     * Writes a header "totalAmountOfItems=N" followed by one id per line, using every id the DAO
     * returns at this moment, to repoFileForReaping_<timestamp> in the data directory. For
     * example, ids 7 and 42 give the lines "totalAmountOfItems=2", "7" and "42". The timestamp
     * pattern contains no underscore, so the last underscore in the name always precedes the
     * timestamp. A write failure becomes a RepositoryException naming the file.
     */
    private String generateRepoFile(Date holdOffStartTime) throws RepositoryException {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
        final String fileName = m_tdfsdir + "repoFileForReaping_" + sdf.format(holdOffStartTime);
        final List<Long> idList = m_repositoryDataDao.getAllIds();

        try (FileWriter fw = new FileWriter(new File(fileName))) {
            try (BufferedWriter bw = new BufferedWriter(fw)) {
                //Write the total number of items at the beginning of the file
                bw.write(String.format("totalAmountOfItems=%d\n", idList.size()));
                for (Long id : idList) {
                    bw.write(id.toString());
                    bw.newLine();
                }
            }
        } catch (Exception e) {
            throw new RepositoryException("Failed to write ids of Repository items to file " + fileName, e);
        }
        
        return fileName;
    }

    /**
     * Reads the valid key set from the snapshot, recovers the cutoff from the snapshot's name,
     * then walks every regular file under the data directory recursively. A file is deleted only
     * when its name is not a padded key from the snapshot and it was last modified before the
     * cutoff. The snapshot itself was just written, so it is newer than the cutoff and survives
     * this run. Its name is never a key, so a later run removes it once it is more than a day old.
     */
    private void localReap(String repoFileName) throws RepositoryException {
        final Set<String> validFileSet = getAllFileNames(repoFileName);
        try {
            int failedFileNumber = 0;
            int reapedFileNumber = 0;

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
            // The timestamp follows the last underscore of the repository file name
            final Date holdOffStartTime = sdf.parse(repoFileName.substring(repoFileName.lastIndexOf('_') + 1));
            // Epoch milliseconds, the same unit File.lastModified returns, so the two compare
            // directly.
            final long holdOffTime = holdOffStartTime.getTime();

            File f = new File(m_tdfsdir);
            List<File> fileList = getAllFiles(f);
            for (File file : fileList) {
                try {
                    // Only names are compared, so a file in any subdirectory whose name equals a
                    // valid key is kept wherever it sits.
                    if (!(validFileSet.contains(file.getName())) && (file.lastModified() < holdOffTime)) {
                        file.delete();
                        reapedFileNumber++;
                    }
                } catch (Exception e) {
                    failedFileNumber++;
                    // Only the first 20 failures are logged in detail; the total count is reported
                    // below.
                    if (failedFileNumber <= 20) {
                        m_logger.error(String.format("Failed to reap file %s", file.getName()), e);
                    }
                }
            }

            if (failedFileNumber > 0) {
                m_logger.info(String.format(
                        "......\nFailed to reap totally %d files from TDFS", failedFileNumber));
            }
            m_logger.info(String.format(
                    "Successfully reaped totally %d files from TDFS", reapedFileNumber));
        }  catch (Exception e) {
            throw new RepositoryException("Failed to execute localReap method", e);
        }
    }

    /**
     * Parses the snapshot: the number after "=" in the first line is the expected count, and each
     * later line is an id turned back into its padded key. The count is decremented once per line
     * and must reach zero; for example, a header of 3 with two id lines leaves 1, and the whole
     * read fails. An empty file fails on the first line, and a malformed line fails in
     * Long.parseLong; all such errors become RepositoryException. Duplicate ids count twice but
     * appear once in the set.
     */
    private Set<String> getAllFileNames (String repoFileName) throws RepositoryException {
        Set<String> validFileSet = new HashSet<String>();
        try (FileReader fr = new FileReader(new File(repoFileName))) {
            try (BufferedReader br = new BufferedReader(fr)) {
                String line = null;
                String fileName = null;
                
                line = br.readLine();
                long totalAmount = Long.parseLong(line.split("=")[1]);

                while ((line = br.readLine()) != null) {
                    fileName = makeKey(Long.parseLong(line));
                    validFileSet.add(fileName);
                    totalAmount--;
                }
                
                if (totalAmount != 0) {
                    throw new Exception("'repoFileForReaping' is broken. The number of items is wrong.");
                }
            }
        } catch (Exception e) {
            throw new RepositoryException("Failed to read ids of Repository items from file " + repoFileName, e);
        }
        
        return validFileSet;
    }

    /**
     * Recursively collects regular files under f, depth first. f is returned alone when it is a
     * file, and a null or nonexistent path gives an empty list. Directories themselves are never
     * included.
     */
    private List<File> getAllFiles (File f) {
        List<File> fileList = new ArrayList<File>();

        if (f == null) {
            return fileList;
        }
        
        if (f.isFile()) {
            fileList.add(f);
        } else if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (File file : files) {
                fileList.addAll(getAllFiles(file));
            }
        } 
        
        return fileList;
    }

    /** Rethrows any throwable, checked ones included, unchanged and without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast is erased, so thrown is rethrown as it is. Callers write "throw
        // rethrow$(...)" only so the compiler treats that path as ending, since this method never
        // returns.
        throw (T) thrown;
    }

    /**
     * Each descriptor records the advised method's name, declaring type, parameter types and
     * names, declared exception and return type; the advice receives it alongside the closure.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ScalableRepositoryServiceImpl.java", ScalableRepositoryServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "insert", "com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl", "java.io.InputStream:java.lang.String", "inputStream:name", "com.elverel.model.repository.RepositoryException", "long"), 79);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "insertString", "com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl", "java.lang.String:java.lang.String", "data:name", "com.elverel.model.repository.RepositoryException", "long"), 126);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "insertFile", "com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl", "java.lang.String:java.lang.String", "filePath:name", "com.elverel.model.repository.RepositoryException", "long"), 161);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "get", "com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl", "long", "dataId", "com.elverel.model.repository.RepositoryException", "[B"), 207);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFile", "com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl", "java.lang.String:long", "filePath:dataId", "com.elverel.model.repository.RepositoryException", "void"), 250);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "delete", "com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl", "java.lang.Long", "dataId", "", "void"), 313);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteList", "com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl", "java.util.List", "itemsToDelete", "", "void"), 328);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteOrphanedRecords", "com.elverel.model.repository.service.impl.ScalableRepositoryServiceImpl", "", "", "com.elverel.model.repository.RepositoryException", "void"), 388);
    }
}
