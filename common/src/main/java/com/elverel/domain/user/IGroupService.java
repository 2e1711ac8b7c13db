/*
 * Contract for finding groups by id, LUID, name, or name and domain, and for counting them and
 * paging through them. Lookups take either a site id or an IAuthenticatedUser caller. Only
 * getAllGroupsCount declares PermissionDeniedException.
 */
package com.elverel.domain.user;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.exceptions.PermissionDeniedException;

import java.util.Collection;
import java.util.List;

/**
 * Finds the groups of users on the sites.
 */
public interface IGroupService {

    /**
     * Takes a boxed Integer site id, as getAllUsersGroup and lookupByName do, while
     * getGroupForLuid takes an int.
     */
    Integer getAllUsersGroupId(Integer siteId);

    String constructFullyQualifiedName(String domainName, String name);

    void verifyGroupIds(IAuthenticatedUser user, Collection<Integer> groupIds);

    IGroup findGroupById(Integer id);

    IGroup findGroupByNameAndDomain(IAuthenticatedUser user, String groupName, String domainName);

    long getAllGroupsCount(IAuthenticatedUser user) throws PermissionDeniedException;

    IGroup getAllUsersGroup(Integer siteId);

    List<Integer> getExistingGroupIds(IAuthenticatedUser user, Collection<Integer> candidateGroupIds);

    long getGroupCountByDomainId(IAuthenticatedUser user, int domainId);

    IGroup getGroupForLuid(String luid, int siteId);

    List<IGroup> getGroupsByIds(Collection<Integer> groupIds);

    String getGroupsString(int userId);

    int getNumberOfUsersForGroup(int groupId);

    IGroup lookupByName(String name, Integer siteId);

    /**
     * The one search method here; it returns a PageOfItems of index results shaped by the filter,
     * the sort clauses and the paging.
     */
    PageOfItems<IGroupSearchResult> searchGroups(IAuthenticatedUser caller, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    List<IGroup> getGroups(IAuthenticatedUser user, int suggestedSiteId, int startId, int batchSize);
}
