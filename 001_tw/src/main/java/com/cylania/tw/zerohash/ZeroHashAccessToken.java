package com.cylania.tw.zerohash;

/**
 * A short-lived token that opens a Zero Hash page for one permission.
 */
public final class ZeroHashAccessToken {

    private final String token;

    public ZeroHashAccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
