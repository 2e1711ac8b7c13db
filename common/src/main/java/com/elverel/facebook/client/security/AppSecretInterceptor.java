/*
 * Adds an appsecret_proof query parameter to each request it intercepts: an HMAC-SHA256 of the
 * access token keyed by the app secret, hex-encoded. An instance is bound to one secret and token
 * pair when it is built. For each request it wraps the request, computes the proof, adds it, and
 * passes the wrapped request on down the chain. If the MAC algorithm or key is rejected, the
 * request is not sent and a local 500 response is returned instead.
 */
package com.elverel.facebook.client.security;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.social.support.HttpRequestDecorator;

/**
 * Signs requests with an appsecret_proof parameter
 */
public class AppSecretInterceptor implements ClientHttpRequestInterceptor {

    /**
     * JCA algorithm name, used both to obtain the Mac and to tag the key spec.
     */
    private static final String HMAC_SHA_256_CRYPTO_ALGO = "HmacSHA256";
    private final String m_appSecret;
    private final String m_accessToken;

    private static final Logger LOGGER = LoggerFactory.getLogger(AppSecretInterceptor.class);

    /**
     * Both values are fixed for the life of the instance, so it signs only for the single token it
     * was built with.
     */
    public AppSecretInterceptor(String appSecret, String accessToken) {
        Preconditions.checkNotNull(appSecret, "AppSecretInterceptor needs the app secret to sign the request");
        Preconditions.checkNotNull(accessToken, "AppSecretInterceptor needs the app id to sign the request");
        m_appSecret = appSecret;
        m_accessToken = accessToken;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // The decorator lets a query parameter be added to the request's URI without altering the
        // original request object.
        HttpRequestDecorator signedRequest = new HttpRequestDecorator(request);

        try {
            // A new Mac is created and keyed on each call, so no Mac instance is shared between
            // concurrent requests.
            Mac mac = Mac.getInstance(HMAC_SHA_256_CRYPTO_ALGO);
            SecretKeySpec secretKeySpec = new SecretKeySpec(m_appSecret.getBytes("UTF-8"), HMAC_SHA_256_CRYPTO_ALGO);
            mac.init(secretKeySpec);
            // SHA-256 yields a 32-byte digest; an UnsupportedEncodingException from getBytes is an
            // IOException, so it is not caught here and propagates to the caller.
            byte[] byteHMAC = mac.doFinal(m_accessToken.getBytes("UTF-8"));

            // Hex encoding doubles the length: the 32 bytes become a 64-character proof string.
            String appSecretProof = Hex.encodeHexString(byteHMAC);
            signedRequest.addParameter("appsecret_proof", appSecretProof);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // Signing failed, so report a server error instead of sending the request unsigned.
            LOGGER.error("Facebook request signing failed", e);
            return new DummyClientHttpErrorResponse();
        }

        // Only reached once the proof has been added, and the signed wrapper, not the original
        // request, is what goes on down the chain.
        return execution.execute(signedRequest, body);
    }

    /**
     * Response returned when signing fails; it reports status 500 and returns null for the status
     * text, body and headers, so callers reading those get null.
     */
    private class DummyClientHttpErrorResponse implements ClientHttpResponse {
        @Override
        public HttpStatus getStatusCode() throws IOException {
            return HttpStatus.INTERNAL_SERVER_ERROR;
        }

        @Override
        public int getRawStatusCode() throws IOException {
            return 500;
        }

        @Override
        public String getStatusText() throws IOException {
            return null;
        }

        @Override
        public void close() { }

        @Override
        public InputStream getBody() throws IOException {
            return null;
        }

        @Override
        public HttpHeaders getHeaders() {
            return null;
        }
    }
}
