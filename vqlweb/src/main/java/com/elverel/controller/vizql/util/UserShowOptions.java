/*
 * Turns the show page's request parameters into an options object that has no setters. parse reads
 * recognized keys into fields, each starting from the field's initial value so absent keys keep
 * their defaults. It then walks every parameter again: names in s_knownOptions are skipped, :ff_
 * keys become session feature flags, and all others are URL-encoded into a single key=value&...
 * string returned by getUnknownParams. Instances come only from parse, and the getters expose the
 * parsed fields.
 */
package com.elverel.controller.vizql.util;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.Defaults;
import com.elverel.core.util.BooleanUtils;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.SimpleParams;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A helper class to parse common user options for the show page.
 */
public final class UserShowOptions {
  /**
   * Names kept out of the unknown-parameter string, plus the entries added from Defaults below;
   * listing a name here does not make parse read it, it only stops the name being forwarded.
   */
  protected static Set<String> s_knownOptions = Sets.newHashSet(":apiID",
                                                                ":bootstrapWhenNotified",
                                                                ":embedded",
                                                                ":watermark",
                                                                ":watermark_margin",
                                                                ":cv",
                                                                ":delay",
                                                                ":display_count",
                                                                ":export_format",
                                                                ":increment_view_count",
                                                                ":guid",
                                                                ":highdpi",
                                                                ":linktarget",
                                                                ":overlay",
                                                                ":pixelratio",
                                                                ":prefix",
                                                                ":preview",
                                                                ":reloadOnCustomViewSave",
                                                                ":session_feature_flags",
                                                                "app",
                                                                ":sync_session",
                                                                ":dimensions",
                                                                ":size",
                                                                ":refresh",
                                                                ":render",
                                                                ":revert",
                                                                ":embed",
                                                                ":comments",
                                                                ":toolbar",
                                                                ":linktarget",
                                                                ":tabs",
                                                                ":animate_transition",
                                                                ":display_static_image",
                                                                ":display_spinner",
                                                                ":display_overlay",
                                                                ":display_share",
                                                                ":disable_shared_sessions",
                                                                ":loadOrderID",
                                                                // client-side options that
                                                                // we encounter server-side
                                                                ":jsdebug", ":app", "mobile",
                                                                ":mobile",
                                                                ":debug", ":cssdebug", ":pseudo",
                                                                ":authSheet",
                                                                ":retry", ":showShareOptions",
                                                                ":openAuthoringInTopWindow",
                                                                ":browserBackButtonUndo",
                                                                ":useGuest",
                                                                ":isGuestRedirectFromVizportal");

  static {
    // add the defaults here since they don't use this parser.
    s_knownOptions.addAll(Defaults.DEFAULT_KNOWN_OPTIONS_SHARE_IGNORE);
  }

  // These options can be specified, but we also parse and return unknown options.
  // The request parameters are parsed into a 'UserShowOptions' object.
  //
  // :render -- ignore this option
  // Bootstrap options. These options are forwarded to the client.
  // :bootstrapWhenNotified
  // :tabs
  // :toolbar
  // :animate_transition
  // :display_static_image
  // :display_spinner
  // :display_overlay
  // :display_share

  public static final boolean TOOLBAR_DEFAULT = true;

  /**
   * True only when toBool with default true yields false, so a value that makes toBool fall back
   * to its default never counts as no.
   */
  protected static boolean isNo(String s) {
    return !BooleanUtils.toBool(s, true);
  }

  /**
   * Mirror of isNo: with default false, a value counts as yes only when toBool positively yields
   * true.
   */
  protected static boolean isYes(String s) {
    return BooleanUtils.toBool(s, false);
  }

