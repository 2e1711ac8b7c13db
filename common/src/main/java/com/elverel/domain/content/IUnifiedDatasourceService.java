/*
 * Declares how unified datasource ids map to published datasource ids and data connection ids. It
 * also covers paged listing, lookups, per-facet counts and permissions over the unified list. Five
 * of the mapping methods take no IAuthenticatedUser; the rest take one first.
 */
package com.elverel.domain.content;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.user.IAuthenticatedUser;
import com.google.common.collect.BiMap;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Datasources as one list, published and embedded alike.
 */
public interface IUnifiedDatasourceService {

    PageOfItems<IUnifiedDatasource> getUnifiedDatasources(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    /**
     * A Guava BiMap keeps both keys and values unique, so inverse() on the result gives the
     * published-to-unified direction without a second call.
     */
    BiMap<Integer, Integer> getUnifiedDatasourceIdToPublishedDatasourceIdMap(Collection<Integer> unifiedDatasourceIds);

    Integer getPublishedDatasourceIdFromUnifiedDatasourceId(Integer id);

    Integer getUnifiedDatasourceIdFromPublishedDatasourceId(IAuthenticatedUser user, Integer id);

    /**
     * Overloaded with the next method: Java picks by the argument's static type, so a List
     * argument binds here and returns a List, while any other Collection binds to the next one.
     */
    List<Integer> getDataConnectionIdsFromUnifiedDatasourceIds(List<Integer> unifiedDatasourceIds);

    Collection<Integer> getDataConnectionIdsFromUnifiedDatasourceIds(Collection<Integer> unifiedDatasourceIds);

    List<Integer> getUnifiedDatasourceIdsFromPublishedDatasourceIds(IAuthenticatedUser user, Collection<Integer> datasourceIds);

    Collection<Integer> getUnifiedDatasourceIdsFromDataConnectionIds(Collection<Integer> dataConnectionIds);

    IUnifiedDatasource getPublishedDatasourceFromUnifiedDatasourceId(IAuthenticatedUser user, Integer unifiedDatasourceId);

    Collection<IUnifiedDatasource> getUnifiedDatasourcesByIds(IAuthenticatedUser user, Collection<Integer> unifiedDatasourceIds);

    /**
     * The four count maps take the same FilterParams and are keyed by project id, owner id, tag
     * name and connection type name in turn.
     */
    Map<Integer, Integer> getProjectIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<Integer, Integer> getOwnerIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<String, Integer> getTagToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<String, Integer> getConnectionTypeToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams);

    Map<ContentAction, Boolean> getUnifiedDatasourceActions(IAuthenticatedUser user, int unifiedDatasourceId);
}
