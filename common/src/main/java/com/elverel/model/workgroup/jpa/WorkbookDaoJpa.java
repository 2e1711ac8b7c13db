/*
 * Loads, counts, pages and updates Workbook rows, mostly scoped by site and by owner or project,
 * through JPQL, one Criteria query and a few native SQL statements. Most paged finders use keyset
 * paging: they return rows with id above startId in id order, so a caller passes the last id of
 * one page to get the next. One finder instead skips a row count. Sums over no rows come back null
 * and are returned as zero. Bulk UPDATE and DELETE statements run in the database and bypass the
 * persistence context, so entities already loaded keep their old state.
 */
package com.elverel.model.workgroup.jpa;

import com.google.common.base.Objects;
import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.util.LUIDValidator;
import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IWorkbookDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.hibernate.Session;
import org.springframework.stereotype.Repository;

@Repository
public class WorkbookDaoJpa extends BaseDaoJpa<Workbook>
    implements IWorkbookDao
{

	public WorkbookDaoJpa()
	{
		super(Workbook.class);
	}

	@Override
	public List<Integer> getExistingResourceIds(Collection<Integer> workbookIds, int siteId)
	{

		// Returns only those given ids that exist on the site, so ids that are absent or belong to
		// another site are dropped and the result can be shorter than the input.
		TypedQuery<Integer> q = m_entityManager.createQuery(
				" SELECT w.id " +
				" FROM Workbook w " +
				" WHERE w.id IN (:ids) " +
				" AND w.site.id = :siteId ",
				Integer.class);
		
		q.setParameter("ids", workbookIds);
		q.setParameter("siteId", siteId);
		return q.getResultList();
	}

	@Override
	public Workbook findBySiteIdAndId(int siteId, int id)
	{
		return queryForSingleResult("SELECT w FROM Workbook w WHERE w.site.id = ? AND w.id = ?",
				new Object[]{ siteId, id });
	}

	@Override
	public Workbook findByRepositoryUrl(String repositoryUrl, Integer siteId)
	{
		return super.queryForSingleResult(
				" SELECT w FROM Workbook w WHERE w.repositoryUrl = ?1 AND w.site.id = ?2",
				new Object[]{ repositoryUrl, siteId });
	}

	@Override
	public List<Workbook> findByRepositoryUrls(List<String> repositoryUrls, Integer siteId)
	{
		TypedQuery<Workbook> query = m_entityManager.createQuery(
				" SELECT w " +
                        " FROM Workbook w " +
                        " WHERE w.repositoryUrl IN (:repoUrls) " +
                        " AND w.site.id = :siteId ",
				Workbook.class);

		query.setParameter("repoUrls", repositoryUrls);
		query.setParameter("siteId", siteId);
		return query.getResultList();
	}

	@Override
	public List<Workbook> findWhereRepositoryDataAndExtractAreNull()
	{
		return queryForMultipleResults(
				"SELECT w FROM Workbook w WHERE (w.repositoryDataId IS NULL AND w.repositoryExtractDataId IS NULL)", new Object[0]);
	}

	@Override
	public Workbook findByProjectIdAndName(int projectId, String workbookName)
	{
		// Both sides go through lower, so the name matches case-insensitively: "Sales" finds a
		// workbook stored as "SALES".
		return super.queryForSingleResult(
				"SELECT workbook FROM Workbook workbook WHERE workbook.project.id = ? AND lower(workbook.name) = lower(?)",
				new Object[]{ projectId, workbookName });
	}

	@Override
	public Long getExtractCount(Workbook workbook)
	{
		return queryForCount("SELECT COUNT(e) FROM Extract e WHERE e.workbookId = ?",
				new Object[]{ workbook.getId() });
	}

	@Override
	public List<View> getViewInfo(Workbook workbook)
	{
		Query query = m_entityManager.createQuery(
				"SELECT new View(v.name, v.repositoryUrl, v.sheetId, v.id, v.site) " +
				"FROM View v WHERE v.workbook = :workbook ORDER BY v.index");
		query.setParameter("workbook", workbook);
		return query.getResultList();
	}

	@Override
	public Workbook findByLuid(String luid, int siteId)
	{
		UUID uuid = LUIDValidator.parseLuid(luid);
		// When parseLuid gives no UUID, null is returned without running a query.
		if (uuid == null)
		{
			return null;
		}
		
		return super.queryForSingleResult(
			" SELECT w FROM Workbook w WHERE w.luidUUID = ?1 AND w.site.id = ?2",
			new Object[]{ uuid, siteId });
	}

	@Override
	public Workbook findByRepositoryUrlWithOwnerInfo(String repositoryUrl, Integer siteId)
	{
		return super.queryForSingleResult(
				"SELECT workbook FROM Workbook workbook JOIN FETCH workbook.owner WHERE workbook.repositoryUrl = ?1 AND workbook.site.id = ?2",
				new Object[]{ repositoryUrl, siteId });
	}

	@Override
	public List<Workbook> findByIds(Collection<Integer> ids)
	{
		// The project is fetched in the same query, and the inner fetch join leaves out workbooks
		// that have no project.
		return queryForMultipleResults("SELECT workbook FROM Workbook workbook JOIN FETCH workbook.project WHERE workbook.id IN (?1)", new Object[]{ ids });
	}

	@Override
	public List<Workbook> findNonMatchingRowsOfAssetKeyID(Integer assetKeyID, Integer batchSize, Integer nonInclusiveMinId)
	{
		// Returns a batch of workbooks with non-empty embedded text whose key id differs from the
		// given one; the IS NULL branch is needed because <> never matches a NULL column. Ordering
		// by id with id > nonInclusiveMinId lets a batch ending at id 500 be followed by a call
		// that passes 500.
		return queryForNResults(
				"SELECT w FROM Workbook w WHERE (w.assetKeyId <> ?1 OR w.assetKeyId IS NULL) AND w.embedded IS NOT NULL AND w.embedded <> '' AND w.id > ?2 ORDER BY w.id ASC",
				batchSize, new Object[] { assetKeyID, nonInclusiveMinId });
	}

	@Override
	public int updateEmbedded(EncryptedAttribute newEncryptedAttribute, EncryptedAttribute oldEncryptedAttribute, Integer workbookId)
	{
		// The row changes only while its embedded text still equals the old value, so a row
		// rewritten in the meantime is left alone and the method returns 0.
		return m_entityManager.createQuery(
				" UPDATE Workbook w" +
						" SET w.embedded = :new_embedded," +
						" w.assetKeyId = :new_asset_key_id" +
						" WHERE w.embedded = :old_embedded" +
						" AND w.id = :id")
				.setParameter("new_embedded", newEncryptedAttribute.getEncryptedText())
				.setParameter("new_asset_key_id", newEncryptedAttribute.getAssetKeyId())
				.setParameter("old_embedded", oldEncryptedAttribute.getEncryptedText())
				.setParameter("id", workbookId)
				.executeUpdate();
	}

	@Override
	public List<Workbook> findByProject(int projectId)
	{
		return queryForMultipleResults(
				"SELECT workbook FROM Workbook workbook WHERE workbook.project.id = ?1",
				new Object[]{ projectId });
	}

	@Override
	public Long getTotalUsedStorage(int ownerId, int siteId)
	{
		Long result = super.queryForCount(
				"SELECT SUM(workbook.size) FROM Workbook workbook WHERE workbook.owner.id = ?1 AND workbook.site.id = ?2",
				new Object[]{ownerId, siteId});
		// SUM over no rows returns null, which firstNonNull turns into 0.
		return Objects.firstNonNull(result, 0L);
	}

	@Override
	public List<Workbook> findBySitePaged(int siteId, int startId, int maxItems)
	{
		// For example, startId 0 with maxItems 50 returns the 50 lowest ids on the site, and
		// passing the last of those ids as startId returns the next 50.
		TypedQuery<Workbook> typedQuery = m_entityManager.createQuery(
				"SELECT workbook FROM Workbook workbook" +
					" WHERE workbook.site.id = :siteId" +
					" AND workbook.id > :startId" +
					" ORDER BY workbook.id",
				Workbook.class);
		typedQuery.setParameter("siteId", siteId);
		typedQuery.setParameter("startId", startId);
		typedQuery.setMaxResults(maxItems);
		return typedQuery.getResultList();
	}

	@Override
	public List<Workbook> findByProjectPaged(int projectId, int startId, int maxItems)
	{
		TypedQuery<Workbook> typedQuery = m_entityManager.createQuery(
				"SELECT workbook FROM Workbook workbook" +
						" WHERE workbook.project.id = :projectId" +
						" AND workbook.id > :startId" +
						" ORDER BY workbook.id",
				Workbook.class);
		typedQuery.setParameter("projectId", projectId);
		typedQuery.setParameter("startId", startId);
		typedQuery.setMaxResults(maxItems);
		return typedQuery.getResultList();
	}

	@Override
	public List<Workbook> findByOwnerAndSitePaged(int userId, int siteId, int startIndex, int maxItems)
	{
		// Offset paging: startIndex is the number of rows to skip in id order, unlike the id-based
		// paging of the other paged finders.
		return queryForMultipleResultsPaged(startIndex, maxItems,
				"SELECT workbook FROM Workbook workbook" +
					" WHERE workbook.owner.id = ?1" +
					" AND workbook.site.id = ?2" +
					" ORDER BY workbook.id", new Object[]{ userId, siteId });
	}

	@Override
	public List<Integer> findIdsByProjectIds(Collection<Integer> projectIds, int startId, int maxItems)
	{
		// Keyset paging over workbooks in several projects at once, reached through an inner join
		// on project.
		TypedQuery<Integer> q = m_entityManager.createQuery(
				" SELECT w.id " +
						" FROM Workbook w " +
                        " INNER JOIN w.project p " +
						" WHERE p.id IN (:ids) AND w.id > :startId " +
                        " ORDER BY w.id",
				Integer.class);

		q.setParameter("ids", projectIds);
        q.setParameter("startId", startId);
        q.setMaxResults(maxItems);

		return q.getResultList();
	}

	@Override
	public List<Integer> findIdsOwnedByUserIds(Collection<Integer> userIds, int startId, int maxItems)
	{
		TypedQuery<Integer> query = m_entityManager.createQuery(
				"SELECT id FROM Workbook workbook" +
						" WHERE workbook.owner.id IN (:ids)" +
						" AND workbook.id > :startId" +
						" ORDER BY workbook.id",
				Integer.class);
		query.setParameter("ids", userIds);
		query.setParameter("startId", startId);
		query.setMaxResults(maxItems);
		return query.getResultList();
	}
    
	@Override
	public List<Integer> findByDatasourceId(Integer datasourceId)
	{
		// Returns ids of workbooks on the datasource's site that own a "sqlproxy" data connection
		// whose DBName equals the datasource's repositoryUrl; DISTINCT turns a workbook with
		// several such connections into a single id.
		TypedQuery<Integer> query = m_entityManager.createQuery(
				"SELECT DISTINCT wb.id as workbookId" +
				" FROM Workbook wb, Datasource ds, DataConnection dc" +
				" WHERE ds.repositoryUrl = dc.DBName" +
						" AND dc.ownerId = wb.id" +
						" AND dc.ownerType = :ownerType" +
						" AND dc.DBClass = :dbclass" +
						" AND ds.site.id = wb.site.id" +
						" AND ds.id = :id" +
						" AND ds.repositoryUrl IN (" +
							" SELECT dcs.DBName" +
							" FROM DataConnection dcs" +
							" WHERE dcs.ownerType = :ownerType" +
							" AND dcs.DBClass = :dbclass" +
						")" +
				" ORDER BY wb.id",
				Integer.class);

		// The enum is bound as itself in JPQL, while the native query below binds its toString
		// because there it compares a plain column.
		query.setParameter("ownerType", IDataConnection.OwnerType.Workbook);
		query.setParameter("dbclass", "sqlproxy");
		query.setParameter("id", datasourceId);
		return query.getResultList();
	}


	@Override
	public List<Workbook> findAllWithDataServerConnections()
	{
		// The join matches on owner id and site id, so a connection only counts for a workbook on
		// its own site; DISTINCT keeps a workbook with several proxy connections from repeating.
		Query query = m_entityManager.createNativeQuery(
				"SELECT DISTINCT wb.* " +
				"FROM workbooks AS wb " +
				"INNER JOIN data_connections AS dc " +
				"ON dc.owner_id = wb.id AND dc.site_id = wb.site_id " +
				"WHERE dc.dbclass = :dbclass AND dc.owner_type = :owner_type",
				Workbook.class);

		query.setParameter("dbclass", "sqlproxy");
		query.setParameter("owner_type", IDataConnection.OwnerType.Workbook.toString());
		return query.getResultList();
	}
	
	@Override
	public List<Integer> findIdsBySite(int siteId)
	{
		TypedQuery<Integer> query = m_entityManager.createQuery(
				"SELECT id FROM Workbook workbook" +
						" WHERE workbook.site.id = :siteId" +
						" ORDER BY workbook.id",
				Integer.class);
		query.setParameter("siteId", siteId);
		return query.getResultList();
	}

    @Override
    public long getAllWorkbooksCount()
	{
		return queryForCount(
                "SELECT count(*) FROM Workbook", new Object[0]);
    }

	@Override
	public List<Workbook> getWorkbookSubsetByOwnerIdWithRestrictions(int ownerId, int siteId,
			int startIndex, int maxItems, List<String> excludedRepoUrls,
			List<String> includedRepoUrls, Date hideNewWorkbooksAfter)
	{
		// A page of zero items returns an empty list without a query.
		if (maxItems == 0) {
			return new ArrayList<>();
		}

		// Each optional filter applies only when it is present: a null or empty list, or a null
		// date, adds no condition.
		boolean includeExcludedRepoUrls = excludedRepoUrls != null && excludedRepoUrls.size() > 0;
		boolean includeIncludedRepoUrls = includedRepoUrls != null && includedRepoUrls.size() > 0;
		boolean includeHideNewWorkbooksAfterDate = hideNewWorkbooksAfter != null;

		CriteriaBuilder builder = m_entityManager.getCriteriaBuilder();
		CriteriaQuery<Workbook> criteriaQuery = builder.createQuery(Workbook.class);
		Root<Workbook> root = criteriaQuery.from(Workbook.class);
		criteriaQuery.select(root);

		ParameterExpression<Integer> parameterOwnerId = builder.parameter(Integer.class);
		ParameterExpression<Integer> parameterSiteId = builder.parameter(Integer.class);

		Predicate predicate = builder.equal(root.get("owner").get("id"), parameterOwnerId);
		predicate = builder.and(predicate, builder.equal(root.get("site").get("id"), parameterSiteId));

		if (includeExcludedRepoUrls) {
			// Excluded URLs drop out whatever their date, including any that also appear in the
			// included list.
			predicate = builder.and(predicate, builder.not(root.get("repositoryUrl").in(excludedRepoUrls)));
		}

		ParameterExpression<Date> parameterUpdatedAt = builder.parameter(Date.class);

		// With a date, a workbook must have been updated before it or be on the included list. For
		// example, with includedRepoUrls ["a"], workbook "a" updated after the date is still
		// returned while "b" is not. Without a date the included list is ignored.
		if (includeHideNewWorkbooksAfterDate) {
			Predicate includedWorkbooksPredicate = builder.lessThan(root.get("updatedAt"), parameterUpdatedAt);

			if (includeIncludedRepoUrls) {
				includedWorkbooksPredicate = builder.or(includedWorkbooksPredicate,
						root.get("repositoryUrl").in(includedRepoUrls));
			}

			predicate = builder.and(predicate, includedWorkbooksPredicate);
		}

		criteriaQuery.where(predicate);
		// Newest updates come first, and the offset and limit below page over this order.
		criteriaQuery.orderBy(builder.desc(root.get("updatedAt")));

		TypedQuery<Workbook> typedQuery = m_entityManager.createQuery(criteriaQuery);
		typedQuery.setParameter(parameterOwnerId, ownerId);
		typedQuery.setParameter(parameterSiteId, siteId);

		// The date is bound only when the predicate uses it, since JPA rejects binding a parameter
		// that is absent from the query.
		if (includeHideNewWorkbooksAfterDate) {
			typedQuery.setParameter(parameterUpdatedAt, hideNewWorkbooksAfter);
		}

		typedQuery.setFirstResult(startIndex);
		typedQuery.setMaxResults(maxItems);

		return typedQuery.getResultList();
	}

	@Override
	public Integer getTotalVizCount(int ownerId, int siteId)
	{
		// SUM over no rows yields null, which is returned as 0; intValue narrows the long to int.
		Long total = super.queryForCount("SELECT SUM(w.viewCount) FROM Workbook w WHERE " +
				"w.owner.id = ?1 AND w.site.id = ?2", new Object[] {ownerId, siteId});
		if (total == null)
		{
			return 0;
		}
		return total.intValue();
	}

	@Override
	public long getWorkbooksCountForUserAndSite(int userId, int siteId)
	{
		return queryForCount(
			"SELECT count(*) FROM Workbook workbook WHERE workbook.owner.id = ?1 AND workbook.site.id = ?2",
			new Object[]{ userId, siteId });
	}

	@Override
	public int getCountByProject(int projectId)
	{
		return queryForCount(
				"SELECT COUNT(w) FROM Workbook w WHERE w.project.id = ?1",
				new Object[]{ projectId }).intValue();
	}

	@Override
	public void deleteById(int workbookId) {
		// Pending changes are flushed before the bulk DELETE, which bypasses the persistence
		// context and any cascade mappings.
		m_entityManager.flush();

		Query query = m_entityManager.createQuery("DELETE FROM Workbook w WHERE w.id = :workbookId");
		query.setParameter("workbookId", workbookId).executeUpdate();
	}

	@Override
	public int getCountBySiteId(int siteId)
	{
		return queryForCount("SELECT COUNT(w) FROM Workbook w WHERE w.site.id = ?1", new Object[]{ siteId }).intValue();
	}

	@Override
	public List<Workbook> findByOwner(int ownerId, int siteId)
	{
		return queryForMultipleResults(
				"SELECT workbook FROM Workbook workbook WHERE workbook.owner.id = ?1 AND workbook.site.id = ?2",
				new Object[]{ ownerId, siteId });
	}

	@Override
	public void saveOrUpdate(Workbook workbook)
	{
		// Hibernate's saveOrUpdate, reached through the Session under the entity manager, inserts
		// a transient workbook and reattaches a detached one for update.
		m_entityManager.unwrap(Session.class).saveOrUpdate(workbook);
	}

	@Override
	public void saveWithoutVersionChange(Workbook workbook)
	{
		merge(workbook);
	}

	@Override
	public int updateEmbeddedAndAssetKeychain(int workbookId, EncryptedAttribute embedded)
	{
		// Unlike updateEmbedded, this writes the new text and key id without checking the current
		// value.
		return m_entityManager.createQuery(
				" UPDATE Workbook w" +
						" SET w.embedded = :embedded," +
						" w.assetKeyId = :asset_key_id" +
						" WHERE w.id = :id")
				.setParameter("embedded", embedded.getEncryptedText())
				.setParameter("asset_key_id", embedded.getAssetKeyId())
				.setParameter("id", workbookId)
				.executeUpdate();
	}
}
