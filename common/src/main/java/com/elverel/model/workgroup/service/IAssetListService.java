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
     * @param tracker The pending items tracker.
     * @param view The view.
     * @param user The user.
     *
     * @return true if any favorites were removed
     */
    boolean deleteFavoriteByViewAndUser(IPendingItemsTracker tracker, View view, User user);
}
