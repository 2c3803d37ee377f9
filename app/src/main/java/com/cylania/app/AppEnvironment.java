// The program's start (app/): the environment of one run, derived from the base URL it is given.
package com.cylania.app;

import com.cylania.tw.config.TwEnvironment;

/**
 * Every host as a path prefix of the one base URL the start is given (the stand-ins' layout: one
 * port, one prefix per host); websocket URLs use ws/wss in its place. The market-metrics login
 * comes from the settings tw.metrics.user and tw.metrics.password.
 */
public class AppEnvironment implements TwEnvironment {
    /**
     * Name the content stack and the FX web page are told for this environment.
     */
    public static final String NAME = "stubs";

    private final String http;
    private final String ws;
    private final String ancillaryUsername;
    private final String ancillaryPassword;

    public AppEnvironment(String baseUrl, String ancillaryUsername, String ancillaryPassword) {
        http = baseUrl.replaceAll("/+$", "");
        ws = http.replaceFirst("^http", "ws");
        this.ancillaryUsername = ancillaryUsername;
        this.ancillaryPassword = ancillaryPassword;
    }

    /**
     * The market-metrics login from the system properties, defaulting to the stand-ins' seed.
     */
    public static AppEnvironment fromSettings(String baseUrl) {
        return new AppEnvironment(baseUrl, System.getProperty("tw.metrics.user", "metrics-user"),
                System.getProperty("tw.metrics.password", "metrics-secret"));
    }

    @Override
    public String getServiceUrl() {
        return http + "/api/";
    }

    @Override
    public String getStreamerUrl() {
        return ws + "/streamer";
    }

    @Override
    public String getAncillaryStreamerUrl() {
        return ws + "/metrics";
    }

    @Override
    public String getAncillaryStreamerUsername() {
        return ancillaryUsername;
    }

    @Override
    public String getAncillaryStreamerPassword() {
        return ancillaryPassword;
    }

    @Override
    public String getVastUrl() {
        return http + "/vast/";
    }

    @Override
    public String getFundamentalsUrl() {
        return http + "/fundamentals/";
    }

    @Override
    public String getWebBasedTradingUrl() {
        return http + "/web/";
    }

    @Override
    public String getBacktestingUrl() {
        return http + "/web/backtesting/";
    }

    @Override
    public String getTastybotUrl() {
        return http + "/web/bot/";
    }

    @Override
    public String getContentStackEnvironment() {
        return NAME;
    }

    @Override
    public String getTastyFxUrl() {
        return http + "/web/fx/";
    }

    @Override
    public String getTastyFxEnvironment() {
        return NAME;
    }

    @Override
    public String getIgUrl() {
        return http + "/web/partner/";
    }

    @Override
    public String getIgManageUrl() {
        return http + "/web/partner/manage/";
    }

    @Override
    public String getCookieAuthServiceUrl() {
        return http + "/web/cookie-auth/";
    }

    /** The content stack's host becomes the /contentstack prefix; its path is kept. */
    @Override
    public String overrideContentStackUrl(String contentStackUrl) {
        return contentStackUrl.replaceFirst("^https?://[^/]+", http + "/contentstack");
    }
}
