package com.elverel.model.vizql.util;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.elverel.core.Defaults;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.EncodingUtils;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.util.SessionSite;

import java.net.URL;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Utils for generating different types of links
 */
@Component
public final class LinkUtils {

    private IApp m_app;
    private ConfigurationSupportService m_configurationSupportService;

    @Autowired
    public LinkUtils(
            IApp app,
            ConfigurationSupportService configurationSupportService) {
        m_app = app;
        m_configurationSupportService = configurationSupportService;
    }

    /** Gets the server path (workbook/view or workbook/view/owner/customized_view) */
    public String getServerPath(
            Workbook workbook,
            View view,
            CustomizedView customizedView) {
        // A view without a sheet id has no server path; callers get an empty string, not a partial
        // path.
        if (StringUtils.isEmpty(view.getSheetId())) {
            return "";
        }
        StringBuilder sb = new StringBuilder(workbook.getRepositoryUrl())
            .append('/').append(view.getSheetId());
        if (customizedView != null) {
            User owner = customizedView.getCreator();
            if (owner != null) {
                // Active Directory auth uses the qualified name, so two owners with the same short
                // name in different domains get distinct paths.
                String ownerName = m_configurationSupportService.isActiveDirectoryAuth() ?
                        owner.getSystemUser().getQualifiedName() :
                        owner.getSystemUser().getName();
                // The owner name is URL-encoded, but an encoded '@' is turned back into a literal
                // '@' so qualified names like user@domain stay readable in the path.
                sb.append("/").append(EncodingUtils.urlEncode(ownerName).replace("%40", "@")).
                append("/").append(customizedView.getUrlId());
            }
        }
        return sb.toString();
    }

    /** Returns the full URL based on the given server path, this Host and the current
     *  request.
     *
     * @param path the server path to base the link on
     * @param requiredForLogin if HTTPS should be used when the request came in over HTTPS
     */
    public String getFullUrlForThisHost(String path, boolean requiredForLogin)
            throws Exception {
        // If SSL is on that takes precedence over any headers
        boolean protocolDefaultHttps = false;
        if(m_app.getBool("ssl.enabled")) {
            protocolDefaultHttps = true;
        }
        // If we aren't SSL enabled then check if we are running behind SSL
        if(requiredForLogin && !protocolDefaultHttps) {
            if("https".equalsIgnoreCase(State.getProtoHeader()) ||
                    "https".equalsIgnoreCase(State.getRequestProtocol())) {
                protocolDefaultHttps = true;
            }
        }

        // grab the base URL (host name and potentially port and context path)
        String host = State.getRequestHost();

        // ensure this is a valid base URL
        URL urlRef = new URL("http", host, "/");

        // now, the provided path should be relative to the base URL
        // (that is, it will start with '/' char)
        URL urlPath = new URL(urlRef, path);

        // next, we extract the relative path portion from the URL - this
        // consists of path, query and ref portions, excluding scheme and
        // authority
        String filePart = urlPath.getPath();
        if (urlPath.getQuery() != null) {
            filePart += "?" + urlPath.getQuery();
        }
        if (urlPath.getRef() != null) {
            filePart += "#" + urlPath.getRef();
        }
        String returnProtocol = "http";

        // HTTPS wins if SSL is configured, if the login request came in over HTTPS, or if the path
        // itself named https; plain http is used only when none of these hold.
        if (protocolDefaultHttps ||
                "https".equalsIgnoreCase(urlPath.getProtocol())) {
            returnProtocol = "https";
        }

        // new we construct the full URL incorporating protocol
        // and authority from the base URL, and then we combine
        // with the relative part
        URL returnUrl;
        // The port is taken from the resolved path, not from the host string. With no explicit
        // port (-1), the three-argument constructor leaves the scheme's default port implied.
        if (urlPath.getPort() == -1){
            returnUrl  = new URL(returnProtocol,
                                 urlRef.getHost(),
                                 filePart);
        } else {
            returnUrl = new URL(returnProtocol,
                    urlRef.getHost(),
                    urlPath.getPort(),
                    filePart);
        }
        return returnUrl.toString();
    }

    /**
     * Precedence is the forwarded proto header first, then the request's own protocol, then the
     * ssl.enabled setting. The result always ends in "://".
     */
    public String getRequestProtocol() {
        String protocol;
        if ("https".equalsIgnoreCase(State.getProtoHeader())) {
            protocol = "https://";
        } else if (State.getRequestProtocol() != null) {
            protocol = State.getRequestProtocol() + "://";
        } else {
            protocol = m_app.getBool("ssl.enabled") ?
                    "https://" :
                    "http://";
        }

        return protocol;
    }

    public String getLinkForBaseViewThumbnail(String repoUrl) {
        String host = State.getRequestHost();
        String protocol = getRequestProtocol();
        String port = State.getRequestPort();
        port = (port.isEmpty()) ? "" : (":" + port);
        return String.format("%s%s%s/thumb/views/%s",
                             protocol, host, port, repoUrl);
    }

