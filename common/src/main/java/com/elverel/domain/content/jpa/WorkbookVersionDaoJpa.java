/*
 * Reads workbook versions by site and workbook through JPQL on the shared base DAO, and clears a
 * version's stored content key with a bulk update while keeping the version row itself.
 */
package com.elverel.domain.content.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.domain.content.dao.IWorkbookVersionDao;
import com.elverel.domain.content.entity.WorkbookVersion;

import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
class WorkbookVersionDaoJpa extends BaseDaoJpa<WorkbookVersion> implements IWorkbookVersionDao {
    public WorkbookVersionDaoJpa() {
        super(WorkbookVersion.class);
    }

    @Override
    public WorkbookVersion findVersionByResourceIdAndVersionNumber(int siteId, int workbookId, int versionNumber) {
        // Site, workbook and version number must all match for a version to be found.
        return queryForSingleResult("SELECT wv FROM WorkbookVersion wv WHERE wv.siteId = ?1 AND wv.workbook.id = ?2 AND wv.versionNumber = ?3", siteId, workbookId, versionNumber);
    }

    @Override
    public List<WorkbookVersion> findVersionsByResourceId(int siteId, int workbookId, int startIndex, int maxItems) {
        // Sorting by version number ascending keeps pages in a fixed order.
        return queryForMultipleResultsPaged(startIndex, maxItems, "SELECT wv FROM WorkbookVersion wv WHERE wv.siteId = ?1 AND wv.workbook.id = ?2 ORDER BY wv.versionNumber ASC", siteId,
                workbookId);
    }

    @Override
    public void deleteContentByResourceIdAndVersionNumber(int siteId, int workbookId, int versionNumber) {
        // Pending changes are flushed first because the bulk update below bypasses the persistence
        // context, and a later flush could otherwise overwrite it.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("UPDATE WorkbookVersion wv SET wv.contentKey = NULL WHERE wv.siteId = :siteId AND wv.workbook.id = :workbookId AND wv.versionNumber = :versionNumber");
        query.setParameter("siteId", siteId);
        query.setParameter("workbookId", workbookId);
        query.setParameter("versionNumber", versionNumber);
        // WorkbookVersion objects that are already loaded are not refreshed, so they still hold
        // the old contentKey.
        query.executeUpdate();
    }
}
