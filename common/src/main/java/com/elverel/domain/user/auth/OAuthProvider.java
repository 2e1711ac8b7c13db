package com.elverel.domain.user.auth;

/**
 * The OAuth providers that users may sign in through.
 */
public enum OAuthProvider {
    /**
     * Each value added needs a case wherever OAuthProvider is switched on.
     */
    FACEBOOK
}
