/*
 * Builds and edits URLs for a web view. webAppUrl joins a base URL and a route onto app.html,
 * hideNavigation and showNavigation add or strip the hide-navigation=true flag, and origin reduces
 * a URL to scheme, host and optional port. All methods are static on a one-constant enum and share
 * no state.
 */
package com.cylania.tw.util;

import java.net.URI;

import tasty.common.util.StringUtil;

public enum WebViewUrl {
    $;

    static final String HIDE_NAVIGATION = "hide-navigation=true";
    static final String APP_PAGE = "app.html";

    public static String webAppUrl(String baseUrl, String route) {
        // Base "b" or "b/" with route "/#r" or "#r" both give "b/app.html#r".
        String root = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        String hashRoute = route.startsWith("/") ? route.substring(1) : route;
        return root + APP_PAGE + hashRoute;
    }

    public static String hideNavigation(String url) {
        if (!StringUtil.isPresent(url)) {
            return url;
        }
        int fragmentStart = url.indexOf('#');
        // When there is a '#', only the fragment is checked, and the flag lands after it. For
        // example, "a?x=1#/p" becomes "a?x=1#/p?hide-navigation=true".
        String routed = fragmentStart < 0 ? url : url.substring(fragmentStart);
        if (routed.contains("?" + HIDE_NAVIGATION) || routed.contains("&" + HIDE_NAVIGATION)) {
            return url;
        }
        return url + (routed.indexOf('?') < 0 ? "?" : "&") + HIDE_NAVIGATION;
    }

    public static String showNavigation(String url) {
        if (!StringUtil.isPresent(url)) {
            return url;
        }
        // "&flag" goes first. Then "?flag&" collapses to "?" so the next parameter keeps a '?',
        // and finally a lone "?flag" is removed.
        return url.replace("&" + HIDE_NAVIGATION, "")
                .replace("?" + HIDE_NAVIGATION + "&", "?")
                .replace("?" + HIDE_NAVIGATION, "");
    }

    public static String origin(String url) {
        if (!StringUtil.isPresent(url)) {
            return null;
        }
        try {
            // Malformed input makes URI.create throw, which returns null like a missing scheme or
            // host. getPort gives -1 when no port is present, so the port is then left out.
            URI uri = URI.create(url);
            if (null == uri.getScheme() || null == uri.getHost()) {
                return null;
            }
            int port = uri.getPort();
            return uri.getScheme() + "://" + uri.getHost() + (port < 0 ? "" : ":" + port);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
