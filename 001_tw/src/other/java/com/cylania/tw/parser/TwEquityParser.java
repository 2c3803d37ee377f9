/*
 * Reads an equity instrument from the response's data field into an Equity, holding each field in
 * its own local and then passing them all positionally to the Equity constructor. Three fields are
 * converted on the way: lendability through TwMarketMetricsParser, listed-market through
 * ListedMarket.fromCode, and underlying-product-type through Equity.UnderlyingProductType.parse.
 * The raw underlying-product-type string is kept alongside its parsed value, so both reach the
 * Equity.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Equity;
import com.cylania.trade.model.Lendability;
import com.cylania.trade.model.ListedMarket;

import java.math.BigDecimal;

/**
 * Parses the known fields of {@link Equity}
 */
public enum TwEquityParser {
    /**
     * The lone constant carries no state; all parsing happens in the static parse method.
     */
    $
    ;

    public static Equity parse(SourceHelper response) {
        // Every field below is read from the unwrapped data field, not from the response root.
        final SourceHelper helper = TwParseUtil.getDataField(response);

        final int id = helper.getInt("id");
        final boolean active = helper.getBoolean("active");
        final BigDecimal borrowRate = helper.getBigDecimal("borrow-rate");
        final boolean bypassManualReview = helper.getBoolean("bypass-manual-review");

        final String countryOfIncorporation = helper.getString("country-of-incorporation");

        final String cusip = helper.getString("cusip");
        final String description = helper.getString("description");
        final boolean isClosingOnly = helper.getBoolean("is-closing-only");
        final boolean isEtf = helper.getBoolean("is-etf");
        final boolean isFractionalQuantityEligible = helper.getBoolean("is-fractional-quantity-eligible");
        final boolean isFraudRisk = helper.getBoolean("is-fraud-risk");
        final boolean isIlliquid = helper.getBoolean("is-illiquid");
        final boolean isIndex = helper.getBoolean("is-index");
        final boolean isOptionsClosingOnly = helper.getBoolean("is-options-closing-only");
        final Lendability lendability = TwMarketMetricsParser.parseLendability(helper.getString("lendability"));
        final ListedMarket listedMarket = ListedMarket.fromCode(helper.getString("listed-market"));
        final String marketTimeInstrumentCollection = helper.getString("market-time-instrument-collection");
        final String shortDescription = helper.getString("short-description");
        final String streamerSymbol = helper.getString("streamer-symbol");
        final String symbol = helper.getString("symbol");
        final String underlyingProductTypeRaw = helper.getString("underlying-product-type");
        final Equity.UnderlyingProductType underlyingProductType = Equity.UnderlyingProductType.parse(underlyingProductTypeRaw);
        final boolean overnightTradingPermitted = helper.getBoolean("overnight-trading-permitted");

        // The constructor takes long runs of booleans and strings, so reordering these arguments
        // would silently swap fields instead of failing to compile.
        return new Equity(
                id,
                active,
                borrowRate,
                bypassManualReview,
                countryOfIncorporation,
                cusip,
                description,
                isClosingOnly,
                isEtf,
                isFractionalQuantityEligible,
                isFraudRisk,
                isIlliquid,
                isIndex,
                isOptionsClosingOnly,
                lendability,
                listedMarket,
                marketTimeInstrumentCollection,
                shortDescription,
                streamerSymbol,
                symbol,
                underlyingProductTypeRaw,
                underlyingProductType,
                overnightTradingPermitted
        );
    }
}
