// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import com.cylania.net.RequestParameters;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

public final class URLUtil {

    private URLUtil() {
    }

    /**
     * base, then each part encoded as one path segment: ("http://h/v1", "a", "b/c") gives
     * "http://h/v1/a/b%2Fc".
     */
    public static String appendPartsToPath(String base, String... parts) {
        StringBuilder url = new StringBuilder(base.endsWith("/") ? base.substring(0, base.length() - 1) : base);
        for (String part : parts) {
            url.append('/').append(encode(part));
        }
        return url.toString();
    }

    /**
     * Percent-encodes value for a URL path segment or query (a space becomes %20).
     */
    public static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /**
     * Encodes value so that it can stand as a cookie value.
     */
    public static String encodeCookieValue(String value) {
        return encode(value);
    }

    /**
     * url with the parameters appended as an encoded query string.
     */
    public static String toQueryUrl(String url, RequestParameters params) {
        String query = params.getPairs().stream()
                .map(pair -> encode(pair.getName()) + "=" + encode(String.valueOf(pair.getValue())))
                .collect(Collectors.joining("&"));
        return query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
    }
}
