package com.elverel.domain.user.auth;

/**
 * An OAuth credential to a data source that a user keeps.
 */
public interface ICommonUserOAuthCredential {
}
