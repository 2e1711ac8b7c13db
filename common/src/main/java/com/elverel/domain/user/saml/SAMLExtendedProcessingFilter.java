/*
 * Completes SAML single sign-on once the identity provider posts its response: the inherited SAML
 * processing validates the assertion, then this filter maps the assertion's attributes to a user,
 * opens a session through the login service and writes the redirect itself. Options travel in the
 * RelayState parameter as ampersand-separated key=value pairs. With format=xml the client is sent
 * to an XML login-info URL; otherwise the HTML destination comes from dest, target_site or the
 * user's accessible site count. Failures and moves to another pod are also answered with
 * redirects, so attemptAuthentication hands back null. The SAML attribute names are set through
 * the setters, and services are fetched from the application context on each call.
 */
package com.elverel.domain.user.saml;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.core.util.BooleanUtils;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.exception.AmbiguousSiteException;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.RedirectToOtherPodException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.site.ISiteService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUserManagementService;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.UserUtils;
import com.elverel.domain.user.auth.ILoginAppService;
import com.elverel.domain.user.auth.ISession;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.opensaml.saml2.core.Attribute;
import org.opensaml.saml2.core.AuthnStatement;
import org.opensaml.saml2.core.NameID;
import org.opensaml.xml.XMLObject;
import org.opensaml.xml.schema.XSAny;
import org.opensaml.xml.schema.XSString;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.CredentialsExpiredException;
import org.springframework.security.core.Authentication;
import org.springframework.security.saml.SAMLCredential;
import org.springframework.security.saml.SAMLProcessingFilter;
import org.springframework.util.Assert;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * The six attribute-name fields are the only instance state besides the logger; the setters write
 * them and request handling only reads them.
 */
public class SAMLExtendedProcessingFilter extends SAMLProcessingFilter {

    /**
     * Redirect target for XML-format requests on both success and failure; the appended oldurl
     * parameter is /auth/saml_success or /auth/saml_failure.
     */
    private static final String VIZPORTAL_API_SAML_LOGIN_INFO = "/vizportal/api/clientxml/auth/logininfo.xml";
    /**
     * Appended to another pod's URL when an XML-format request must move there; see
     * getXMLPodRedirectDestination for the query that follows it.
     */
    private static final String VIZPORTAL_API_AUTH_LOGIN = "/vizportal/api/clientxml/auth/login/";
    /**
     * Filled with a numeric error code by redirectToSAMLFailurePage, e.g. code 5 gives
     * /#/error/signin/5?redirectPath=/wg/saml/logout/index.html.
     */
    private static final String VIZPORTAL_SAML_FAILURE_FORMAT = "/#/error/signin/%d?redirectPath=/wg/saml/logout/index.html";
    private static final String VIZPORTAL_DEFAULT_URL = "/vizportal";
    private static final String DEFAULT_URL = "/";
    /**
     * A site name can follow after a slash to open that site directly, as getHTMLDestination does.
     */
    private static final String SITE_PICKER_URL = "/#/site";
    /**
     * RelayState key naming the site to log in to; it is read for login, for HTML and XML
     * destinations and for the popup-closing redirect.
     */
    private static final String TARGET_SITE_KEY = "target_site";

    private final Log m_logger = LogFactory.getLog(getClass());
    /**
     * Name of the request parameter whose value parseRelayState splits into the option map.
     */
    private static final String RELAY_STATE = "RelayState";
    /**
     * Each name is used as a key into the map built by getAttributeValues; since that map has only
     * non-blank keys, a null name finds no value.
     */
    private String m_usernameAttribute;
    private String m_displayNameAttribute;
    private String m_emailAttribute;
    private String m_domainAttribute;
    /**
     * The attribute's value goes through Boolean.parseBoolean, so only a case-insensitive "true"
     * forces the default domain.
     */
    private String m_useDefaultDomainAttribute;
    /**
     * When the response has no value for this attribute, logout is taken as supported; see
     * getUser.
     */
    private String m_singleLogoutSupportedAttribute;

    /**
     * Immutable result of getUser holding the fully qualified username plus optional profile
     * values, consumed by login and updateUser.
     */
    private static class ExternalUser {
        // Never empty.
        final String m_userName;

        // May be absent.
        final Optional<String> m_authUserId;

        // May be absent.
        final Optional<String> m_displayName;

        // May be absent.
        final Optional<String> m_email;

        /**
         * When false, login sets the logout_disabled cookie so the session is marked as having no
         * logout.
         */
        final boolean m_logoutSupported;


