package com.elverel.domain.user.saml;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

/**
 * A pass through AuthenticationProvider, used for SAML authentication.
 */
public class SAMLPassThroughAuthenticationProvider implements AuthenticationProvider, InitializingBean {

	/**
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// Nothing special we need to do here.
	}

	/**
	 * @see org.springframework.security.authentication.AuthenticationProvider#authenticate(org.springframework.security.core.Authentication)
	 */
	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		// Returning null tells Spring Security this provider did not authenticate, so the decision
		// is left to other providers.
		return null;
	}


	/**
	 * @see org.springframework.security.authentication.AuthenticationProvider#supports(java.lang.Class)
	 */
	@Override
	public boolean supports(Class<?> authentication) {
		// we support every authentication; because we are a pass through.
		return true;
	}
}
