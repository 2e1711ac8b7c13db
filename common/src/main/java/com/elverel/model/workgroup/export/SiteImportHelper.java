/*
 * Supplies the site-specific parts of an import into an existing site: the SITE exportable type, a
 * fixed chain of import mappers, and the target site's url namespace as the import context. It
 * also holds the database work done around the row import. Before rows are imported, the current
 * site row is dropped and the old site id is queued for index deletion. After the import, sysadmin
 * user data is fixed, the site id is updated by namespace, and the new id is queued for a child
 * index update.
 */
package com.elverel.model.workgroup.export;

import com.google.common.collect.ImmutableList;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.model.workgroup.ExportableType;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.IExportableTypeDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class SiteImportHelper implements IImportHelper {

    private final ExportableType m_exportableType;
    private final List<IImportMapper> m_importMappers;
    private final String m_siteUrlNamespace;
    private final int m_oldSiteId;
    private final IExportableTypeDao m_exportableTypeDao;

    @Autowired
    SiteImportHelper(IExportableTypeDao exportableTypeDao, Site site) {
        m_exportableTypeDao = exportableTypeDao;
        m_exportableType = exportableTypeDao.findByName(ExportableType.ExportableTypeName.SITE);

        // Mappers are kept in this fixed order and in an immutable list, so callers of
        // getImportMappers cannot change the chain.
        m_importMappers = new ImmutableList.Builder<IImportMapper>()
                .add(new SystemUserNameMapper())
                .add(new ScheduleMapper())
                .add(new SiteMapper(site))
                .add(new DomainMapperForGroups())
                .build();
        m_siteUrlNamespace = site.getUrlNamespace();
        // Read before the import replaces the site row, so the old id is still known when its
        // index entries are removed.
        m_oldSiteId = site.getId();
    }

    @Override
    public String getContext() {
        return m_siteUrlNamespace;
    }

    @Override
    public List<IImportMapper> getImportMappers() {
        return m_importMappers;
    }

    @Override
    public ExportableType getExportableType() {
        return m_exportableType;
    }

    /**
     * Row drop and index queueing share one transaction that rolls back on any Exception, checked
     * ones included.
     */
    @RequiresIndexUpdate
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public void cleanupBeforeImportRows(IPendingItemsTracker tracker, String productionSchema) {
        // drop the current site row so that the one from the workgroup being
        // imported replaces it.
        m_exportableTypeDao.dropAndReplaceRow(productionSchema, "sites", "url_namespace", m_siteUrlNamespace);
        tracker.addSiteForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, m_oldSiteId);
    }

    @RequiresIndexUpdate
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    @Override
    public void afterImport(IPendingItemsTracker tracker) {
        // the site in the import may have a different id from the current site
        // with that url_namespace, so update the site id.
        m_exportableTypeDao.fixSysAdminsUserTable(m_siteUrlNamespace);
        // The imported site row may carry a different id, so the id is read back by namespace only
        // after the sysadmin fix has run, and that new id is queued for indexing.
        int newSiteId = m_exportableTypeDao.updateSiteId(m_siteUrlNamespace);
        tracker.addSiteForIndexing(IPendingSearchUpdate.IndexOperation.UPDATE_CHILDREN, newSiteId);
    }
}
