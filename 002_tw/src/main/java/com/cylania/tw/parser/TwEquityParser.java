/*
 * Builds an Equity from a response by first unwrapping its data field through TwParseUtil and then
 * reading every attribute from that inner object. Plain values are read directly, while
 * lendability, listed market and underlying product type are mapped to their model types. The
 * aggregated trading sessions array is handed to TradingSessionsParser, and all values are then
 * passed positionally to the Equity constructor.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Equity;
import com.cylania.trade.model.Lendability;
import com.cylania.trade.model.ListedMarket;
import com.cylania.trade.model.TradingSession;

import java.math.BigDecimal;
import java.util.List;

/**
 * The single constant $ holds no state, and parsing goes through the static method.
 */
public enum TwEquityParser {
    $;

    public static Equity parse(SourceHelper response) {
        // Every field below is read from this unwrapped data object, not from the response root.
        SourceHelper helper = TwParseUtil.getDataField(response);

        int id = helper.getInt("id");
        boolean active = helper.getBoolean("active");
        BigDecimal borrowRate = helper.getBigDecimal("borrow-rate");
        boolean bypassManualReview = helper.getBoolean("bypass-manual-review");
        String countryOfIncorporation = helper.getString("country-of-incorporation");
        String cusip = helper.getString("cusip");
        String description = helper.getString("description");
        boolean isClosingOnly = helper.getBoolean("is-closing-only");
        boolean isEtf = helper.getBoolean("is-etf");
        boolean isFractionalQuantityEligible = helper.getBoolean("is-fractional-quantity-eligible");
        boolean isFraudRisk = helper.getBoolean("is-fraud-risk");
        boolean isIlliquid = helper.getBoolean("is-illiquid");
        boolean isIndex = helper.getBoolean("is-index");
        boolean isOptionsClosingOnly = helper.getBoolean("is-options-closing-only");
        // Lendability is mapped by TwMarketMetricsParser's helper, so it follows the same rules
        // used there rather than a parser of its own.
        Lendability lendability = TwMarketMetricsParser.parseLendability(helper.getString("lendability"));
        ListedMarket listedMarket = ListedMarket.fromCode(helper.getString("listed-market"));
        String marketTimeInstrumentCollection = helper.getString("market-time-instrument-collection");
        String shortDescription = helper.getString("short-description");
        String streamerSymbol = helper.getString("streamer-symbol");
        String symbol = helper.getString("symbol");
        // The raw product-type string is kept next to its parsed value, and both reach the Equity
        // constructor.
        String underlyingProductTypeRaw = helper.getString("underlying-product-type");
        Equity.UnderlyingProductType underlyingProductType = Equity.UnderlyingProductType.parse(underlyingProductTypeRaw);
        boolean overnightTradingPermitted = helper.getBoolean("overnight-trading-permitted");

        // Trading sessions come from the aggregated-trading-sessions array, not from a per-session
        // field.
        List<TradingSession> tradingSessions = TradingSessionsParser.parse(helper.getArray("aggregated-trading-sessions"));

        // Argument order must match the Equity constructor's parameter order. Many neighbouring
        // arguments are booleans or Strings, so swapping two of them would still compile but would
        // assign the wrong fields.
        return new Equity(id, active, borrowRate, bypassManualReview, countryOfIncorporation, cusip,
                description, isClosingOnly, isEtf, isFractionalQuantityEligible, isFraudRisk,
                isIlliquid, isIndex, isOptionsClosingOnly, lendability, listedMarket,
                marketTimeInstrumentCollection, shortDescription, streamerSymbol, symbol, underlyingProductTypeRaw,
                underlyingProductType, overnightTradingPermitted, tradingSessions);
    }
}
