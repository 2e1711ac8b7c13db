/*
 * Runs a site import as a series of calls. startImport resolves the target site by url namespace
 * and starts an Importer job. Each later step (continuing after migration, regenerating or
 * validating mapping files, finishing) rebuilds the ImportJob from its working directory and finds
 * the site again through the job's context. A fresh SiteImportHelper is then built for that site.
 * No state is kept between calls, so the working directory is all that links the steps. Every step
 * logs runtime exceptions and rethrows them.
 */
package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.ISiteDao;
import com.elverel.model.workgroup.export.util.SchemaNameFormatter;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Component that imports a Site from an export file.
 */
@Component
public class SiteImporter {
    private final Log m_logger = LogFactory.getLog(getClass());

    private final Importer m_importer;
    private final ISiteDao m_siteDao;
    private final SiteHelperFactory m_siteHelperFactory;

    @Autowired
    public SiteImporter(Importer importer, ISiteDao siteDao, SiteHelperFactory siteHelperFactory) {
        m_importer = importer;
        m_siteDao = siteDao;
        m_siteHelperFactory = siteHelperFactory;
    }

    /**
     * The returned job's working directory is what callers pass to the later steps.
     */
    public ImportJob startImport(Config config, String siteUrlNamespace, File exportFile) throws InterruptedException {
        try {
            Site targetSite = m_siteDao.findByUrlNamespace(siteUrlNamespace);
            // Only this first step checks for a missing site and reports it as
            // IllegalArgumentException.
            if (targetSite == null) {
                final String errorMsg = String.format("no site found for url namespace %s", siteUrlNamespace);
                throw new IllegalArgumentException(errorMsg);
            }
            // Built for the IMPORT operation from the target site, in the same way the exporter
            // builds its EXPORT name.
            final String importName = SchemaNameFormatter.format(SchemaNameFormatter.Operation.IMPORT, targetSite);
            SiteImportHelper siteImportHelper = m_siteHelperFactory.newSiteImportHelper(targetSite);
            ImportJob importJob = m_importer.startImport(config,
                                                         siteImportHelper,
                                                         importName,
                                                         new ExportFile(exportFile));
            return importJob;
        } catch (RuntimeException ex) {
            m_logger.error("Exception thrown while starting the import.", ex);
            throw ex;
        }
    }

    /**
     * The job's context is looked up as a site url namespace. If no site matches, null reaches the
     * helper constructor, whose SiteMapper calls site.getUrlNamespace() and throws
     * NullPointerException, which is logged and rethrown.
     */
    public MappingSourceResult stepTwo(Config config, File workingDirectory) throws InterruptedException {
        try {
            ImportJob importJob = new ImportJob(workingDirectory);
            Site targetSite = m_siteDao.findByUrlNamespace(importJob.getContext());
            SiteImportHelper siteImportHelper = m_siteHelperFactory.newSiteImportHelper(targetSite);
            MappingSourceResult results = m_importer.continueAfterMigration(config, siteImportHelper, importJob);
            // After the post import import mappers are run, update the generated mapping files.
            m_importer.generateMappingFiles(config, siteImportHelper, importJob);
            return results;
        } catch (RuntimeException ex) {
            m_logger.error("Exception thrown during step two of import.", ex);
            throw ex;
        }
    }

    /**
     * Regenerates the mapping files without running the migration step again.
     */
    public void regenerateMappingFiles(Config config, File workingDirectory) throws InterruptedException {
        try {
            ImportJob importJob = new ImportJob(workingDirectory);
            Site targetSite = m_siteDao.findByUrlNamespace(importJob.getContext());
            SiteImportHelper siteImportHelper = m_siteHelperFactory.newSiteImportHelper(targetSite);
            m_importer.generateMappingFiles(config, siteImportHelper, importJob);
        } catch (RuntimeException ex) {
            m_logger.error("Exception thrown during regeneration of mapping files.", ex);
            throw ex;
        }
    }

    /**
     * Hands back the Importer's validation result for the job's current mapping files.
     */
    public ValidationResult validateMappingFiles(Config config, File workingDirectory) throws InterruptedException {
        try {
            ImportJob importJob = new ImportJob(workingDirectory);
            Site targetSite = m_siteDao.findByUrlNamespace(importJob.getContext());
            SiteImportHelper siteImportHelper = m_siteHelperFactory.newSiteImportHelper(targetSite);
            return m_importer.validateMappingFiles(config, siteImportHelper, importJob);
        } catch (RuntimeException ex) {
            m_logger.error("Exception thrown during validation of mapping files.", ex);
            throw ex;
        }
    }

    /**
     * Last step; the helper rebuilt here supplies the transactional cleanup and afterImport work
     * to the Importer.
     */
    public ImportResult finishImport(Config config, File workingDirectory) throws InterruptedException {
        try {
            ImportJob importJob = new ImportJob(workingDirectory);
            Site targetSite = m_siteDao.findByUrlNamespace(importJob.getContext());
            SiteImportHelper siteImportHelper = m_siteHelperFactory.newSiteImportHelper(targetSite);
            return m_importer.finishImport(config, siteImportHelper, importJob);
        } catch (RuntimeException ex) {
            m_logger.error("Exception thrown while finishing the import.", ex);
            throw ex;
        }
    }
}
