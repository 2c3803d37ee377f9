/*
 * Supplies the fixed staging endpoints for each service the app talks to through TwEnvironment.
 * Every getter returns a constant, so repeated calls give equal values and nothing is read from
 * configuration at run time.
 */
package com.cylania.tw.config;

import jsinterop.annotations.JsType;

/**
 * The staging deployment. The ancillary streamer login is not part of the code and stays null.
 */
@JsType
public class TwStagingEnvironment implements TwEnvironment {

    @Override
    public String getServiceUrl() {
        // Base URL for API requests, ending in a slash like most URLs here.
        return "https://staging-api.broker.example/";
    }

    @Override
    public String getStreamerUrl() {
        // The only URL in this class without a trailing slash, so code joining a path to it cannot
        // assume a separator is already there.
        return "wss://staging-streamer.broker.example";
    }

    @Override
    public String getAncillaryStreamerUrl() {
        return "wss://staging-ancillary-streamer.broker.example/";
    }

    /**
     * Both ancillary credential getters return null, so any code that uses them must cope with a
     * missing login.
     */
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
        return "https://staging-vast.broker.example/";
    }

    @Override
    public String getFundamentalsUrl() {
        return "https://staging-fundamentals.broker.example/";
    }

    @Override
    public String getWebBasedTradingUrl() {
        return "https://staging-trade.broker.example/";
    }

    @Override
    public String getBacktestingUrl() {
        return "https://staging-backtesting.broker.example/";
    }

    @Override
    public String getTastybotUrl() {
        return "https://staging-bot.broker.example/";
    }

    /**
     * A plain environment name rather than a URL; the FX environment getter returns the same
     * value.
     */
    @Override
    public String getContentStackEnvironment() {
        return "staging";
    }

    @Override
    public String getTastyFxUrl() {
        return "https://staging-fx.broker.example/";
    }

    @Override
    public String getTastyFxEnvironment() {
        return "staging";
    }

    /**
     * The two partner URLs use a different host from the broker's own services.
     */
    @Override
    public String getIgUrl() {
        return "https://staging-trade.partner.example/";
    }

    @Override
    public String getIgManageUrl() {
        return "https://staging-manage.partner.example/";
    }

    @Override
    public String getCookieAuthServiceUrl() {
        return "https://staging-auth.broker.example/";
    }
}
