/*
 * Serves an OpenID Connect provider's discovery metadata and its public signing keys, fetching
 * both over HTTP and caching them in fields of this Spring service. getProviderMetadata loads the
 * metadata from the configured URL on first use and again once it is old enough. getKey looks up a
 * key by key id in a cached JWK set, which is loaded from the JWK set URI inside that metadata, so
 * getKey needs getProviderMetadata to have run first. While OpenID Connect is switched off,
 * getProviderMetadata and getKey throw FEATURE_NOT_ENABLED. Network and parse failures surface as
 * AuthenticationException.
 */
package com.elverel.domain.user.openid;

import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;
import com.nimbusds.openid.connect.sdk.op.OIDCProviderMetadata;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.AuthenticationException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;

import java.io.IOException;
import java.net.URL;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OpenIDMetadataHandler {
    private IApp m_app;
    private OIDCProviderMetadata m_providerMetadata;
    private JWKSet m_publicKeys;
    private static final long REFRESH_RATE_IN_HOURS = 24;
    private static final long MS_PER_HOUR = 3600000;
    /**
     * Set only by requestOIDCMetadata after a successful fetch. It stays 0 until then, which does
     * not matter because a null m_providerMetadata forces the first fetch anyway.
     */
    private long m_timeOfLastRefresh;
    private final ConfigurationSupportService m_configurationSupportService;

    @Autowired
    OpenIDMetadataHandler(IApp app, ConfigurationSupportService configurationSupportService) {
        m_app = app;
        m_configurationSupportService = configurationSupportService;
    }

    public OIDCProviderMetadata getProviderMetadata() {
        if (!m_configurationSupportService.isOpenIDConnectEnabled()) {
            throw new AuthenticationException(CommonErrorCode.FEATURE_NOT_ENABLED, "OpenID not enabled");
        }

        long currentTime = System.currentTimeMillis();

        // Integer division truncates to whole hours, so with a limit of 24 the metadata is
        // refetched only once 25 full hours have passed. For example, an age of 24h59m gives 24,
        // which is not greater than 24.
        if (m_providerMetadata == null || (currentTime - m_timeOfLastRefresh) / MS_PER_HOUR > REFRESH_RATE_IN_HOURS) {
            m_providerMetadata = requestOIDCMetadata();
        }

        return m_providerMetadata;
    }

    public JWK getKey(String kid) {
        if (!m_configurationSupportService.isOpenIDConnectEnabled()) {
            throw new AuthenticationException(CommonErrorCode.FEATURE_NOT_ENABLED, "OpenID not enabled");
        }

        // First use loads the key set lazily, reading the JWK set URI from m_providerMetadata.
        if (m_publicKeys == null) {
            m_publicKeys = refreshKeys();
        }

        JWK jwk = m_publicKeys.getKeyByKeyId(kid);

        // An unknown key id may mean the provider has new keys, so the set is reloaded once and
        // the lookup retried before failing. The reloaded set replaces the cache even when the
        // retry misses.
        if (jwk == null) {
            m_publicKeys = refreshKeys();
            jwk = m_publicKeys.getKeyByKeyId(kid);

            if (jwk == null) {
                throw new AuthenticationException(CommonErrorCode.OPEN_ID_FAILURE,
                        "retrieving public keys from IdP failed");
            }
        }

        return jwk;
    }

    public LocalDateTime getCurrentTime() {
        return LocalDateTime.now();
    }

    private HTTPResponse sendRequest(HTTPRequest request) throws IOException {
        // Timeouts are read from configuration on every call, so a changed setting applies to the
        // next fetch.
        request.setConnectTimeout(m_configurationSupportService.openIDConnectionTimeout());
        request.setReadTimeout(m_configurationSupportService.openIDReadTimeout());
        return request.send();
    }

    private OIDCProviderMetadata requestOIDCMetadata() {
        String identityProviderMetadataURL = m_app.getString("vizportal.openid.config_url");

        // A missing config key is reported as a configuration error, not as an unreachable
        // provider.
        if (identityProviderMetadataURL == null) {
            throw new AuthenticationException(UserErrorCode.USER_OPEN_ID_BAD_CONFIG,
                    "attempted to retrieve metadata from identity provider but the provided url was null");
        }

        try {
            HTTPRequest metadataRequest = new HTTPRequest(HTTPRequest.Method.GET, new URL(identityProviderMetadataURL));
            HTTPResponse metadataResponse = sendRequest(metadataRequest);
            OIDCProviderMetadata metadata = OIDCProviderMetadata.parse(metadataResponse.getContentAsJSONObject());

            m_timeOfLastRefresh = System.currentTimeMillis();
            return metadata;
        } catch (Exception e) {
            throw new AuthenticationException(UserErrorCode.USER_OPEN_ID_IDP_NOT_REACHABLE,
                    "retrieving identity provider metadata from " + identityProviderMetadataURL + " failed", e);
        }
    }

    private JWKSet refreshKeys() {
        if (!m_configurationSupportService.isOpenIDConnectEnabled()) {
            throw new AuthenticationException(CommonErrorCode.FEATURE_NOT_ENABLED, "OpenID not enabled");
        }

        try {
            return JWKSet.load(m_providerMetadata.getJWKSetURI().toURL());
        } catch (Exception e) {
            throw new AuthenticationException(UserErrorCode.USER_OPEN_ID_IDP_NOT_REACHABLE,
                    "retrieving public keys from IdP failed", e);
        }
    }
}
