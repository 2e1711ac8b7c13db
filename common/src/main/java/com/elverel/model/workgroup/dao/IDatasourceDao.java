package com.elverel.model.workgroup.dao;

import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Workbook;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Most lookups are scoped by site; the id-only finders such as findByIdWithProject are not.
 */
public interface IDatasourceDao extends IPublishedResourceDao<Datasource> {

    /**
     * siteId is boxed, so callers must not pass null.
     */
    Datasource findByName(String name, Integer siteId);

    /**
     * Find the Datasource that has the specified repositoryUrl.
     * The string comparison is case insensitive.
     * If there is no such Datasource, return null.
     */
    Datasource findByRepositoryUrlWithProject(String repositoryUrl, Integer siteId);

    /**
     * Returns all datasources in a single project; the Ids variant below takes a batch of
     * projects.
     */
    List<Datasource> findByProject(int projectLocalId);

    /**
     * Accepts any number of project ids.
     */
    List<Datasource> findByProjectIds(Collection<Integer> projectIds);

    /**
     * Loads the project as well, so callers can read it without a second query.
     */
    Datasource findByIdWithProject(int localId);

    /**
     * Retrieves a list of LocalIDs for the given ResourceIds
     */
    public List<Integer> getExistingResourceIds(List<Integer> resourceIds, int siteId);

    /**
     * Used to find rows whose repository data still has to be filled in.
     */
    List<Datasource> findWhereRepositoryDataIsNull();

    /**
     * The result size is capped by batchSize.
     */
    List<Datasource> findNonMatchingRowsOfAssetKeyID(Integer assetKeyId, Integer batchSize, Integer nonInclusiveMinId);

    /**
     * For any datasource, extract, or workbook object that contains embedded extract encryption
     * information, if the oldEncryptedAttribute parameter matches the existing embedded extract encryption,
     * replace it with the newEncryptedAttribute.
     */
    int updateEmbedded(EncryptedAttribute newEncryptedAttribute, EncryptedAttribute oldEncryptedAttribute, Integer datasourceId);

    /**
     * Find all of the datasources that have the specified workbooks as connections
     */
    List<Datasource> findByWorkbooks(List<Workbook> workbooks);

    /**
     * Find all datasources that have the specified workbooks as connections by workbook id
     */
    public Map<Integer, List<Integer>> findByWorkbookIds(Collection<Integer> workbookIds);

    /**
     * This method fetches datasources by id, using a sql query which performs verification on the site too.
     * This limits the size of the id collection used to query because of sql constrains.
     * (It also prevents the query from returning data not from this site)
     * 
     * @param resourceIds
     * @return
     */
    public List<Datasource> findByIds(Collection<Integer> resourceIds);

    /**
     * Pages the datasources of a site by id: up to maxItems, with ids above startId.
     */
    List<Datasource> findBySitePaged(int localSiteId, int startId, int maxItems);

    /**
     * Pages the datasources of a project the same way.
     */
    List<Datasource> findByProjectPaged(int localProjectId, int startId, int maxItems);

    /**
     * Works in batches of maxResults, with ids above startId.
     */
    List<Integer> findIdsByProjectIds(Collection<Integer> projectLocalIds, int startId, int maxResults);

    /**
     * Works in batches of maxItems, with ids above startId.
     */
    List<Integer> findIdsOwnedByUserIds(Collection<Integer> userLocalIds, int startId, int maxItems);

    /**
     * Returns the count of all Datasources in the repository
     */
    long getAllDatasourcesCount();

    /**
     * Return int representing count of Datasources in project with specified id
     * @param projectId
     * @return counts of Datasources in project
     */
    int getCountByProject(int projectId);

    /**
     * Returns the count of all Datasources for the specified Site.
     * @param siteId The site to get Datasources for
     * @return count of all Datasources for site
     */
    int getCountBySiteId(int siteId);
}
