/*
 * Wraps an HttpServletRequest and removes script-like fragments before user code reads request
 * data. The fragments are script protocols, script tags, src and event-handler attributes, and
 * eval or expression calls. Purging covers header names and values, parameter names and values,
 * the query string, the request URI and URL, and cookie values; every other method passes straight
 * through to the wrapped request. Header values, parameter values, the query string, the URI and
 * the URL are purged on first access and cached in this instance's fields, while the parameter
 * map, the name enumerations and the cookies are rebuilt on each call. All purging goes through
 * purgeScriptlets, which runs an ordered table of static regex patterns and deletes each match.
 * The caches are plain HashMaps and fields with no synchronization.
 */
package com.elverel.controller.vizql.servlet.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

/**
 * Request wrapper that will purge script elements, attributes containing script type elements,
 * and eval statements from request data (headers, parameters, query string, request uri) that is accessed from user code.
 */
public class ScriptPurgingRequestWrapper implements HttpServletRequest {
    // We're caching the all headers, parameters query strings and request URIs so that we're not creating new arrays on every single access.
    private final Map<String, List<String>> m_encodedHeaders = new HashMap<String, List<String>>();
    private final Map<String, List<String>> m_encodedParameters = new HashMap<String, List<String>>();
    private String m_encodedQueryString = null;
    private String m_encodedRequestUri = null;
    private StringBuffer m_encodedRequestUrl = null;
    /**
     * Wrapped request that every method reads from or delegates to; it is set once in the
     * constructor and never replaced.
     */
    private final HttpServletRequest m_request;

    /**
     * @param request the original request we're either intercepting or wrapping.
     */
    public ScriptPurgingRequestWrapper( HttpServletRequest request ) {
        // Nothing is purged here; each cache fills on its first getter call, so later changes in
        // the wrapped request are not seen through a cached value.
        m_request = request;
    }

    @Override
    public String getHeader( String key ) {
        // A null name returns null before any lookup, so no cache entry is made for it.
        if ( key == null ) {
            return null;
        }
        String lowerCaseKey = key == null ? null : key.toLowerCase();

        // The lower-cased name reaches the wrapped request, which is fine because servlet header
        // names are case-insensitive; only the first purged value is returned.
        Enumeration<String> headers = getHeaders( lowerCaseKey );
        if ( headers.hasMoreElements() ) {
            return headers.nextElement();
        }
        return null;
    }

    @Override
    public Enumeration<String> getHeaders( String key ) {
        List<String> encodedHeaders = null;
        String lowerCaseKey = key == null ? null : key.toLowerCase();
        // The cache is keyed by the lower-cased name, so "Referer" and "referer" share one purged
        // list.
        if ( ( encodedHeaders = m_encodedHeaders.get( lowerCaseKey ) ) == null ) {
            Enumeration<String> originalHeaders = m_request.getHeaders( key );
            encodedHeaders = new ArrayList<String>();
            // The servlet API lets getHeaders return null when the container denies header access;
            // that case is cached as an empty list.
            if ( null != originalHeaders ) {
                while ( originalHeaders.hasMoreElements() ) {
                    encodedHeaders.add( purgeScriptlets( originalHeaders.nextElement() ) );
                }
            }
            // Empty lists are cached too, so a missing header is looked up in the wrapped request
            // only once.
            m_encodedHeaders.put( lowerCaseKey, encodedHeaders );
        }
        return null == encodedHeaders ? null : Collections.enumeration( encodedHeaders );
    }

    @Override
    public String getParameter( String key ) {
        // The key is passed to getParameterValues as the caller spelled it, so the wrapped request
        // is queried with that name. For example, getParameter("ViewId") looks up "ViewId".
        String[] parameterValues = getParameterValues( key );
        // A missing parameter comes back from getParameterValues as an empty array, which this
        // line turns into null.
        return null == parameterValues || 0 == parameterValues.length ? null : parameterValues[0];
    }

