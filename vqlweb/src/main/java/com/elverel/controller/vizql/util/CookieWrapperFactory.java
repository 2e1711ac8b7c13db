package com.elverel.controller.vizql.util;

import com.elverel.core.configuration.ConfigurationSupportService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Utility for adding cookies through a raw Set-Cookie header, so that cookies can be marked
 * HttpOnly and thus be kept out of reach of client script.
 */
@Component
public class CookieWrapperFactory {
    private final ConfigurationSupportService m_configurationSupportService;
    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own instance. Locale.US keeps
     * day and month names English whatever the server locale.
     */
    private static final ThreadLocal<DateFormat> EXPIRES_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            // The single H, m and s print hours, minutes and seconds without zero padding, e.g.
            // "Tue, 05-Mar-2024 9:5:7 GMT".
            DateFormat format = new SimpleDateFormat( "E, dd-MMM-yyyy H:m:s 'GMT'", Locale.US );
            format.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
            return format;
        }
    };

    @Autowired
    public CookieWrapperFactory( final ConfigurationSupportService configurationSupportService ) {
        m_configurationSupportService = configurationSupportService;
    }

    /**
     * Create a wrapper around a cookie (to describe how to set it)
     *
     * @param name   of cookie
     * @param value  of cookie
     * @param secure should cookie only be allowed to be sent over secure channels
     * @return wrapper which can be used to wrap a cookie inside a response
     */
    public CookieWrapper getWrapper( final String name, final String value, boolean secure ) {
        final CookieWrapper wrapper = new CookieWrapper( name, value, secure );
        // The cookie is secure if either the caller asks for it or the configuration demands it.
        // The configuration can only turn Secure on, never off.
        wrapper.getCookie().setSecure( secure || m_configurationSupportService.getCookieSecureValue() );
        return wrapper;
    }

    /**
     * Facilitate building cookies with various properties.
     */
    public static final class CookieWrapper {
        private Cookie m_cookie;

        public CookieWrapper( String name, String value, boolean secure ) {
            m_cookie = new Cookie( name, value );
            m_cookie.setSecure( secure );
        }

        /**
         * Set age of cookie
         *
         * @param maxAge (in seconds)
         * @return this wrapper
         */
        public CookieWrapper setMaxAge( final int maxAge ) {
            m_cookie.setMaxAge( maxAge );
            return this;
        }

        /**
         * Set cookie path, similar to the base servlet.addCookie method
         *
         * @param path of cookie (usually "/" for all domains)
         * @return this wrapper, to allow chaining
         */
        public CookieWrapper setPath( String path ) {
            m_cookie.setPath( path );
            return this;
        }

        /**
         * @return raw java cookie (not wrapped)
         */
        public Cookie getCookie() {
            return m_cookie;
        }
    }

    /**
     * Add the given cookie
     *
     * @param response   to add cookie to
     * @param cookie     to add
     * @param isHttpOnly indicates if cookie desires to be HTTP only (for reduced insecure browser exploits)
     */
    public static void addCookie( HttpServletResponse response, Cookie cookie, boolean isHttpOnly ) {
        StringBuilder headerStringBuilder = new StringBuilder();
        // The cookie name is not passed through checkAttributeValue, so only the value and the
        // path are checked for ';' and control characters.
        headerStringBuilder.append( cookie.getName() ).append( "=" ).append( checkAttributeValue( cookie.getValue() ) ).append( "; " );
        // A null path is written literally as "Path=null".
        headerStringBuilder.append( "Path=" ).append( checkAttributeValue( cookie.getPath() ) ).append( "; " );

        // support maxAge of cookie (otherwise cookie idle for different browsers)
        if ( cookie.getMaxAge() != -1L ) {
            Date expires = new Date();
            long ms = (long) cookie.getMaxAge();
            // maxAge is in seconds. For example, 3600 adds 3,600,000 ms to the current time.
            expires.setTime( expires.getTime() + ms * 1000L );
            String dateFormatted = EXPIRES_FORMAT.get().format( expires );
            headerStringBuilder.append( "Expires=" ).append( dateFormatted ).append( "; " );
        }

        // indicate if cookie should only be allowed to be sent over https
        if ( cookie.getSecure() ) {
            headerStringBuilder.append( "Secure; " );
        }

        // conditionally add HttpOnly so that cookie can't be accessed from the client
        if ( isHttpOnly ) {
            headerStringBuilder.append( "HttpOnly" );
        }
        // addHeader rather than setHeader, so several cookies in one response each get their own
        // Set-Cookie line.
        response.addHeader( "Set-Cookie", headerStringBuilder.toString() );
    }

    /**
     * Ensures a value written into the Set-Cookie header cannot end its attribute or the header itself.
     */
    private static String checkAttributeValue( String value ) {
        if ( value != null ) {
            for ( int i = 0; i < value.length(); i++ ) {
                char c = value.charAt( i );
                // ';' would start a new attribute, and characters below 0x20 (which include CR and
                // LF) or DEL could end the header. Any of these throws instead of being escaped.
                if ( c == ';' || c < 0x20 || c == 0x7f ) {
                    throw new IllegalArgumentException( "Invalid character in cookie attribute value" );
                }
            }
        }
        return value;
    }
}