  public static UserShowOptions parse(SimpleParams params) {

    if (params == null) {
      throw new IllegalArgumentException("SimpleParams parameter cannot be null");
    }

    UserShowOptions result = new UserShowOptions();

    // Embedding precedence: :preview with any value forces embedded and preview; otherwise
    // :embedded decides, and only when it is absent does :embed, so :embedded=no with :embed=yes
    // leaves embedded false.
    if (params.containsKey(":preview")) {
      result.m_preview = true;
      result.m_embedded = true;
    } else if (params.containsKey(":embedded")) {
      result.m_embedded = isYes(params.get(":embedded"));
    } else {
      result.m_embedded = isYes(params.get(":embed"));
    }

    // Runs after the embedding choice so :from_wg always clears it, and because the display
    // options below are read only when embedded, they keep their defaults too.
    if (params.containsKey(":from_wg")) {
      result.m_embedded = false;
      result.m_fromWg = true;
    }

    if (isYes(params.get(":isGuestRedirectFromVizportal"))) {
      result.m_isGuestRedirectFromVizportal = true;
    }

    // Presence alone marks tabs as specified; only a no value disables them, so :tabs=yes is
    // specified but not disabled.
    if (params.containsKey(":tabs")) {
      result.m_disableTabsSpecified = true;
      if (isNo(params.get(":tabs"))) {
        result.m_disableTabs = true;
      }
    }
    if (params.containsKey(":disable_shared_sessions")) {
      result.m_disableSharedSessions = true;
    }
    if (isYes(params.get(":showShareOptions"))) {
      result.m_showShareOptions = true;
    }

    if (params.containsKey(":toolbar")) {
      result.m_toolbarSpecified = true;
      String s = params.get(":toolbar");
      // Example: :toolbar=h or hover shows the toolbar in hover mode; any other value goes through
      // toBool defaulting to true, and any value containing top also sets forceToolbarTop.
      if ("hover".equalsIgnoreCase(s) || "h".equalsIgnoreCase(s)) {
        result.m_toolbar = true;
        result.m_toolbarHover = true;
      } else {
        result.m_toolbar = BooleanUtils.toBool(s, true);
      }
      result.m_forceToolbarTop = Strings.nullToEmpty(s).toLowerCase().contains("top");
    }

    if (params.containsKey(":refresh")) {
      result.m_refresh = true;
    }

    if (params.containsKey(":revert")) {
      // A key present without a value gives an empty revert type rather than null, so null only
      // means the key was absent.
      result.m_revertType = Strings.nullToEmpty(params.get(":revert")).toLowerCase();
    }

    // Each option below passes its current field as the default, so a missing parameter leaves the
    // initial value, for example display_spinner stays true.
    if (result.m_embedded) {

      // don't override values unless it is explicitly specified

      result.m_displayStaticImage = BooleanUtils.toBool(params.get(":display_static_image"),
                                                        result.m_displayStaticImage);
      result.m_linkTarget = params.getString(":linktarget", result.m_linkTarget);
      result.m_displaySpinner = BooleanUtils.toBool(params.get(":display_spinner"),
                                                    result.m_displaySpinner);
      result.m_displayOverlay = BooleanUtils.toBool(params.get(":display_overlay"),
                                                    result.m_displayOverlay);
      result.m_displayShare = BooleanUtils.toBool(params.get(":display_share"),
                                                  result.m_displayShare);
      result.m_displayViewCount = BooleanUtils.toBool(params.get(":display_count"),
                                                      result.m_displayViewCount);
      result.m_animateTransition = BooleanUtils.toBool(params.get(":animate_transition"),
                                                       result.m_animateTransition);
    }

    // These are read whether or not the view is embedded; when a parameter is absent, the -1 or
    // null initial value is passed through as the default.
    result.m_urlPrefix = params.getString(":prefix", result.m_urlPrefix);
    result.m_isIpadApp = BooleanUtils.toBool(params.get("app"),
                                             result.m_isIpadApp);

    result.m_syncSession = params.getString(":sync_session", result.m_syncSession);

    result.m_filterTileSize = params.getInteger("filterTileSize", result.m_filterTileSize);

    result.m_highDpi = BooleanUtils.toBool(params.get(":highdpi"), result.m_highDpi);

    result.m_pixelRatio = params.getFloat(":pixelratio", result.m_pixelRatio);

    result.m_formatDataValueLocally = BooleanUtils.toBool(params.get("formatDataValueLocally"),
                                                          result.m_formatDataValueLocally);

    result.m_loadOrderID = params.getInteger(":loadOrderID", result.m_loadOrderID);

    result.m_apiID = params.getString(":apiID", result.m_apiID);

    result.m_reloadOnCustomViewSave = BooleanUtils.toBool(params.get(":reloadOnCustomViewSave"),
                                                          result.m_reloadOnCustomViewSave);

    // everything else in the map get put in the params section of the show string.

    StringBuilder sb = new StringBuilder();
    // Walks the parameters in the map's own iteration order, which is the order unknown parameters
    // appear in the result.
    for (Map.Entry<String, String> e : params.entrySet()) {
      if (s_knownOptions.contains(e.getKey())) {
        continue;
      }

      // session feature flags are special case :ff_SESSION_FEATURE_FLAG=true
      if (e.getKey().startsWith(":ff_")) {
        // Removes every :ff_ occurrence, so :ff_NewLayout becomes NewLayout, and stores the string
        // form of toBool's result as the value.
        String key = e.getKey().replace(":ff_", "");
        // We convert everything to a boolean
        result.m_sessionFeatureFlags.put(key, BooleanUtils.toBool(e.getValue()).toString());
        continue;
      }

      // Example: unknown foo=1 and bar with no value produce foo=1&bar=, each part encoded by
      // urlEncodeQueryParam; with no unknown parameters the string is empty rather than null.
      if (sb.length() > 0) {
        sb.append("&");
      }
      sb.append(EncodingUtils.urlEncodeQueryParam(e.getKey()));
      // unknown parameters are always written as key=value, even when the value is empty
      sb.append("=");
      if (e.getValue() != null) {
        sb.append(EncodingUtils.urlEncodeQueryParam(e.getValue()));
      }
    }
    result.m_unknownParams = sb.toString();

    return result;
  }

