package com.elverel.facebook.client.security;

import org.springframework.social.connect.support.OAuth2ConnectionFactory;
import org.springframework.social.facebook.api.Facebook;
import org.springframework.social.facebook.connect.FacebookAdapter;

public class SecureFacebookConnectionFactory extends OAuth2ConnectionFactory<Facebook> {


    /**
     * Creates a Facebook connection factory.
     * 
     * @param appId The Facebook application ID.
     * @param appSecret The Facebook application secret.
     */
    public SecureFacebookConnectionFactory(String appId, String appSecret) {
        // Passing a null namespace means no app namespace is configured.
        this(appId, appSecret, null);
    }  

    /**
     * Creates a Facebook connection factory, optionally with a specific App Namespace.
     * 
     * @param appId The Facebook application ID.
     * @param appSecret The Facebook application secret.
     * @param appNamespace The Facebook application namespace.
     */
    public SecureFacebookConnectionFactory(String appId, String appSecret, String appNamespace) {
        // The custom service provider makes every API instance from this factory sign its
        // requests; "facebook" is the provider id used for the connections.
        super("facebook", new SecureFacebookServiceProvider(appId, appSecret, appNamespace), new FacebookAdapter());
    }

}
