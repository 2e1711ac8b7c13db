/*
 * Builds URLs and HTML tags for static JavaScript, CSS and other assets, and resolves where those
 * assets sit on disk. getStaticAssetComponent turns the native build version into a cached
 * directory name such as v_base. getStaticAssetPrefix combines the request's protocol, host and
 * port (or a configured asset host), a URL root and that component, and getContentUrl joins the
 * prefix to a resource path; the tag builders wrap getContentUrl. Request details come from the
 * static State accessors, so the prefix and tag methods need request State to be populated. The
 * asset host, SSL flag and URL root are set through setters after construction.
 */
package com.elverel.controller.vizql.util;

import com.google.common.base.Strings;
import com.elverel.core.configuration.IApp;
import com.elverel.model.vizql.util.State;
import com.elverel.nativeapi.dll.NativeApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * This class encapsulates the logic of retrieving javascript and css static files from
 * various versions, and/or the appropriate path when using CDN or other sources.
 *
 */
public final class StaticAssets {

  /**
   * Host serving assets from another origin; when non-empty, xdomainActive is true, content URLs
   * become fully qualified against it and scripts get the .xd.js variant.
   */
  private String m_assetHost;
  /**
   * Compared case-insensitively with "true" and only consulted when the request has neither an
   * https forwarded header nor a request protocol.
   */
  private String m_sslEnabled;
  /**
   * URL root placed between host and version component; null means /vizql, and a missing leading
   * slash is added.
   */
  private String m_cdnUrlPrefix;
  /**
   * Filled on the first call to getStaticAssetComponent and reused afterwards, so later
   * configuration changes are not picked up.
   */
  private String m_staticAssetComponent;
  private IApp m_app;

  @Autowired
  public StaticAssets(IApp app) {
    m_app = app;
  }

  private static final Pattern PROTOCOL_PATTERN = Pattern.compile("^[-a-z]+://");

  public boolean xdomainActive() {
    return !Strings.isNullOrEmpty(getAssetHost());
  }

  public String getStaticAssetComponent() {
    if (m_staticAssetComponent == null) {
      String compiledVersionString = NativeApi.GetAppBuildVersion();
      // Expects at least four dot-separated numeric parts; fewer parts or a non-number makes the
      // parsing below throw.
      String[] pieces = compiledVersionString.split("\\.");

      // Use a versioned component when any of the minor version parts is non-zero,
      // unless versioning is switched off by configuration.

      boolean isInstalled = Integer.parseInt(pieces[1]) != 0;

      boolean ignoreVersion = m_app.getBool("static_assets.ignore_version");
      isInstalled |= Integer.parseInt(pieces[2]) != 0;
      isInstalled |= Integer.parseInt(pieces[3]) != 0;

      if (!isInstalled || ignoreVersion) {
        m_staticAssetComponent = "v_base";
      } else {
        StringBuilder sb = new StringBuilder();
        sb.append("v_");
        for (String piece : pieces) {
          sb.append(piece);
        }
        m_staticAssetComponent = sb.toString();
      }
    }
    return m_staticAssetComponent;
  }

  public String getStaticAssetPrefix(boolean fullyQualified, boolean withUrlPrefix) {

    /*
     * Prefer the forwarded protocol header when it says https, then the request protocol,
     * and fall back to the SSL setting.
     */
    String protocol;
    if ("https".equalsIgnoreCase(State.getProtoHeader())) {
      protocol = "https://";
    } else if (State.getRequestProtocol() != null) {
      protocol = State.getRequestProtocol() + "://";
    } else {
      protocol = Boolean.TRUE.toString().equalsIgnoreCase(getSslEnabled())
          ? "https://"
          : "http://";
    }

    String port = "";

    // Only add the port when the request specifies one.
    if (!State.getRequestPort().isEmpty()) {
      port = ":" + State.getRequestPort();
    }

    String urlPrefix = String.format("%s%s%s", protocol, State.getRequestHost(),
        port);

    String relativeUrlRoot = getCdnUrlPrefix();
    relativeUrlRoot = (relativeUrlRoot == null) ? "/vizql" : relativeUrlRoot;
    if(!relativeUrlRoot.startsWith("/")) {
      relativeUrlRoot = "/" + relativeUrlRoot;
    }

    String cdnUrl = xdomainActive() ? getAssetHost() : urlPrefix;
    cdnUrl = (!cdnUrl.isEmpty() && !PROTOCOL_PATTERN.matcher(cdnUrl).find()) ? protocol + cdnUrl
        : cdnUrl; // avoid double prefix
    String staticAssetComponent = getStaticAssetComponent();
    if (!staticAssetComponent.isEmpty() && (cdnUrl.isEmpty() || !relativeUrlRoot.endsWith("/"))) {
      staticAssetComponent = "/" + staticAssetComponent;
    }
    // The flags only drop parts from the output, so with both false and the default root the
    // result is just /v_base.
    return String.format("%s%s%s", fullyQualified ? cdnUrl : "", withUrlPrefix ? relativeUrlRoot : "",
        staticAssetComponent);
  }

