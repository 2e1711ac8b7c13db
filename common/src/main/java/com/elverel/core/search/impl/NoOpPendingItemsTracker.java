/*
 * Serves callers that must pass an IPendingItemsTracker but whose changes need no search index
 * update: every add method has an empty body, so whatever it is given is not kept anywhere and
 * cannot be recorded later as a pending update through this tracker.
 */
package com.elverel.core.search.impl;

import com.elverel.domain.authorization.IPermission;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate.IndexOperation;

/**
 * A tracker for calls whose changes need no search index update: it forgets what it is given.
 */
public class NoOpPendingItemsTracker implements IPendingItemsTracker {

    /**
     * The operation and project id are ignored, as are the arguments of each method below.
     */
    @Override
    public void addProjectForIndexing(IndexOperation operation, int projectId) {
    }

    @Override
    public void addWorkbookForIndexing(IndexOperation operation, int workbookId) {
    }

    @Override
    public void addViewForIndexing(IndexOperation operation, int viewId) {
    }

    @Override
    public void addDatasourceForIndexing(IndexOperation operation, int datasourceId) {
    }

    @Override
    public void addDataConnectionForIndexing(IndexOperation operation, int dataConnectionId) {
    }

    @Override
    public void addFavoriteForIndexing(IndexOperation operation, int favoriteId) {
    }

    @Override
    public void addSystemUserForIndexing(IndexOperation operation, int systemUserId) {
    }

    @Override
    public void addUserForIndexing(IndexOperation operation, int userId) {
    }

    @Override
    public void addGroupForIndexing(IndexOperation operation, int groupId) {
    }

    @Override
    public void addSiteForIndexing(IndexOperation operation, int siteId) {
    }

    /**
     * Authorizables are dropped too, whatever their type, operation or id.
     */
    @Override
    public void addAuthorizableForIndexing(IndexOperation operation, IPermission.AuthorizableType authorizableType,
            int authorizableId) {
    }
}