    public String getLinkForStaticImage(View view, Workbook workbook, SharedView sharedView) {
        final boolean configuredForStaticImage = m_app.getBool("wgserver.staticimages.upload") ||
                m_app.getBool("wgserver.staticimages.save") ||
                m_app.getBool("wgserver.staticimages.simplified_upload");

        // Returns "" when no static-image mode is enabled or when the view or workbook is missing.
        if (null == view || null == workbook || !configuredForStaticImage) {
            return "";
        }

        String staticImagesUrlRoot = m_app.getString("wgserver.staticimages.url.root");
        // Static image links use the configured host rather than the current request host
        String host = m_app.getString("wgserver.staticimages.url.host");
        String port = m_app.getString("wgserver.staticimages.url.port");
        // Default ports are dropped, so a configured "80" adds nothing, while "8080" becomes
        // ":8080".
        port = (Strings.isNullOrEmpty(port) || Defaults.DEFAULT_PORTS.contains(port)) ? "" : (":" + port);
        String protocol = getRequestProtocol();
        String link = String.format("%s%s%s%s",
                protocol,
                host,
                port,
                staticImagesUrlRoot);

        // The subfolder is the first two characters of the repository URL. Math.min stops
        // substring from throwing on a repository URL shorter than two characters, e.g. "a" gives
        // "a/a/<sheet>/1_rss.png".
        final int repoUrlSubLength = Math.min(workbook.getRepositoryUrl().length(), 2);
        // A shared view's image is keyed by its GUID, bucketed by the GUID's first two characters;
        // otherwise it is keyed by workbook and sheet.
        final String imagePath = (null != sharedView) ?
                String.format("%s/%s/1_rss.png",
                        sharedView.getGuid().substring(0, 2),
                        sharedView.getGuid()) :
                String.format("%s/%s/%s/1_rss.png",
                        workbook.getRepositoryUrl().substring(0, repoUrlSubLength),
                        workbook.getRepositoryUrl(),
                        view.getSheetId());
        link = String.format("%s%s", link, imagePath);

        return link;
    }

    public String getLinkForShare(String serverPath) {
        // Without a request host no absolute link can be built, so an empty string is returned.
        if (State.getRequestHost() == null) {
            return "";
        }

        String base = String.format("%s/views/%s", SessionSite.getSiteNamespaceUrl(), serverPath);

        // create the entire query part of the url
        Map<String, String> params = Maps.newHashMap();
        params.put(":embed", "yes");
        // Request parameters are added after ":embed", so a request that sends ":embed" itself
        // overrides the default "yes".
        params.putAll(State.getRequestParams());
        // remove parameters that make no sense in embedded code
        if (m_configurationSupportService.isPublic()) {
            params.remove(":animate_transition");
            params.remove(":display_static_image");
            params.remove(":display_spinner");
            params.remove(":display_overlay");
        }
        // remove parameters that should not be carried over into share url's
        for (String option : Defaults.DEFAULT_KNOWN_OPTIONS_SHARE_IGNORE) {
            params.remove(option);
        }

        // Convert to, and return, a query string, e.g. "?Filter=Smith&:online=true"
        StringBuilder sb = new StringBuilder();
        // The first pair gets '?' and later pairs get '&'. With no parameters the query part is
        // empty. A HashMap is used, so parameter order is not fixed.
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append(
                String.format(
                    "%s=%s",
                    EncodingUtils.urlEncodeQueryParam(entry.getKey()),
                    EncodingUtils.urlEncodeQueryParam(entry.getValue())
                    ));
            first = false;
        }

        // Prepend protocol and port
        String port = State.getRequestPort();
        port = (port.isEmpty()) ? "" : (":" + port);
        String protocol = getRequestProtocol();
        return String.format("%s%s%s%s%s",
                               protocol,
                               State.getRequestHost(),
                               port,
                               base,
                               sb.toString());
    }

    /** @return the embed code / jumpback link for download. This is always the .twb version only. */
    public String getLinkForDownload( Workbook workbook ) {
        String protocol = getRequestProtocol();

        String id = EncodingUtils.urlEncode(workbook.getRepositoryUrl());
        String host = State.getRequestHost();
        String prefix = m_app.getString("gateway.prefix");
        // A non-empty gateway prefix gets a trailing '/', so the "workbooks/" segment can be
        // appended directly.
        prefix = prefix.isEmpty() ? "" : (prefix + "/");
        final String url = SessionSite.getSiteNamespaceUrl();
        if ( !Strings.isNullOrEmpty(url) ) {
            prefix = String.format("%s/%s", url, prefix);
        }
        // The final string always begins with '/', whether or not the site namespace URL or the
        // prefix started with one.
        if( !prefix.startsWith("/") ) {
            prefix = "/" + prefix;
        }
        String port = State.getRequestPort();
        port = (port.isEmpty()) ? "" : (":" + port);

        return String.format("%s%s%s%sworkbooks/%s.twb", protocol, host, port, prefix, id);
    }

}
