/*
 * Declares comment operations on views. Single comments are created, updated and deleted with an
 * IPendingItemsTracker, a view's comments are read a page at a time, and every comment of one user
 * can be deleted.
 */
package com.elverel.domain.content;

import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Comments on views: adding, listing, editing and deleting them.
 */
public interface ICommentService {

    /**
     * Unlike the single-comment methods, this one takes no tracker, and its caller is named for
     * the service process user.
     */
    void deleteCommentsByUser(IAuthenticatedUser serviceProcessUser, Integer userId);

    IComment createComment(IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, int viewId, String commentText);

    void updateComment(IPendingItemsTracker tracker, IAuthenticatedUser authenticatedUser, int commentId, String commentText);

    void deleteComment(IPendingItemsTracker tracker, IAuthenticatedUser authUser, int commentId);

    PageOfItems<IComment> getComments(IAuthenticatedUser authenticatedUser, PagingParams pagingParams, int viewId);
}