    @Override
    public String[] getParameterValues( String key ) {
        List<String> encodedParameters = null;
        String lowerCaseKey = key == null ? null : key.toLowerCase();
        if ( ( encodedParameters = m_encodedParameters.get( lowerCaseKey ) ) == null ) {
            String[] originalParameters = m_request.getParameterValues( key );
            // A missing parameter becomes an empty array, so an empty list is cached and returned
            // as a zero-length array rather than null.
            if ( null == originalParameters ) {
                originalParameters = new String[0];
            }
            encodedParameters = new ArrayList<String>();
            for ( String parameter : originalParameters ) {
                encodedParameters.add( purgeScriptlets( parameter ) );
            }
            m_encodedParameters.put( lowerCaseKey, encodedParameters );
        }
        // toArray builds a new array on every call, so a caller that edits the array does not
        // change the cached values.
        return null == encodedParameters ? null : encodedParameters.toArray( new String[0] );
    }

    @Override
    public String getQueryString() {
        if ( null == m_encodedQueryString ) {
            // A null query string passes through purgeScriptlets as null, so it is not cached and
            // the wrapped request is asked again on the next call.
            m_encodedQueryString = purgeScriptlets( m_request.getQueryString() );
        }
        return m_encodedQueryString;
    }

    @Override
    public String getRequestURI() {
        if ( null == m_encodedRequestUri ) {
            // Like the query string, a null URI is not cached and is read again on each call.
            m_encodedRequestUri = purgeScriptlets( m_request.getRequestURI() );
        }
        return m_encodedRequestUri;
    }

    @Override
    public StringBuffer getRequestURL() {
        // If the wrapped request has no URL, nothing is cached and null is returned.
        if ( null == m_encodedRequestUrl && null != m_request.getRequestURL() ) {
            // Each call returns a copy of this StringBuffer, so a caller that appends to it does
            // not change what later callers see.
            m_encodedRequestUrl = new StringBuffer( purgeScriptlets( m_request.getRequestURL().toString() ) );
        }

        return null == m_encodedRequestUrl ? null : new StringBuffer( m_encodedRequestUrl );
    }

    @Override
    public Object getAttribute( String name ) {
        return m_request.getAttribute( name );
    }

    @Override
    public Enumeration<String> getAttributeNames() {
        return m_request.getAttributeNames();
    }

    @Override
    public String getCharacterEncoding() {
        return m_request.getCharacterEncoding();
    }

    @Override
    public void setCharacterEncoding( String env ) throws UnsupportedEncodingException {
        // Parameter values already cached by getParameterValues keep the encoding they were read
        // with; setting a new encoding does not refresh them.
        m_request.setCharacterEncoding( env );
    }

    @Override
    public int getContentLength() {
        return m_request.getContentLength();
    }

    @Override
    public long getContentLengthLong() {
        return m_request.getContentLengthLong();
    }

    @Override
    public String getContentType() {
        return m_request.getContentType();
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        return m_request.getInputStream();
    }

    @Override
    public Enumeration<String> getParameterNames() {
        // Parameter names, the parameter map, header names and cookies are purged; the body stream
        // comes back unpurged.
        return purgeEnumeration( m_request.getParameterNames() );
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        // A LinkedHashMap keeps the wrapped map's iteration order.
        Map<String, String[]> encodedParameterMap = new LinkedHashMap<String, String[]>();
        for ( Map.Entry<String, String[]> entry : m_request.getParameterMap().entrySet() ) {
            String[] values = entry.getValue();
            // A null value array yields an empty array instead of a null entry.
            String[] encodedValues = new String[values == null ? 0 : values.length];
            for ( int i = 0; i < encodedValues.length; i++ ) {
                encodedValues[i] = purgeScriptlets( values[i] );
            }
            // Names are purged too, so two names can collapse into one key; for example "a" and
            // "javascript:a" both become "a", and the one iterated later overwrites the other.
            encodedParameterMap.put( purgeScriptlets( entry.getKey() ), encodedValues );
        }
        // The map is rebuilt on every call and not cached; the returned view rejects modification.
        return Collections.unmodifiableMap( encodedParameterMap );
    }

    private Enumeration<String> purgeEnumeration( Enumeration<String> original ) {
        List<String> encoded = new ArrayList<String>();
        // A null source enumeration gives an empty enumeration instead of an error.
        while ( null != original && original.hasMoreElements() ) {
            encoded.add( purgeScriptlets( original.nextElement() ) );
        }
        return Collections.enumeration( encoded );
    }

    @Override
    public String getProtocol() {
        return m_request.getProtocol();
    }

    @Override
    public String getScheme() {
        return m_request.getScheme();
    }

    @Override
    public String getServerName() {
        return m_request.getServerName();
    }

    @Override
    public int getServerPort() {
        return m_request.getServerPort();
    }

