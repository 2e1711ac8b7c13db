package com.elverel.vqlweb;

import static org.junit.Assert.assertEquals;

import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.Session;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Test;

/**
 * The lifecycle routes of viz sessions (SessionController, ViewerController) asked about a viz
 * session id that no session has: this server creates none while it is unlicensed.
 */
public class SessionLifecycleTest {

    /**
     * The id is 32 hex digits plus the "-0:0" suffix, and this unlicensed server never has a
     * session with it.
     */
    private static final String NO_SESSION = "0123456789ABCDEF0123456789ABCDEF-0:0";

    /** Error reports, bootstrap, temp files and guest transition of an unknown session: 410 Gone. */
    @Test
    public void unknownSessionIsGone() throws Exception {
        // These three requests have no session(...), yet answer 410 rather than a sign-in
        // redirect.
        Routes.Answer errors = Routes.call(Routes.request("GET", "/errors/sessions/" + NO_SESSION),
            (mapper, request, response, model) -> { mapper.errors(NO_SESSION, request, response); return null; });
        assertEquals(410, errors.status());

        Routes.Answer bootstrap = Routes.call(Routes.request("POST", "/bootstrapSession/sessions/" + NO_SESSION)
            .param("sheet_id", "Sheet1"),
            (mapper, request, response, model) -> { mapper.bootstrapSession(NO_SESSION, request, response); return null; });
        assertEquals(410, bootstrap.status());

        Routes.Answer tempFile = Routes.call(Routes.request("GET", "/tempfile/sessions/" + NO_SESSION).param("key", "k"),
            (mapper, request, response, model) -> { mapper.getSessionTempFile(NO_SESSION, request, response); return null; });
        assertEquals(410, tempFile.status());

        // The transition needs a signed-in user, as the next test shows. Only then does the
        // unknown session get its 410.
        String user = Routes.signedInUser("transitioner", 0, "Interactor");
        Routes.Answer transition = Routes.call(Routes.request("POST", "/transitionGuest/sessions/" + NO_SESSION)
            .param("sheet_id", "Sheet1").session(user),
            (mapper, request, response, model) -> { mapper.transitionGuestSession(NO_SESSION, request, response); return null; });
        assertEquals(410, transition.status());
    }

    /** A guest transition with nobody signed in is refused: 403. */
    @Test
    public void transitionNeedsASignedInUser() throws Exception {
        Routes.Answer transition = Routes.call(Routes.request("POST", "/transitionGuest/sessions/" + NO_SESSION)
            .param("sheet_id", "Sheet1"),
            (mapper, request, response, model) -> { mapper.transitionGuestSession(NO_SESSION, request, response); return null; });
        // This is the same unknown id that answers 410 when signed in, so the missing user is
        // checked first.
        assertEquals(403, transition.status());
    }

    /** Destroying or clearing a session that is not there has nothing to do: 200. */
    @Test
    public void destroyAndClearOfUnknownSessionAnswerOk() throws Exception {
        Routes.Answer destroy = Routes.call(Routes.request("DELETE", "/destroy/sessions/" + NO_SESSION),
            (mapper, request, response, model) -> { mapper.destroySession(NO_SESSION, request, response); return null; });
        // Destroy and clear answer 200 whether or not the session exists.
        assertEquals(200, destroy.status());

        Routes.Answer clear = Routes.call(Routes.request("POST", "/clear/sessions/" + NO_SESSION),
            (mapper, request, response, model) -> { mapper.clearSession(NO_SESSION, request, response); return null; });
        assertEquals(200, clear.status());
    }

    /**
     * Marked to be ignored: the viz session's entry in the signed-in user's workgroup session, so
     * that it is not reused for another view.
     */
    @Test
    public void setIgnoreMarksTheSessionsEntry() throws Exception {
        String user = Routes.signedInUser("ignorer", 0, "Interactor");
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement statement = connection.prepareStatement(
                 "UPDATE sessions SET shared_vizql_write = ? WHERE session_id = ?")) {
            // The viz session ids in sessionToUrlMap point to keys of sessionData. target "viz1"
            // must mark "key1" only.
            statement.setString(1, "{\"sessionData\":{\"key1\":{\"ignore\":false},\"key2\":{\"ignore\":false}},"
                + "\"sessionToUrlMap\":{\"viz1\":\"key1\",\"viz2\":\"key2\"}}");
            // signedInUser answers the sessions row's session_id, which is what this matches.
            statement.setString(2, user);
            statement.executeUpdate();
        }
        // The answer is not checked. The test reads the stored row back instead.
        Routes.call(Routes.request("POST", "/setignore/sessions").param("target", "viz1").session(user),
            (mapper, request, response, model) -> { mapper.setIgnore(request, response); return null; });

        // The workgroup session id is given as the cookie value, so the session is read back from
        // the database.
        Session session = (Session) Routes.program().getBean(IUserService.class).getSessionInfoFromCookie(user)
            .getStructuralObject();
        assertEquals(Boolean.TRUE, session.getVizqlData().sessionData.get("key1").ignore);
        // key2 shows that only the target's entry changes.
        assertEquals(Boolean.FALSE, session.getVizqlData().sessionData.get("key2").ignore);
    }

    /** With client error reporting off (the setting), a report is taken and dropped: 204. */
    @Test
    public void clientErrorReportWithReportingOffIsNoContent() throws Exception {
        // The body is read and dropped, so any JSON will do.
        Routes.Answer inform = Routes.call(Routes.request("POST", "/inform/sessions/" + NO_SESSION).body("{\"e\":1}"),
            (mapper, request, response, model) -> { mapper.inform(NO_SESSION, request, response); return null; });
        assertEquals(204, inform.status());
    }
}
