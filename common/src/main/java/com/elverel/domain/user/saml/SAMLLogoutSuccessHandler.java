package com.elverel.domain.user.saml;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.util.ApplicationContextHolder;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.SimpleUrlLogoutSuccessHandler;

/**
 *
 * Upon success the SAML session index cookie is removed and, on Enterprise,
 * the user is redirected to the configured SAML logout URL
 *
 */
public class SAMLLogoutSuccessHandler extends SimpleUrlLogoutSuccessHandler {

	@Override
		public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication)
			throws IOException, ServletException {

		// The session index cookie is removed on every successful logout, before any redirect.
		ConfigurationSupportService css = ApplicationContextHolder.getBean(ConfigurationSupportService.class);
		SAMLSessionUtils.removeSAMLSessionIndex(response);

		// On Enterprise a redirect is sent first and then the superclass runs too, so both must be
		// able to act on the same response.
		if(css.isEnterprise()) {
			// For SSO via SAML 2.0 with Enterprise the user is redirected to the SSO logout page
			response.sendRedirect(css.getSAMLLogoutRedirectURL());
		}
		super.onLogoutSuccess(request, response, authentication);
	}
}
