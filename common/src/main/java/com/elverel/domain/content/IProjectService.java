/*
 * Declares project lookups by id, by name, by luid or as a site's default project, along with
 * listing, counts, ownership transfer and deletion. Every method takes the acting
 * IAuthenticatedUser first. createDefaultProject and transferProjectOwnership also take an
 * IPendingItemsTracker. deleteProjectInternal reports how far it has got through an
 * IProgressUpdateCallback rather than a tracker.
 */
package com.elverel.domain.content;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Projects: creating, reading, listing, renaming, moving and deleting them, and their permission
 * templates.
 */
public interface IProjectService {

    /**
     * How many workbooks, views and datasources a project holds.
     */
    class ContentsCounts {
        /**
         * Public mutable fields and no constructor, so a new ContentsCounts holds zero in all
         * three counts until a caller sets them.
         */
        public int workbookCount;
        public int viewCount;
        public int datasourceCount;
    }

    IProject getDefaultProject(IAuthenticatedUser user, int siteId);

    IProject getProject(IAuthenticatedUser user, int id);

    IProject getProjectByName(IAuthenticatedUser user, String projectName);

    IProject getProjectBySiteIdAndLuid(IAuthenticatedUser user, int siteId, String projectLuid);

    Map<Integer,Integer> getProjectSizes(IAuthenticatedUser user, int siteId);

    /**
     * Takes a service-process user and a progress callback but no IPendingItemsTracker, unlike the
     * other methods here that change projects.
     */
    void deleteProjectInternal(IAuthenticatedUser serviceProcessUser, int projectId, IProgressUpdateCallback deleteProjectProgressCallback);

    /**
     * The only listing here that takes filter, sort and paging parameters and returns a
     * PageOfItems; getProjects walks instead by start id and a maximum count.
     */
    PageOfItems<IProject> getProjectsForUserSite(IAuthenticatedUser user, FilterParams filterParams, List<SortOrderClause> sortOrderClauses, PagingParams pagingParams);

    List<IProject> getProjects(IAuthenticatedUser user, int siteId, int startId, int maxItems);

    IProject createDefaultProject(IPendingItemsTracker tracker, IAuthenticatedUser user, int siteId, int ownerId);

    void transferProjectOwnership(IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, int oldUserId, int newUserId);

    /**
     * Returns a long count across the caller's reach, where per-site figures such as
     * getProjectSizes use Integer values.
     */
    long getAllProjectsCount(IAuthenticatedUser user);

    List<Integer> getExistingProjectIds(IAuthenticatedUser user, Collection<Integer> projectIds);

    List<Integer> getProjectIdsOwnedByUserIdsForIndexing(IAuthenticatedUser user, Collection<Integer> userIds, int startId, int maxItems);

    Collection<IProject> getProjectsForIds(IAuthenticatedUser user, Collection<Integer> projectIds);

    boolean isUserOwnerOfAnyProject(IAuthenticatedUser authUser, int userId);
}