        /**
         * Assert.hasLength throws IllegalArgumentException for a null or empty userName; nulls in
         * the other strings become absent Optionals.
         */
        public ExternalUser(String userName, String authUserId, String displayName, String email, boolean logoutSupported) {
            Assert.hasLength(userName);
            this.m_userName = userName;
            this.m_authUserId = Optional.fromNullable(authUserId);
            this.m_displayName = Optional.fromNullable(displayName);
            this.m_email = Optional.fromNullable(email);
            this.m_logoutSupported = logoutSupported;
        }

        /**
         * Used in log lines; the Optional fields print as Optional.of(...) or Optional.absent().
         */
        @Override
        public String toString( ) {
            return "username : " + m_userName +
                    " authUserId : " + m_authUserId +
                    " displayName : " + m_displayName +
                    " email : " + m_email +
                    " logoutSupported : " + m_logoutSupported;
        }
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) {
        // Options are parsed before authentication so that success, pod-redirect and failure
        // handling all see them; with no RelayState the map is empty.
        Map<String, String> queryParameters = getQueryParameters(request);
        // format=xml turns sendPodInfo off whatever the sendPodInfo option says, so XML clients
        // never get the popup-closing redirect.
        boolean sendPodInfo = BooleanUtils.toBool(queryParameters.get("sendPodInfo")) && !isXMLFormat(queryParameters);
        try {
            Authentication auth = doAttemptAuthentication(request, response);
            handleSuccess(auth, queryParameters, request, response, sendPodInfo);
        } catch (RedirectToOtherPodException ex) {
            // Caught before the general handler so a move to another pod is answered with a
            // redirect rather than reported as a login failure.
            handleRedirectToOtherPodException(ex, queryParameters, response, sendPodInfo);
        } catch (final Exception ex) {
            // Any other failure, whether from SAML validation or from handleSuccess after login,
            // ends in handleException's failure redirect.
            handleException(ex, queryParameters, request, response);
        }
        // The response has already been written above, so no Authentication is handed back.
        return null;
    }


    /**
     * Wraps the inherited validation only to log a hint when credentials have expired; the
     * exception still reaches attemptAuthentication.
     */
    private Authentication doAttemptAuthentication(HttpServletRequest request, HttpServletResponse response) {
        m_logger.debug("Attempting authentication using SAML response from IdP");
        try {
            // handleSuccess casts the credentials of the returned Authentication to
            // SAMLCredential; a failed cast would be handled by handleException.
            return super.attemptAuthentication(request, response);

        } catch (CredentialsExpiredException e) {
            // Warn with a hint about the likely cause before rethrowing.
            logger.warn("Authentication failed since credentails expired (Check AuthnInstant and IssueInstant values in SAML response in debug logs). " +
                    "please refer to KB articles to extend validity time for saml credentials if necessary.");
            throw e;
        }
    }

