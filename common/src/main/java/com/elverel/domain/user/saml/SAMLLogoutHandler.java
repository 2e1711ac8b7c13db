/*
 * Logs out the user found through the request's session cookie. It ends that user in the
 * authentication service, then has the cookie resolver set a null user on the response; both beans
 * are fetched on each call.
 */
package com.elverel.domain.user.saml;

import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IAuthenticationService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutHandler;

/**
 * Logs out the user found in the request's session cookie
 */
public class SAMLLogoutHandler implements LogoutHandler {

	private final Log m_logger = LogFactory.getLog(this.getClass());

	@Override
	public void logout(HttpServletRequest request, HttpServletResponse response, Authentication authentication) {
		// The authentication argument is never consulted; the user comes only from the session
		// cookie.
		IAuthenticatedUser user = getSessionCookieResolver().getAuthenticatedUserFromRequest(request, false);
		// With no user in the cookie there is nothing to log out, and the response is left
		// untouched.
		if (null == user) {
			return;
		}
		m_logger.debug("logging out user " + user.getName());
		getAuthenticationService().logout(user);
		// Runs only after the service logout has returned.
		getSessionCookieResolver().setAuthenticatedUserInResponse(request, response, null);
	}

	private SessionCookieResolver getSessionCookieResolver() {
		return ApplicationContextHolder.getBean(SessionCookieResolver.class);
	}

	private IAuthenticationService getAuthenticationService() {
		return ApplicationContextHolder.getBean(IAuthenticationService.class);
	}
}
