/*
 * Each test builds a SessionCookieResolver from a stub app of settings, a RemoteIP and a
 * ConfigurationSupportService over that app, and a stub authentication service that knows one
 * token. Requests are stubs carrying a peer address, an optional x-forwarded-for header, a scheme
 * and the session cookie, so each case changes only those four. The second test captures, in
 * order, the cookies the resolver adds to a stub response.
 */
package com.elverel.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IAuthenticationService;
import com.elverel.domain.user.auth.ISession;
import com.elverel.test.Stubs;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The session cookie rules that check_status's sysadmin cookie and every signed-in route rest
 * on: with session.ipsticky a session answers only at the address it was made from (the client
 * address that a trusted gateway forwards), workers excepted; the cookie set at sign-in is
 * HttpOnly, Secure only over SSL, scoped to the configured domain, and comes with a CSRF cookie.
 */
public class SessionCookieResolverTest {

    /**
     * This is the address the signed-in user's session records as its remote IP, and the sticky
     * check compares the request's address with it.
     */
    private static final String BOUND_IP = "192.0.2.10";

    private static final IAuthenticatedUser USER = Stubs.of(IAuthenticatedUser.class,
        "getSession", Stubs.of(ISession.class, "getRemoteIp", BOUND_IP));

    private static SessionCookieResolver resolver(String ipSticky, String cookieDomain) {
        IApp app = Stubs.app("session.ipsticky", ipSticky, "worker.hosts", "localhost",
            "vizportal.session_cookie_domain", cookieDomain, "ssl.enabled", "false", "ssl.redirect", "false",
            "gateway.hosts", "localhost", "gateway.ports", "80");
        RemoteIP remoteIP = new RemoteIP(app);
        remoteIP.postInjectionInitialization();
        ConfigurationSupportService configuration = new ConfigurationSupportService();
        Stubs.set(configuration, "m_app", app);
        IAuthenticationService authentication = Stubs.of(IAuthenticationService.class,
            "resolveAuthToken", (Stubs.Answer) args -> {
                // Any token other than "token" throws MissingDataException, as a missing session
                // would. The expired-token case expects the resolver to turn that into a null
                // user.
                if (!"token".equals(args[0])) {
                    throw new MissingDataException("Failed to find the session {" + args[0] + "}");
                }
                return USER;
            });
        return new SessionCookieResolver(authentication, remoteIP, configuration);
    }

    /**
     * The header answer compares names without regard to case and gives forwardedFor only for
     * x-forwarded-for. A null forwardedFor means there is no such header.
     */
    private static HttpServletRequest request(String remoteAddr, String forwardedFor, String scheme, String token) {
        return Stubs.of(HttpServletRequest.class,
            "getRemoteAddr", remoteAddr,
            "getScheme", scheme,
            "getCookies", new Cookie[] { new Cookie("workgroup_session_id", token) },
            "getHeader", (Stubs.Answer) args -> "x-forwarded-for".equalsIgnoreCase((String) args[0])
                ? forwardedFor : null);
    }

    @Test
    public void anIpStickySessionAnswersOnlyAtItsAddressOrToWorkers() {
        SessionCookieResolver sticky = resolver("true", "");
        assertSame(USER, sticky.getAuthenticatedUserFromRequest(request(BOUND_IP, null, "http", "token"), true));
        assertNull(sticky.getAuthenticatedUserFromRequest(request("192.0.2.99", null, "http", "token"), true));
        // a worker (this machine) is not bound to the session's address
        assertSame(USER, sticky.getAuthenticatedUserFromRequest(request("127.0.0.1", null, "http", "token"), true));
        // through a trusted gateway the forwarded client address counts
        assertSame(USER, sticky.getAuthenticatedUserFromRequest(request("127.0.0.1", "192.0.2.10", "http", "token"),
            true));
        assertNull(sticky.getAuthenticatedUserFromRequest(request("127.0.0.1", "192.0.2.99", "http", "token"), true));
        // an untrusted peer cannot forward itself the session's address
        assertNull(sticky.getAuthenticatedUserFromRequest(request("192.0.2.99", BOUND_IP, "http", "token"), true));
        // an unknown or expired token is no user
        assertNull(sticky.getAuthenticatedUserFromRequest(request(BOUND_IP, null, "http", "expired"), true));

        // With session.ipsticky off, the same foreign address gets the user.
        assertSame(USER, resolver("false", "").getAuthenticatedUserFromRequest(
            request("192.0.2.99", null, "http", "token"), true));
    }

    @Test
    public void theSignInCookieIsHttpOnlySecureOverSslAndScopedToTheDomain() {
        final List<Cookie> cookies = new ArrayList<>();
        HttpServletResponse response = Stubs.of(HttpServletResponse.class,
            "addCookie", (Stubs.Answer) args -> cookies.add((Cookie) args[0]));

        // The sign-in request carries no session token yet, and its https scheme is what makes
        // both cookies Secure.
        resolver("false", ".example.com").setAuthenticatedUserInResponse(
            request(BOUND_IP, null, "https", null), response, "abc");
        assertEquals(2, cookies.size());
        Cookie session = cookies.get(0);
        assertEquals("workgroup_session_id", session.getName());
        assertEquals("abc", session.getValue());
        assertEquals("/", session.getPath());
        assertTrue(session.isHttpOnly());
        assertTrue(session.getSecure());
        // A max age of -1 is the Servlet API's browser-session cookie, which is dropped when the
        // browser closes.
        assertEquals(-1, session.getMaxAge());
        assertEquals(".example.com", session.getDomain());
        assertEquals("XSRF-TOKEN", cookies.get(1).getName());
        assertTrue(cookies.get(1).getSecure());
        assertEquals(".example.com", cookies.get(1).getDomain());

        cookies.clear();
        // The overload with a trailing 0 gives a max age of 0. Over http neither cookie is Secure,
        // and an empty cookie domain leaves the domain unset rather than blank.
        resolver("false", "").setAuthenticatedUserInResponse(request(BOUND_IP, null, "http", null), response, "abc", 0);
        assertFalse(cookies.get(0).getSecure());
        assertNull(cookies.get(0).getDomain());
        assertEquals(0, cookies.get(0).getMaxAge());
        assertFalse(cookies.get(1).getSecure());
    }
}
