package com.elverel.domain.content;

import com.elverel.domain.user.IUser;

/**
 * A customized view saved by a user.
 */
public interface ICustomizedView {

    int getId();

    String getName();

    /**
     * Gives the creator as a user object rather than an id.
     */
    IUser getCreator();
}
