package com.elverel.facebook.client.security;

import java.util.List;

import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.social.facebook.api.impl.FacebookTemplate;

/**
 * Extends the default FacebookTemplate to introduce request signing
 */
public class SecureFacebookTemplate extends FacebookTemplate {
    public SecureFacebookTemplate(String accessToken, String appSecret) {
        super(accessToken);

        // Add the interceptor to the restTemplate
        List<ClientHttpRequestInterceptor> interceptors = super.getRestTemplate().getInterceptors();
        // This relies on getInterceptors returning the template's live list; the signing
        // interceptor is bound to this one access token.
        interceptors.add(new AppSecretInterceptor(appSecret, accessToken));
    }

}
