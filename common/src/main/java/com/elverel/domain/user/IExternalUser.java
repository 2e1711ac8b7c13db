package com.elverel.domain.user;

/**
 * A user known to an outside user system, by that system's id.
 */
public interface IExternalUser {

    /**
     * The outside system's id, not the user's name or email.
     */
    String getId();

    String getName();

    String getDisplayName();

    String getEmail();

    String getDomain();
}
