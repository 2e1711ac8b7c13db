/*
 * Two tests run the client's rules without Facebook: the first builds the login redirect twice,
 * once as a pop-up and once as a page, and compares them. The second starts a JDK HTTP server on
 * the loopback address, sends one request through SecureFacebookTemplate's RestOperations, and
 * records the raw query the server received. It then computes the HMAC of the token with the JDK
 * Mac class and checks that the recorded query carries it as appsecret_proof.
 */
package com.elverel.facebook.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.facebook.client.security.SecureFacebookTemplate;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/**
 * The rules of the sign-in with Facebook that need no Facebook: the redirect to its login page asks
 * for the token directly (implicit grant) back at the given address, as a pop-up when asked; every
 * request made with a user's token carries the proof of the app secret (HMAC-SHA256 of the token,
 * keyed with the secret, in hex).
 */
public class FacebookClientRulesTest {

    @Test
    public void theRedirectAsksForTheTokenBackAtTheReturnAddress() throws Exception {
        FacebookClient client = new FacebookClient("app-17", "secret");
        String returnUri = "https://gateway.example.test/auth/return?authProvider=FACEBOOK";

        String popup = client.composeRedirect(returnUri, true, "email");
        String page = client.composeRedirect(returnUri, false, "email");

        assertTrue(popup, popup.contains("client_id=app-17"));
        assertTrue(popup, popup.contains("response_type=token"));
        // The return address must appear URL-encoded, as URLEncoder gives it in UTF-8, because it
        // holds its own query string.
        assertTrue(popup, popup.contains("redirect_uri=" + URLEncoder.encode(returnUri, "UTF-8")));
        assertTrue(popup, popup.contains("scope=email"));
        assertTrue(popup, popup.endsWith("&display=popup"));
        // The pop-up redirect must differ from the page redirect only by its trailing display
        // parameter, so removing that suffix has to give the page redirect character for
        // character.
        assertEquals(popup.substring(0, popup.length() - "&display=popup".length()), page);
    }

    @Test
    public void requestsWithAUsersTokenCarryTheAppSecretProof() throws Exception {
        final AtomicReference<String> query = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back from getAddress when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw query is kept undecoded, so the proof is compared exactly as it was sent.
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length passed here must match the bytes written next, two for "{}".
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange completes the response, and only then can getForObject return.
            exchange.close();
        });
        server.start();
        try {
            new SecureFacebookTemplate("user-token", "app-secret").restOperations()
                .getForObject("http://127.0.0.1:" + server.getAddress().getPort() + "/me", String.class);
        } finally {
            // stop(0) in finally frees the port without delay, even when the request throws.
            server.stop(0);
        }

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("app-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder proof = new StringBuilder();
        for (byte b : mac.doFinal("user-token".getBytes(StandardCharsets.UTF_8))) {
            // %02x writes each byte as two lowercase hex digits, so 10 gives "0a" and -1 gives
            // "ff", matching a hex proof of 64 characters.
            proof.append(String.format("%02x", b));
        }
        // A null query means the handler never ran, which is reported before the proof is checked.
        assertFalse("the request was not sent", query.get() == null);
        assertTrue(query.get(), query.get().contains("appsecret_proof=" + proof));
    }
}