    @Override
    public BufferedReader getReader() throws IOException {
        return m_request.getReader();
    }

    @Override
    public String getRemoteAddr() {
        return m_request.getRemoteAddr();
    }

    @Override
    public String getRemoteHost() {
        return m_request.getRemoteHost();
    }

    @Override
    public void setAttribute( String name, Object o ) {
        m_request.setAttribute( name, o );
    }

    @Override
    public void removeAttribute( String name ) {
        m_request.removeAttribute( name );
    }

    @Override
    public Locale getLocale() {
        return m_request.getLocale();
    }

    @Override
    public Enumeration<Locale> getLocales() {
        return m_request.getLocales();
    }

    @Override
    public boolean isSecure() {
        return m_request.isSecure();
    }

    @Override
    public RequestDispatcher getRequestDispatcher( String path ) {
        return m_request.getRequestDispatcher( path );
    }

    @Override
    @Deprecated
    public String getRealPath( String path ) {
        return m_request.getRealPath( path );
    }

    @Override
    public int getRemotePort() {
        return m_request.getRemotePort();
    }

    @Override
    public String getLocalName() {
        return m_request.getLocalName();
    }

    @Override
    public String getLocalAddr() {
        return m_request.getLocalAddr();
    }

    @Override
    public int getLocalPort() {
        return m_request.getLocalPort();
    }

    @Override
    public ServletContext getServletContext() {
        return m_request.getServletContext();
    }

    @Override
    public AsyncContext startAsync() throws IllegalStateException {
        return m_request.startAsync();
    }

    @Override
    public AsyncContext startAsync( ServletRequest servletRequest, ServletResponse servletResponse ) throws IllegalStateException {
        return m_request.startAsync( servletRequest, servletResponse );
    }

    @Override
    public boolean isAsyncStarted() {
        return m_request.isAsyncStarted();
    }

    @Override
    public boolean isAsyncSupported() {
        return m_request.isAsyncSupported();
    }

    @Override
    public AsyncContext getAsyncContext() {
        return m_request.getAsyncContext();
    }

    @Override
    public DispatcherType getDispatcherType() {
        return m_request.getDispatcherType();
    }

    @Override
    public String getAuthType() {
        return m_request.getAuthType();
    }

    @Override
    public Cookie[] getCookies() {
        Cookie[] cookies = m_request.getCookies();
        if ( null == cookies ) {
            // With no cookies the servlet convention of returning null is kept.
            return null;
        }
        Cookie[] encodedCookies = new Cookie[cookies.length];
        for ( int i = 0; i < cookies.length; i++ ) {
            // Each cookie is cloned before its value is replaced, so the wrapped request's Cookie
            // objects keep their raw values; only the value is purged, not the name, path or
            // domain.
            encodedCookies[i] = (Cookie) cookies[i].clone();
            encodedCookies[i].setValue( purgeScriptlets( cookies[i].getValue() ) );
        }
        return encodedCookies;
    }

    @Override
    public long getDateHeader( String name ) {
        // Date and int headers are parsed from the raw header by the wrapped request and skip both
        // purging and the header cache.
        return m_request.getDateHeader( name );
    }

    @Override
    public Enumeration<String> getHeaderNames() {
        return purgeEnumeration( m_request.getHeaderNames() );
    }

    @Override
    public int getIntHeader( String name ) {
        return m_request.getIntHeader( name );
    }

    @Override
    public String getMethod() {
        return m_request.getMethod();
    }

    @Override
    public String getPathInfo() {
        // Path info, path translated, context path and servlet path are read unpurged, so they can
        // differ from the purged getRequestURI() value.
        return m_request.getPathInfo();
    }

    @Override
    public String getPathTranslated() {
        return m_request.getPathTranslated();
    }

    @Override
    public String getContextPath() {
        return m_request.getContextPath();
    }

    @Override
    public String getRemoteUser() {
        return m_request.getRemoteUser();
    }

    @Override
    public boolean isUserInRole( String role ) {
        return m_request.isUserInRole( role );
    }

    @Override
    public Principal getUserPrincipal() {
        return m_request.getUserPrincipal();
    }

    @Override
    public String getRequestedSessionId() {
        return m_request.getRequestedSessionId();
    }

    @Override
    public String getServletPath() {
        return m_request.getServletPath();
    }

    @Override
    public HttpSession getSession( boolean create ) {
        return m_request.getSession( create );
    }

