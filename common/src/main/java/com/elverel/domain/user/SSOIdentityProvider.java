/*
 * Turns single sign-on credentials into user identities without contacting any external service.
 * claim accepts only SSOCredential instances, and getIdentity builds the result from the
 * credential's optional fields or falls back to the user service. The listing methods return null.
 */
package com.elverel.domain.user;

import com.elverel.domain.exceptions.LoginFailedException;
import com.elverel.domain.user.auth.Credential;

import java.util.Iterator;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * IIdentityProvider implementation that resolves single sign on credentials to user identities
 */
@Component
public class SSOIdentityProvider implements IIdentityProvider {
	private final IUserService m_userService;

	@Autowired
	public SSOIdentityProvider(final IUserService userService) {
		m_userService = userService;
	}

	@Override
	public String getProviderIdentifier() {
		return "sso";
	}

	@Override
	public void init(final Properties configProperties) {
		// Nothing to do for this implementation
	}

	@Override
	public boolean claim(final Credential cred) {
		// Returns true only for SSOCredential instances, and false for null.
		if (cred instanceof SSOCredential) {
			return true;
		}
		return false;
	}

	@Override
	public UserIdentity getIdentity(final Credential cred) throws LoginFailedException {
		// A credential of another type throws an unchecked exception, and a null credential throws
		// NullPointerException from getClass().
		if (!(cred instanceof SSOCredential)) {
			throw new RuntimeException("Expecting any credential to be passed in to be SSOCredential. Instead got " + cred.getClass().toString());
		}

		final SSOCredential sso = (SSOCredential) cred;

		// An external auth user id takes priority. For example, user "alice" with id "u1" yields
		// an ExternalUserIdentity ("sso", domain or null, "alice", "u1").
		if (sso.getAuthUserId().isPresent()) {
			return new ExternalUserIdentity(getProviderIdentifier(), sso.getDomain().orNull(), sso.getUser(), sso.getAuthUserId().get());
		}

		// Without an auth id, a domain gives a plain identity, so domain "corp" with "alice"
		// yields UserIdentity("sso", "corp", "alice").
		if (sso.getDomain().isPresent()) {
			return new UserIdentity(getProviderIdentifier(), sso.getDomain().get(), sso.getUser());
		}

		final String rawUsername = sso.getUser();

		// With neither an auth id nor a domain, the user service resolves the bare name.
		return m_userService.resolveUserIdentity(rawUsername);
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
