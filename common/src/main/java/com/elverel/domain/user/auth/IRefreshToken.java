package com.elverel.domain.user.auth;

/**
 * A refresh token that a client (e.g. a mobile app) holds to get new sessions for a system user.
 */
public interface IRefreshToken {

    /**
     * Together with getClientId, the pair by which setSessionId finds a token.
     */
    int getSystemUserId();

    String getClientId();
}
