package com.elverel.domain.user.auth;

import com.elverel.domain.user.IUser;

/**
 * A signed-in user's session.
 */
public interface ISession {

    String getSessionId();

    IUser getUser();

    boolean isUserForSessionGuest();

    boolean isTrustedSession();

    /**
     * The entity that this view wraps.
     */
    Object getStructuralObject();

    /**
     * An Integer, so it can be null, unlike the String session id.
     */
    Integer getId();

    String getRemoteIp();

    String getSamlNameID();

    String getVizqlSharedData();

    void update();
}
