/*
 * Background worker that strips secure attributes from workbook files that use data-server
 * (sqlproxy) connections. It runs only when the WorkbookSanitizer feature flag is on. For each
 * matching workbook, it downloads the source file and the extract file from the repository into
 * temp files. It then has VqlServerService write a cleaned copy. If anything was removed, it
 * stores that copy as a new repository file and points the workbook row at the new id with a JPQL
 * update. The job has no site, so the site-suspension check throws instead of answering.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.IApp;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.VqlServerService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.io.File;
import java.io.IOException;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Worker class for sanitizing workbooks using sqlproxy data connections.
 */
@Component
public class SanitizeDataServerWorkbooksWorker extends AbstractWorker {
    /**
     * Configuration key read through IApp; when it is false, execute does nothing at all.
     */
    private static final String SANITIZER_FEATURE_FLAG = "features.WorkbookSanitizer";

    /**
     * Injected by JPA for the "workgroup" persistence unit; used only by executeJPQL for the
     * workbook updates.
     */
    @PersistenceContext(unitName = "workgroup")
    private EntityManager m_entityManager;
    private Log m_logger = LogFactory.getLog(getClass());
    private IWorkbookDao m_workbookDao;
    private IRepositoryService m_repositoryService;
    private VqlServerService m_vqlServerService;
    private final IApp m_app;

    @Autowired
    public SanitizeDataServerWorkbooksWorker(IBackgroundJobService backgroundJobService, IWorkbookDao workbookDao, 
            IRepositoryService repositoryService, VqlServerService vqlServerService,  IApp app) {
        super(backgroundJobService);
        m_workbookDao = workbookDao;
        m_repositoryService = repositoryService;
        m_vqlServerService = vqlServerService;
        m_app = app;
    }

    @Override
    public void execute(Object... args) throws Exception {
        if (m_app.getBool(SANITIZER_FEATURE_FLAG)) {
            // Each workbook is handled in its own try block. A failure is logged and the loop
            // moves on to the next workbook instead of ending the job.
            for (Workbook wb: m_workbookDao.findAllWithDataServerConnections()) {
                try {
                    sanitizeDataServerWorkbook(wb);
                } catch (Exception exc) {
                    m_logger.error("Couldn't sanitize workbook with sqlproxy connection(s):", exc);
                }
            }
        }
    }

    @Override
    public boolean runIfSiteSuspended(Object... args) {
        // This worker's job is not tied to a site, so a call here means the job was set up wrongly
        // and is rejected with an exception.
        throw new RuntimeException("Bad method call. SanitizeDataServerWorkbooks job should have no site associated with it.");
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.SanitizeDataServerWorkbooks;
    }

    /**
     * Handles the two repository files on their own: a workbook with only an extract id gets only
     * the second update, and one with neither id is left untouched.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    void sanitizeDataServerWorkbook(Workbook wb) throws RepositoryException, IOException {
    	// sanitize source file
        if (wb.getRepositoryDataId() != null) {
            long repoDataId = sanitizeDataServerWorkbookRepositoryFile(wb.getRepositoryDataId());
            // Matching on lockVersion means the update changes no row if the workbook's lock
            // version changed after it was read.
            executeJPQL("UPDATE Workbook SET repositoryDataId = ?1 WHERE id = ?2 AND lockVersion = ?3", 
                        repoDataId, wb.getId(), wb.getLockVersion());
        }

        // sanitize extracts file
        if (wb.getRepositoryExtractDataId() != null) {
            long repoExtractDataId = sanitizeDataServerWorkbookRepositoryFile(wb.getRepositoryExtractDataId());
            executeJPQL("UPDATE Workbook SET repositoryExtractDataId = ?1 WHERE id = ?2 AND lockVersion = ?3", 
                        repoExtractDataId, wb.getId(), wb.getLockVersion());
        }
    }

    /**
     * Returns repoId itself when nothing was removed, so the caller's update writes back the same
     * id. Otherwise it returns the id of the newly inserted cleaned file.
     */
    private long sanitizeDataServerWorkbookRepositoryFile(long repoId) throws RepositoryException, IOException {
        File tmpFile = File.createTempFile("workbookTwbFile", ".tmp");
        File sanitizedTmpFile = File.createTempFile("workbookTwbFileEdited", ".tmp");

        try {
            m_repositoryService.getFile(tmpFile.getPath(), repoId);
            int edits = m_vqlServerService.removeWorkbookSecureAttributes(tmpFile, sanitizedTmpFile);
            // A zero edit count means the cleaned copy matches the original, so no new repository
            // entry is made.
            if (edits == 0) {
                // nothing was removed, keep the original file
                return repoId;
            }
            // only insert into repository if we actually edited some of the file
            return m_repositoryService.insertFile(sanitizedTmpFile.getPath(), "");
        } finally {
            // Runs on every path, including the early return and exceptions, so neither temp file
            // is left behind.
            sanitizedTmpFile.delete();
            tmpFile.delete();
        }
    }

    /**
     * Binds parameters by position, and JPQL positional parameters start at 1. With three values,
     * parameters[0] goes to ?1, parameters[1] to ?2 and parameters[2] to ?3. The method returns
     * the number of rows updated.
     */
    private int executeJPQL(String jpql, Object...parameters) {
        Query query = m_entityManager.createQuery(jpql);
        for (int i = 1; i <= parameters.length; i++) {
            query.setParameter(i, parameters[i - 1]);
        }
        return query.executeUpdate();
    }
}
