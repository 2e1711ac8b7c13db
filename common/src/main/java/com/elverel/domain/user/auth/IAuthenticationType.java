package com.elverel.domain.user.auth;

import com.elverel.domain.user.service.AuthType;

/**
 * The kind of authentication that the server is set up with.
 */
public interface IAuthenticationType {

    /**
     * One value for the whole server, not per site or per user.
     */
    AuthType getType();
}
