/*
 * Service provider whose APIs sign their requests: each access token gets its own signing template
 * built with the app secret.
 */
package com.elverel.facebook.client.security;

import org.springframework.social.facebook.api.Facebook;
import org.springframework.social.facebook.connect.FacebookServiceProvider;

public class SecureFacebookServiceProvider extends FacebookServiceProvider {

    /**
     * Kept here so getApi can pass the secret to each new template.
     */
    public String m_appSecret;

    public SecureFacebookServiceProvider(String appId, String appSecret, String appNamespace) {
        super(appId, appSecret, appNamespace);
        m_appSecret = appSecret;
    }


    /**
     * Builds a new template on each call.
     */
    @Override
    public Facebook getApi(String accessToken) {
        // Use a custom template that will sign the requests
        return new SecureFacebookTemplate(accessToken, m_appSecret);
    }
}