    /**
     * Order matters: attributes are mapped and the user is logged in, which sets the session
     * cookies, before the redirect is chosen, because the HTML destination may depend on the
     * logged-on user's site count.
     */
    private void handleSuccess(Authentication auth, Map<String, String> queryParameters, HttpServletRequest request, HttpServletResponse response, boolean sendPodInfo) throws IOException, MissingDataException, AmbiguousSiteException {
        SAMLCredential credential = (SAMLCredential) auth.getCredentials();
        // Holds only attributes whose name and first value are non-blank, so a missing or blank
        // attribute reads as null below.
        Map<String, String> attributeValues = getAttributeValues((SAMLCredential) auth.getCredentials());
        m_logger.debug("SAMLResponse attributes: " + attributeValues);
        // Throws AuthenticationServiceException when the username attribute is missing, so no
        // session is created in that case.
        ExternalUser externalUser = getUser(attributeValues);
        // Target site from the relay state; may be null.
        final String targetSite = queryParameters.get(TARGET_SITE_KEY);
        final String clientType = queryParameters.get("client_type");
        m_logger.info("SAML IDP login was successful, proceeding to create session for " + externalUser + " on provided target site " + targetSite);
        // Unlicensed users are let in only when client_type is desktop.
        IAuthenticatedUser loggedOnUser = login(request, response, externalUser, targetSite, credential, allowUnlicensedUsersLogin(queryParameters));
        // On SaaS, sync the user's name and e-mail with what came in from the SAML assertion.
        boolean isSaaS = getConfigurationSupportService().isSaas();
        if (isSaaS) {
            // Failures are logged inside updateUser and do not stop the login.
            updateUser(loggedOnUser, externalUser);
        }
        // On SaaS with sendPodInfo, send the user to the pod's signin page which closes the popup.
        if (isSaaS && sendPodInfo) {
            // Uses this server's URL, whereas the pod-exception path passes the other pod's URL to
            // the same method.
            podRedirectAndClosePopup(queryParameters, response, getRemoteIP().getServerUrl(request));
            return;
        }
        // Then, we redirect to the proper page.
        String redirectDestination;
        // Example: target_site=abc and client_type=desktop give
        // /vizportal/api/clientxml/auth/logininfo.xml?target_site=abc&oldurl=/auth/saml_success&client_type=desktop;
        // values are appended as they came in the RelayState.
        if (isXMLFormat(queryParameters)) {
            StringBuilder destinationUrl = new StringBuilder(VIZPORTAL_API_SAML_LOGIN_INFO);
            if (targetSite != null) {
                destinationUrl.append("?target_site=").append(targetSite);
                destinationUrl.append("&oldurl=/auth/saml_success");
            } else {
                destinationUrl.append("?oldurl=/auth/saml_success");
            }
            // Pass the client type on to the login info request.
            if (clientType != null) {
                destinationUrl.append("&client_type=").append(clientType);
            }
            redirectDestination = destinationUrl.toString();
        } else {
            redirectDestination = getHTMLDestination(queryParameters, loggedOnUser);
            // Site-picker and default results have the path "/", so they gain the marker, e.g.
            // /#/site/abc becomes /#/site/abc?:isFromSaml=y, while a dest such as /views/a is left
            // unchanged.
            redirectDestination = appendSamlInfo(redirectDestination);
        }

        m_logger.info("SAML login was successful, redirecting user to " + redirectDestination);
        response.sendRedirect(redirectDestination);
    }

