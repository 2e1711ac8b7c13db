/*
 * Stores, reads and clears the SAML session index in a cookie named workgroup_saml_session_id.
 * Every cookie it creates has path / and is HttpOnly, so setting and removing address the same
 * cookie.
 */
package com.elverel.domain.user.saml;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.util.WebUtils;

/**
 * Utilities for handling SAML Session indexes, which link a TS session to an IDP session
 */
public final class SAMLSessionUtils {

	static final String SAML_SESSION_ID = "workgroup_saml_session_id";
	static final Log LOG = LogFactory.getLog(SAMLSessionUtils.class);

	/**
	 * The Secure flag is set only when sslEnabled is true.
	 */
	static Cookie createSAMLSessionIndexCookie(String samlSessionIndex, boolean sslEnabled) {
		Cookie samlSessionIndexCookie = new Cookie(SAML_SESSION_ID, samlSessionIndex);
		samlSessionIndexCookie.setPath("/");
		samlSessionIndexCookie.setHttpOnly(true);
		samlSessionIndexCookie.setSecure(sslEnabled);
		return samlSessionIndexCookie;
	}

	/**
	 * Returns null when the request carries no such cookie.
	 */
	static String getSAMLSessionIndex(HttpServletRequest request) {
		Cookie cookie = WebUtils.getCookie(request, SAML_SESSION_ID);
		return cookie != null ? cookie.getValue() : null;
	}

	static void setSAMLSessionIndex(HttpServletResponse response, String samlSessionIndex, boolean sslEnabled) {
		response.addCookie(createSAMLSessionIndexCookie(samlSessionIndex, sslEnabled));
	}

	static void removeSAMLSessionIndex(HttpServletResponse response) {
		// Uses the same name and path as when setting, with a null value and max age zero, which
		// tells the browser to delete the stored cookie.
		Cookie samlSessionIndexCookie = createSAMLSessionIndexCookie(null, false);
		samlSessionIndexCookie.setMaxAge(0);
		response.addCookie(samlSessionIndexCookie);
	}

}
