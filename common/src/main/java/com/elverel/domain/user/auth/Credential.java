package com.elverel.domain.user.auth;

/**
 * Something a user signs in with; each identity provider claims the kinds of credential it can
 * check.
 */
public abstract class Credential {
}
