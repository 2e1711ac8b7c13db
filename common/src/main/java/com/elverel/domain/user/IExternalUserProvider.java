package com.elverel.domain.user;

/**
 * An outside user system that users are looked up in, and invited to.
 */
public interface IExternalUserProvider {

    /**
     * The user with the given email address in the outside system, or null.
     */
    IExternalUser getExternalUser(IAuthenticatedUser authUser, String emailAddress);

    /**
     * Unlike getExternalUser, which may return null, this creates the user in the outside system.
     */
    IExternalUser inviteUser(IAuthenticatedUser authUser, String emailAddress);
}
