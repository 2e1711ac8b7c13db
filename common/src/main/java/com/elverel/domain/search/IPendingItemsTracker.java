package com.elverel.domain.search;

import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.search.IPendingSearchUpdate.IndexOperation;

/**
 * Collects, during one service call, the entities whose search index entries must be updated once
 * the call's work is done.
 */
public interface IPendingItemsTracker {

    /**
     * Every add method pairs an operation with the numeric id of one kind of entity.
     */
    void addProjectForIndexing(IndexOperation operation, int projectId);

    void addWorkbookForIndexing(IndexOperation operation, int workbookId);

    void addViewForIndexing(IndexOperation operation, int viewId);

    void addDatasourceForIndexing(IndexOperation operation, int datasourceId);

    void addDataConnectionForIndexing(IndexOperation operation, int dataConnectionId);

    void addFavoriteForIndexing(IndexOperation operation, int favoriteId);

    /**
     * System users and site users are tracked apart, matching EntityType SYSTEM_USER and USER.
     */
    void addSystemUserForIndexing(IndexOperation operation, int systemUserId);

    void addUserForIndexing(IndexOperation operation, int userId);

    void addGroupForIndexing(IndexOperation operation, int groupId);

    void addSiteForIndexing(IndexOperation operation, int siteId);

    /**
     * Adds the project, workbook, view or datasource that a permission is set on.
     */
    void addAuthorizableForIndexing(IndexOperation operation, IPermission.AuthorizableType authorizableType,
            int authorizableId);
}
