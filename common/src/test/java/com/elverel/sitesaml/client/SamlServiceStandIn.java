package com.elverel.sitesaml.client;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A site SAML service on 127.0.0.1 (an ephemeral port) that records each request and answers
 * every one with the status and JSON body it is given.
 */
final class SamlServiceStandIn implements AutoCloseable {
    /** One request as the service saw it. */
    static final class Request {
        String method;
        String pathAndQuery;
        String contentType;
        String body;
    }

    /**
     * Left package-visible so a test can also see that no request was made at all.
     */
    final List<Request> m_requests = new ArrayList<Request>();
    private final HttpServer m_server;

    SamlServiceStandIn(final int status, final String jsonAnswer) throws Exception {
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", exchange -> {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            // The raw path and query keep the client's percent-encoding, so tests compare exactly
            // what was sent; the '?' is added only when a query exists.
            request.pathAndQuery = exchange.getRequestURI().getRawPath()
                    + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
            request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                // Copies the body in 4096-byte chunks until the stream reports no more bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            request.body = new String(body.toByteArray(), StandardCharsets.UTF_8);
            synchronized (m_requests) {
                m_requests.add(request);
            }
            byte[] answer = jsonAnswer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // A length of -1 tells HttpServer that no body follows, so an empty answer sends none;
            // otherwise the exact byte count is declared, e.g. 2 for "[]".
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        m_server.start();
    }

    String baseUrl() {
        return "http://127.0.0.1:" + m_server.getAddress().getPort();
    }

    Request only() {
        synchronized (m_requests) {
            if (m_requests.size() != 1) {
                throw new AssertionError("expected one request, got " + m_requests.size());
            }
            return m_requests.get(0);
        }
    }

    @Override
    public void close() {
        // A delay of zero stops the server at once, without waiting for open exchanges to finish.
        m_server.stop(0);
    }
}
