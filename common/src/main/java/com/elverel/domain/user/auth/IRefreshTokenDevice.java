package com.elverel.domain.user.auth;

/**
 * A device that holds a refresh token.
 */
public interface IRefreshTokenDevice {
}
