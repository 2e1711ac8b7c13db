/*
 * Resolves unified datasource ids into data connections and published datasources, and answers
 * search, count and permission queries about them. Unified datasource ids and data connection ids
 * are treated as the same numbers, so those conversions return their input. Published datasource
 * lookups first load the data connection, check that its owner type is Datasource, and use its
 * owner id as the published datasource id. Some connection lookups run as the service process
 * user, while datasource loads run as the calling user. Listing and count queries go straight to
 * the search service.
 */
package com.elverel.domain.content;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.exceptions.errorcodes.UnifiedDatasourceErrorCode;
import com.elverel.domain.content.permissions.DatasourceActionsPermissionsHelper;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Query service for unified datasources.
 */
@Component
public class UnifiedDatasourceService implements IUnifiedDatasourceService {
  /**
   * Supplies the service process user that several lookups use instead of a caller.
   */
  private final IAuthorizationService m_authorizationService;
  private final ISearchService m_searchService;
  private final IDatasourceService m_datasourceService;
  private final IDataConnectionService m_dataConnectionService;
  private final DatasourceActionsPermissionsHelper m_datasourceActionsPermissionsHelper;

  @Autowired
  public UnifiedDatasourceService(IAuthorizationService authorizationService,
                                  ISearchService searchService, IDatasourceService datasourceService,
                                  IDataConnectionService dataConnectionService,
                                  DatasourceActionsPermissionsHelper datasourceActionsPermissionsHelper) {
    m_authorizationService = authorizationService;
    m_searchService = searchService;
    m_datasourceService = datasourceService;
    m_dataConnectionService = dataConnectionService;
    m_datasourceActionsPermissionsHelper = datasourceActionsPermissionsHelper;
  }

  @Override
  public PageOfItems<IUnifiedDatasource> getUnifiedDatasources(IAuthenticatedUser user, FilterParams filterParams,
                                                               List<SortOrderClause> sortOrderClauses, PagingParams pagingParams) {
    // Filtering, sorting and paging are all done by the search service; this class adds nothing to
    // the query.
    return m_searchService.getUnifiedDatasources(user, filterParams, sortOrderClauses, pagingParams);
  }

  @Override
  public BiMap<Integer, Integer> getUnifiedDatasourceIdToPublishedDatasourceIdMap(Collection<Integer> unifiedDatasourceIds) {
    // The method takes no user, so the connections are read as the service process user.
    IAuthenticatedUser serviceProcessUser = m_authorizationService.getAuthenticatedServiceProcessUser();
    Collection<IDataConnection> dataConnections = m_dataConnectionService.getDataConnectionsForIds(serviceProcessUser, unifiedDatasourceIds);

    // Guava's ImmutableBiMap rejects a repeated key or value when it is built, so two connections
    // with the same owner id would make build() throw.
    ImmutableBiMap.Builder<Integer, Integer> mapBuilder = new ImmutableBiMap.Builder<Integer, Integer>();

    for (IDataConnection dataConnection : dataConnections) {
      // Connections owned by anything other than a datasource are skipped, so the map can hold
      // fewer entries than ids were given.
      if (dataConnection.getOwnerType() == IDataConnection.OwnerType.Datasource) {
        mapBuilder.put(dataConnection.getId(), dataConnection.getOwnerId());
      }
    }
    return mapBuilder.build();
  }

  @Override
  public Integer getPublishedDatasourceIdFromUnifiedDatasourceId(Integer id) {
    IDataConnection dataConnection = m_dataConnectionService.getDataConnection(m_authorizationService.getAuthenticatedServiceProcessUser(), id);
    if (dataConnection == null) {
      throw new NotFoundException(UnifiedDatasourceErrorCode.UNIFIED_DATASOURCE_NULL_OR_EMPTY_DATASOURCE_IDS);
    }
    // Only a connection owned by a datasource has an owner id that is a published datasource id.
    if (dataConnection.getOwnerType() != IDataConnection.OwnerType.Datasource) {
      throw new InvalidParameterException(
          UnifiedDatasourceErrorCode.OPERATION_ONLY_SUPPORTED_FOR_PUBLISHED_DATASOURCE,
          "This operation requires that the given id correspond to a published datasource"
      );
    }
    return dataConnection.getOwnerId();
  }