  public String getStaticAssetPrefix(boolean fullyQualified) {
    return getStaticAssetPrefix(fullyQualified, true);
  }

  public String getContentUrl(String res, boolean withUrlPrefix) {
    // A resource starting with http in any case is used unchanged as an absolute URL; otherwise
    // the prefix is fully qualified only when an asset host is set.
    boolean fullyQualified = res != null && res.toLowerCase().startsWith("http");
    String assetPrefix = fullyQualified ? "" : getStaticAssetPrefix(xdomainActive(), withUrlPrefix);

    StringBuilder prefix = new StringBuilder(assetPrefix);

    // added this check because prefix already has a slash most of the time
    String resource = Strings.nullToEmpty(res);
    // Example: prefix /vizql/v_base and resource app.css give /vizql/v_base/app.css; a null
    // resource becomes empty and leaves /vizql/v_base/.
    if (!resource.startsWith("/") && (prefix.length() > 0)
        && (prefix.charAt(prefix.length() - 1) != '/')) {
      prefix.append("/");
    }
    return prefix.append(resource).toString();
  }

  public String getContentUrl(String res) {
    return getContentUrl(res, true);
  }

  public String getXDomainJavascriptTag(String... sources) {
    StringBuilder sb = new StringBuilder();
    for (String src : sources) {
      // Cuts at the first .js occurrence, so lib/app.js becomes lib/app.xd.js, and a name without
      // .js simply gets .xd.js appended.
      String url = xdomainActive() ? src.split(Pattern.quote(".js"))[0] + ".xd.js" : src;
      sb.append(getJavascriptTag(url));
      sb.append("\n");
    }

    return sb.toString();
  }

  public String getJavascriptTag(String res) {
    return String.format("<script type=\"text/javascript\" src=\"%s\"></script>", getContentUrl(res));
  }

  public String getCSSTag(String res, boolean withUrlPrefix) {
    return String.format("<link href=\"%s\" media=\"screen\" rel=\"Stylesheet\" type=\"text/css\" />",
        getContentUrl(res, withUrlPrefix));
  }

  public String getCSSTag(String res) {
    return getCSSTag(res, true);
  }

  public String getAssetHost() {
    return Strings.nullToEmpty(m_assetHost);
  }

  public void setAssetHost(String assetHost) {
    m_assetHost = assetHost;
  }

  public String getSslEnabled() {
    return m_sslEnabled;
  }

  public void setSslEnabled(String sslEnabled) {
    m_sslEnabled = sslEnabled;
  }

  public String getCdnUrlPrefix() {
    return m_cdnUrlPrefix;
  }

  public void setCdnUrlPrefix(String cdnUrlPrefix) {
    m_cdnUrlPrefix = cdnUrlPrefix;
  }

  public boolean vizqlStaticAssetExists(String staticAssetPath) {
    String fullPathStr = getVizqlStaticAssetFullPath(staticAssetPath);
    if (fullPathStr != null) {
      Path fullPath = Paths.get(fullPathStr);
      return Files.isRegularFile(fullPath) && Files.exists(fullPath);
    }
    return false;
  }

  public String getVizqlStaticAssetFullPath(String staticAssetPath) {
    String vizqlPublicDir = m_app.getString("vizqlserver.public.dir");
    // Returns null when the public directory is not configured, which vizqlStaticAssetExists
    // reports as false.
    if (vizqlPublicDir != null) {
      // path is something like:
      // vizqlserver.public.dir + "/v_1.0.0/images/share/facebook.png"
      // or
      // vizqlserver.public.dir + "/v_1.0.0/icons.svg"
      String staticAssetPrefix = getStaticAssetPrefix(false, false);
      // Example: public dir /srv/public and asset icons.svg give /srv/public/v_base/icons.svg,
      // because the prefix built with both flags false is only the slash and component.
      return vizqlPublicDir + staticAssetPrefix + "/" + staticAssetPath;
    }
    return null;
  }

  /**
   * HashMap with chaining helpers; add and reset return the same map, so calls can be strung
   * together as in getOptions().add(k, v).add(k2, v2).
   */
  public static final class Options<K, V> extends HashMap<K, V> {

    public Options<K, V> add(K key, V value) {
      super.put(key, value);
      return this;
    }

    public Options<K, V> reset() {
      super.clear();
      return this;
    }

    public static <K, V> Options<K, V> getOptions() {
      return new Options<K, V>();
    }
  }

}
