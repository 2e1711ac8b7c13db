/*
 * Completes a SAML login from an identity provider response and answers with a redirect rather
 * than an Authentication: attemptAuthentication always returns null after writing the response. It
 * runs the parent filter's SAML processing to get the assertion attributes and picks the username
 * from the attribute named by setUsernameAttribute. When no webClientAppService bean exists, it
 * hands the username, encrypted with the login session public key, to the configured return URL.
 * Otherwise it logs the user in, sets a session cookie, and redirects to a checked local
 * destination or to the XML login-info endpoint. Redirect choices come from the RelayState
 * parameter, parsed as a query string.
 */
package com.elverel.domain.user.saml;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.exception.AmbiguousSiteException;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IEncryptionService;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.PublicKey;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.schema.XSAny;
import org.opensaml.xml.schema.XSString;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.core.Authentication;
import org.springframework.security.saml.SAMLCredential;
import org.springframework.security.saml.SAMLProcessingFilter;

public class LegacySAMLExtendedProcessingFilter extends SAMLProcessingFilter {
    private static final String VIZPORTAL_API_SAML_LOGIN_INFO = "/vizportal/api/clientxml/auth/samllogininfo.xml";
    private static final String AUTH_SAML_SUCCESS = "/auth/saml_success";
    private static final String AUTH_SAML_FAILURE = "/auth/saml_failure";
    private static final String SESSION_ID = "workgroup_session_id";
    /**
     * The %d is filled with the numeric error code, for example LOGIN_FAILED's code when the
     * exception is not a DomainException.
     */
    private static final String VIZPORTAL_SAML_FAILURE_FORMAT = "/#/error/signin/%d?redirectPath=/wg/saml/logout/index.html";
    private static final String VIZPORTAL_DEFAULT_URL = "/vizportal";
    private static final String DEFAULT_URL = "/";
    private static final String SITE_PICKER_URL = "/#/site";
    private static final String SAML_USERNAME = "saml_username";
    private final Log m_logger = LogFactory.getLog(LegacySAMLExtendedProcessingFilter.class);

