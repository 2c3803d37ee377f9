// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.util.List;

/**
 * A trading session an instrument trades in, with its option eligibility rules.
 */
public class TradingSession {
    private final SessionKind kind;
    private final List<OptionEligibility> optionEligibilities;

    public TradingSession(SessionKind kind, List<OptionEligibility> optionEligibilities) {
        this.kind = kind;
        this.optionEligibilities = optionEligibilities;
    }

    public SessionKind getKind() {
        return kind;
    }

    public List<OptionEligibility> getOptionEligibilities() {
        return optionEligibilities;
    }
}
