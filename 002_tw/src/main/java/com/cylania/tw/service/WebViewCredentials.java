/*
 * Builds the session cookie a web view needs: the factory reduces a service URL to its host for
 * the domain, encodes the session token as the value, and sets expiry one day after the given
 * creation time. Instances are immutable, and every instance uses the same cookie name.
 */
package com.cylania.tw.service;

import com.cylania.util.URLUtil;

public class WebViewCredentials {

    public static final String SESSION_COOKIE_NAME = "__Host-Http-tt_session";
    public static final String COOKIE_AUTH_STORAGE_KEY = "use_cookie_auth";
    public static final String COOKIE_AUTH_STORAGE_VALUE = "true";
    /**
     * One day: 24 × 60 × 60 × 1000.
     */
    static final long COOKIE_LIFETIME_MILLIS = 86400000L;

    private final String cookieDomain;
    private final String cookieValue;
    private final long expirationTimeMillis;

    private WebViewCredentials(String cookieDomain, String cookieValue, long expirationTimeMillis) {
        this.cookieDomain = cookieDomain;
        this.cookieValue = cookieValue;
        this.expirationTimeMillis = expirationTimeMillis;
    }

    public static WebViewCredentials forServiceUrl(final String serviceUrl, final String sessionToken, final long createdAtMillis) {
        // Expiry counts from the caller's createdAtMillis, not the clock; createdAt 1,000 gives
        // 86,401,000.
        return new WebViewCredentials(toHost(serviceUrl), URLUtil.encodeCookieValue(sessionToken), createdAtMillis + COOKIE_LIFETIME_MILLIS);
    }

    public String getCookieDomain() {
        return this.cookieDomain;
    }

    public String getCookieName() {
        return SESSION_COOKIE_NAME;
    }

    public String getCookieValue() {
        return this.cookieValue;
    }

    public long getExpirationTimeMillis() {
        return this.expirationTimeMillis;
    }

    // Strips the scheme and path, leaving only the host part of the URL
    private static String toHost(final String serviceUrl) {
        final int separator = serviceUrl.indexOf("://");
        final String rest = separator < 0 ? serviceUrl : serviceUrl.substring(separator + 3);
        final int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }
}