    @Override
    public HttpSession getSession() {
        return m_request.getSession();
    }

    @Override
    public String changeSessionId() {
        return m_request.changeSessionId();
    }

    @Override
    public <T extends HttpUpgradeHandler> T upgrade( Class<T> handlerClass ) throws IOException, ServletException {
        return m_request.upgrade( handlerClass );
    }

    @Override
    public boolean isRequestedSessionIdValid() {
        return m_request.isRequestedSessionIdValid();
    }

    @Override
    public boolean isRequestedSessionIdFromCookie() {
        return m_request.isRequestedSessionIdFromCookie();
    }

    @Override
    public boolean isRequestedSessionIdFromURL() {
        return m_request.isRequestedSessionIdFromURL();
    }

    @Override
    @Deprecated
    public boolean isRequestedSessionIdFromUrl() {
        return m_request.isRequestedSessionIdFromUrl();
    }

    @Override
    public boolean authenticate( HttpServletResponse response ) throws IOException, ServletException {
        return m_request.authenticate( response );
    }

    @Override
    public void login( String username, String password ) throws ServletException {
        m_request.login( username, password );
    }

    @Override
    public void logout() throws ServletException {
        m_request.logout();
    }

    @Override
    public Collection<Part> getParts() throws IOException, ServletException {
        return m_request.getParts();
    }

    @Override
    public Part getPart( String name ) throws IOException, ServletException {
        return m_request.getPart( name );
    }

    /**
     * Shared by all instances; it is filled once in the static block and only read afterwards,
     * while each call builds its own Matcher. Insertion order sets the order in which
     * purgeScriptlets applies the patterns, and the keys serve only as labels.
     */
    private static Map<String, Pattern> s_scriptletPatterns = new LinkedHashMap<String, Pattern>();
    /**
     * CASE_INSENSITIVE makes "<SCRIPT>" match like "<script>", and DOTALL lets "." cross line
     * breaks, so a script body spread over several lines is still removed as one match.
     */
    private static int s_customMultilineMatchMask = Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL;

    static {
        s_scriptletPatterns.put( "Script protocols", Pattern.compile( "javascript:|vbscript:", Pattern.CASE_INSENSITIVE ) );
        // Runs before the lone-tag pattern so the body is removed with its tags; for example
        // "hi<script>alert(1)</script>there" becomes "hithere".
        s_scriptletPatterns.put( "Complete script element", Pattern.compile( "<script(\\s.*)?>(.*?)</script>", s_customMultilineMatchMask ) );
        // Removes any tag left unpaired by the previous pattern; for example "a<script type=x>b"
        // becomes "ab", with the unquoted attribute going along with the tag.
        s_scriptletPatterns.put( "Opening or closing script element", Pattern.compile( "<script(\\s.*)?>|</script>", s_customMultilineMatchMask ) );
        // An event handler is "on" plus three or more letters at a word start ("condition=" and
        // "one=" are none); its value may be unquoted.
        s_scriptletPatterns.put( "Src attribute with single or double quotes, or event-handler attribute with any value", Pattern.compile( "(src|\\bon[a-z]{3,})\\s*=\\s*((\\'(.*?)\\')|(\\\"(.*?)\\\"))|\\bon[a-z]{3,}\\s*=\\s*[^\\s>]+", s_customMultilineMatchMask ) );
        // The lazy body stops at the first closing parenthesis; for example "x=eval(a)" becomes
        // "x=".
        s_scriptletPatterns.put( "Eval or expression statements", Pattern.compile( "(eval|expression)(\\s*)\\((.*?)\\)", s_customMultilineMatchMask ) );
    }

    /**
     * Look for any known scriplet signatures (as specified above) and purge them.
     */
    private String purgeScriptlets( String target ) {
        String filteredString = target;
        // Null and empty input are returned unchanged, so callers can pass through absent values.
        if ( null != target && target.length() > 0 ) {
            for ( Map.Entry<String, Pattern> patternMapEntry : s_scriptletPatterns.entrySet() ) {
                // Each pattern runs on the output of the one before it. For example, '<a
                // href="javascript:x" onclick="y">' loses "javascript:" in the first pass and
                // 'onclick="y"' in the fourth, which leaves '<a href="x" >'.
                Matcher matcher = patternMapEntry.getValue().matcher( filteredString );
                filteredString = matcher.replaceAll( "" );
            }
        }
        return filteredString;
    }

}
