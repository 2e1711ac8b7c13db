/*
 * Tracks resumable file uploads. createUpload stores a zero-size record whose id combines a
 * storage directory, a VQL server session, the worker id and a random process slot. append writes
 * each chunk at the offset that matches the recorded size, checks the chunk's MD5, syncs it and
 * stores the new length. Each lookup passes both the upload id and the caller's user id. Files
 * live under the "wgserver.file_uploads.dir" root, and delete removes the file before the record.
 */
package com.elverel.domain.content;

import com.google.common.collect.Lists;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.exception.FileUploadException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.IFileUploadDao;
import com.elverel.model.workgroup.dao.ISiteDao;
import com.elverel.model.workgroup.service.VqlServerService;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component( "VizPortalFileUploadService" )
public class FileUploadService implements IFileUploadService
{
	@Autowired
	private IApp m_app;

	@Autowired
	private ConfigurationSupportService m_configurationSupportService;

	@Autowired
	private ISiteDao m_siteDao;

	@Autowired
	private IFileUploadDao m_fileUploadDao;

	@Autowired
	private VqlServerService m_vqlServer;

	private ThreadLocalRandom m_random = ThreadLocalRandom.current();

	protected Log m_logger = LogFactory.getLog( getClass() );

	/**
	 * Used by getUploadDirectory: accepts entries whose names begin with "uploads_" when the
	 * directory being listed is a directory.
	 */
	private static final class UploadDirFileFilter implements FilenameFilter
	{
		public boolean accept( final File dir, final String name )
		{
			if( dir.isDirectory() && name.startsWith( "uploads_" ) )
			{
				return true;
			}
			return false;
		}
	}

	/**
	 * Default upload directory partitioning number.
	 */
	static final int MAX_DIRECTORY_COUNT = 32768;

