package com.elverel.domain.user;

import com.elverel.domain.site.ISite;
import com.elverel.domain.user.auth.ISession;

/**
 * The user on whose behalf a call is made: a signed-in user with a session, or an internal user.
 */
public interface IAuthenticatedUser {

    String getName();

    int getUserId();

    int getSiteId();

    ISite getSite();

    String getSessionId();

    ISession getSession();

    IUser getUser();

    boolean isGuest();

    boolean isSystemAdmin();

    boolean isContentAdmin();

    boolean isPublisher();

    /**
     * Tells the internal user apart from a signed-in one, as the interface's comment describes.
     */
    boolean isServiceProcessUser();

    String getEmail();
}
