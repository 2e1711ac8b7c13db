package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

/**
 * Generic asset list service.
 *
 */
public interface IAssetListService {

    /**
     * Delete favorite from view for specific user
     *
     * @param job The job.
     * @param view The view.
     * @param user The user.
     *
     * @return true if any favorites were removed
     */
    boolean deleteFavoriteByViewAndUser(IPendingItemsTracker job, View view, User user);
}