	/**
	 * Creates the upload ID which by default is a 4-tuple of upload directory,
	 * VQL server session id, worker id, and worker process number.
	 * <p>
	 * The format is in the following:
	 * <code>upload dir:sessionId-workerId:worker process</code>.
	 *
	 */
	private String createUploadId( ProcessType processType )
	{
		// The process count comes from the key "worker<id>.<processType>.procs", and the slot is
		// drawn from 0 to count-1, so a count of 4 gives 0 to 3.
		String workerId = m_app.getString( "worker_id" );
		Integer procCount = m_app.getInt( "worker" + workerId + "." +
			( processType + ".procs" ) );

		// nextInt needs a positive count: zero or a negative value throws
		// IllegalArgumentException, and a null count fails on unboxing. Example: directory "12",
		// worker "1" and slot 3 give "12:<session>-1:3".
		return String.format( "%s:%s-%s:%s",
			getUploadDirectory(),
			m_vqlServer.createSessionId(),
			workerId,
			m_random.nextInt( procCount ) );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional( rollbackFor = Exception.class, propagation = Propagation.REQUIRED )
	public String createUpload( IAuthenticatedUser user, ProcessType processType )
	{
		com.elverel.model.workgroup.FileUpload fileUpload =
			new com.elverel.model.workgroup.FileUpload();
		IUser iuser = user.getUser();

		// The owner is the user's structural object cast to User, and the site is looked up by the
		// user's site id.
		fileUpload.setOwner( (User) iuser.getStructuralObject() );
		com.elverel.model.workgroup.Site site =
			m_siteDao.findById( iuser.getSiteId() );
		fileUpload.setSite( site );
		// The record starts at size 0, so the first append must pass offset 0.
		fileUpload.setFileSize( 0l );
		fileUpload.setUploadId( createUploadId( processType ) );

		m_fileUploadDao.persist( fileUpload );

		return fileUpload.getUploadId();
	}

	String getUploadDirectory()
	{
		// Returns the least-filled existing "uploads_" directory among those under the count
		// ceiling, and otherwise a random id that is not yet in use.
		File uploadRoot = new File( m_app.getString( "wgserver.file_uploads.dir" ) );

		if( !uploadRoot.exists() )
		{
			// When there is no root yet, any id from 0 to 32767 is returned without checking.
			return m_random.nextInt( MAX_DIRECTORY_COUNT ) + "";
		}

		List<File> uploadDirs = Lists.newArrayList( uploadRoot.listFiles( new UploadDirFileFilter() ) );

		String minimumDirId = null;

		int minimumFileCount = Integer.MAX_VALUE;
		// The ceiling on files per directory equals the number of upload directories, so
		// directories may hold more files as more of them exist.
		int directoryMaximumFileCount = uploadDirs.size();
		BitSet usedDirectories = new BitSet( MAX_DIRECTORY_COUNT );

		for( File uploadDir : uploadDirs )
		{
			int fileCount = uploadDir.listFiles().length;
			String dirId = uploadDir.getName().replace( "uploads_", "" );
			// Example: uploads_5 has 1 file, uploads_9 has 4 and uploads_12 has 0, so the ceiling
			// is 3. Directory 5 becomes the minimum, 9 is skipped for reaching the ceiling, and 12
			// replaces 5, giving "12".
			if( ( fileCount < directoryMaximumFileCount ) && ( minimumFileCount > fileCount ) )
			{
				minimumFileCount = fileCount;
				minimumDirId = dirId;
			}

			// Every matched directory is marked used, whether or not it was chosen. A suffix that
			// is not a decimal number throws NumberFormatException.
			usedDirectories.set( Integer.parseInt( dirId, 10 ) );
		}

		// Null when every directory is at the ceiling, or when there are no directories at all,
		// because the ceiling is then 0.
		if( null != minimumDirId )
		{
			return minimumDirId;
		}

		int prospectDir = m_random.nextInt( MAX_DIRECTORY_COUNT );
		// Takes the first unmarked id at or above a random start, so start 9 with 9 and 10 in use
		// gives 11.
		int nearestUnused = usedDirectories.nextClearBit( prospectDir );

		if( nearestUnused > -1  )
		{
			prospectDir = nearestUnused;
		}
		else
		{
			prospectDir = usedDirectories.previousClearBit( prospectDir );
		}

		return prospectDir + "";
	}

	private boolean fileExists( IFileUpload fileUpload )
	{
		return Files.exists( fileUpload.getAbsolutePath() );
	}

	private void createUploadFile( IFileUpload fileUpload ) throws IOException
	{
		// The parent directories are created first because createFile fails when the parent is
		// missing. createFile also fails when the file already exists, which is why append checks
		// fileExists before calling this.
		Path persistedFile = fileUpload.getAbsolutePath();

		// Ensure that the directory where the file is to be created exists
		Files.createDirectories( persistedFile.getParent() );

		// Actually create the file
		Files.createFile( persistedFile );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IFileUpload append( IAuthenticatedUser user, String uploadId, InputStream inputStream, Long offsetLong, String expectedMD5Checksum )
		throws Exception
	{
		IFileUpload fileUpload = findByOwnerAndUploadId( user, uploadId );

		Path fileToBeAppended = fileUpload.getAbsolutePath();

		// The offset must equal the stored size, so chunks go in order and a retry resends from
		// the last stored length. After 65536 stored bytes, the next call must pass 65536.
		if( !fileUpload.getFileSize().equals( offsetLong ) )
		{
			throw new FileUploadException( "errors.upload.wrong_offset" );
		}
		else if( 0==offsetLong && !fileExists( fileUpload ) )
		{
			// Only an offset of 0 creates the file; later chunks expect it to exist.
			createUploadFile( fileUpload );
		}

		MessageDigest md5;
		try
		{
			// The digest covers only the bytes of this call, not the whole file.
			md5 = MessageDigest.getInstance( "MD5" );
		}
		catch ( NoSuchAlgorithmException e )
		{
			m_logger.error( "MD5 not available: " + e.getMessage() );
			throw new RuntimeException( e );
		}

		try( RandomAccessFile outfile = new RandomAccessFile( fileToBeAppended.toFile(), "rw" ) )
		{
			// Seeking to the offset lets the chunk overwrite any data past the recorded length.
			outfile.seek( offsetLong );
			final int bufferSize = 32 * 1024;
			byte[] inputBuffer = new byte[ bufferSize ];
			int bytesRead = 0;
			try
			{
				// Copies in 32 KiB blocks until read returns -1 at end of stream.
				while ( ( bytesRead = inputStream.read( inputBuffer ) ) > -1 )
				{
					outfile.write( inputBuffer, 0, bytesRead );
					md5.update( inputBuffer, 0, bytesRead );
				}
			}
			catch ( IOException e )
			{
				m_logger.error( "Error reading from client or writing to the uploaded file." );
				// Need to truncate the file down to the previous known good length.
				outfile.setLength( offsetLong );
				throw new FileUploadException( "errors.upload.read_or_write", e );
			}
			finally
			{
				// The caller's stream is closed on success and on failure alike.
				inputStream.close();
			}

			// Lowercase hex is compared ignoring case. A null expected checksum skips the check.
			String observedMD5Checksum = formatMD5( md5.digest() );

			if( null != expectedMD5Checksum && !expectedMD5Checksum.equalsIgnoreCase( observedMD5Checksum ) )
			{
				// Truncate the file down to the previous known good length.
				outfile.setLength( offsetLong );
				throw new FileUploadException( "errors.upload.integrity_check" );
			}

			try
			{
				// The stored size is updated only after the sync succeeds.
				outfile.getFD().sync();
			}
			catch ( IOException e )
			{
				m_logger.error( "Error while flushing file buffers during upload. " + e.getMessage() );
				throw new FileUploadException( "errors.upload.sync", e );
			}

			// The full file length is recorded and becomes the offset the next chunk must send.
			fileUpload = updateUploadEntry( user, fileUpload, outfile.length() );
		}

		return fileUpload;
	}

	private String formatMD5( byte[] digest )
	{
		// Writes each byte as two lowercase hex digits, with negative bytes shown unsigned: 0x0A
		// gives "0a" and -1 gives "ff". A 16-byte MD5 gives 32 characters.
		StringBuilder sb = new StringBuilder();
		for( byte b : digest )
		{
			sb.append( String.format( "%02x", b ) );
		}

		return sb.toString();
	}

	/**
	 * Updates the upload entry associated with the {@code user} and {@code fileUpload}.
	 *
	 * @param user the owner of the file upload
	 * @param fileUpload the file to update
	 * @param size the size of the file
	 *
	 */
	@Transactional( rollbackFor = Exception.class, propagation = Propagation.REQUIRED )
	private IFileUpload updateUploadEntry( final IAuthenticatedUser user, final IFileUpload fileUpload, final long size )
	{
    // Re-reads the entity by upload id and caller id instead of using the passed wrapper.
    com.elverel.model.workgroup.FileUpload persistedUpload = m_fileUploadDao.findByUploadIdAndOwnerId( fileUpload.getUploadId(), user.getUserId() );
		persistedUpload.setFileSize( size );
		// The worker name is set only on the first successful append; later chunks keep it.
		if ( persistedUpload.getIpAddress() == null )
		{
			persistedUpload.setIpAddress( m_configurationSupportService.getWorkerName() );
		}

		persistedUpload = m_fileUploadDao.merge( persistedUpload );

		// Wraps the merged entity together with the uploads root.
		return new FileUpload( persistedUpload, m_app.getString( "wgserver.file_uploads.dir" ) );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IFileUpload findByOwnerAndUploadId( IAuthenticatedUser user, String uploadId )
	{
    com.elverel.model.workgroup.FileUpload fileUpload = m_fileUploadDao.findByUploadIdAndOwnerId( uploadId, user.getUserId() );
		return new FileUpload( fileUpload, m_app.getString( "wgserver.file_uploads.dir" ) );
	}

	@Override
	@Transactional( rollbackFor = Exception.class, propagation = Propagation.REQUIRED )
	public void deleteByOwnerAndUploadId( IAuthenticatedUser user, String uploadId )
	{
		int userId = user.getUserId();

		com.elverel.model.workgroup.FileUpload fileUpload = m_fileUploadDao.findByUploadIdAndOwnerId( uploadId, userId );

		// The path is the uploads root joined with the record's relative path.
		Path twbPath = Paths.get( m_app.getString( "wgserver.file_uploads.dir" ), fileUpload.getRelativePath() );

		try
		{
			// An IOException leaves the record in place and is only logged, not rethrown. A file
			// that is already gone does not block deleting the record.
			Files.deleteIfExists( twbPath );
			m_fileUploadDao.deleteByUploadIdAndOwnerId( uploadId, userId );
		}
		catch( IOException e )
		{
			m_logger.error( "Error while deleting upload. " + e.getMessage() );
		}
	}
}
