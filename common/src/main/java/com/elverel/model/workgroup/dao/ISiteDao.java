package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.domain.site.ISite;
import com.elverel.model.workgroup.Site;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Data access for Site rows, found by name, URL namespace, luid or id.
 */
public interface ISiteDao extends IBaseDao<Site> {

    Site findByName(String name);

    Site findByUrlNamespace(String urlNamespace);

    Long getWorkbooksStorageUsed(Integer id);

    Long getDatasourcesStorageUsed(Integer id);

    /**
     * Batch forms of the storage queries; each takes many site ids and returns a map keyed by site
     * id.
     */
    Map<Integer, Long> getWorkbooksStorageUsed(List<Integer> siteIds);

    Map<Integer, Long> getDatasourcesStorageUsed(List<Integer> siteIds);

    Site findByLuid(final String luid);

    List<Site> findAll();

    /**
     * findPaged takes the last id of the previous page as startId, while findPagedWithOffset takes
     * a row offset; the second parameter of both is the row limit.
     */
    List<Site> findPaged(final int startId, final int maxItems);

    List<Site> findPagedWithOffset(final int offset, final int pageSize);

    List<Site> findByIds(final Collection<Integer> siteIds);

    int getSiteCount();

    /**
     * Returns the subset of the given ids that match a site row.
     */
    List<Integer> getExistingSiteIds(Collection<Integer> siteIds);

    /**
     * Sets the availability status of one site, given by id, to a value of ISite.Status.
     */
    void updateSiteAvailability(int siteId, ISite.Status status);

    void deleteById(int siteId);

    List<Integer> getPagedSiteIds(int startId, int maxItems);
}
