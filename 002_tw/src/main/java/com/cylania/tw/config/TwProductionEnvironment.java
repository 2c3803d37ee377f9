/*
 * Supplies the fixed hosts of production: every getter returns a constant or null, so an instance
 * holds no state and can be shared. It keeps the interface's default dxLink and content stack
 * overrides, so both URLs pass through unchanged.
 */
package com.cylania.tw.config;

import jsinterop.annotations.JsType;

/**
 * The production deployment. The ancillary streamer login is not part of the code and stays null.
 */
@JsType
public class TwProductionEnvironment implements TwEnvironment {

    @Override
    public String getServiceUrl() {
        return "https://api.broker.example/";
    }

    @Override
    public String getStreamerUrl() {
        return "wss://streamer.broker.example";
    }

    @Override
    public String getAncillaryStreamerUrl() {
        return "wss://ancillary-streamer.broker.example/";
    }

    @Override
    public String getAncillaryStreamerUsername() {
        return null;
    }

    @Override
    public String getAncillaryStreamerPassword() {
        return null;
    }

    @Override
    public String getVastUrl() {
        // Non-empty, so symbol search and the research proxy are available in this deployment.
        return "https://vast.broker.example/";
    }

    @Override
    public String getFundamentalsUrl() {
        return "https://fundamentals.broker.example/";
    }

    @Override
    public String getWebBasedTradingUrl() {
        return "https://trade.broker.example/";
    }

    @Override
    public String getBacktestingUrl() {
        return "https://backtesting.broker.example/";
    }

    @Override
    public String getTastybotUrl() {
        return "https://bot.broker.example/";
    }

    @Override
    public String getContentStackEnvironment() {
        return "production";
    }

    @Override
    public String getTastyFxUrl() {
        return "https://fx.broker.example/";
    }

    @Override
    public String getTastyFxEnvironment() {
        return "production";
    }

    @Override
    public String getIgUrl() {
        return "https://trade.partner.example/";
    }

    @Override
    public String getIgManageUrl() {
        // An account id is appended directly to this value, and the trailing slash makes that id
        // the final path segment.
        return "https://manage.partner.example/";
    }

    @Override
    public String getCookieAuthServiceUrl() {
        // Non-null, so in this deployment a session token can be exchanged for web cookies.
        return "https://auth.broker.example/";
    }
}