    /**
     * With target_site abc the redirect is
     * S/signin?site=abc&externalRedirect=%2Fen%2FpodRedirectAndClosePopup.html%3Fsite%3Dabc, where
     * S is serverUrl; only the externalRedirect value is URL-encoded.
     */
    private void podRedirectAndClosePopup(Map<String, String> queryParameters, HttpServletResponse response, final String serverUrl) {
        try {
            final String siteId = queryParameters.get(TARGET_SITE_KEY);
            final String externalRedirect = String.format("/en/podRedirectAndClosePopup.html?site=%s", siteId);
            final String redirectUrl = String.format("%s/signin?site=%s&externalRedirect=%s", serverUrl, siteId,
                    URLEncoder.encode(externalRedirect, "UTF-8"));
            response.sendRedirect(redirectUrl);
        } catch (IOException e) {
            m_logger.error("Failed to redirect the web user to new pod.", e);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * Given a `redirectDestination` that points at the root (either `/` or `/vizportal`), adds the query param
     * `:isFromSaml=y` to its url fragment. Other destinations are returned unchanged.
     *
     * @param redirectDestination e.g. `/#/site`
     * @return redirectDestination with the query param in its fragment
     */
    String appendSamlInfo(final String redirectDestination) {
        m_logger.debug("Appending :isFromSaml to redirectDestination with original value of " + redirectDestination);
        // separate url into urlPathAndQuery and urlFragment
        String urlPathAndQuery = redirectDestination;
        String urlFragment = "";
        String vizportalBase = "/vizportal";  // see VIZPORTAL_DEFAULT_URL in this class

        // is there a fragment? Something like `/#/site`, or `/vizportal/#/site` etc.
        final int urlFragmentIndex = redirectDestination.indexOf("#");
        // Only a "#" after the first character starts a fragment; "#/x" stays whole as
        // urlPathAndQuery, fails the root check below and is returned unchanged.
        if (urlFragmentIndex > 0) {
            // get everything up to "#"
            urlPathAndQuery = redirectDestination.substring(0, urlFragmentIndex);
            m_logger.debug("Identified urlPathAndQuery from redirectDestination: " + urlPathAndQuery);
            // get everything after "#"
            if (urlFragmentIndex + 1 < redirectDestination.length()) {
                urlFragment = redirectDestination.substring(urlFragmentIndex + 1);
                m_logger.debug("Identified urlFragment from redirectDestination: " + urlFragment);
            }
        }
        // allow either the alternative with `VIZPORTAL_DEFAULT_URL`, or a trailing slash like `/`
        final String urlPathAndQueryWithoutTrailingSlash = stripTrailingSlash(urlPathAndQuery);
        // Only "", "/", "/vizportal" and "/vizportal/" count as root; e.g. /#/site passes with
        // path "/", while /views/x or any path with a query is returned as is.
        if (!urlPathAndQueryWithoutTrailingSlash.isEmpty()
            && !urlPathAndQueryWithoutTrailingSlash.equals(vizportalBase)) {
            return redirectDestination;
        }
        // without a fragment, use the root fragment
        if (urlFragment.length() == 0) {
            urlFragment = DEFAULT_URL;
        }
        // Example: /#/site gives fragment /site?:isFromSaml=y, and /vizportal with no fragment
        // gives /vizportal#/?:isFromSaml=y; a fragment that already has a query gets the parameter
        // after an "&".
        urlFragment = UriComponentsBuilder.fromUriString(urlFragment).queryParam(":isFromSaml", "y").build().toString();
        // The path part keeps its original trailing slash; only the root check used the stripped
        // form.
        final String result = urlPathAndQuery + "#" + urlFragment;
        m_logger.debug("After appending :isFromSaml to the redirectDestination, the new url is " + result);
        return result;
    }

    /**
     * Removes at most one trailing slash, so "//" becomes "/".
     */
    private String stripTrailingSlash(String url) {
        if (url.endsWith("/")) {
            return url.substring(0, url.length() - 1);
        }
        return url;
    }


    /**
     * With sendPodInfo the popup-closing signin page on the other pod is used; otherwise a
     * permanent redirect to that pod's URL plus a login path is written.
     */
    private void handleRedirectToOtherPodException(RedirectToOtherPodException ex, Map<String, String> queryParameters, HttpServletResponse response, boolean sendPodInfo) {
        m_logger.info("The user must be redirected to another pod: " + ex.getRedirectURL());
        if (sendPodInfo) {
            podRedirectAndClosePopup(queryParameters, response, ex.getRedirectURL());
            return;
        }
        String redirectUrl = ex.getRedirectURL();
        // For HTML the suffix is the dest path or target site page, or empty because there is no
        // logged-on user whose sites could be counted.
        redirectUrl += (isXMLFormat(queryParameters)) ? getXMLPodRedirectDestination(queryParameters) : getHTMLDestination(queryParameters, null);
        response.setHeader("Location", redirectUrl);
        // The 301 status with a 30-day Expires header lets clients cache the move to the other
        // pod.
        response.setDateHeader("Expires", DateTime.now().plusDays(30).getMillis());
        response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
    }

    /**
     * Keeps only five known options and copies them without re-encoding; the join order follows
     * the underlying map's iteration, so it is not fixed, e.g. format=xml&client_type=desktop.
     */
    private String getXMLPodRedirectDestination(Map<String, String> queryParameters) {
        final Set<String> paramKeysOfInterest =
                Sets.newHashSet("language", "format",
                        "destination", TARGET_SITE_KEY,
                        "client_type");
        Map<String, String> paramsOfInterest = Maps.filterKeys(queryParameters, Predicates.in(paramKeysOfInterest));
        final String queryString = Joiner.on('&').useForNull("").withKeyValueSeparator("=").join(paramsOfInterest);
        if (queryString.isEmpty()) {
            // With none of the options present, the bare login path is returned with no "?".
            return VIZPORTAL_API_AUTH_LOGIN;
        }
        return VIZPORTAL_API_AUTH_LOGIN + "?" + queryString;
    }


    /**
     * Logs the full exception, then sends XML clients to the login-info URL and everyone else to
     * the failure page.
     */
    void handleException(final Exception ex, Map<String, String> queryParameters, HttpServletRequest request, HttpServletResponse response) {
        m_logger.error("SAML Authentication Failed, please contact the administrator.", ex);
        try {
            if (isXMLFormat(queryParameters)) {
                m_logger.debug("SAML Login failed (XML format), redirecting to " + VIZPORTAL_API_SAML_LOGIN_INFO);
                String destinationUrl = VIZPORTAL_API_SAML_LOGIN_INFO;
                destinationUrl += "?oldurl=/auth/saml_failure";
                // A DomainException adds its class name and numeric error code; any other
                // exception sends only oldurl.
                if (ex instanceof DomainException) {
                    destinationUrl += "&exceptionType=" + ex.getClass().getCanonicalName();
                    destinationUrl += "&errorCode=" + ((DomainException) ex).getErrorCode().getErrorCode();
                }
                response.sendRedirect(destinationUrl);
            } else {
                redirectToSAMLFailurePage(response, ex);
            }
        } catch (IOException e) {
            m_logger.error("Failed to log on the user using SAML from Desktop.", ex);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    /**
     * The username is qualified with a domain unless local authentication is configured; display
     * name, email and the logout flag are read as they are.
     */
    private ExternalUser getUser(Map<String, String> attributeValues) {
        final String username = attributeValues.get(m_usernameAttribute);
        if (username == null) {
            // The username is required. Fail before any database access.
            final String error_message = "Incoming SAML message has no valid value for " + m_usernameAttribute + " attribute. " +
                    "Please verify ServiceProvider configuration in Identity Provider.";
            throw new AuthenticationServiceException(error_message);
        }
        // The auth user ID is only read on SaaS.
        String authUserId = (getConfigurationSupportService().isSaas()) ? attributeValues.get("uid") : null;
        final String defaultDomain = getConfigurationSupportService().getDefaultDomainName();

        String domain = attributeValues.get(m_domainAttribute);
        final String useDefaultDomainString = attributeValues.get(m_useDefaultDomainAttribute);

        // Check if the IdP asks us to use the default domain.
        if (Boolean.parseBoolean(useDefaultDomainString)) {
            domain = defaultDomain;
            m_logger.debug("Considering default domain " + domain + " for SAML login as idp requested it for" +
                    " username " + username);
        } else if (StringUtils.isBlank(domain) && StringUtils.isNotBlank(m_domainAttribute)) {
            // A domain attribute is configured but the response has no value for it, so use the default domain
            // from config.
            domain = defaultDomain;

            m_logger.debug("Considering default domain " + domain + " for SAML login as passed in domain was empty" +
                    " for username " + username);
        } else {
            m_logger.debug("Considering domain " + domain + " extracted from " + m_domainAttribute + " in saml response" +
                    " for username " + username);
        }

        // With local auth the username from the SAML response is used unmodified.
        String fqUsername = username;

        // Example: a domain value corp and username alice give a UserIdentity with domain corp and
        // name alice; with no domain, splitUsernameDomainString works on the username and the
        // default domain.
        if (!getConfigurationSupportService().isLocalAuth()) {
            // Qualify the username with its domain. Use the domain read from the SAML response if there is one,
            // otherwise call splitUsernameDomainString to get the final domain and name.
            UserIdentity modifiedUser = (StringUtils.isNotBlank(domain)) ?
                    new UserIdentity("", domain, username) :
                    UserUtils.splitUsernameDomainString(username, defaultDomain);
            // Logged only on the split path, where the domain was not read from a domain
            // attribute.
            if (StringUtils.isBlank(domain)) {
                m_logger.info("Using domain " + modifiedUser.getDomain() + " extracted from " + m_usernameAttribute + " in saml response" +
                        " for username " + username);
            }
            fqUsername = UserUtils.constructFullyQualifiedName(modifiedUser.getDomain(), modifiedUser.getUserName());
        }
        m_logger.info("Using fully qualified username " + fqUsername + " from saml response");
        String displayName = attributeValues.get(m_displayNameAttribute);
        String email = attributeValues.get(m_emailAttribute);
        // If the IdP didn't explicitly say that logout is not supported, we assume it is supported.
        boolean logoutSupported = Boolean.valueOf(Objects.firstNonNull(attributeValues.get(m_singleLogoutSupportedAttribute), "true"));
        return new ExternalUser(fqUsername, authUserId, displayName, email, logoutSupported);
    }

    /**
     * Non-domain exceptions use the generic login-failed code; the code goes into the failure
     * page's path.
     */
    private void redirectToSAMLFailurePage(HttpServletResponse response, Exception ex) throws IOException {
        int errorCode;
        if (ex instanceof DomainException) {
            m_logger.debug("SAML login failed due to domain exception " + ex.getMessage());
            errorCode = ((DomainException) ex).getErrorCode().getErrorCode();
        } else {
            m_logger.debug("SAML login failed due generic exception " + ex.getMessage());
            errorCode = CommonErrorCode.LOGIN_FAILED.getErrorCode();
        }
        String redirect = String.format(VIZPORTAL_SAML_FAILURE_FORMAT, errorCode);
        m_logger.info("SAML login failed, redirecting user to " + redirect);
        response.sendRedirect(redirect);
    }

    /**
     * Case-insensitive, so format=XML also counts; a missing key gives false.
     */
    private boolean isXMLFormat(Map<String, String> queryParameters) {
        // If the format parameter exists and parameter is xml return true false otherwise
        if (queryParameters.containsKey("format") && "xml".equalsIgnoreCase(queryParameters.get("format"))) {
            return true;
        }
        return false;
    }

    // If the caller is a desktop client, we allow SAML login for users who are
    // not licensed to log in to desktop.
    private boolean allowUnlicensedUsersLogin(Map<String, String> queryParameters) {
        String rawClientTypeString = queryParameters.get("client_type");
        // Case-insensitive, so client_type=Desktop also allows unlicensed users.
        if (rawClientTypeString != null && "desktop".equalsIgnoreCase(rawClientTypeString)) {
            return true;
        }
        return false;
    }

    private Map<String, String> getQueryParameters(HttpServletRequest request) {
        // getParameter returns the value already decoded once by the servlet container.
        Object relayState = request.getParameter(RELAY_STATE);
        if (relayState != null) {
            return parseRelayState(relayState.toString());
        }
        // The empty map is immutable; every caller only reads from it.
        return Collections.emptyMap();
    }

    /*
     * Parses a relay state which looks like key1=value1&key2=value2&key3=value3...
     */
    Map<String, String> parseRelayState(String relayState) {
        Map<String, String> queryParameters = new HashMap<String, String>();
        // Each piece splits at its first "=", so a=b=c gives key a and value b=c; a piece without
        // "=" maps to an empty value, a repeated key keeps its last value, values are not
        // URL-decoded, and an empty RelayState yields one empty key.
        for (String parameter : Splitter.on("&").split(relayState)) {
            int splitterIndex = parameter.indexOf("=");
            if (splitterIndex != -1) {
                String key = parameter.substring(0, splitterIndex);
                String value = parameter.substring(splitterIndex + 1);
                m_logger.debug("Extracting query param with key " + key + " value " + value);
                queryParameters.put(key, value);
            } else {
                m_logger.debug("Extracting query param with key " + parameter + " and empty value");
                queryParameters.put(parameter, StringUtils.EMPTY);
            }
        }
        return queryParameters;
    }

    // Calls vizportal's login service with the given user information.
    private IAuthenticatedUser login(HttpServletRequest request, HttpServletResponse response, ExternalUser externalUser, String targetSite, SAMLCredential credential,boolean allowUnlicensedPublishersLogin)
            throws MissingDataException, AmbiguousSiteException {
        RemoteIP remoteIP = getRemoteIP();
        // The SSL flag is passed to the session-index cookie writer.
        boolean sslEnabled = remoteIP.determineSSL(request);

        // Every AuthnStatement carrying a session index writes a cookie, in statement order,
        // before ssoLogin is called.
        for (AuthnStatement statement : credential.getAuthenticationAssertion().getAuthnStatements()) {
            String samlSessionIndex = statement.getSessionIndex();
            if (samlSessionIndex == null) {
                // No session index on this statement, so just skip it.
                continue;
            }
            // Keep the SAML session index in a cookie for single logout.
            SAMLSessionUtils.setSAMLSessionIndex(response, samlSessionIndex, sslEnabled);
        }
        RemoteIPChain remoteIPChain = remoteIP.createRemoteIPChain(request);
        // Two ssoLogin overloads are used, one with the target site and one without it that takes
        // an extra false argument; both pass the SAML uid when present.
        final IAuthenticatedUser authUser = (targetSite != null) ? getLoginAppService().ssoLogin(null, externalUser.m_userName, externalUser.m_authUserId.orNull(), targetSite, remoteIPChain, allowUnlicensedPublishersLogin,
                remoteIP.getServerUrl(request)) : getLoginAppService().ssoLogin(null, externalUser.m_userName, externalUser.m_authUserId.orNull(), remoteIPChain, false,
                allowUnlicensedPublishersLogin, remoteIP.getServerUrl(request));

        ISession session = authUser.getSession();
        // A null session skips NameID storage, but the session cookie is still set from
        // authUser.getSessionId() below.
        if (session != null) {
            NameID nameID = credential.getNameID();
            // A missing NameID is stored as the empty string.
            String samlNameID = StringUtils.EMPTY;
            if (nameID != null) {
                samlNameID = nameID.getValue();
            }
            // Persist the NameID with the session.
            m_logger.debug("SAML NameID from LoginResponse: " + samlNameID);
            getSessionService().setSamlNameID(session.getSessionId(), samlNameID);
        }

        getSessionCookieResolver().setAuthenticatedUserInResponse(request, response, authUser.getSessionId());
        // The cookie is set when logout is unsupported and deleted otherwise.
        setLogoutDisabledInResponse(response, !externalUser.m_logoutSupported);
        return authUser;
    }

    // Syncs the user's information with the one in the SAML assertion.
    private void updateUser(IAuthenticatedUser loggedOnUser, ExternalUser externalUser) {
        // The update is made as the service process user, not as the logged-on user.
        final IAuthenticatedUser serviceProcessUser = getAuthorizationService().getAuthenticatedServiceProcessUser();
        m_logger.debug("Updating user information for user " + externalUser);
        try {
            // Only email and display name come from the assertion, passed as null when absent; the
            // user is found by site namespace and system user ID.
            getUserManagementService().updateUser(null, serviceProcessUser, loggedOnUser.getSite().getUrlNamespace(),
                    loggedOnUser.getUser().getSystemUser().getId(), externalUser.m_email.orNull(), externalUser.m_displayName.orNull(),
                    null, null, null);
        } catch (Exception e) {
            // Every Exception is caught, so a failed sync does not block the login.
            m_logger.warn("Unable to sync user's attributes (name and email)", e);
        }
    }

    // Returns the query parameter "dest" if it exists, else the target site's page if one was given,
    // or the url to the default destination page otherwise.
    private String getHTMLDestination(Map<String, String> queryParameters, IAuthenticatedUser loggedOnUser) {
        String dest = null;
        if (queryParameters.containsKey("dest")) {
            // The "dest" parameter is URL encoded. A decoding failure is logged instead of failing the whole login.
            try {
                // The value is decoded a second time here; e.g. dest=%2Fviews%2Fa decodes to
                // /views/a and is returned, and views/a becomes /views/a.
                dest = URLDecoder.decode(queryParameters.get("dest"), "UTF-8");

                // We should redirect the user to the default page if destination is not valid.
                if (Strings.isNullOrEmpty(dest) || DEFAULT_URL.equalsIgnoreCase(dest) || VIZPORTAL_DEFAULT_URL.equalsIgnoreCase(dest)) {
                    dest = StringUtils.EMPTY;
                }

                if (!dest.isEmpty()) {
                    // Make sure there is a / before destination.
                    final String path = (dest.startsWith(DEFAULT_URL)) ?  dest : DEFAULT_URL + dest;
                    if (isLocalPath(path)) {
                        return path;
                    }
                    // E.g. //x or /\x is rejected, and the target site or default page is used
                    // instead.
                    m_logger.warn("Ignoring 'dest' (" + dest + ") since it does not point to a path on this server.");
                }
            } catch (UnsupportedEncodingException ex) {
                m_logger.error(new StringBuilder("failed to decode 'dest' (").append(Strings.nullToEmpty(dest)).append(") using UTF-8.").toString(), ex);
            }
        }

        // Send the user to the requested site if one was given.
        String targetSite = null;
        if (queryParameters.containsKey(TARGET_SITE_KEY)) {
            try {
                // decode like above
                targetSite = URLDecoder.decode(queryParameters.get(TARGET_SITE_KEY), "UTF-8");
                if (!Strings.isNullOrEmpty(targetSite)) {
                    // Example: target_site=abc gives /#/site/abc; it is checked after dest, so a
                    // valid dest wins.
                    return SITE_PICKER_URL + "/" + targetSite;
                }
            } catch (UnsupportedEncodingException ex) {
                m_logger.error(new StringBuilder("failed to decode 'target_site' (").append(Strings.nullToEmpty(targetSite)).append(") using UTF-8.").toString(), ex);
            }
        }
        // Null only on the pod-redirect path, where the empty result leaves the other pod's URL
        // unchanged.
        if (loggedOnUser == null) {
            return StringUtils.EMPTY;
        } else {
            return getDefaultDestination(loggedOnUser);
        }
    }

    // A path is local when it starts with a single / (not // or /\) and holds no control characters.
    private static boolean isLocalPath(String path) {
        // Rejects ASCII control characters and DEL anywhere in the path.
        for (int i = 0; i < path.length(); i++) {
            final char c = path.charAt(i);
            if (c < 0x20 || c == 0x7f) {
                return false;
            }
        }
        // The second character may not be "/" or "\", so "/" alone is accepted and "//x" is not.
        return path.startsWith(DEFAULT_URL)
                && (path.length() < 2 || (path.charAt(1) != '/' && path.charAt(1) != '\\'));
    }

    // If the user has multiple sites, we should redirect them to the site picker.
    // Otherwise, it is fine if we send them to /.
    private String getDefaultDestination(IAuthenticatedUser loggedOnUser) {
        // Example: 2 accessible sites give /#/site; 0 or 1 give /.
        final int accessibleSites = getSiteService().getAccessibleSiteCount(loggedOnUser);
        if (accessibleSites > 1) {
            return SITE_PICKER_URL;
        }
        return DEFAULT_URL;
    }

    /**
     * Reads only the first value of a multi-valued attribute: the text of an XSAny or the value of
     * an XSString; any other type, or no value at all, gives null.
     */
    String getAttributeValue(Attribute attribute) {
        List<XMLObject> attributeValues = attribute.getAttributeValues();
        if (attributeValues != null && attributeValues.size() > 0) {
            // Only the first value is used.
            XMLObject attributeValue = attributeValues.get(0);
            if (attributeValue instanceof XSAny) {
                XSAny value = (XSAny) attributeValue;
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug("Found XSAny attribute: " + attribute.getName() + " with value of: " + value.getTextContent());
                }
                return value.getTextContent();
            } else if (attributeValue instanceof XSString) {
                XSString value = (XSString) attributeValue;
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug("Found XSString attribute: " + attribute.getName() + " with value of: " + value.getValue());
                }
                return value.getValue();
            } else {
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug(attribute.getName() + " xml element was " +
                            "found in SAML reponse but was not XSString or XSAny type, but this: " + attributeValue.getClass());
                }
                return null;
            }
        } else {
            m_logger.info("The attribute: " + attribute.getName() + " does not have a value.");
            return null;
        }
    }

    private Map<String, String> getAttributeValues(SAMLCredential samlCredential) {
        List<Attribute> attributes = samlCredential.getAttributes();
        Map<String, String> map = new HashMap<String, String>();
        // A later attribute with the same name replaces an earlier one; blank names or values are
        // dropped, so a null lookup later means missing or blank.
        for (Attribute attribute : attributes) {
            String key = attribute.getName();
            String val = getAttributeValue(attribute);
            if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(val)) {
                map.put(key, val);
            }
        }
        return map;
    }