  @Override
  public Integer getUnifiedDatasourceIdFromPublishedDatasourceId(IAuthenticatedUser user, Integer id) {
    // Wraps the single id in a list and reuses the batch lookup; if that lookup returns no ids,
    // list.get(0) throws IndexOutOfBoundsException.
    List<Integer> list = getUnifiedDatasourceIdsFromPublishedDatasourceIds(user, Lists.newArrayList(id));
    return list.get(0);
  }

  /**
   * The argument itself is returned, not a copy, so the caller and the result share one list.
   */
  @Override
  public List<Integer> getDataConnectionIdsFromUnifiedDatasourceIds(List<Integer> unifiedDatasourceIds) {
    // the 2 id sets are one-to-one
    return unifiedDatasourceIds;
  }

  @Override
  public Collection<Integer> getDataConnectionIdsFromUnifiedDatasourceIds(Collection<Integer> unifiedDatasourceIds) {
    // the 2 id sets are one-to-one
    return unifiedDatasourceIds;
  }

  /**
   * int form of the same identity conversion, with no boxing.
   */
  public int getDataConnectionIdFromUnifiedDatasourceId(int unifiedDatasourceId) {
    // the 2 id sets are one-to-one
    return unifiedDatasourceId;
  }

  @Override
  public List<Integer> getUnifiedDatasourceIdsFromPublishedDatasourceIds(IAuthenticatedUser user, Collection<Integer> datasourceIds) {
    // The calling user is passed through, so which datasource ids produce a result is decided by
    // the data connection service.
    return m_dataConnectionService.findIdsByDatasourceIds(user, datasourceIds);
  }

  @Override
  public Collection<Integer> getUnifiedDatasourceIdsFromDataConnectionIds(Collection<Integer> dataConnectionIds) {
    // the 2 id sets are one-to-one
    return dataConnectionIds;
  }

  @Override
  public IUnifiedDatasource getPublishedDatasourceFromUnifiedDatasourceId(IAuthenticatedUser user, Integer unifiedDatasourceId) {
    // A null id is rejected before any lookup, with a different exception type from the not-found
    // cases below.
    if (unifiedDatasourceId == null) {
      throw new InvalidParameterException(UnifiedDatasourceErrorCode.UNIFIED_DATASOURCE_NULL_OR_EMPTY_DATASOURCE_IDS);
    }
    // The connection is read as the service process user, while the datasource below is read as
    // the calling user.
    IDataConnection dataConnection = m_dataConnectionService.getDataConnection(m_authorizationService.getAuthenticatedServiceProcessUser(),
            unifiedDatasourceId);
    if (dataConnection == null) {
      throw new NotFoundException(com.elverel.domain.exceptions.errorcodes.CommonErrorCode.DATA_CONNECTION_NOT_FOUND,
              "Dataconnection with id " + unifiedDatasourceId + " could not be found.");
    }

    // A connection that exists but belongs to a non-datasource owner is reported as not found.
    if (dataConnection.getOwnerType() != IDataConnection.OwnerType.Datasource) {
      throw new NotFoundException();
    }
    IDatasource datasource = m_datasourceService.getDatasource(user, dataConnection.getOwnerId());
    Map<String, String> dcConnectionAttributes = dataConnection.getKeychainConnectionAttributes();
    // The authentication value is taken from the keychain connection attributes; with no attribute
    // map it is passed as null.
    return new UnifiedDatasource(datasource, dataConnection, dcConnectionAttributes != null ? dcConnectionAttributes.get("authentication") : null);
  }

