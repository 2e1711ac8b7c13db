package com.elverel.vqlweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trusted authentication (TrustedController through the RequestMapper's /trusted routes): a
 * ticket is issued to a trusted host (wgserver.trusted_hosts: 127.0.0.1) for a user of a licensing
 * role, "-1" otherwise; a ticket is redeemed once for a session of its user.
 */
public class TrustedAuthenticationTest {

    @BeforeClass
    public static void users() throws Exception {
        Routes.signedInUser("trusted1", 0, "Interactor");
        Routes.signedInUser("trusted2", 0, "Unlicensed");
    }

    private static Routes.Answer ticketFor(String username, String remoteAddr) throws Exception {
        return Routes.call(Routes.request("POST", "/trusted").param("username", username).from(remoteAddr),
            (mapper, request, response, model) -> { mapper.getTrustedTicketClientIp(request, response); return null; });
    }

    private static int tickets(String username) throws Exception {
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            return Routes.id(connection, "SELECT count(*) FROM trusted_tickets WHERE username = ?", username);
        }
    }

    /** A trusted host asks for a licensed user: the ticket is answered and kept for its user. */
    @Test
    public void ticketIssuedToTrustedHost() throws Exception {
        Routes.Answer answer = ticketFor("trusted1", "127.0.0.1");
        assertEquals(200, answer.status());
        assertEquals(24, answer.text().length());
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            assertEquals(1, Routes.id(connection, "SELECT count(*) FROM trusted_tickets t JOIN users u ON u.id = t.user_id"
                + " JOIN system_users s ON s.id = u.system_user_id WHERE t.ticket = ? AND s.name = ?",
                answer.text(), "trusted1"));
        }
    }

    /** Another host, an unlicensed user (guests not allowed), an unknown user: "-1", no ticket. */
    @Test
    public void ticketRefused() throws Exception {
        assertEquals("-1", ticketFor("trusted1", "203.0.113.5").text());
        Routes.Answer forwarded = Routes.call(Routes.request("POST", "/trusted").param("username", "trusted1")
            .header("X-Forwarded-For", "203.0.113.5"),
            (mapper, request, response, model) -> { mapper.getTrustedTicketClientIp(request, response); return null; });
        assertEquals("-1", forwarded.text());
        assertEquals("-1", ticketFor("trusted2", "127.0.0.1").text());
        assertEquals("-1", ticketFor("nosuchuser", "127.0.0.1").text());
        assertEquals(0, tickets("trusted2"));
    }

    /** Username and password are taken only over https: over http the answer is "-1". */
    @Test
    public void usernameAndPasswordNeedHttps() throws Exception {
        Routes.Answer answer = Routes.call(Routes.request("POST", "/trusted").param("username", "trusted1")
            .param("password", "secret"),
            (mapper, request, response, model) -> {
                mapper.getTrustedTicket("trusted1", "secret", request, response);
                return null;
            });
        assertEquals("-1", answer.text());
    }

    /** A redirect with a ticket for the signed-in user, which is kept for that user. */
    @Test
    public void redirectWithTicketForSignedInUser() throws Exception {
        String session = Routes.signedInUser("trusted3", 0, "Interactor");
        Routes.Answer answer = Routes.call(Routes.request("POST", "/trusted/getRedirectWithTrustedTicket")
            .param("redirUrl", "/views/Sheet1").session(session),
            (mapper, request, response, model) -> {
                mapper.getRedirectWithTrustedTicket(request, response, "/views/Sheet1");
                return null;
            });
        assertEquals(200, answer.status());
        assertTrue(answer.text(),
            answer.text().matches("(?s).*<url>http://localhost/trusted/[^?<]{24}\\?:redirUrl=%2Fviews%2FSheet1</url>.*"));
        assertEquals(1, tickets("trusted3"));
    }

    /** A ticket that was never issued: 403, the error page says so. */
    @Test
    public void unknownTicketIsRefused() throws Exception {
        Routes.Answer answer = Routes.call(Routes.request("GET", "/trusted/nosuchticket/views/Sheet1"),
            (mapper, request, response, model) -> {
                mapper.redeemTrustedTicket("nosuchticket", null, model, request, response);
                return null;
            });
        assertEquals(403, answer.status());
        assertEquals("viewer/error", answer.view());
        assertEquals(Collections.singletonList("Could not locate unexpired trusted ticket nosuchticket"),
            answer.model("details"));
    }

    /** An issued ticket, redeemed: a new session of its user, its cookie, the view embedded; once only. */
    @Test
    public void ticketRedeemedOnce() throws Exception {
        final String ticket = ticketFor("trusted1", "127.0.0.1").text();
        String path = "/app/trusted/" + ticket + "/views/Sheet1";
        Routes.Answer answer = Routes.call(Routes.request("GET", path),
            (mapper, request, response, model) -> {
                mapper.redeemTrustedTicket(ticket, null, model, request, response);
                return null;
            });
        assertEquals(302, answer.status());
        assertEquals("http://localhost:9100/views/Sheet1?:embed=y", answer.header("Location"));
        String cookie = null;
        for (javax.servlet.http.Cookie c : answer.cookies()) {
            if (c.getName().equals("workgroup_session_id")) {
                cookie = c.getValue();
            }
        }
        try (Connection connection = WorkgroupTestDatabase.connect()) {
            assertEquals(1, Routes.id(connection, "SELECT count(*) FROM sessions e JOIN users u ON u.id = e.user_id"
                + " JOIN system_users s ON s.id = u.system_user_id WHERE e.session_id = ? AND s.name = ?",
                cookie, "trusted1"));
        }

        Routes.Answer again = Routes.call(Routes.request("GET", path),
            (mapper, request, response, model) -> {
                mapper.redeemTrustedTicket(ticket, null, model, request, response);
                return null;
            });
        assertEquals(403, again.status());
    }
}
