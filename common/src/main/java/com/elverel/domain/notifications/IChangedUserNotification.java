package com.elverel.domain.notifications;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

import java.util.Collection;

/**
 * Told when site users are created, updated or deleted, so that it can pass the change on.
 */
public interface IChangedUserNotification {
    void userCreated(IAuthenticatedUser actor, IUser newUser);

    void userDeleted(IAuthenticatedUser actor, IUser oldUser);

    void userUpdated(IAuthenticatedUser actor, IUser oldUser, IUser newUser);

    /**
     * Batch form of userUpdated; the two Collections carry no order that pairs old with new users.
     */
    void usersUpdated(IAuthenticatedUser actor, Collection<IUser> oldUsers, Collection<IUser> newUsers);
}
