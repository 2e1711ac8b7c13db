/*
 * Finds the authenticated user for an HTTP request from a session token, and writes the session
 * and CSRF cookies back. The token comes from a cookie, a bearer header or a REST API header. All
 * three lookups pass it to one private resolver, which asks the authentication service for the
 * user, tags the logging MDC with the token and checks the client IP when IP stickiness is turned
 * on. A null result means the request has no usable session.
 */
package com.elverel.core.util;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.IAuthenticationService;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SessionCookieResolver {

  private IAuthenticationService m_authenticationService;
  private ConfigurationSupportService m_configurationSupportService;
  private RemoteIP m_remoteIP;
  private final Log m_logger = LogFactory.getLog(getClass());

  @Autowired
  public SessionCookieResolver(IAuthenticationService authenticationService, RemoteIP remoteIP,
      ConfigurationSupportService configurationSupportService) {
    m_authenticationService = authenticationService;
    m_remoteIP = remoteIP;
    m_configurationSupportService = configurationSupportService;
  }

  public String getWorkgroupSessionId(HttpServletRequest request) {
    return AuthUtils.getWGSessionIdFromCookie(request);
  }

  public IAuthenticatedUser getAuthenticatedUserFromRequest(HttpServletRequest request, boolean extendSession) {
    String securityToken = AuthUtils.getWGSessionIdFromCookie(request);
    return getAuthenticatedUserFromSessionId(request, securityToken, extendSession);
  }

  public IAuthenticatedUser getAuthenticatedUserFromBearerAccessToken(HttpServletRequest request) {
    String authToken = AuthUtils.getBearerAccessTokenFromHeader(request);
    return getAuthenticatedUserFromSessionId(request, authToken, false);
  }

  public IAuthenticatedUser getAuthenticatedUserFromRestApiRequest(HttpServletRequest request) {
    String authToken = AuthUtils.getRestApiAuthTokenFromHeader(request);
    return getAuthenticatedUserFromSessionId(request, authToken, false);
  }

  /**
   * Returns null when the token is null, when the service throws MissingDataException, or when the
   * IP check fails. On each of those paths the MDC entry is reset to "-", so later log lines on
   * the same thread do not carry a token that was rejected. On success the token stays in the MDC.
   */
  private IAuthenticatedUser getAuthenticatedUserFromSessionId(HttpServletRequest request, String sessionId,
      boolean extendSession) {
    if (sessionId != null) {
      // put the session id into the MDC
      MDC.put("wgsessionid", sessionId);
      if (m_logger.isDebugEnabled()) {
        m_logger.debug("Session Id was found in the request. Proceeding to validate.");
      }
      try {
        // Only the cookie path can ask for the session to be extended; the bearer and REST paths
        // always pass false.
        IAuthenticatedUser user = m_authenticationService.resolveAuthToken(sessionId, extendSession);
        if (sessionValidForIp(request, user)) {
          if (m_logger.isDebugEnabled()) {
            m_logger.debug("Session Id was validated and user "
                + user.getUser().getSystemUser().getQualifiedName() + " was found for it.");
          }
          return user;
        }
      } catch (MissingDataException e) {
        if (m_logger.isDebugEnabled()) {
          m_logger.debug("Session Id was expired or invalid.");
        }
      }
    }
    m_logger.debug("No session Id was found in the request.");
    // reset the session id in the MDC
    MDC.put("wgsessionid", "-");
    return null;
  }

  public void setAuthenticatedUserInResponse(HttpServletRequest request, HttpServletResponse response, String securityToken) {
    setAuthenticatedUserInResponse(request, response, securityToken, -1);
  }

  /**
   * The expiry goes straight to setMaxAge. The value -1, which the shorter overload passes, keeps
   * a browser-session cookie, 0 deletes the cookie, and a positive value is its lifetime in
   * seconds. The Secure flag follows whether RemoteIP reports the request as SSL.
   */
  public void setAuthenticatedUserInResponse(HttpServletRequest request, HttpServletResponse response, String securityToken, int expiry) {
    boolean isSSLRequest = m_remoteIP.determineSSL(request);
    String domain = m_configurationSupportService.getSessionCookieDomainValue();

    Cookie cookie = new Cookie("workgroup_session_id", securityToken);
    cookie.setPath("/");
    cookie.setHttpOnly(true);
    cookie.setSecure(isSSLRequest);
    // defaults to session if we don't set the expiry (-1), expire here if zero or value given
    cookie.setMaxAge(expiry);

    // The Domain attribute is set only when a domain is configured; otherwise the cookie stays
    // bound to the host of the request.
    if (!StringUtils.isEmpty(domain)) {
      cookie.setDomain(domain);
    }
    response.addCookie(cookie);

    // Always set the Cross-Site-Request-Forgery token.
    response.addCookie(CSRFUtils.generateCookie(isSSLRequest, domain));
  }

  private boolean sessionValidForIp(HttpServletRequest request, IAuthenticatedUser user) {
    if (m_configurationSupportService.isIpStickyEnabled()) {
      String remoteIp = m_remoteIP.getRemoteIp(request);
      String sessionRemoteIp = user.getSession().getRemoteIp();

      try {
        if (m_remoteIP.requestIsFromWorker(request)) {
          // requests from workers are not bound to the session's ip
          return true;
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }

      if ((sessionRemoteIp != null) && !sessionRemoteIp.equals(remoteIp)) {
        m_logger.warn(String.format("Attempting to hijack session from remoteIp %s, session Ip is %s", remoteIp,
            sessionRemoteIp));
        return false;
      }
    }
    return true;
  }

}
