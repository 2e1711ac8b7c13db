package com.elverel.model.workgroup.dao;

import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Data access for Workbook rows, extending the published-resource DAO.
 */
public interface IWorkbookDao extends IPublishedResourceDao<Workbook> {

    /**
     * Returns the subset of the given workbook ids that exist in the site.
     */
    List<Integer> getExistingResourceIds(Collection<Integer> workbookIds, int siteId);

    /**
     * Workbooks whose repository data and extract are both null.
     */
    List<Workbook> findWhereRepositoryDataAndExtractAreNull();

    Long getExtractCount(Workbook workbook);

    List<View> getViewInfo(Workbook workbook);

    Workbook findByRepositoryUrlWithOwnerInfo(String repoUrl, Integer siteId);

    List<Workbook> findByRepositoryUrls(List<String> repoUrls, Integer siteId);

    List<Workbook> findByIds(Collection<Integer> workbookIds);

    /**
     * Workbooks in the site whose asset key id does not match assetKeyId; the workbookId argument
     * is also passed.
     */
    List<Workbook> findNonMatchingRowsOfAssetKeyID(Integer assetKeyId, Integer siteId, Integer workbookId);

    /**
     * Replaces one embedded encrypted attribute with another across a site and returns an int
     * count.
     */
    int updateEmbedded(EncryptedAttribute oldAttrib, EncryptedAttribute newAttrib, Integer siteId);

    List<Workbook> findByProject(int projectId);

    /**
     * Total storage used by the workbooks of one project in one site.
     */
    Long getTotalUsedStorage(int siteId, int projectId);

    List<Workbook> findBySitePaged(int siteId, int offset, int limit);

    List<Workbook> findByProjectPaged(int projectId, int offset, int limit);

    List<Workbook> findByOwnerAndSitePaged(int siteId, int ownerId, int offset, int limit);

    /**
     * Id queries paged by offset and limit, filtered by project ids or owner ids.
     */
    List<Integer> findIdsByProjectIds(Collection<Integer> projectIds, int offset, int limit);

    List<Integer> findIdsOwnedByUserIds(Collection<Integer> userIds, int offset, int limit);

    List<Integer> findByDatasourceId(Integer datasourceId);

    List<Integer> findIdsBySite(int siteId);

    long getAllWorkbooksCount();

    /**
     * Paged workbooks owned by one user in one site, filtered by hidden views, hidden tags and a
     * last-refreshed date.
     */
    List<Workbook> getWorkbookSubsetByOwnerIdWithRestrictions(int offset, int numberToRetrieve, int ownerId, int siteId,
            List<String> hiddenViews, List<String> hiddenTags, Date lastRefreshedDate);

    Integer getTotalVizCount(int siteId, int ownerId);

    long getWorkbooksCountForUserAndSite(int siteId, int ownerId);

    int getCountByProject(int projectId);

    int getCountBySiteId(int siteId);

    /**
     * Workbooks that have connections to a data server.
     */
    List<Workbook> findAllWithDataServerConnections();

    List<Workbook> findByOwner(int ownerId, int siteId);

    /**
     * Saves a new workbook or the changes of a loaded one.
     */
    void saveOrUpdate(Workbook workbook);

    /**
     * Saves the workbook's changes without touching its revision.
     */
    void saveWithoutVersionChange(Workbook workbook);

    /**
     * Replaces the workbook's embedded credentials and their asset key; returns the rows changed.
     */
    int updateEmbeddedAndAssetKeychain(int workbookId, EncryptedAttribute embedded);
}
