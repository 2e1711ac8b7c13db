package com.elverel.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.owasp.esapi.codecs.CSSCodec;
import org.owasp.esapi.codecs.HTMLEntityCodec;
import org.owasp.esapi.codecs.JavaScriptCodec;
import org.springframework.web.util.UriUtils;

/**
 * Encodes text for the places it is written to (HTML, HTML attributes, JavaScript, CSS, URLs) and
 * converts Base64. URL encoding is UTF-8; the output encoders escape every character that could
 * end the context it is written into.
 */
public final class EncodingUtils {

    private static final String UTF_8 = "UTF-8";

    private static final char[] IMMUNE_HTML = { ',', '.', '-', '_', ' ' };
    private static final char[] IMMUNE_HTMLATTR = { ',', '.', '-', '_' };
    private static final char[] IMMUNE_JAVASCRIPT = { ',', '.', '_' };
    private static final char[] IMMUNE_CSS = {};

    private static final HTMLEntityCodec HTML_CODEC = new HTMLEntityCodec();
    private static final JavaScriptCodec JAVASCRIPT_CODEC = new JavaScriptCodec();
    private static final CSSCodec CSS_CODEC = new CSSCodec();

    /** A CSS number with an optional sign, fraction and unit, for example "-1.5em" or "50%". */
    private static final Pattern CSS_NUMBER = Pattern.compile("[-+]?(\\d+|\\d*\\.\\d+)([a-zA-Z]{1,4}|%)?");

    private EncodingUtils() {
    }

    public static String encodeHtml(String value) {
        return value == null ? null : HTML_CODEC.encode(IMMUNE_HTML, value);
    }

    public static String encodeHtmlAttr(String value) {
        return value == null ? null : HTML_CODEC.encode(IMMUNE_HTMLATTR, value);
    }

    public static String encodeJavascript(String value) {
        return value == null ? null : JAVASCRIPT_CODEC.encode(IMMUNE_JAVASCRIPT, value);
    }

    /**
     * @return a JavaScript array literal of the values as strings, for example ["a","b"]
     */
    public static String encodeJavascript(List<String> values) {
        StringBuilder sb = new StringBuilder("[");
        for (String value : values) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(value == null ? "null" : "\"" + encodeJavascript(value) + "\"");
        }
        return sb.append(']').toString();
    }

    public static String encodeCss(String value) {
        return value == null ? null : CSS_CODEC.encode(IMMUNE_CSS, value);
    }

    public static boolean isCssNumber(String value) {
        return value != null && CSS_NUMBER.matcher(value).matches();
    }

    /**
     * Form encoding: a space becomes "+".
     */
    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encodes a URL path; "/" stays.
     */
    public static String urlEncodePath(String path) {
        try {
            return UriUtils.encodePath(path, UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encodes one segment of a URL path; "/" is encoded too.
     */
    public static String urlEncodePathSegment(String segment) {
        try {
            return UriUtils.encodePathSegment(segment, UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encodes a name or value of a query parameter; a space becomes "%20".
     */
    public static String urlEncodeQueryParam(String param) {
        try {
            return UriUtils.encodeQueryParam(param, UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] base64Encode(byte[] data) {
        return Base64.encodeBase64(data);
    }

    public static byte[] base64Decode(String data) {
        return Base64.decodeBase64(data);
    }
}
