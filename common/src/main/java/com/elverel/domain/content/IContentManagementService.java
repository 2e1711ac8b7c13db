package com.elverel.domain.content;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

/**
 * Operations over many pieces of content at once: giving the contents of a project or workbook its
 * permissions, and handing a user's content to another owner.
 */
public interface IContentManagementService {

    /**
     * containerType says whether containerId is a project or a workbook. Progress goes to the
     * callback as a percentage.
     */
    void assignPermissionsToContents(IAuthenticatedUser user, int containerId, IResource.Type containerType, IProgressUpdateCallback assignPermissionsToContentsCallback);

    void transferUserOwnedContents(IPendingItemsTracker pendingItemsTracker, IAuthenticatedUser authUser, int userId, int newOwnerId);
}
