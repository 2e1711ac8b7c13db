package com.elverel.core.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.util.WebUtils;

/**
 * Reads the credentials that a request carries: the session cookie, an OAuth bearer token, the
 * REST API token.
 */
public final class AuthUtils {

    private static final String SESSION_COOKIE = "workgroup_session_id";
    private static final String BEARER_PREFIX = "Bearer ";
    private static final String REST_API_AUTH_HEADER = "X-Elverel-Auth";

    private AuthUtils() {
    }

    /**
     * @return the value of the workgroup_session_id cookie, or null
     */
    public static String getWGSessionIdFromCookie(HttpServletRequest request) {
        Cookie cookie = WebUtils.getCookie(request, SESSION_COOKIE);
        return cookie == null ? null : cookie.getValue();
    }

    /**
     * @return the session that made the request (its workgroup_session_id cookie), or null
     */
    public static String getSessionId(HttpServletRequest request) {
        return getWGSessionIdFromCookie(request);
    }

    /**
     * @return the token of an "Authorization: Bearer" header, or null
     */
    public static String getBearerAccessTokenFromHeader(HttpServletRequest request) {
        String header = request.getHeader("Authorization");
        if (header == null || !header.regionMatches(true, 0, BEARER_PREFIX, 0, BEARER_PREFIX.length())) {
            return null;
        }
        return header.substring(BEARER_PREFIX.length()).trim();
    }

    /**
     * @return the token of the REST API's authentication header, or null
     */
    public static String getRestApiAuthTokenFromHeader(HttpServletRequest request) {
        return request.getHeader(REST_API_AUTH_HEADER);
    }
}
