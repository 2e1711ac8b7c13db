/*
 * Looks up a handle for a workbook author with a plain HTTP GET to /profile/api/twitter/ plus the
 * repository URL, on the host taken from the request URI, with 500 ms connect and read timeouts.
 * Only the first response line is used: quotes are stripped and an @ is prefixed, so "abc" becomes
 * @abc.
 */
package com.elverel.controller.vizql.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Twitter {
  private static final int READ_TIMEOUT = 500;
  private static final int CONNECT_TIMEOUT = 500;

  private static final Log LOGGER = LogFactory.getLog(Twitter.class);

  public static String getTwitterHandleForWorkbookAuthor(String requestURI, String workbookRepositoryUrl) {
    String handle = "";
    try {
      String siteRoot = new URL(requestURI).getHost();
      URL twitterUrl = new URL(String.format("http://%s/profile/api/twitter/%s", siteRoot, workbookRepositoryUrl));

      URLConnection urlcon = twitterUrl.openConnection();
      urlcon.setConnectTimeout(CONNECT_TIMEOUT);
      urlcon.setReadTimeout(READ_TIMEOUT);

      BufferedReader buff = new BufferedReader(new InputStreamReader(urlcon.getInputStream()));
      // An empty line stays empty; an empty body yields null, and the resulting exception is
      // caught below, so every failure returns an empty string.
      handle = buff.readLine();
      if (handle.length() > 0) {
        handle = "@" + handle.replace("\"", "");
      }
    } catch (Exception e) {
      LOGGER.info("Exception while getting twitter handle", e);
    }
    return handle;
  }
}
