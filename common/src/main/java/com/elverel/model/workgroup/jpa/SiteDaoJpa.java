/*
 * Loads and pages through Site entities, sums workbook and datasource sizes per site, and changes
 * a site's status or deletes it. Lookups by name, id lists and count use inherited BaseDaoJpa
 * helpers. The other methods query m_entityManager directly. Paging comes in two forms: keyset
 * paging that takes the last seen id, and offset paging.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.LUIDValidator;
import com.elverel.domain.site.ISite;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.dao.ISiteDao;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Repository;

@Repository
public class SiteDaoJpa extends BaseDaoJpa<Site> implements ISiteDao {

  public SiteDaoJpa() {
    super(Site.class);
  }

  @Override
  public Site findByName(String name) {
    return super.queryForSingleResult(
        "SELECT t FROM Site t WHERE t.name = ?1", name);
  }
  
  @Override
  public Site findByUrlNamespace(String urlNamespace) {
    Preconditions.checkNotNull(urlNamespace);
    // Compares both sides in lower case, so one input can match several sites that differ only in
    // letter case.
    List<Site> sites = queryForMultipleResults("SELECT t FROM Site t WHERE lower(t.urlNamespace) = lower(?1)", urlNamespace);
    if(sites.size() == 0) {
      return null;
    }
    if(sites.size() == 1) {
      return sites.get(0);
    }

    // The case-insensitive match can return several sites that differ
    // only by letter case; pick the one that matches exactly
    for(Site site : sites) {
      // Given the input "sales" with sites "Sales" and "sales", the second is returned. Given
      // "SALES", neither matches exactly and the code falls through to the exception.
      if (site.getUrlNamespace().equals(urlNamespace)) {
        return site;
      }
    }

    // Reached only when two or more case-insensitive matches exist and none has the exact case.
    throw new NonUniqueResultException();
  }

  /**
   * {@inheritDoc }
   */
  @Override
  public Long getWorkbooksStorageUsed(Integer siteId) {
    // Sums the size of every workbook whose site id matches; the conversion of the sum is left to
    // queryForCount.
    return super.queryForCount("SELECT SUM(size) FROM Workbook w WHERE w.site.id = ?1", siteId);
  }

  /**
   * {@inheritDoc }
   */
  @Override
  public Long getDatasourcesStorageUsed(Integer siteId) {
    return super.queryForCount("SELECT SUM(size) FROM Datasource d WHERE d.site.id = ?1", siteId);
  }

  @Override
  public Map<Integer, Long> getWorkbooksStorageUsed(List<Integer> siteIds) {
    Preconditions.checkNotNull(siteIds, "siteIds must be not null");
    // Native SQL grouped by site. A site with no workbooks yields no row and is absent from the
    // returned map rather than mapped to zero.
    Query countQuery = m_entityManager.createNativeQuery("SELECT SUM(size), w.site_id FROM workbooks w " +
                                                         "WHERE w.site_id IN (?1) GROUP BY w.site_id");
    Map<Integer, Long> workbooksSizeMap = Maps.newHashMap();

    // The whole id list is bound to the single positional parameter inside IN.
    countQuery.setParameter(1, siteIds);
    for (Object result : countQuery.getResultList()) {
      Object[] row = (Object[]) result;
      // Column 0 is the sum and column 1 the site id. Casting through Number accepts whichever
      // numeric type the driver returns.
      workbooksSizeMap.put(((Number)row[1]).intValue(), ((Number)row[0]).longValue());
    }
    return workbooksSizeMap;
  }

  @Override
  public Map<Integer, Long> getDatasourcesStorageUsed(List<Integer> siteIds) {
    Preconditions.checkNotNull(siteIds, "siteIds must be not null");
    Query countQuery = m_entityManager.createNativeQuery("SELECT SUM(size), d.site_id FROM datasources d " +
                                                         "WHERE d.site_id IN (?1) GROUP BY d.site_id");
    Map<Integer, Long> datasourcesSizeMap = Maps.newHashMap();

    countQuery.setParameter(1, siteIds);
    for (Object result : countQuery.getResultList()) {
        Object[] row = (Object[]) result;
        // Same row layout as the workbook query: the sum comes first and the site id second.
        datasourcesSizeMap.put(((Number)row[1]).intValue(), ((Number)row[0]).longValue());
    }
    return datasourcesSizeMap;
  }

  @Override
  public Site findByLuid(String luid) {
    // An input that parses to null returns null without touching the database.
    UUID uuid = LUIDValidator.parseLuid(luid);
    if (uuid == null) {
      return null;
    }
    TypedQuery<Site> query = m_entityManager.createQuery(" SELECT s FROM Site s "
                                                         + " WHERE s.luidUUID = :luid ", Site.class);
    query.setParameter("luid", uuid);

    // Taking the first element of the result list avoids exceptions: zero rows give null, and
    // several rows give whichever comes first.
    List<Site> list = query.getResultList();

    if (!list.isEmpty()) {
      return list.get(0);
    }

    return null;
  }

  @Override
  public List<Site> findAll() {
    return super.queryForMultipleResults("SELECT s FROM Site s ORDER BY s.id");
  }

  @Override
  public List<Site> findPaged(final int startId, final int maxItems) {
    // Keyset paging where startId is exclusive. With startId 0 and maxItems 100 the first page is
    // ids 1 to 100 if those exist; the caller then passes the last id returned.
    TypedQuery<Site> typedQuery =
      m_entityManager.createQuery("SELECT site FROM Site site WHERE site.id > :startId ORDER BY site.id",
                                  Site.class);
    typedQuery.setParameter("startId", startId);
    typedQuery.setMaxResults(maxItems);
    return typedQuery.getResultList();
  }

  @Override
  public List<Site> findPagedWithOffset(final int offset, final int maxItems) {
    // Offset paging: the rows skipped depend on the id order at the time of the call.
    return super.queryForMultipleResultsPaged(offset, maxItems,
                                              "SELECT site FROM Site site ORDER BY site.id");
  }

  @Override
  public int getSiteCount() {
    // The Long count is narrowed to int.
    Long count = super.queryForCount("SELECT COUNT(*) FROM Site");
    return count.intValue();
  }

  @Override
  public List<Site> findByIds(final Collection<Integer> ids) {
    return queryForMultipleResults("SELECT site FROM Site site WHERE site.id IN (?1))", ids);
  }

  @Override
  public List<Integer> getExistingSiteIds(final Collection<Integer> siteIds) {
    return m_entityManager.createQuery("SELECT s.id FROM Site s WHERE s.id IN (:siteIds))", Integer.class)
      .setParameter("siteIds", siteIds)
      .getResultList();
  }

  /**
   * A bulk UPDATE; Site entities already loaded keep their old status until they are refreshed.
   */
  @Override
  public void updateSiteAvailability(int siteId, ISite.Status siteStatus) {
    m_entityManager.createQuery(" UPDATE Site s SET s.status = :siteStatus WHERE s.id = :siteId")
      .setParameter("siteId", siteId)
      .setParameter("siteStatus", siteStatus)
      .executeUpdate();
  }


  @Override
  public void deleteById(final int siteId) {
    // Flush everything before delete
    m_entityManager.flush();

    // The bulk delete skips the persistence context, so the flush above writes pending changes
    // before the row goes.
    m_entityManager.createQuery(" DELETE FROM Site s WHERE s.id = :siteId")
      .setParameter("siteId", siteId)
      .executeUpdate();
  }

  @Override
  public List<Integer> getPagedSiteIds(final int startId, final int maxItems) {
    // Same keyset paging as findPaged but fetches ids only, without loading whole entities.
    return m_entityManager.createQuery(" SELECT s.id "
                                       + " FROM Site s "
                                       + " WHERE s.id > :startId ORDER BY s.id", Integer.class)
      .setParameter("startId", startId)
      .setMaxResults(maxItems)
      .getResultList();
  }

}
