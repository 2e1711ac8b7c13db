/*
 * Stores named binary content as blob-backed RepositoryData records through the DAO and reads it
 * back as a byte array or into a file. Strings and files are turned into input streams and fed
 * through insert, which reads the stream fully, wraps the bytes in a blob from the DAO's
 * LobHelper, persists the record and returns its id. Deletion is queued: delete wraps one id in a
 * list for deleteList, which hands the list to a single-thread executor. That executor's task runs
 * the DAO deletion through the transaction aspect. The executor lives as long as the service and
 * is stopped by shutdown.
 */
package com.elverel.model.repository.service.impl;

import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.model.repository.service.IRepositoryService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.LobHelper;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Service implementation responsible for dealing with persisting repository data
 * objects.
 * 
 */
public class RepositoryServiceImpl
        implements IRepositoryService
{
    /**
     * Logger.
     */
    private final Log m_logger = LogFactory.getLog(getClass());
    /**
     * Repository data data access object.
     */
    private final IRepositoryDataDao m_repositoryDataDao;

    /**
     * Background Service to Delete Repository Data
     */
    private final ExecutorService m_repositoryDeleteExecutorService;

    /**
     * Constructs the RepositoryServiceImpl.
     * 
     * @param repositoryDataDao
     *            repository data data access object
     */
    public RepositoryServiceImpl( final IRepositoryDataDao repositoryDataDao )
    {
        super();
        m_repositoryDataDao = repositoryDataDao;
        // With one worker thread, queued deletion batches run one at a time in the order they were
        // submitted.
        m_repositoryDeleteExecutorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Runs when the container destroys the bean; shutdown lets already submitted deletion tasks
     * finish but rejects new ones, so a deleteList call after this fails in submit and is only
     * logged by its catch.
     */
    @PreDestroy
    public void shutdown()
    {
        m_repositoryDeleteExecutorService.shutdown();
    }

    /**
     * Any failure, including a read error on input, is logged with the name and rethrown as
     * RepositoryException, and rollbackFor Exception marks the transaction for rollback. The
     * caller keeps ownership of input: it is read to its end but never closed here.
     */
    @Override
    @Transactional( rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
  public long insert( final InputStream input,  final String name )
            throws RepositoryException
    {
        try
        {
            if ( m_logger.isDebugEnabled() )
            {
                m_logger.debug( String.format( "Inserting %s in repository", name ) );
            }

            LobHelper lh = m_repositoryDataDao.getLobHelper();
            // The whole stream is read first, so the blob holds every remaining byte, for
            // example 5 for the bytes of "hello".
            RepositoryData repositoryData = new RepositoryData( name, 
                                        lh.createBlob( IOUtils.toByteArray( input ) )
                                       );
            m_repositoryDataDao.persist( repositoryData );
            // The id is read only after persist, so it is whatever the record holds once the DAO
            // has persisted it.
            return repositoryData.getId();
        }
        catch ( final Exception e )
        {
            m_logger.error( String.format( "Failed to insert \"%s\" data in repository", name ), e );
            throw new RepositoryException( "Failed to insert data in repository", e );
        }
    }

    /**
     * Encodes the text as UTF-8 before storing, so the stored size counts bytes, not characters; a
     * one-character string "é" becomes 2 bytes. A null data fails in getBytes with
     * NullPointerException, which the catch turns into RepositoryException.
     */
    @Override
    @Transactional( rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
    public long insertString( final String data, final String name )
            throws RepositoryException
    {
        ByteArrayInputStream inStream = null;
        try
        {
            long dataId;
            final byte[] bytes = data.getBytes( Charset.forName( "UTF-8" ) );
            inStream = new ByteArrayInputStream( bytes );

            dataId = insert( inStream, name );
            // The DAO flush is called while still inside the try, so any error it raises is logged
            // and wrapped here like an insert error.
            m_repositoryDataDao.flush();
            // The stream is closed here and again in finally; closing a ByteArrayInputStream has
            // no effect, so the second close does nothing.
            inStream.close();

            return dataId;
        }
        catch ( final Exception e )
        {
            m_logger.error( e );
            throw new RepositoryException( "Failed to insert string in repository", e );
        }
        finally
        {
            if ( inStream != null )
            {
                try
                {
                    inStream.close();
                }
                catch ( IOException e )
                {
                    m_logger.error( e );
                }
            }
        }
    }

    /**
     * The file is opened by path, so a missing or unreadable file fails in the FileInputStream
     * constructor and is logged with the path and wrapped. Because this method opens the stream,
     * it also closes it in finally, unlike insert, which leaves its stream to the caller.
     */
    @Override
    @Transactional( rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
    public long insertFile( final String filePath, final String name )
            throws RepositoryException
    {
        FileInputStream inStream = null;
        try
        {
            final long dataId;
            if ( m_logger.isDebugEnabled() )
            {
                m_logger.debug( String.format( "Inserting file %s in repository", filePath ) );
            }

            File file = new File( filePath );
            inStream = new FileInputStream( file );
            dataId = insert( inStream, name );
            m_repositoryDataDao.flush();

            return dataId;
        }
        catch ( final Exception e )
        {
            m_logger.error( String.format( "Failed to insert file %s in repository",
                                           filePath ), e );
            throw new RepositoryException( "Failed to insert file in repository", e );
        }
        finally
        {
            if ( inStream != null )
            {
                try
                {
                    inStream.close();
                }
                catch ( IOException e )
                {
                    m_logger.error( e );
                }
            }
        }
    }

    /**
     * Never throws: errors are only logged, and because deleteList also catches everything, the
     * record may still exist when this returns. A null dataId still yields a one-element list
     * holding null, which deleteList queues.
     */
    @Override
    @Transactional( rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
    public void delete( final Long dataId )
    {
        try
        {
            List<Long> itemsToDelete = new ArrayList<Long>( 1 );
            itemsToDelete.add( dataId );
            deleteList( itemsToDelete );
        }
        catch ( Exception e )
        {
            m_logger.error( "Error occured while trying to delete repository item with id: " + dataId, e );
        }
    }

    /**
     * Returns as soon as the list is queued; the DAO deletion happens later on the executor
     * thread, where the task body runs under the transaction aspect, so this call's transaction
     * does not cover it. Null or empty lists are skipped. The task keeps the caller's list object,
     * so changing that list before the task runs changes what gets deleted.
     */
    @Override
    @Transactional( rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
    public void deleteList( final List<Long> itemsToDelete )
    {
        try
        {
            if ( m_logger.isDebugEnabled() )
            {
                m_logger.debug( "Deleting list of repository items" );
            }

            if ( itemsToDelete != null && !itemsToDelete.isEmpty() )
            {
                // The Future returned by submit is dropped, so a failure inside the task is known
                // only through the task's own logging.
                m_repositoryDeleteExecutorService.submit( new DeleteDataOfIdList( itemsToDelete ) );
            }

            if ( m_logger.isDebugEnabled() )
            {
                m_logger.debug( "Repo items to delete passed to background Executor" );
            }
        }
        catch ( Exception e )
        {
            m_logger.error( "Error occured while trying to delete list of repository items", e );
        }
    }

    /**
     * Deletes repo data objects in the background.
     * 
     */
    class DeleteDataOfIdList
            extends DeleteDataOfIdListBodies
            implements Runnable
    {
        /**
         * List of IDs to delete.
         */
        List<Long> m_idList;

        /**
         * Logger.
         */
        private Log m_logger = LogFactory.getLog( getClass() );

        /**
         * Constructor in charge of setting the list of items to delete.
         * 
         * @param idList
         *            list of ids
         */
        DeleteDataOfIdList( final List<Long> idList )
        {
            super();
            m_idList = idList;
        }

        @Override
        @Transactional( rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
        public void run()
        {
            // Hands the static run_aroundBody0 to AnnotationTransactionAspect's around advice,
            // passing this task, a closure built over it and the static join point ajc$tjp_0, so
            // the deletion body runs with the @Transactional settings declared on run.
            AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new RepositoryServiceImpl$DeleteDataOfIdList$AjcClosure1(new Object[] {this}), DeleteDataOfIdListBodies.ajc$tjp_0);
        }

        /**
         * The service this task belongs to; the woven body in DeleteDataOfIdListBodies is static
         * and reaches the service's members through it.
         */
        RepositoryServiceImpl ajc$outer()
        {
            return RepositoryServiceImpl.this;
        }
    }

    /**
     * The woven body of DeleteDataOfIdList.run. An inner class may not declare static members at
     * this language level, so it lives here and DeleteDataOfIdList inherits it.
     */
    static class DeleteDataOfIdListBodies
    {
        /**
         * Describes the execution of DeleteDataOfIdList.run for the transaction aspect; it is set
         * once during class initialization and then read by every run call.
         */
        private static JoinPoint.StaticPart ajc$tjp_0;

        /**
         * Because DeleteDataOfIdList extends this class, Java initializes this class before the
         * first task object is created, so ajc$tjp_0 is set before any run reads it.
         */
        static
        {
            ajc$preClinit();
        }

        /**
         * Catches every exception, so a failed batch is only logged and the single worker thread
         * goes on to the next queued batch; nothing propagates out of this body.
         */
        static final void run_aroundBody0( DeleteDataOfIdList ajc$this )
        {
            try
            {
                if ( ajc$this.m_logger.isDebugEnabled() )
                {
                    ajc$this.m_logger.debug( String.format( "Deleting a list of %d objects", ajc$this.m_idList.size() ) );
                }

                // ajc$outer gives the enclosing service, whose DAO receives the whole id list in
                // one deleteListOfIds call.
                ajc$this.ajc$outer().m_repositoryDataDao.deleteListOfIds( ajc$this.m_idList );
            }
            catch ( Exception e )
            {
                ajc$this.m_logger.error( "Failed to delete a list of objects", e );
            }
        }

        private static void ajc$preClinit()
        {
            // Builds the static join point for a method-execution of run on DeleteDataOfIdList,
            // with no parameters and a void return, using AspectJ's reflection Factory.
            Factory factory = new Factory( "RepositoryServiceImpl.java", DeleteDataOfIdList.class );
            ajc$tjp_0 = factory.makeSJP( "method-execution", factory.makeMethodSig( "1", "run", "com.elverel.model.repository.service.impl.RepositoryServiceImpl$DeleteDataOfIdList", "", "", "", "void" ), 282 );
        }
    }

    /**
     * Reads the whole blob into memory, so the returned array is as large as the stored content. A
     * missing id throws RepositoryException inside the try, which the catch logs and wraps again,
     * so callers get a RepositoryException whose cause is the not-found one.
     */
    @Override
    @Transactional( rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
    public byte[] get( final long dataId )
            throws RepositoryException
    {
        InputStream inStream = null;
        try
        {
            if ( m_logger.isDebugEnabled() )
            {
                m_logger.debug( String.format( "Retrieving binary data from repository (data_id=%d)", dataId ) );
            }

            // check if data id exists in the repo
            final RepositoryData repositoryData = m_repositoryDataDao.findById( dataId );
            if ( repositoryData == null )
            {
                throw new RepositoryException( ( "The following dataId does not exist in the repo: " + dataId ) );
            }

            // retrieve resource
            inStream = repositoryData.getContent().getBinaryStream();

            byte[] retArray = IOUtils.toByteArray( inStream );

            m_repositoryDataDao.flush();

            return retArray;
        }
        catch ( final Exception e )
        {
            m_logger.error( String.format( "Failed to retrieve data from repository(data_id=%d)", dataId ), e );
            throw new RepositoryException( "Failed to retrieve data from repository", e );
        }
        finally
        {
            if ( inStream != null )
            {
                try
                {
                    inStream.close();
                }
                catch ( IOException e )
                {
                    m_logger.error( e );
                }
            }
        }
    }

    /**
     * Streams the blob to filePath in chunks instead of loading it fully. The output file is
     * created, or an existing one truncated, only after the id has been found, so a missing id
     * leaves any existing file at that path untouched.
     */
    @Override
    @Transactional( rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
    public void getFile( final String filePath, long dataId )
            throws RepositoryException
    {
        FileOutputStream outStream = null;
        InputStream inStream = null;
        try
        {
            if ( m_logger.isDebugEnabled() )
            {
                m_logger.debug( String.format( "Retrieving file %s", filePath ) );
            }

            // check if data id exists in the repo
            final RepositoryData repositoryData = m_repositoryDataDao.findById( dataId );
            if ( repositoryData == null )
            {
                throw new RepositoryException( ( "The follow dataId does not exist in the repo: " + dataId ) );
            }

            // reload object state from the database
            m_repositoryDataDao.refresh( repositoryData );

            // create file
            outStream = new FileOutputStream( new File( filePath ) );

            inStream = repositoryData.getContent().getBinaryStream();

            // write contents of file from repo DB
            int bytesRead;
            byte buf[] = new byte[2048];
            // Copies chunks of up to 2048 bytes until read returns -1; a 5000-byte blob might
            // arrive as 2048, 2048 and 904, then -1, and passing bytesRead to write keeps the last
            // partial chunk from adding stale buffer bytes.
            while ((bytesRead = inStream.read(buf)) != -1) {
                outStream.write(buf, 0, bytesRead);
            }

            m_repositoryDataDao.flush();

        }
        catch ( final Exception e )
        {
            m_logger.error( String.format( "Failed to get file %s", filePath ), e );
            throw new RepositoryException( "Failed to get file", e );
        }
        finally
        {
            // Each close sits in its own try, so a failure closing the output stream still lets
            // the input stream be closed.
            try
            {
                if ( outStream != null )
                {
                    outStream.close();
                }
            }
            catch ( IOException e )
            {
                m_logger.error( e );
            }

            try
            {
                if ( inStream != null )
                {
                    inStream.close();
                }
            }
            catch ( IOException e )
            {
                m_logger.error( e );
            }
        }
    }

    /**
     * Passes the fixed argument 1440 to the DAO and logs the count it returns; unlike the other
     * methods here, a DAO failure is not caught and reaches the caller.
     */
    @Override
    @Transactional( rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED )
    public void deleteOrphanedRecords( ) 
    {
        final Integer count = m_repositoryDataDao.deleteOrphanedRecords( 
                                                        1440
                                                );
        m_logger.info( "Garbage collected "
                        + count + " repository data records" );
    }
}