  private boolean m_animateTransition = true;
  private String m_apiID = "";
  private boolean m_checkpoint = false;
  private boolean m_disableSharedSessions = false;
  private boolean m_disableTabs = false;
  private boolean m_disableTabsSpecified = false;
  private boolean m_displayOverlay = true;
  private boolean m_displayShare = true;
  private boolean m_displaySpinner = true;
  private boolean m_displayStaticImage = false;
  private boolean m_displayViewCount = false;
  private boolean m_embedded = false;
  /**
   * Stays -1 when filterTileSize is absent; m_loadOrderID follows the same rule for :loadOrderID.
   */
  private int m_filterTileSize = -1;
  private boolean m_forceToolbarTop = false;
  /**
   * Boxed so null can mean the parameter was not supplied, as distinct from false; m_highDpi and
   * m_pixelRatio work the same way.
   */
  private Boolean m_formatDataValueLocally = null;
  private boolean m_fromWg = false;
  private Boolean m_highDpi = null;
  private boolean m_isIpadApp = false;
  private boolean m_isGuestRedirectFromVizportal = false;
  private String m_linkTarget = null;
  private int m_loadOrderID = -1;
  private Float m_pixelRatio = null;
  private boolean m_preview = false;
  private boolean m_reloadOnCustomViewSave = false;

  private boolean m_refresh = false;
  private String m_revertType = null;

  /**
   * Filled from :ff_ parameters during parse and handed out only through a read-only view.
   */
  private Map<String, String> m_sessionFeatureFlags = Maps.newHashMap();
  private boolean m_showShareOptions = false;
  private String m_syncSession = null;
  private boolean m_toolbar = true;
  private boolean m_toolbarHover = false;
  private boolean m_toolbarSpecified = false;

  /**
   * Set by parse to the encoded string of parameters that are neither in s_knownOptions nor :ff_
   * flags.
   */
  private String m_unknownParams = null;

  private String m_urlPrefix = null;
  private boolean m_useNewQuickFilters = false;

  /**
   * Private so instances are created only by parse.
   */
  private UserShowOptions() {
  }

  public String getApiID() {
    return m_apiID;
  }

  public int getFilterTileSize() {
    return m_filterTileSize;
  }

  public Boolean getFormatDataValueLocally() {
    return m_formatDataValueLocally;
  }

  /**
   * Boxes a primitive field, so unlike the other Boolean getters it never returns null.
   */
  public Boolean getReloadOnCustomViewSave() {
    return m_reloadOnCustomViewSave;
  }

  public Boolean getHighDpi() {
    return m_highDpi;
  }

  public String getLinkTarget() {
    return m_linkTarget;
  }

  public int getLoadOrderID() {
    return m_loadOrderID;
  }

  public Float getPixelRatio() {
    return m_pixelRatio;
  }

  public String getRevertType() {
    return m_revertType;
  }

  /**
   * Gives a unmodifiable map of all session feature flags and their values
   *
   * @return an unmodifiable map of all session feature flags and their values
   */
  public Map<String, String> getSessionFeatureFlags() {
    return Collections.unmodifiableMap(m_sessionFeatureFlags);
  }

  public String getSyncSession() {
    return m_syncSession;
  }

  public String getUnknownParams() {
    return m_unknownParams;
  }

  public String getUrlPrefix() {
    return m_urlPrefix;
  }

  public boolean isAnimateTransition() {
    return m_animateTransition;
  }

  public boolean isCheckpoint() {
    return m_checkpoint;
  }

  public boolean isDisableSharedSessions() {
    return m_disableSharedSessions;
  }

  public boolean isDisableTabs() {
    return m_disableTabs;
  }

  public boolean isDisableTabsSpecified() {
    return m_disableTabsSpecified;
  }

  public boolean isDisplayOverlay() {
    return m_displayOverlay;
  }

  public boolean isDisplayShare() {
    return m_displayShare;
  }

  public boolean isDisplaySpinner() {
    return m_displaySpinner;
  }

  public boolean isDisplayStaticImage() {
    return m_displayStaticImage;
  }

  public boolean isDisplayViewCount() {
    return m_displayViewCount;
  }

  public boolean isEmbedded() {
    return m_embedded;
  }

  public boolean isForceToolbarTop() {
    return m_forceToolbarTop;
  }

  public boolean isFromWg() {
    return m_fromWg;
  }

  public boolean isGuestRedirectFromVizportal() {
    return m_isGuestRedirectFromVizportal;
  }

  public boolean isIpadApp() {
    return m_isIpadApp;
  }

  public boolean isPreview() {
    return m_preview;
  }

  public boolean isRefresh() {
    return m_refresh;
  }

  public boolean isShowShareOptions() {
    return m_showShareOptions;
  }

  public boolean isToolbar() {
    return m_toolbar;
  }

  public boolean isToolbarHover() {
    return m_toolbarHover;
  }

  public boolean isToolbarSpecified() {
    return m_toolbarSpecified;
  }

  public boolean isUseNewQuickFilters() {
    return m_useNewQuickFilters;
  }
}
