package com.elverel.model.workgroup.service;

import com.google.common.collect.Lists;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.exception.FileUploadException;
import com.elverel.model.workgroup.FileUpload;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.IFileUploadDao;
import com.elverel.model.workgroup.util.SessionSite;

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
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Service to create/modify/delete FileUpload entries and related files.
 *
 */
@Service
public class FileUploadService implements IFileUploadService
{
  protected Log   m_logger = LogFactory.getLog(getClass());

  @Autowired
  private IApp                     m_app;

  @Autowired
  private ConfigurationSupportService m_configurationSupportService;

  @Autowired
  private IFileUploadDao           m_fileUploadDao;

  @Autowired
  private IPurgeDirectoryService   m_purgeDirectoryService;

  @Autowired
  private VqlServerService         m_vqlServer;

  /** The random number generator that is used to select upload directories */
  private Random m_random = new Random();

  /**
   * Directory numbers are drawn from 0 to 32767, and the used-directory BitSet is sized to match.
   */
  static final int MAX_DIRECTORY_COUNT = 32768;

  // Join point descriptors handed to the transaction aspect
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;
  private static JoinPoint.StaticPart ajc$tjp_3;

  static {
    ajc$preClinit();
  }

  @Override
  public FileUpload findByUploadIdAndOwner (String uploadId, User owner)
  {
    return m_fileUploadDao.findByUploadIdAndOwner(uploadId, owner);
  }

  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @Override
  public FileUpload createUpload (final User owner)
  {
    // The transaction is applied by the aspect around the closure rather than by a proxy, so this
    // path applies even when the method is called from inside the class.
    AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    // Slot 0 must be this and slot 1 the owner, because the closure reads state[1] as the User.
    Object[] args = new Object[] { this, owner };
    return (FileUpload) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new FileUploadService$AjcClosure1(args), ajc$tjp_0);
  }

  @Override
  public FileUpload append (FileUpload upload, InputStream uploadData, Long offset, String md5Checksum) throws IOException, NoSuchAlgorithmException, FileUploadException
  {
    // The path is resolved once and then used for the random-access file, so the upload's relative
    // path must not change during this call.
    Path uploadFilePath = getUploadFilePath(upload);
    if (!Files.exists(getUploadFilePath(upload))) {
      createUploadFile(upload);
    }

    // Opens the file in "rw" mode, which lets the file be truncated and rewritten in place at the
    // client's offset.
    RandomAccessFile uploadFile = new RandomAccessFile(uploadFilePath.toFile(), "rw");
    try {
      long fileSize = uploadFile.length();
      // A file shorter than the offset would leave a gap, so the chunk is refused. For example,
      // with 100 bytes on disk and an offset of 150, the request is rejected.
      if (fileSize < offset) {
        m_logger.error(String.format("on-disk file smaller than what client expects. Expected by client: %d, actual on-disk: %d", offset, fileSize));
        throw new FileUploadException("errors.upload.wrong_offset");
      }

      MessageDigest md5 = null;
      try {
        md5 = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException exc) {
        m_logger.error("MD5 not available.", exc);
        throw new RuntimeException(exc);
      }

      // If the on-disk file is larger than what the client expects, truncate it and overwrite whatever
      // part already exists on disk.
      if (fileSize > offset) {
        m_logger.info(String.format("on-disk file larger than what client expects. Expected by client: %d, actual on-disk: %d", offset, fileSize));
        // If the file is longer than the client expects, the extra bytes are dropped. For example,
        // with 150 bytes on disk and an offset of 100, the file is cut to 100 and the chunk is
        // written from there.
        uploadFile.setLength(offset);
      }

      // Seek to the expected offset
      uploadFile.seek(offset);

      // Read bytes from client, and write them to disk.
      final int bufferSize = 8192;
      byte[] inputBuffer = new byte[bufferSize];
      int bytesRead = 0;
      try {
        // An input stream that is already at its end reads -1 at once, so an empty chunk writes
        // nothing and still produces the digest of empty input.
        while ((bytesRead = uploadData.read(inputBuffer)) > -1) {
          uploadFile.write(inputBuffer, 0, bytesRead);
          md5.update(inputBuffer, 0, bytesRead);
        }
      } catch (IOException e) {
        m_logger.error("Error reading from client or writing to the uploaded file.", e);
        // Rolls the file back to the offset so a failed chunk leaves no partial data and the
        // client can resend from the same offset.
        uploadFile.setLength(offset);
        throw new FileUploadException("errors.upload.read_or_write");
      }

      // Use the md5 calculated from writing this stream
      String streamChecksum = formatMD5(md5.digest());

      // If the md5 checksum was provided as part of the request, compare that to what we calculated
      if (md5Checksum != null && !md5Checksum.equalsIgnoreCase(streamChecksum)) {
        // Discards the chunk that failed the check, so the next attempt starts again from the same
        // offset.
        uploadFile.setLength(offset);
        throw new FileUploadException("errors.upload.integrity_check");
      }

      // Update and merge the upload entry in the database
      upload.setFileSize(uploadFile.length());
      return updateUploadEntry(upload);
    } finally {
      // Both streams are closed on every path, including when a FileUploadException is thrown.
      uploadData.close();
      uploadFile.close();
    }
  }

  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  private FileUpload updateUploadEntry (FileUpload upload)
  {
    // Runs the merge in its own transaction through the aspect, so that only the database update,
    // not the file I/O, runs inside a transaction.
    AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    Object[] args = new Object[] { this, upload };
    return (FileUpload) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new FileUploadService$AjcClosure3(args), ajc$tjp_1);
  }

  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @Override
  public void delete (FileUpload upload)
  {
    AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    Object[] args = new Object[] { this, upload };
    aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new FileUploadService$AjcClosure5(args), ajc$tjp_2);
  }

  @Override
  public Path getUploadFilePath (FileUpload upload)
  {
    // Relative paths are resolved against the uploads root configured at the time of the call, so
    // changing that setting moves where existing uploads are looked for.
    String uploadsRoot = m_app.getString("wgserver.file_uploads.dir");
    return Paths.get(uploadsRoot, upload.getRelativePath());
  }

  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  @Override
  public void deleteExpiredUploads ()
  {
    AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    Object[] args = new Object[] { this };
    aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new FileUploadService$AjcClosure7(args), ajc$tjp_3);
  }

  private void createUploadFile (FileUpload upload) throws IOException
  {
    Path uploadFile = getUploadFilePath(upload);
    // Creates any missing parent directories first. createFile throws if the file already exists.
    Files.createDirectories(uploadFile.getParent());
    Files.createFile(uploadFile);
  }

  private String createUploadId ()
  {
    // Upload id takes the form: <upload dir>:<session id>-<worker id>:<random proc index>
    String workerId = m_app.getString("worker_id");
    // The process count must be positive, because nextInt throws for zero or a negative bound.
    Integer procCount = m_app.getInt("worker" + workerId + ".wgserver.procs");

    // For example, directory 42, session s, worker 1 and process 3 give "42:s-1:3". The part
    // before the first colon is the directory number.
    return String.format("%s:%s-%s:%s", getUploadDirectory(), m_vqlServer.createSessionId(), workerId, m_random.nextInt(procCount));
  }

  /**
   * Determines which directory to use for the next uploads. The strategy is to crawl the directory of uploads and identify
   * the directory with minimum number of uploads, then select that directory if its upload count is below the number
   * of upload directories. If that is not possible, it will select a random number between 0 and
   * {@link #MAX_DIRECTORY_COUNT} and use the first directory number at or after it that is not in use yet.
   */
  String getUploadDirectory ()
  {
    // The strategy is to crawl the uploads directory, find the directory with the least number of uploads
    // and return it. If that does not exist, return a new number.
    File uploadsRoot = new File(m_app.getString("wgserver.file_uploads.dir"));
    // With no uploads root yet, any number in range is used because nothing can clash.
    if (!uploadsRoot.exists()) {
      return new StringBuilder().append(m_random.nextInt(MAX_DIRECTORY_COUNT)).toString();
    }

    // The filter accepts names starting with "uploads_". Every accepted name must end in a decimal
    // number, or the parseInt call further down throws.
    List<File> uploadDirs = Lists.newArrayList(uploadsRoot.listFiles(new UploadDirFileFilter()));

    String selectedUploadDirNumber = null;
    int minUploadFileCount = Integer.MAX_VALUE;
    // The limit on uploads per directory equals the number of directories. For example, with 4
    // directories, only one holding fewer than 4 entries can be chosen.
    int maxFileCount = uploadDirs.size();

    // BitSet to keep track of which directories have been used. Used when we have to generate a random directory number and it already exists.
    BitSet usedDirs = new BitSet(MAX_DIRECTORY_COUNT);

    for (File uploadDir : uploadDirs) {
      int uploadFileCount = uploadDir.listFiles().length;
      // directory name is uploads_<number>
      String uploadDirNumber = uploadDir.getName().replace("uploads_", "");
      // Picks the directory with the fewest entries that is below the limit. Ties keep the first
      // one found in listing order.
      if (uploadFileCount < maxFileCount && minUploadFileCount > uploadFileCount) {
        selectedUploadDirNumber = uploadDirNumber;
        minUploadFileCount = uploadFileCount;
      }

      // Mark that directory is present.
      usedDirs.set(Integer.parseInt(uploadDirNumber, 10));
    }

    // Return the selected directory if that exists
    if (selectedUploadDirNumber != null) {
      return selectedUploadDirNumber;
    }

    // We have reached here because either no directories exists or all of them have too many uploads.
    int selectedUnusedDir = m_random.nextInt(MAX_DIRECTORY_COUNT);
    // nextClearBit returns the first clear index at or after the start, which may lie past 32767
    // when every higher number is taken.
    if (usedDirs.nextClearBit(selectedUnusedDir) > -1) {
      selectedUnusedDir = usedDirs.nextClearBit(selectedUnusedDir);
    } else {
      selectedUnusedDir = usedDirs.previousClearBit(selectedUnusedDir);
    }

    return new StringBuilder().append(selectedUnusedDir).toString();
  }

  /**
   * Given an array of bytes, return a formatted lowercase hex String of the MD5.
   */
  private String formatMD5 (byte[] md5)
  {
    // Each byte gives two lowercase hex digits, so an MD5 digest of 16 bytes becomes a
    // 32-character string.
    StringBuilder md5String = new StringBuilder();
    for (byte b : md5) {
      md5String.append(String.format("%02x", b));
    }
    return md5String.toString();
  }

  static final FileUpload createUpload_aroundBody0 (FileUploadService service, User owner)
  {
    FileUpload upload = new FileUpload();
    upload.setOwner(owner);
    upload.setSite(SessionSite.getSite());
    upload.setFileSize(0L);
    // The id is built before persist, so it is fixed from the moment the record first exists.
    upload.setUploadId(service.createUploadId());

    service.m_fileUploadDao.persist(upload);
    return upload;
  }

  static final FileUpload updateUploadEntry_aroundBody2 (FileUploadService service, FileUpload upload)
  {
    // The worker name is recorded only on the first update; any value already set is kept.
    if (upload.getIpAddress() == null) {
      upload.setIpAddress(service.m_configurationSupportService.getWorkerName());
    }
    return service.m_fileUploadDao.merge(upload);
  }

  static final void delete_aroundBody4 (FileUploadService service, FileUpload upload)
  {
    service.m_fileUploadDao.deleteById(upload.getId());
  }

  static final void deleteExpiredUploads_aroundBody6 (FileUploadService service)
  {
    // Failures are logged at info level and swallowed, so this cleanup never throws to its caller.
    int cnt;
    try {
      String uploadsDir = service.m_app.getString("wgserver.file_uploads.dir");
      Integer expirationInSeconds = service.m_app.getInt("wgserver.file_uploads.expiry_s");
      cnt = service.m_fileUploadDao.deleteExpiredUploads(expirationInSeconds, service.m_configurationSupportService.getWorkerName());

      service.m_logger.info(String.format("Deleted %s file_upload records", cnt));

      // Purges files on disk after the records are deleted, using the same expiry; purgeDirectory
      // takes hours, so the seconds are rounded up to whole hours.
      service.m_purgeDirectoryService.purgeDirectory(uploadsDir, (expirationInSeconds + 3599) / 3600);
    } catch (Exception exc) {
      service.m_logger.info("Exception while deleting expired file_upload records: " + exc.getMessage());
    }
  }

  /**
   * Builds the static join point descriptors that the transaction aspect receives. It runs from
   * the static initialiser before any method uses them.
   */
  private static void ajc$preClinit ()
  {
    Factory factory = new Factory("FileUploadService.java", FileUploadService.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "createUpload",
            "com.elverel.model.workgroup.service.FileUploadService",
            "com.elverel.model.workgroup.User", "owner", "",
            "com.elverel.model.workgroup.FileUpload"), 81);
    ajc$tjp_1 = factory.makeSJP("method-execution",
        factory.makeMethodSig("2", "updateUploadEntry",
            "com.elverel.model.workgroup.service.FileUploadService",
            "com.elverel.model.workgroup.FileUpload", "upload", "",
            "com.elverel.model.workgroup.FileUpload"), 172);
    ajc$tjp_2 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "delete", "com.elverel.model.workgroup.service.FileUploadService",
            "com.elverel.model.workgroup.FileUpload", "upload", "", "void"), 185);
    ajc$tjp_3 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "deleteExpiredUploads",
            "com.elverel.model.workgroup.service.FileUploadService", "", "", "", "void"), 203);
  }

  /**
   * FilenameFilter based on the file naming convention of the upload directories
   */
  private static final class UploadDirFileFilter implements FilenameFilter {

    @Override
    public boolean accept (File dir, String name)
    {
      // Only the name prefix and the parent directory are checked, so a regular file named
      // "uploads_..." would also pass.
      if (dir.isDirectory() && name.startsWith("uploads_")) {
        return true;
      }

      return false;
    }
  }
}
