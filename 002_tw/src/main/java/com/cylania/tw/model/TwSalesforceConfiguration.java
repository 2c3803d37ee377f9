/*
 * Immutable holder of four configuration strings fixed at construction.
 */
package com.cylania.tw.model;

import jsinterop.annotations.JsProperty;

public final class TwSalesforceConfiguration {
    private final String accessToken;
    private final String appId;
    private final String appEndpoint;
    private final String mid;

    public TwSalesforceConfiguration(String accessToken, String appId, String appEndpoint, String mid) {
        this.accessToken = accessToken;
        this.appId = appId;
        this.appEndpoint = appEndpoint;
        this.mid = mid;
    }
    
    /**
     * JsProperty exposes each getter to JavaScript as a read-only property named after the getter
     * without its get prefix, such as accessToken.
     */
    @JsProperty
    public String getAccessToken() {
        return accessToken;
    }

    @JsProperty
    public String getAppId() {
        return appId;
    }

    @JsProperty
    public String getAppEndpoint() {
        return appEndpoint;
    }
    
    @JsProperty
    public String getMid() {
        return mid;
    }
}
