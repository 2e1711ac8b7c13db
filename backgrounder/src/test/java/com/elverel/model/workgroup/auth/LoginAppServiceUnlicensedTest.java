package com.elverel.model.workgroup.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.licensing.ServerUnlicensedException;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.RemoteIPChain;
import com.elverel.domain.exceptions.InvalidRefreshTokenException;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sign-in service (the bean of the backgrounder's context) on a server without a licence: a
 * password sign-in ends at the licence check, before the password is looked at.
 */
public class LoginAppServiceUnlicensedTest {

    private static ILoginAppService s_service;

    @BeforeClass
    public static void start() throws Exception {
        s_service = LibraryTestRows.program().getBean(ILoginAppService.class);
    }

    /** A password sign-in (here with a wrong password) is refused: the server is unlicensed. */
    @Test
    public void passwordLoginIsRefusedUnlicensed() throws Exception {
        try {
            // The user name is unique and the password wrong. A licence error instead of a sign-in
            // failure shows the licence is checked before the credentials.
            s_service.login("token", LibraryTestRows.unique("dan"), "wrong-password",
                new RemoteIPChain("127.0.0.1", Collections.<String>emptyList()), false, false, "localhost");
            fail("signed in without a licence");
        } catch (ServerUnlicensedException expected) {
            assertEquals(CommonErrorCode.UNLICENSED_SERVER, expected.getErrorCode());
        }
    }

    /** A guest sign-in is refused in the same way. */
    @Test
    public void guestLoginIsRefusedUnlicensed() {
        try {
            // The same licence error, with no password involved at all.
            s_service.guestlogin("", "127.0.0.1");
            fail("guest signed in without a licence");
        } catch (ServerUnlicensedException expected) {
            assertEquals(CommonErrorCode.UNLICENSED_SERVER, expected.getErrorCode());
        }
    }

    /** The refresh-token sign-in has no licence check of its own: a malformed token is refused first. */
    @Test
    public void malformedRefreshTokenIsRefused() {
        try {
            // Here the token's form is checked and refused before any licence error, even on an
            // unlicensed server.
            s_service.refreshTokenLoginWithSite("", "not-a-token", new RemoteIPChain("127.0.0.1",
                Collections.<String>emptyList()), "localhost");
            fail("signed in with a malformed refresh token");
        } catch (InvalidRefreshTokenException expected) {
            assertEquals("Refresh token is malformed", expected.getMessage());
        }
    }
}