    private void setLogoutDisabledInResponse(HttpServletResponse response, boolean logoutDisabled) {
        // The value starts empty and is set to true only when logout is disabled.
        Cookie cookie = new Cookie("logout_disabled", "");

        // The cookie applies to all paths.
        cookie.setPath("/");

        if (logoutDisabled) {
            // Session cookie.
            cookie.setMaxAge(-1);
            cookie.setValue("true");
        } else {
            // Deletes the cookie.
            cookie.setMaxAge(0);
        }
        response.addCookie(cookie);
    }

    /**
     * The setters do no checks; a name left null means that attribute is never found in the
     * response.
     */
    public void setUsernameAttribute(String usernameAttribute) {
        m_usernameAttribute = usernameAttribute;
    }

    public void setDisplayNameAttribute(String displayNameAttribute) {
        m_displayNameAttribute = displayNameAttribute;
    }

    public void setEmailAttribute(String emailAttribute) {
        m_emailAttribute = emailAttribute;
    }

    public void setDomainAttribute(String domainAttribute) {
        m_domainAttribute = domainAttribute;
    }

    public void setUseDefaultDomainAttribute(String useDefaultDomainAttribute) {
        m_useDefaultDomainAttribute = useDefaultDomainAttribute;
    }

    public void setSingleLogoutSupportedAttribute(String singleLogoutSupportedAttribute) {
        m_singleLogoutSupportedAttribute = singleLogoutSupportedAttribute;
    }

    /**
     * Each getter looks the bean up from the application context on every call instead of caching
     * it.
     */
    private IAuthorizationService getAuthorizationService() {
        return ApplicationContextHolder.getBean((IAuthorizationService.class));
    }

    private ConfigurationSupportService getConfigurationSupportService() {
        return ApplicationContextHolder.getBean(ConfigurationSupportService.class);
    }

    private ILoginAppService getLoginAppService() {
        return ApplicationContextHolder.getBean((ILoginAppService.class));
    }

    private ISiteService getSiteService() {
        return ApplicationContextHolder.getBean((ISiteService.class));
    }

    private IUserManagementService getUserManagementService() {
        return ApplicationContextHolder.getBean((IUserManagementService.class));
    }

    private RemoteIP getRemoteIP() {
        return ApplicationContextHolder.getBean(RemoteIP.class);
    }

    private SessionCookieResolver getSessionCookieResolver() {
        return ApplicationContextHolder.getBean(SessionCookieResolver.class);
    }

    private ISessionService getSessionService() {
        return ApplicationContextHolder.getBean(ISessionService.class);
    }
}
