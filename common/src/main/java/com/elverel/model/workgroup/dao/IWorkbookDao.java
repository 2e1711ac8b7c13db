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
     * Up to batchSize workbooks, with ids above nonInclusiveMinId, whose asset key id does not match
     * assetKeyId.
     */
    List<Workbook> findNonMatchingRowsOfAssetKeyID(Integer assetKeyId, Integer batchSize, Integer nonInclusiveMinId);

    /**
     * Replaces one workbook's embedded encrypted attribute with the new one, if it still equals the
     * old one, and returns an int count.
     */
    int updateEmbedded(EncryptedAttribute newEncryptedAttribute, EncryptedAttribute oldEncryptedAttribute, Integer workbookId);

    List<Workbook> findByProject(int projectId);

    /**
     * Total storage used by the workbooks of one owner in one site.
     */
    Long getTotalUsedStorage(int ownerId, int siteId);

    List<Workbook> findBySitePaged(int siteId, int startId, int maxItems);

    List<Workbook> findByProjectPaged(int projectId, int startId, int maxItems);

    List<Workbook> findByOwnerAndSitePaged(int ownerId, int siteId, int offset, int limit);

    /**
     * Id queries paged by the ids above startId and maxItems, filtered by project ids or owner ids.
     */
    List<Integer> findIdsByProjectIds(Collection<Integer> projectIds, int startId, int maxItems);

    List<Integer> findIdsOwnedByUserIds(Collection<Integer> userIds, int startId, int maxItems);

    List<Integer> findByDatasourceId(Integer datasourceId);

    List<Integer> findIdsBySite(int siteId);

    long getAllWorkbooksCount();

    /**
     * Paged workbooks owned by one user in one site, without those in excludedRepoUrls; with
     * hideNewWorkbooksAfter, only those updated before it or in includedRepoUrls.
     */
    List<Workbook> getWorkbookSubsetByOwnerIdWithRestrictions(int ownerId, int siteId, int startIndex, int maxItems,
            List<String> excludedRepoUrls, List<String> includedRepoUrls, Date hideNewWorkbooksAfter);

    Integer getTotalVizCount(int ownerId, int siteId);

    long getWorkbooksCountForUserAndSite(int userId, int siteId);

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
