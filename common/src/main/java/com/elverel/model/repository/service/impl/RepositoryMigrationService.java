package com.elverel.model.repository.service.impl;

import com.elverel.model.repository.RepositoryData;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.dao.IRepositoryDataDao;
import com.elverel.tdfs.client.ITdfs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service that can be used to migrate content from old DB-based repository to blob storage based one.
 */
@Service
public class RepositoryMigrationService {
    /**
     * The repository blob store blob share.
     */
    @Autowired
    ITdfs m_tdfs;

    /**
     * DAO for the repository data.
     */
    @Autowired
    IRepositoryDataDao m_repositoryDataDao;

    /** Logger for this class. */
    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Retrieves the file corresponding to given dataId from DB into given file on local disk.
     *
     * @param filePath On local disk where the contents of DB must be copied
     * @param dataId ID of the repository data entry corresponding to the file/blob
     * @throws RepositoryException If extraction of file fails
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void getFile(String filePath, long dataId) throws RepositoryException {
        // The guard skips building the formatted message when debug logging is off.
        if (m_logger.isDebugEnabled()) {
            m_logger.debug(String.format("Retrieving file %s", filePath));
        }

        OutputStream os = null;
        InputStream is = null;
        try {
            // Retrieve entry from DB and save to temp location
            RepositoryData r = m_repositoryDataDao.findById(dataId);
            // A missing entry is reported as a RepositoryException, which the catch below wraps
            // again before rethrowing.
            if (r == null) {
                throw new RepositoryException("The follow dataId does not exist in the repo: " + dataId);
            }
            // Refresh reloads the entity state so the content stream reflects what is stored in
            // the database.
            m_repositoryDataDao.refresh(r);
            // The target file is created or truncated before the content is read, so a failed read
            // can leave a partial file behind.
            os = new FileOutputStream(new File(filePath));
            is = r.getContent().getBinaryStream();
            byte[] buffer = new byte[2048];
            int bytesRead = -1;
            // read returns the number of bytes actually filled, which may be fewer than 2048, so
            // only that many are written each pass.
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }

            m_repositoryDataDao.flush();
        } catch (Exception e) {
            m_logger.error(String.format("Failed to get file %s", filePath), e);
            throw new RepositoryException("Failed to get file", e);
        } finally {
            // Each stream is closed in its own try so a failure closing the output does not
            // prevent closing the input.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                m_logger.error(e);
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                m_logger.error(e);
            }
        }
    }

    /**
     * Not transactional; it only reads the local file at filePath and copies it into blob storage.
     */
    public void insertById(String filePath, long dataId) throws RepositoryException {
        // Now insert temp location into blob store
        try {
            if (m_logger.isDebugEnabled()) {
                m_logger.debug(String.format("Migrating item %s to new repository", dataId));
            }
            // Uses the same key scheme as ScalableRepositoryServiceImpl so migrated items can be
            // found by dataId afterwards.
            String keyString = ScalableRepositoryServiceImpl.makeKey(dataId);
            m_tdfs.saveFile("RepositoryData", keyString, null, filePath);
        } catch (Exception e) {
            m_logger.error(String.format("Failed to migrate item %s to new repository", dataId), e);
            throw new RepositoryException("Failed to insert file in repository", e);
        }

    }
}
