/*
 * Decides whether a web data connector URL is allowed by checking it against a set read from a
 * JSON config value. The set is built on the first check and kept for later calls. Both the config
 * entries and the queried URL are lowercased, trimmed and stripped of one trailing slash before
 * comparison. If the config cannot be read or parsed, the error is logged and an empty set is
 * kept, so every URL is rejected from then on.
 */
package com.elverel.domain.content;

import com.google.common.base.Preconditions;
import com.elverel.core.configuration.IApp;

import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Service deciding which web data connector URLs are whitelisted.
 */
@Component
public class WebDataConnectorWhitelistService implements IWebDataConnectorWhitelistService {

  /**
   * Config key whose value is a JSON object; only its field names are used as whitelist entries.
   */
  static final String WEBDATACONNECTOR_WHITELIST_FIXED = "webdataconnector.whitelist.fixed";

  private final IApp m_app;
  private final Log m_logger = LogFactory.getLog(WebDataConnectorWhitelistService.class);
  private final ObjectMapper m_mapper = new ObjectMapper();
  /**
   * Null until the first check, then holds the cached set for the service's lifetime.
   */
  private HashSet<String> m_whitelist;

  @Autowired
  public WebDataConnectorWhitelistService(IApp app) {
    m_app = app;
  }

  @Override
  public boolean urlIsWhitelisted(String url) {
    Preconditions.checkNotNull(url);
    // Comparison is exact after cleaning, so entries match whole URLs, not prefixes.
    return getWhitelist().contains(cleanUrl(url));
  }

  /**
   * clean url for better comparison against config file
   */
  private String cleanUrl(String url) {
    String cleanUrl = url.toLowerCase().trim();
    // Removes only one trailing slash; "Abc//" becomes "abc/", which does not match an entry
    // "abc".
    cleanUrl = cleanUrl.endsWith("/") ? cleanUrl.substring(0, cleanUrl.length() -1) : cleanUrl;
    return cleanUrl;
  }

  /**
   * Return a hashset of urls that are allowed/whitelisted.
   */
  private HashSet<String> getWhitelist() {
    if (this.m_whitelist == null) {
      // The result is cached even when it is empty after a failure, so the config is not read
      // again.
      this.m_whitelist = initializeWhitelist();
    }
    return this.m_whitelist;
  }

  /**
   * Initializes the whitelist using the config file.
   */
  private HashSet<String> initializeWhitelist() {
    HashSet<String> whitelist = new HashSet<>();

    try {
      // parse json into list of whitelist urls
      JsonNode rootNode = this.m_mapper.readValue(this.m_app.getString(WEBDATACONNECTOR_WHITELIST_FIXED), JsonNode.class);
      Iterator<String> iterator = rootNode.getFieldNames();

      while (iterator.hasNext()) {
        // Only the keys of the JSON object are kept; their values are ignored.
        whitelist.add(cleanUrl(iterator.next()));
      }

      m_logger.info(String.format("Web Data Connector whitelist was initialized with %d elements.", whitelist.size()));
      m_logger.debug(String.format("Web Data Connector whitelist was initialized with these elements: %s", whitelist.toString()));
    }
    // catch all exceptions
    catch (Exception e) {
      // Any exception leaves the set with whatever entries were added before the failure.
      m_logger.error("Failed to load web data connector whitelist json from the config file.", e);
    }

    return whitelist;
  }

}
