package com.elverel.core.controller;

import com.elverel.core.util.EncodingUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds redirect URLs that keep the site of the page a request came from.
 */
public final class RedirectUrlUtils {

    private RedirectUrlUtils() {
    }

    /**
     * Adds the site's URL name as parameter "site" to the URL when the route is a site's route,
     * that is when the pattern matches it; its third group is the site's URL name. Other routes
     * leave the URL as it is.
     */
    public static String appendSiteUrlNameFromRouteID(String url, String routeId, Pattern siteRoutePattern) {
        if (routeId == null) {
            return url;
        }
        Matcher matcher = siteRoutePattern.matcher(routeId);
        if (!matcher.matches()) {
            return url;
        }
        // Appends with "&" when the URL already has a query, for example "/views?x=1" becomes
        // "/views?x=1&site=sales". A pattern with fewer than three groups makes group(3) throw.
        return url + (url.contains("?") ? "&" : "?") + "site=" + EncodingUtils.urlEncode(matcher.group(3));
    }
}
