/*
 * Builds AuthenticationService with only the session service and the user service stubbed and
 * every other collaborator null. resolveAuthToken must therefore decide using those two alone. The
 * session stub knows only the token "token" and records deletions, while the user stub records
 * access-time updates. Both append to m_calls, so each test checks which side effects ran and in
 * what order.
 */
package com.elverel.domain.user.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ISession;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.test.Stubs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The rule behind every cookie check (check_status's sysadmin cookie, SessionCookieResolver):
 * resolveAuthToken refuses unknown sessions, guest sessions (deleting them) and non-admin users
 * without a licence unless they publish; only an extending resolve touches the access time.
 */
public class AuthenticationServiceResolveTokenTest {

    /**
     * JUnit makes a new instance per test, so the log starts empty for each test and is shared by
     * every service built within it.
     */
    private final List<String> m_calls = new ArrayList<>();

    /**
     * licensingRoleId takes a value of ILicensingRole.LicensingRoleId, as the tests pass it.
     */
    private static IUser user(boolean admin, boolean publisher, int licensingRoleId) {
        return Stubs.of(IUser.class, "isAdmin", admin, "isPublisher", publisher, "getQualifiedName", "local\\u",
            "getSite", Stubs.of(ISite.class, "getUrlNamespace", "sales"),
            "getLicensingRole", Stubs.of(ILicensingRole.class, "getId", licensingRoleId));
    }

    private AuthenticationService service(final ISession session) {
        ISessionService sessions = Stubs.of(ISessionService.class,
            "findBySessionId", (Stubs.Answer) args -> "token".equals(args[0]) ? session : null,
            "deleteSession", (Stubs.Answer) args -> m_calls.add("delete " + args[0]));
        IUserService users = Stubs.of(IUserService.class,
            "updateSessionAccessTime", (Stubs.Answer) args -> m_calls.add("touch "
                + ((IAuthenticatedUser) args[0]).getSessionId()));
        // Only the second and third constructor arguments, sessions and users, are supplied.
        return new AuthenticationService(null, sessions, users, null, null, null, null, null, null, null, null,
            null, null, null);
    }

    private static ISession session(boolean guest, IUser user) {
        return Stubs.of(ISession.class, "getSessionId", "token", "isUserForSessionGuest", guest, "getUser", user);
    }

    private void assertRefused(AuthenticationService service, String token, String message) {
        try {
            // Refusals are always tried with extending true, so the m_calls checks also prove that
            // no access time is touched on refusal.
            service.resolveAuthToken(token, true);
            fail("refused: " + message);
        } catch (MissingDataException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void unknownGuestAndUnlicensedSessionsAreRefused() {
        int viewer = ILicensingRole.LicensingRoleId.VIEWER_ID.getValue();
        int unlicensed = ILicensingRole.LicensingRoleId.UNLICENSED_ID.getValue();
        int none = ILicensingRole.LicensingRoleId.NONE.getValue();

        // A token with no session fails with the expiry message and causes no side effect.
        assertRefused(service(null), "token", "might have expired");
        assertRefused(service(session(true, user(false, false, viewer))), "token", "was for a guest");
        // Only the guest session was deleted, under its token.
        assertEquals("[delete token]", m_calls.toString());
        // A user who is neither admin nor publisher is refused under both UNLICENSED_ID and NONE.
        // Neither refusal deletes the session.
        assertRefused(service(session(false, user(false, false, unlicensed))), "token", "has no license");
        assertRefused(service(session(false, user(false, false, none))), "token", "has no license");
        assertEquals("[delete token]", m_calls.toString());
    }

    @Test
    public void licensedAdminsAndUnlicensedPublishersResolve() throws MissingDataException {
        int unlicensed = ILicensingRole.LicensingRoleId.UNLICENSED_ID.getValue();
        int interactor = ILicensingRole.LicensingRoleId.INTERACTOR_ID.getValue();

        IUser publisher = user(false, true, unlicensed);
        // A non-extending resolve of an unlicensed publisher returns the session's user and
        // touches nothing.
        assertSame(publisher, service(session(false, publisher)).resolveAuthToken("token", false).getUser());
        assertEquals("[]", m_calls.toString());
        IUser admin = user(true, false, unlicensed);
        // An admin passes even when unlicensed.
        assertSame(admin, service(session(false, admin)).resolveAuthToken("token", true).getUser());
        IUser licensed = user(false, false, interactor);
        assertSame(licensed, service(session(false, licensed)).resolveAuthToken("token", true).getUser());
        // One touch was logged for each extending resolve, two in all.
        assertEquals("[touch token, touch token]", m_calls.toString());
    }
}
