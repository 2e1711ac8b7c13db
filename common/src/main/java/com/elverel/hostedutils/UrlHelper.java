package com.elverel.hostedutils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.springframework.web.util.UriUtils;

/**
 * Builds URLs of a service's resources.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    /**
     * Encodes a value as one URL path segment (a "/" in it is encoded too).
     */
    public static String encode(String value) {
        try {
            // The JVM always supports UTF-8, so this exception is not expected in practice.
            return UriUtils.encodePathSegment(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the service URL with the relative URL below it, one "/" between them
     * @throws IllegalArgumentException if the result is not a URL
     */
    public static URL createURL(String serviceUrl, String relativeUrl) {
        String base = serviceUrl.endsWith("/") ? serviceUrl.substring(0, serviceUrl.length() - 1) : serviceUrl;
        String relative = relativeUrl.startsWith("/") ? relativeUrl.substring(1) : relativeUrl;
        try {
            return new URL(base + "/" + relative);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Not a URL: " + base + "/" + relative, e);
        }
    }
}
