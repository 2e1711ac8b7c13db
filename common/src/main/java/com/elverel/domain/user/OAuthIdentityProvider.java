/*
 * Resolves OAuth credentials to user identities, handling Facebook as the only provider. claim
 * accepts OAuthCredential instances; getIdentity then checks the application setting that enables
 * that provider, exchanges the access token through the Facebook client, and builds an
 * ExternalUserIdentity from the returned id provider, email and third-party id. The domain is
 * "EXTERNAL/" followed by the provider's toString(). The listing methods return null, so callers
 * must handle null.
 */
package com.elverel.domain.user;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.auth.Credential;
import com.elverel.domain.user.auth.OAuthCredential;
import com.elverel.domain.user.auth.OAuthProvider;
import com.elverel.facebook.client.FacebookClient;
import com.elverel.facebook.client.model.FacebookUserIdentity;

import java.util.Iterator;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * IIdentityProvider implementation to support authentication using oauth
 */
@Component
public class OAuthIdentityProvider implements IIdentityProvider {
	private final FacebookClient m_facebookClient;
	private final IApp m_app;
	
	/**
	 * Joined with the provider's toString() in getIdentity to form the identity's domain string.
	 */
	private static final String EXTERNAL_DOMAIN_PREFIX = "EXTERNAL/";
	private static final String OAUTH_PROVIDER_IDENTIFIER = "OAUTH";
	
	@Autowired
	public OAuthIdentityProvider(final IApp app, final FacebookClient facebookClient) {
		m_app = app;
		m_facebookClient = facebookClient;
	}
	
	@Override
	public String getProviderIdentifier() {
		return OAUTH_PROVIDER_IDENTIFIER;
	}
	
	@Override
	public void init(Properties configProperties) {
		// Do nothing
	}
	
	@Override
	public boolean claim(final Credential cred) {
		return cred instanceof OAuthCredential;
	}
	
	@Override
	public UserIdentity getIdentity(final Credential cred) throws LoginFailedException {
		// A credential of another type throws an unchecked exception, not LoginFailedException, so
		// callers are expected to pass only credentials this provider has claimed. A null
		// credential fails here with a NullPointerException from cred.getClass().
		if (!(cred instanceof OAuthCredential)) {
			throw new RuntimeException("Expecting any credential to be passed in to be OAuthCredential. Instead got "
					+ cred.getClass().toString());
		}
		
		final OAuthCredential oauthCred = (OAuthCredential) cred;
		
		// This runs before fetchIdentity, so a disabled provider is rejected without the access
		// token ever reaching Facebook.
		verifyAuthProviderIsEnabled(oauthCred.getAuthProvider());
		
		final String domain = EXTERNAL_DOMAIN_PREFIX + oauthCred.getAuthProvider().toString();
		switch (oauthCred.getAuthProvider()) {
		case FACEBOOK:
			// Any failure inside fetchIdentity propagates to the caller unchanged.
			final FacebookUserIdentity fbIdentity = m_facebookClient.fetchIdentity(oauthCred.getAccessToken());
			
			return new ExternalUserIdentity(fbIdentity.getIdProvider(), domain, fbIdentity.getEmail(), fbIdentity.getThirdPartyId());		
		default:
			throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "unsupported oauth provider");
		}
	}
	
	// We currently do not support the functions below.
	public Iterator<DomainInfo> getDomainIterator() { return null; }
	public Iterator<DomainInfo> getDomains(final String searchString) { return null; }
	public Iterator<UserIdentity> getUsers() { return null; }
	public Iterator<DomainInfo> getUsers(final String searchString) { return null; }
	public Iterator<UserIdentity> getGroups() { return null; }
	public Iterator<DomainInfo> getGroups(final String searchString) { return null; }
	
	private void verifyAuthProviderIsEnabled(final OAuthProvider authProvider) {
		switch (authProvider) {
		case FACEBOOK:
			// The provider is allowed only when this boolean setting is true in the application
			// configuration.
			if (!m_app.getBool("vizportal.oauth_login.facebook.enabled")) {
				throw new LoginFailedException(CommonErrorCode.LOGIN_FAILED, "unsupported oauth provider");
			}
			break;
		// Providers without a setting pass this check; getIdentity then rejects them in its own
		// default branch.
		default:
			break;
		}
	}
}
