package com.elverel.domain.user;

import com.elverel.domain.content.IResource;

/**
 * A resource (workbook, view, ...) that a user marked as a favorite.
 */
public interface IFavorite {

    int getId();

    int getSiteId();

    int getOwnerId();

    IResource.Type getType();

    /**
     * Id of the favorited resource, read together with getType. getId is the favorite's own id.
     */
    int getTargetId();

    String getTargetName();
}
