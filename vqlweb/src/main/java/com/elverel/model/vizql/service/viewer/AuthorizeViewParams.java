package com.elverel.model.vizql.service.viewer;

import java.util.Map;

/**
 * Request body for authorizeView; every field is public and filled in by the caller.
 */
public class AuthorizeViewParams
{

    public String sessionId;

    /**
     * Does this request want to chain the credential found in the query/params if one exists.
     */
    public boolean reuse;

    /**
     * Store credentials found in the query/params for the life of the tab, if such credentials exist
     */
    public boolean reuseForever;

    /**
     * User name to use for authentication.
     */
    public String username;

    /**
     * User password to use for authentication.
     */
    public String password;

    /**
     * Crypted password to use for authentication.
     */
    public String cryptedPassword;

    /**
     * the global default authentication method for all includes
     */
    public String authentication;
    /**
     * True if the request is made by oauth
     */
    public boolean oauthrequest;

    /**
     * Connection information
     */
    public Map<String, String> connection;

}
