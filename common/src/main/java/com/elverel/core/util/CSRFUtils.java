package com.elverel.core.util;

import java.security.SecureRandom;

import javax.servlet.http.Cookie;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The cross-site request forgery token cookie that goes out with a new session: a random value
 * that the page's scripts read and send back, so a request made from another site (which cannot
 * read the cookie) is told apart.
 */
public final class CSRFUtils {

    private static final String CSRF_COOKIE_NAME = "XSRF-TOKEN";

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private CSRFUtils() {
    }

    /**
     * @return a new token cookie for the whole site, Secure when the request came over SSL, for the
     *         domain when one is given; scripts may read it (not HttpOnly)
     */
    public static Cookie generateCookie(boolean secure, String domain) {
        String token = RandomStringUtils.random(32, 0, 0, true, true, null, SECURE_RANDOM);
        Cookie cookie = new Cookie(CSRF_COOKIE_NAME, token);
        cookie.setPath("/");
        cookie.setSecure(secure);
        if (!StringUtils.isEmpty(domain)) {
            cookie.setDomain(domain);
        }
        return cookie;
    }
}
