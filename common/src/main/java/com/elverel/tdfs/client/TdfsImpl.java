/*
 * Keeps files as flat copies under a directory read from the "repository.data.dir" application
 * setting, one file per file id. Save copies bytes from a source path into that directory, lookup
 * returns the stored path only for an existing regular file, and delete removes it. Each operation
 * first checks that the id resolves inside the directory, and file type and group id are ignored.
 * The directory is set only in initialize, so without an IApp every containment check fails.
 */
package com.elverel.tdfs.client;

import com.elverel.core.configuration.IApp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TdfsImpl implements ITdfs {
	@Autowired
	IApp m_app;
	private String m_tdfsdir;
	protected Log m_logger = LogFactory.getLog(this.getClass());

	@PostConstruct	
	public void initialize() {
		if (m_app != null) {
			// The trailing separator lets m_tdfsdir + fileId form a path inside the directory.
			m_tdfsdir = m_app.getString("repository.data.dir") + File.separator;
		}
	}
	
	@Override
	public void saveFile(String fileType, String fileId, String groupId, String filePath) {
		// A null or empty id returns silently, without logging.
		if (fileId == null || fileId.length() == 0) {
			return;
		}
		
		// Copy failures are logged and rethrown unchecked, so callers can tell a save failed.
		if (!isWithinStoreDir(fileId)) {
			m_logger.error("File id does not resolve to a location inside the repository data directory");
			return;
		}
		
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		File input = null;
		// Creates the directory on the first save if it is missing.
		if (!new File(m_tdfsdir).exists()) {
			new File(m_tdfsdir).mkdirs();
		}
		
		try {
			input = new File(filePath);
			in = new BufferedInputStream(new FileInputStream(input));
			// FileOutputStream truncates an existing file, so saving the same id again replaces
			// its contents.
			out = new BufferedOutputStream((new FileOutputStream(m_tdfsdir + fileId)));
			byte[] buff = new byte[1024];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
		} catch (Exception e) {
			m_logger.error("Failed to insert data in repository key value store", e);
			throw new IllegalStateException("Failed to insert data in repository key value store", e);
		} finally {
			// Failures on close are only logged, so they never replace an exception thrown from
			// the copy.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				m_logger.error("Error closing streams", e);
			}
		}
	}

	@Override
	public String getFilePath(String fileType, String fileId, String groupId) {
		// Returns null for an id outside the directory, a missing file, or a directory.
		if (!isWithinStoreDir(fileId)) {
			return null;
		}
		File file = new File(m_tdfsdir + fileId);
		if (file.isFile()) {
			return m_tdfsdir + fileId;
		}
		return null;
	}

	@Override
	public void deleteFile(String fileType, String fileId, String groupId) {
		if (!isWithinStoreDir(fileId)) {
			return;
		}
		File file = new File(m_tdfsdir + fileId);
		// Only regular files are removed; directories and missing ids are left as they are.
		if (file.isFile()) {
			file.delete();
		}
	}

	@Override
	public List<TdfsFileInfo> listAllFiles(String fileType) {
		return null;
	}

	/**
	 * Both paths are made absolute and normalized, so ".." segments resolve before the check. With
	 * dir "/repo/", id "../etc/x" becomes "/etc/x" and fails, "a/../b" becomes "/repo/b" and
	 * passes, and "." equals the base and fails. startsWith compares whole name elements, so
	 * "/repo2" is not inside "/repo".
	 */
	private boolean isWithinStoreDir(String fileId) {
		if (m_tdfsdir == null || fileId == null) {
			return false;
		}
		try {
			Path base = Paths.get(m_tdfsdir).toAbsolutePath().normalize();
			Path target = Paths.get(m_tdfsdir + fileId).toAbsolutePath().normalize();
			return !target.equals(base) && target.startsWith(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}
}
