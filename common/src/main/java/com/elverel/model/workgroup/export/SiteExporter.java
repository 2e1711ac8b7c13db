/*
 * Exports a site to a caller-chosen file. The site is found by url namespace or passed in
 * directly. A site export helper and a schema name built for the EXPORT operation go to the shared
 * Exporter, and the file it produces is then moved to the requested path.
 */
package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.ISiteDao;
import com.elverel.model.workgroup.export.util.SchemaNameFormatter;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Component that exports a Site to a file.
 */
@Component
public class SiteExporter {
    private final Log m_logger = LogFactory.getLog(getClass());
    private final Exporter m_exporter;
    private final ISiteDao m_siteDao;
    private final SiteHelperFactory m_helperFactory;

    @Autowired
    public SiteExporter(Exporter exporter, ISiteDao siteDao, SiteHelperFactory helperFactory) {
        m_exporter = exporter;
        m_siteDao = siteDao;
        m_helperFactory = helperFactory;
    }

    /**
     * Throws IllegalArgumentException when no site has this namespace. Runtime exceptions are
     * logged and rethrown, while IOException and InterruptedException pass through unlogged.
     */
    public ExportResult export(Config config, String siteUrlNamespace, File outputFile) throws IOException,
            InterruptedException {
        try {
            Site site = m_siteDao.findByUrlNamespace(siteUrlNamespace);
            if (site == null) {
                final String errorMsg = String.format("no site found for url namespace %s", siteUrlNamespace);
                throw new IllegalArgumentException(errorMsg);
            }
            // Runtime exceptions from the delegate are logged there and again by the catch below.
            return export(config, site, outputFile);
        } catch (RuntimeException ex) {
            m_logger.error("Exception thrown during export.", ex);
            throw ex;
        }
    }

    public ExportResult export(Config config, Site site, File outputFile) throws IOException,
            InterruptedException {
        try {
            // The export name is derived from the site by SchemaNameFormatter for the EXPORT
            // operation.
            final String exportName = SchemaNameFormatter.format(SchemaNameFormatter.Operation.EXPORT, site);
            SiteExportHelper siteExportHelper = m_helperFactory.newSiteExportHelper(site);
            final ExportResult result = m_exporter.export(config, siteExportHelper, exportName);
            // Move the produced export file to the requested file name.
            if (!result.m_outputFile.renameTo(outputFile)) {
                throw new RuntimeException(String.format("Unable to move export file from '%s' to '%s'",
                        result.m_outputFile.getAbsolutePath(),
                        outputFile.getAbsolutePath()));
            }
            return result;
        } catch (RuntimeException ex) {
            m_logger.error("Exception thrown during export.", ex);
            throw ex;
        }
    }
}
