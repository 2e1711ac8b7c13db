package com.elverel.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;

import org.junit.Test;

/**
 * The mail rules that SendSingleSubscription rests on: a blank server, no or malformed
 * recipients and a malformed sender are refused before any connection; the session signs in only
 * when an account or password is set; a server that is not there fails the send with a
 * MessagingException that the job records.
 */
public class SMTPClientTest {

    private static void assertRefused(SMTPClient client, String to, String from, String message) throws Exception {
        try {
            // A null to stands for an empty list of recipients.
            client.send(to == null ? Collections.<String>emptyList() : Arrays.asList(to), from, "s", "b");
            fail("refused: " + message);
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(message));
        }
    }

    @Test
    public void badSettingsAndAddressesAreRefusedBeforeAnyConnection() throws Exception {
        try {
            // A server of blanks counts as none, and the constructor refuses it.
            new SMTPClient("a", "p", "  ", 25, false);
            fail("a blank server is refused");
        } catch (IllegalArgumentException expected) {
            assertEquals("smtpHost is required", expected.getMessage());
        }
        // a server nobody can reach: any connection would fail with MessagingException
        SMTPClient client = new SMTPClient(null, null, "127.0.0.1", 1, false);
        assertRefused(client, null, "from@example.com", "at least one 'to' address");
        assertRefused(client, "not an address", "from@example.com", "target email address \"not an address\"");
        // The sender must be a single address; a list of two is refused.
        assertRefused(client, "to@example.com", "a@example.com, b@example.com", "from email address");
    }

    @Test
    public void theSessionSignsInOnlyWithCredentialsAndAnAbsentServerFailsTheSend() throws Exception {
        InternetAddress from = new InternetAddress("Reports <reports@example.com>");
        // A null account with an empty password counts as no credentials, so auth stays off.
        Session anonymous = new SMTPClient(null, "", "127.0.0.1", null, false).setupSession(from);
        assertEquals("false", anonymous.getProperty("mail.smtp.auth"));
        // Only the bare address goes into mail.smtp.from, without the display name.
        assertEquals("reports@example.com", anonymous.getProperty("mail.smtp.from"));
        assertEquals("127.0.0.1", anonymous.getProperty("mail.smtp.host"));
        // An account alone, with no password, turns auth on.
        assertEquals("true", new SMTPClient("reports", null, "127.0.0.1", null, false).setupSession(from)
            .getProperty("mail.smtp.auth"));

        int port;
        // Port 0 gets a free port from the system; closing the socket leaves nothing listening
        // there, though another process could still take the port before the send.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        try {
            new SMTPClient(null, null, "127.0.0.1", port, false).send(Arrays.asList("Bob <bob@example.com>"),
                "reports@example.com", "Daily", "body");
            fail("no mail server listens on " + port);
        } catch (MessagingException expected) {
            // The MessagingException names the port it failed on.
            assertTrue(expected.getMessage(), expected.getMessage().contains(String.valueOf(port)));
        }
    }
}