    private static final String RELAY_STATE = "RelayState";
    /**
     * Must be set before any request arrives, because getUsername compares each attribute name
     * against it case-insensitively.
     */
    private String m_usernameAttribute;

    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) {

        // Parsed before the try block so the failure handling can still check format=xml.
        Map<String, String> queryParameters = getQueryParameters(request);

        try {
            m_logger.debug("Attempting authentication using SAML response from IdP");

            List<Attribute> attributes = getSAMLAttributes(request, response);

            // Determine username
            String username = getUsername(attributes);

            if (username == null) {
                throw new AuthenticationServiceException("Incoming SAML message has no valid value for "
                        + m_usernameAttribute + " attribute. "
                        + "Please verify ServiceProvider configuration in Identity Provider.");
            }

            m_logger.info("proceeding to create session for user with username " + username);

            // In this mode no session is created here; the username travels encrypted in the
            // redirect URL instead.
            if (runningFromWG()) {
                // without the web client app service, hand the login off through the auth redirect
                redirectToAuth(request, response, AUTH_SAML_SUCCESS, SAML_USERNAME, username);
                return null;
            }

            String targetSite = queryParameters.get("target_site");
            IAuthenticatedUser loggedOnUser = login(request, response, username, targetSite);

            // Browser logins go to the dest from RelayState or to a default page. format=xml
            // clients go to the login-info endpoint, which keeps target_site.
            if (!isXMLFormat(queryParameters)) {
                String destination = getDestination(queryParameters, loggedOnUser);
                response.sendRedirect(destination);
                return null;
            }
            StringBuilder destinationUrl = new StringBuilder(VIZPORTAL_API_SAML_LOGIN_INFO);

            if (targetSite != null) {
                // targetSite is appended as it came from RelayState, with no further encoding.
                destinationUrl.append("?target_site=").append(targetSite);
            }

            response.sendRedirect(destinationUrl.toString());
            return null;

        } catch (Exception ex) {
            // Every failure, including a missing username or an exception from login, ends in a
            // redirect chosen by the same mode tests as the success path. Only a failure to send
            // that redirect becomes a 500 status.
            m_logger.error("SAML Authentication Failed, please contact the administrator.", ex);
            try {
                if (runningFromWG()) {
                    // without the web client app service, report the failure through the auth redirect
                    redirectToAuth(request, response, AUTH_SAML_FAILURE, null, null);
                } else if (isXMLFormat(queryParameters)) {
                    response.sendRedirect(VIZPORTAL_API_SAML_LOGIN_INFO);
                } else {
                    redirectToSAMLFailurePage(response, ex);
                }
            } catch (IOException e) {
                m_logger.error("Failed to log on the user using SAML from Desktop.", ex);
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
        return null;
    }

    private void redirectToSAMLFailurePage(HttpServletResponse response, Exception ex) throws IOException {
        int errorCode;
        // A DomainException carries its own error code into the failure page URL; any other
        // exception shows the generic login-failed code.
        if (ex instanceof DomainException) {
            errorCode = ((DomainException) ex).getErrorCode().getErrorCode();
        } else {
            errorCode = CommonErrorCode.LOGIN_FAILED.getErrorCode();
        }
        String redirect = String.format(VIZPORTAL_SAML_FAILURE_FORMAT, errorCode);
        response.sendRedirect(redirect);
    }

    private boolean isXMLFormat(Map<String, String> queryParameters) {
        if (queryParameters.containsKey("format") && "xml".equalsIgnoreCase(queryParameters.get("format"))) {
            return true;
        }
        return false;
    }

    private Map<String, String> getQueryParameters(HttpServletRequest request) {
        Map<String, String> queryParameters = new HashMap<String, String>();
        Object relayState = request.getParameter(RELAY_STATE);
        if (relayState != null) {
            // Splits RelayState on & and each part on =, without URL-decoding. For example,
            // 'target_site=abc&format=xml&flag' gives target_site=abc, format=xml, and flag mapped
            // to an empty string. A part with more than one =, such as 'a=b=c', is kept whole as a
            // key with an empty value. A repeated key keeps its last value.
            for (String parameters : Splitter.on("&").split(relayState.toString())) {
                String[] keyValuePair = parameters.split("=");
                if (keyValuePair.length == 2) {
                    queryParameters.put(keyValuePair[0], keyValuePair[1]);
                } else {
                    queryParameters.put(parameters, "");
                }
            }
        } else {
            return queryParameters;
        }
        return queryParameters;
    }

    private IAuthenticatedUser login(HttpServletRequest request, HttpServletResponse response, String username,
            String targetSite) throws MissingDataException, AmbiguousSiteException {
        ILoginAppService loginAppService = ApplicationContextHolder.getBean(ILoginAppService.class);
        RemoteIP remoteIP = ApplicationContextHolder.getBean(RemoteIP.class);
        IAuthenticatedUser authUser = null;
        RemoteIPChain remoteIPChain = remoteIP.createRemoteIPChain(request);
        // A target site selects the site-specific ssoLogin overload; without one, the other
        // overload is used with no site.
        if (targetSite != null) {
            authUser = loginAppService.ssoLogin(null, username, null, targetSite, remoteIPChain, false,
                    remoteIP.getServerUrl(request));
        } else {
            authUser = loginAppService.ssoLogin(null, username, null, remoteIPChain, false, false,
                    remoteIP.getServerUrl(request));
        }
        // The session id is returned to the browser in an HttpOnly cookie scoped to the whole
        // path.
        Cookie cookie = new Cookie(SESSION_ID, authUser.getSessionId());
        cookie.setPath("/");
        cookie.setHttpOnly(true);
        response.addCookie(cookie);
        return authUser;
    }

    private String getDestination(Map<String, String> queryParameters, IAuthenticatedUser loggedOnUser) {
        if (queryParameters.containsKey("dest")) {
            try {
                // dest is URL-decoded here because getQueryParameters leaves values encoded. An
                // empty dest, '/' or '/vizportal' falls back to the default page.
                String dest = URLDecoder.decode(queryParameters.get("dest"), "UTF-8");
                if (Strings.isNullOrEmpty(dest) || DEFAULT_URL.equalsIgnoreCase(dest)
                        || VIZPORTAL_DEFAULT_URL.equalsIgnoreCase(dest)) {
                    return getDefaultDestination(loggedOnUser);
                }
                // A relative dest gets a leading slash: 'views/x' becomes '/views/x', which then
                // passes the local check.
                String path = dest.startsWith("/") ? dest : new StringBuilder(DEFAULT_URL).append(dest).toString();
                if (isLocalPath(path)) {
                    return path;
                }
                return getDefaultDestination(loggedOnUser);
            } catch (UnsupportedEncodingException ex) {
                m_logger.error("failed to decode URL using UTF-8.", ex);
            }
        }
        return getDefaultDestination(loggedOnUser);
    }

    /**
     * Takes a path that already starts with '/' and accepts it only if the next character, after
     * skipping tabs, CR and LF, is not another slash or backslash. Browsers drop those three
     * characters from URLs, so they must be skipped before the check. '/views' passes, and a lone
     * '/' passes. '//host', '/\host' and '/\t/host' would be read as a host, so they are rejected.
     */
    private static boolean isLocalPath(String path) {
        int i = 1;
        while (i < path.length() && (path.charAt(i) == '\t' || path.charAt(i) == '\n' || path.charAt(i) == '\r')) {
            i++;
        }
        return i >= path.length() || (path.charAt(i) != '/' && path.charAt(i) != '\\');
    }

    private String getDefaultDestination(IAuthenticatedUser loggedOnUser) {
        ISiteService siteService = ApplicationContextHolder.getBean(ISiteService.class);
        int accessibleSites = siteService.getAccessibleSiteCount(loggedOnUser);
        // Users with access to more than one site land on the site picker; one site or none goes
        // to the root.
        if (accessibleSites > 1) {
            return SITE_PICKER_URL;
        } else {
            return DEFAULT_URL;
        }
    }

    private List<Attribute> getSAMLAttributes(HttpServletRequest request, HttpServletResponse response) {
        Authentication auth = null;

        try {
            // The parent filter decodes and validates the SAML response. Expired credentials are
            // logged with a hint about AuthnInstant and IssueInstant, then rethrown to the failure
            // handling.
            auth = super.attemptAuthentication(request, response);
        } catch (CredentialsExpiredException e) {
            logger.warn("Authentication failed since credentails expired "
                    + "(Check AuthnInstant and IssueInstant values in SAML response in debug logs). "
                    + "please refer to KB articles to extend validity time for saml credentials if necessary.");
            throw e;
        }

        SAMLCredential credential = (SAMLCredential) auth.getCredentials();
        return credential.getAttributes();
    }

    private String getUsername(List<Attribute> attributes) {
        String username = null;
        for (Attribute attribute : attributes) {
            // The first attribute whose name matches wins; later matches are ignored.
            if (!m_usernameAttribute.equalsIgnoreCase(attribute.getName())) {
                continue;
            }
            username = getAttributeValue(attribute);
            // A matching attribute with no values ends the search with null, which
            // attemptAuthentication turns into an authentication error.
            if (username == null) {
                logger.warn(m_usernameAttribute + " xml element was found in SAML reponse "
                        + "but had no values");
                return null;
            }
            break;
        }

        // This pass runs only at debug level: it logs every attribute value and skips any of an
        // unsupported type instead of failing.
        if (m_logger.isDebugEnabled()) {
            // this block is Debug logging for troubleshooting SAML response. it should not impact
            // actual saml
            // authentication
            for (Attribute attribute : attributes) {
                try {
                    String value = getAttributeValue(attribute);
                    m_logger.debug("SAMLResponse [Attribute " + attribute.getName() + " has value " + value + " ]");
                } catch (IllegalArgumentException e) {
                    m_logger.debug("Skipping attribute. " + e.getMessage());
                    continue;
                }
            }
            return username;
        } else {
            return username;
        }
    }

    // Attribute value can be an XSString or XSAny
    String getAttributeValue(Attribute attribute) {
        List<XMLObject> usernameObjectList = attribute.getAttributeValues();
        // Only the first value is used, and a null or empty value list yields null. Any other
        // value type throws IllegalArgumentException, which for the username attribute aborts the
        // login.
        if (usernameObjectList != null && usernameObjectList.size() > 0) {
            XMLObject usernameObject = usernameObjectList.get(0);

            if (usernameObject instanceof XSAny) {
                XSAny value = (XSAny) usernameObject;

                return value.getTextContent();
            } else if (usernameObject instanceof XSString) {
                XSString value = (XSString) usernameObject;

                return value.getValue();
            } else {
                throw new IllegalArgumentException(attribute.getName() + " xml element was "
                        + "found in SAML reponse but was not XSString or XSAny type");
            }
        }
        return null;
    }

    /**
     * Redirect to authentication url to continue saml login flow.
     *
     * @param request
     * @param response
     * @param redirectUrl
     * @param key1
     *            param name for encrypted param value. If null, no param key value will be added.
     * @param value1
     *            param value that will be encrypted using web client public key.
     * @throws IOException
     *             if failed to redirect to authUrl
     */
    private void redirectToAuth(HttpServletRequest request, HttpServletResponse response, String redirectUrl,
            String key1, String value1) throws IOException {
        IApp appConfiguration = ApplicationContextHolder.getBean(IApp.class);
        IEncryptionService encryptionService = ApplicationContextHolder.getBean(IEncryptionService.class);
        // The return URL comes from the wgserver.saml.returnurl setting. The raw RelayState is
        // forwarded so the receiving side sees the same query parameters.
        String encodedAuthURL = response.encodeRedirectURL(getRedirectURL(key1, value1, redirectUrl,
                appConfiguration.getString("wgserver.saml.returnurl"), encryptionService.getPublicKeyForLoginSession(),
                request.getParameter(RELAY_STATE)));
        m_logger.info("Redirecting to URL: " + encodedAuthURL);
        response.sendRedirect(encodedAuthURL);
    }

    String getRedirectURL(String key1, String value1, String redirectUrl, String returnURL, PublicKey publicKey,
            Object relayState) {
        StringBuilder authURL = new StringBuilder();
        authURL.append(returnURL).append(redirectUrl);
        boolean hasParam = false;

        // The encrypted parameter and session token are added only when both a key and a value are
        // given. The failure redirect passes nulls and so sends only RelayState.
        if (key1 != null && value1 != null) {
            final String encryptedValue;
            try {
                IEncryptionService encryptionService = ApplicationContextHolder.getBean(IEncryptionService.class);
                // trim removes surrounding whitespace from the encrypted text before it goes into
                // the URL.
                encryptedValue = encryptionService.encryptData(publicKey, value1).trim();
            } catch (Exception e) {
                throw new AuthenticationServiceException("Failed to encrypt " + key1 + " with value " + value1, e);
            }
            authURL.append("?").append(key1).append("=").append(encryptedValue);
            authURL.append("&session_token=").append(publicKey.getSessionToken());

            hasParam = true;
        }

        if (relayState != null) {
            String queryString = relayState.toString();
            // Example with return URL R, path /auth/saml_success, key saml_username and RelayState
            // target_site=abc: the result is
            // R/auth/saml_success?saml_username=<encrypted>&session_token=<token>&target_site=abc.
            // Without the key, the RelayState follows a '?'.
            authURL.append(hasParam ? "&" : "?").append(queryString);
        }

        return authURL.toString();
    }

    public void setUsernameAttribute(String usernameAttribute) {
        this.m_usernameAttribute = usernameAttribute;
    }

    public String getUsernameAttribute() {
        return this.m_usernameAttribute;
    }

    private boolean runningFromWG() {
        // The absence of a webClientAppService bean is what selects the redirect-based flow in
        // attemptAuthentication.
        return !ApplicationContextHolder.containsBean("webClientAppService");
    }
}
