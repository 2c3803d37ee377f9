package com.cylania.tw.config;

import jsinterop.annotations.JsType;

/**
 * The hosts and settings of one deployment of the broker: REST API, streamers, web apps and the
 * partner (IG) sites.
 */
@JsType
public interface TwEnvironment {

    /**
     * Base URL of the REST API; request paths are appended to it.
     */
    String getServiceUrl();

    /**
     * Websocket URL of the account streamer.
     */
    String getStreamerUrl();

    /**
     * STOMP websocket URL of the market-metrics streamer, and its login.
     */
    String getAncillaryStreamerUrl();

    String getAncillaryStreamerUsername();

    String getAncillaryStreamerPassword();

    /**
     * Base URL of symbol search and the research proxy; empty when the deployment has none.
     */
    String getVastUrl();

    String getFundamentalsUrl();

    String getWebBasedTradingUrl();

    String getBacktestingUrl();

    String getTastybotUrl();

    /**
     * Name of the content stack environment that content is read from.
     */
    String getContentStackEnvironment();

    String getTastyFxUrl();

    /**
     * Name of the environment the FX web page is told to use.
     */
    String getTastyFxEnvironment();

    /**
     * Web trading URL of the partner (IG) platform.
     */
    String getIgUrl();

    /**
     * Partner account management URL; an account id follows it directly.
     */
    String getIgManageUrl();

    /**
     * Service that turns a session token into web cookies; null when the deployment has none.
     */
    String getCookieAuthServiceUrl();

    /**
     * The dxLink URL to connect to, given the one the session received. Unchanged by default.
     */
    default String overrideDxLinkUrl(String dxLinkUrl) {
        return dxLinkUrl;
    }

    /**
     * The content stack delivery URL to call, given the one the code names. Unchanged by default.
     */
    default String overrideContentStackUrl(String contentStackUrl) {
        return contentStackUrl;
    }
}
