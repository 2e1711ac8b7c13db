/*
 * Resolves OpenID credentials to user identities in two steps. The OpenID Connect helper turns the
 * credential's authorization-code request into a username, and the user service then resolves that
 * name to a UserIdentity. claim accepts only OpenIDCredential instances. The listing methods
 * return null.
 */
package com.elverel.domain.user;

import com.google.common.base.Preconditions;
import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.user.auth.Credential;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;
import com.elverel.domain.user.openid.OpenIDConnectHelper;
import com.elverel.domain.user.openid.OpenIDCredential;

import java.util.Iterator;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * IIdentityProvider implementation to support authentication using OpenID
 */
@Component
public class OpenIDIdentityProvider implements IIdentityProvider {
	private final IUserService m_userService;
	private final OpenIDConnectHelper m_openIdConnectHelper;

	@Autowired
	public OpenIDIdentityProvider(final IUserService userService, final OpenIDConnectHelper openIdConnectHelper) {
		m_userService = userService;
		m_openIdConnectHelper = openIdConnectHelper;
	}

	@Override
	public String getProviderIdentifier() {
		// SecurityManager stores providers keyed by this identifier, so registering another
		// provider that returns "openid" replaces this one.
		return "openid";
	}

	@Override
	public void init(final Properties configProperties) {
	}

	@Override
	public boolean claim(final Credential cred) {
		return (cred instanceof OpenIDCredential);
	}

	@Override
	public UserIdentity getIdentity(final Credential cred) throws LoginFailedException {
		// Preconditions throws IllegalArgumentException for a credential of another type. The
		// message is built before the check runs, so a null credential throws NullPointerException
		// instead.
		Preconditions.checkArgument(cred instanceof OpenIDCredential,
				"Expecting any credential to be passed in to be OpenIDCredential. Instead got " + cred.getClass().toString());

		final String username = m_openIdConnectHelper.getUserFromOpenIDRequest(((OpenIDCredential) cred).getAuthCodeRequest());
		// The helper returns null when it cannot resolve a user, and that case becomes a
		// LoginFailedException with the OpenID user-not-found code.
		if (username == null) {
			throw new LoginFailedException(UserErrorCode.USER_OPEN_ID_USER_NOT_FOUND, "OpenID Authentication Failed.");
		}

		// Any domain handling in the username is left to the user service.
		return m_userService.resolveUserIdentity(username);
	}

	// For this implementation of an IIdentityProvider, we don't support the following functions
	public Iterator<DomainInfo> getDomainIterator() {
		return null;
	}

	public Iterator<DomainInfo> getDomains(final String searchString) {
		return null;
	}

	public Iterator<UserIdentity> getUsers() {
		return null;
	}

	public Iterator<DomainInfo> getUsers(final String searchString) {
		return null;
	}

	public Iterator<UserIdentity> getGroups() {
		return null;
	}

	public Iterator<DomainInfo> getGroups(final String searchString) {
		return null;
	}
}
