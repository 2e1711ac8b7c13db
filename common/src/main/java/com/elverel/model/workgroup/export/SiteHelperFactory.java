/*
 * Builds site import and export helpers, handing each the one IExportableTypeDao injected into
 * this component.
 */
package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.IExportableTypeDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class acts as a factory for SiteImportHelper and SiteExportHelper
 * instances.
 */
@Component
class SiteHelperFactory {
    private final IExportableTypeDao m_exportableTypeDao;

    @Autowired
    public SiteHelperFactory(IExportableTypeDao exportableTypeDao) {
        m_exportableTypeDao = exportableTypeDao;
    }

    public SiteImportHelper newSiteImportHelper(Site targetSite) {
        return new SiteImportHelper(m_exportableTypeDao, targetSite);
    }

    /**
     * Each call builds a new helper, which looks up the SITE exportable type again in its
     * constructor.
     */
    public SiteExportHelper newSiteExportHelper(Site site) {
        return new SiteExportHelper(site, m_exportableTypeDao);
    }
}
