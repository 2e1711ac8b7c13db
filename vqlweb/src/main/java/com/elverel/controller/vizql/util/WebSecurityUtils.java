/*
 * Checks a redirect target and throws IllegalArgumentException unless it is empty or an absolute
 * http or https URL whose host matches the current request host, ignoring case. The host
 * comparison reads State.getRequestHost, so it needs request State.
 */
package com.elverel.controller.vizql.util;

import com.google.common.base.Strings;
import com.elverel.model.vizql.util.State;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.validator.routines.RegexValidator;
import org.apache.commons.validator.routines.UrlValidator;

public final class WebSecurityUtils {

  /**
   * Accepts http and https, any authority through the .* pattern, and local hosts such as
   * localhost; a string without a scheme fails it.
   */
  private static UrlValidator s_urlValidator = new UrlValidator(new String[] { "http", "https" },
                                                                new RegexValidator(".*"),
                                                                UrlValidator.ALLOW_LOCAL_URLS);

  private WebSecurityUtils() {
  }

  public static void validateRedirectUrl(String suspectUrl) {

    // Test if the URL is reasonable; an empty URL is allowed
    if (!"".equals(suspectUrl) && !s_urlValidator.isValid(suspectUrl)) {
      throw new IllegalArgumentException(String.format("Invalid URL as redirect path parameter:  '%s'",
                                                       suspectUrl));
    }
    // Test if the domain is in a set of valid domains (ie the same domain that
    // the request came from)
    try {
      URI uri = new URI(suspectUrl);
      String domain = uri.getHost();
      if (!Strings.isNullOrEmpty(domain) || uri.isAbsolute() || uri.getRawAuthority() != null) {
        String requestDomain = State.getRequestHost();
        if (Strings.isNullOrEmpty(domain) || !domain.equalsIgnoreCase(requestDomain)) {
          throw new IllegalArgumentException(String.format("Invalid URL as redirect path parameter: '%s'",
                                                           suspectUrl));
        }
      }
    } catch (URISyntaxException ue) {
      throw new IllegalArgumentException(String.format("Could not parse the redirect path: '%s'",
                                                       suspectUrl),
                                         ue);
    }
  }
}
