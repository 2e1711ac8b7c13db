package com.elverel.domain.user.auth;

/**
 * Keeps the refresh tokens that clients hold to get new sessions, and the devices that hold them.
 */
public interface IRefreshTokenService {

    /**
     * Whether the session was made from a refresh token.
     */
    boolean fromRefreshToken(String sessionId);

    /**
     * The token that the token string stands for, checked against its stored secret and expiry.
     */
    IRefreshToken getRefreshToken(String refreshTokenString);

    /**
     * Binds the session made from the system user's token for the client to that token.
     */
    void setSessionId(int systemUserId, String clientId, String sessionId);

    /**
     * Deletes the tokens that have expired; returns how many.
     */
    int deleteExpiredTokens();

    /**
     * Deletes the devices that no longer hold a token.
     */
    void deleteNonActiveDevices();
}
