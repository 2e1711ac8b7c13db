package com.elverel.core.util;

import org.springframework.stereotype.Component;

/**
 * The URL of a web data connector from its connection attributes. A connector given by a full URL
 * ("https://host/wdc/" and script "x.html") lives elsewhere; one given by a path only ("/wdc/")
 * is served by this server, and its URL gets the scheme, server and port of the connection when
 * it is used.
 */
@Component
public class WebDataConnectorHelper {

    /**
     * @return the connector's URL as far as the attributes tell it: path and script name joined,
     *         without scheme and host for a connector of this server; null without path and
     *         script
     */
    public String getUrlFormat(String path, String scriptName) {
        if (path == null && scriptName == null) {
            return null;
        }
        String p = path == null ? "" : path;
        String s = scriptName == null ? "" : scriptName;
        // A slash is added only when neither side has one: "/wdc" and "x.html" give "/wdc/x.html".
        // When both sides have one, both are kept.
        if (!p.isEmpty() && !s.isEmpty() && !p.endsWith("/") && !s.startsWith("/")) {
            p = p + "/";
        }
        // With only one of the two given, that one is returned unchanged.
        return p + s;
    }

    /**
     * @return the full URL: the format as it is when it already names a host, else the format
     *         behind channel://server[:port] (channel "http" when not given)
     */
    public String getUrl(String format, String channel, String server, String port) {
        // "://" anywhere in the format counts as naming a host.
        if (format == null || format.contains("://")) {
            return format;
        }
        StringBuilder url = new StringBuilder(channel == null || channel.isEmpty() ? "http" : channel);
        url.append("://").append(server);
        if (port != null && !port.isEmpty()) {
            url.append(':').append(port);
        }
        // Adds a slash so a format without a leading one does not run into the server name or
        // port.
        if (!format.startsWith("/")) {
            url.append('/');
        }
        return url.append(format).toString();
    }

    /**
     * @return whether the connector is served by this server, that is its path names no host
     */
    public boolean isWebDataConnectorLocal(String path, String scriptName) {
        String url = getUrlFormat(path, scriptName);
        // Without a path and a script name, the connector is not local.
        return url != null && !url.contains("://");
    }
}
