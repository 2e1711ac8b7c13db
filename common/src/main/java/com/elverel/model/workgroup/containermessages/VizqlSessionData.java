/*
 * Jackson-mapped session state holding per-session setup data keyed by string, a session-to-URL
 * map, two KC strings each with an asset key id, and an access time.
 */
package com.elverel.model.workgroup.containermessages;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
public class VizqlSessionData {
  public Integer trustedUser;
  /**
   * Both maps start empty, so a JSON document that lacks them still gives empty maps rather than
   * null.
   */
  public Map<String, SessionInfo> sessionData = new HashMap<>();
  public Map<String, String> sessionToUrlMap = new HashMap<>();
  public String sessionKC;
  public Integer sessionKCAssetKeyID;
  public String ephemeralKC;
  public Integer ephemeralKCAssetKeyID;
  public Long accessTime;

  @SuppressWarnings("unused")
  public static class SessionInfo {
    public Long createdAt;
    public Boolean ignore = false;
    public SetupForViewResponse setupForViewResponse;
    public Map<String, EnsureResponse> ensureResponseMap = new HashMap<>();

    public SessionInfo() {
    }

    /**
     * Stores the given map itself, replacing the empty default; a null argument leaves the field
     * null.
     */
    public SessionInfo(SetupForViewResponse setupForViewResponse,
                       Map<String, EnsureResponse> ensureResponseMap) {
      this.setupForViewResponse = setupForViewResponse;
      this.ensureResponseMap = ensureResponseMap;
    }
  }
}