  @Override
  public Collection<IUnifiedDatasource> getUnifiedDatasourcesByIds(IAuthenticatedUser user, Collection<Integer> unifiedDatasourceIds) {
    // Only null is rejected; an empty collection passes through and gives an empty result.
    if (unifiedDatasourceIds == null) {
      throw new InvalidParameterException(UnifiedDatasourceErrorCode.UNIFIED_DATASOURCE_NULL_OR_EMPTY_DATASOURCE_IDS);
    }
    // Unlike the single-id lookup, the connections here are read as the calling user.
    Collection<IDataConnection> dataConnections = m_dataConnectionService.getDataConnectionsForIds(user, getDataConnectionIdsFromUnifiedDatasourceIds(unifiedDatasourceIds));
    List<Integer> datasourceIdList = new ArrayList<Integer>();
    for (IDataConnection dataConnection : dataConnections) {
      // One null entry or non-datasource owner ends the whole batch with an exception, so no
      // partial result is returned in those cases.
      if (dataConnection == null) {
        throw new NotFoundException(com.elverel.domain.exceptions.errorcodes.CommonErrorCode.DATA_CONNECTION_NOT_FOUND,
          "Corresponding Dataconnection for UnifiedDatasource list could not be found.");
      }
      if (dataConnection.getOwnerType() != IDataConnection.OwnerType.Datasource) {
        throw new NotFoundException();
      }
      datasourceIdList.add(dataConnection.getOwnerId());
    }
    // All owning datasources are loaded in one batch call instead of one call per connection.
    Collection<IDatasource> datasourceList = m_datasourceService.getDatasourcesForIds(user, datasourceIdList);
    // Keyed by datasource id so that each connection can find its datasource by owner id; if an id
    // repeats, the last datasource put wins.
    Map<Integer, IDatasource> datasourceMap = Maps.newHashMap();
    for (IDatasource datasource : datasourceList) {
      datasourceMap.put(datasource.getId(), datasource);
    }
    Collection<IUnifiedDatasource> unifiedDatasourceList = new ArrayList<IUnifiedDatasource>();
    // The result follows the order of the returned connections. If the user cannot read an owning
    // datasource, the map lookup gives null and that connection is left out of the result.
    for (IDataConnection dataConnection : dataConnections) {
      IDatasource datasource = datasourceMap.get(dataConnection.getOwnerId());
      if (datasource == null) {
        continue;
      }
      Map<String, String> dcConnectionAttributes = dataConnection.getKeychainConnectionAttributes();
      unifiedDatasourceList.add(new UnifiedDatasource(datasource, dataConnection, dcConnectionAttributes != null ? dcConnectionAttributes.get("authentication") : null));
    }
    return unifiedDatasourceList;
  }

  @Override
  public Map<Integer, Integer> getProjectIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams) {
    // The count maps come straight from the search service under the given filter.
    return m_searchService.getProjectIdToUnifiedDatasourceCountMap(user, filterParams);
  }

  @Override
  public Map<Integer, Integer> getOwnerIdToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams) {
    return m_searchService.getOwnerIdToUnifiedDatasourceCountMap(user, filterParams);
  }

  @Override
  public Map<String, Integer> getTagToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams) {
    return m_searchService.getTagToUnifiedDatasourceCountMap(user, filterParams);
  }

  @Override
  public Map<String, Integer> getConnectionTypeToUnifiedDatasourceCountMap(IAuthenticatedUser user, FilterParams filterParams) {
    return m_searchService.getConnectionTypeToUnifiedDatasourceCountMap(user, filterParams);
  }

  @Override
  public Map<ContentAction, Boolean> getUnifiedDatasourceActions(IAuthenticatedUser user, int unifiedDatasourceId) {
    // The connection is read as the service process user, so the site check below is what ties the
    // result to the caller.
    IDataConnection dataConnection = m_dataConnectionService.getDataConnection(m_authorizationService.getAuthenticatedServiceProcessUser(), unifiedDatasourceId);

    // A missing connection and a connection in another site raise the same NotFoundException. For
    // example, id 7 in site 2 asked for by a user of site 3 gives "could not be found in site 3".
    if (dataConnection == null || dataConnection.getSiteId() != user.getSiteId()) {
      throw new NotFoundException(com.elverel.domain.exceptions.errorcodes.CommonErrorCode.DATASOURCE_NOT_FOUND,
          "Datasource with id " + unifiedDatasourceId + " could not be found in site " + user.getSiteId() + ".");
    }

    // For a datasource-owned connection the actions are those of its published datasource,
    // computed for the calling user.
    if (dataConnection.getOwnerType() == IDataConnection.OwnerType.Datasource) {
      return m_datasourceService.getDatasourceActions(user, dataConnection.getOwnerId());
    }

    // Connections with any other owner type get the helper's map in which no action is permitted.
    return m_datasourceActionsPermissionsHelper.getNoPermissionActionsMap();
  }

}
