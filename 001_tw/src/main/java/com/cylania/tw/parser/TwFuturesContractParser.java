/*
 * Converts one futures contract response into a FuturesContract, resolving symbols against the
 * supplied current date. parse reads product-level settings such as tick size, notional multiplier
 * and streamer code from the nested future-product object when it is present, and otherwise from
 * the contract itself. From these it derives the security, roll target, spread tick sizes,
 * price-step configurations and price formatters. Product codes listed in the switch statements
 * get fixed configurations and fractional formatters, while every other code gets ones built from
 * its decimal tick sizes. The option settings fall back to the underlying ones when the response
 * gives no option tick sizes.
 */
package com.cylania.tw.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.FuturesContract;
import com.cylania.trade.model.FuturesSecurity;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.FuturesContractSymbolUtil;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.trade.util.pricestep.BigDecimalPriceStepConfig;
import com.cylania.trade.util.pricestep.FuturesOptionPriceStepConfig;
import com.cylania.trade.util.pricestep.PriceStepConfig;
import com.cylania.trade.util.pricestep.PriceStepConfigUtil;
import com.cylania.util.DateHelper;
import com.cylania.util.FractionalPriceFormatter;
import com.cylania.util.NumberPriceFormatter;
import com.cylania.util.PriceFormatter;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tasty.common.Quantity;
import tasty.common.util.StringUtil;
import tasty.common.util.Tuple;

public enum TwFuturesContractParser {
    $
    ;

    public static FuturesContract parse(SourceHelper helper, Date now) {
        final String symbol = helper.get("symbol");
        final String productCode = helper.get("product-code");
        final double contractSize = helper.getDouble("contract-size");
        final SourceHelper futureProduct = helper.getChild("future-product");
        // Product-level fields come from future-product when it exists, and otherwise from the
        // contract object itself.
        final SourceHelper futureProductDetails = null == futureProduct ? helper : futureProduct;
        final String tickSize = futureProductDetails.getString("tick-size");
        // The tick size is built from its string form, so its exact scale is kept ("0.25" has
        // scale 2); a non-numeric value makes the constructor throw NumberFormatException.
        final BigDecimal tickSizeDecimal = new BigDecimal(tickSize);
        final Quantity notionalMultiplier = futureProductDetails.getQuantity("notional-multiplier");
        final double mainFraction = helper.getDouble("main-fraction");
        final double subFraction = helper.getDouble("sub-fraction");
        final double displayFactor = helper.getDouble("display-factor");
        final Date firstNoticeDate = parseFirstNoticeDate(helper);
        final Date lastTradeDate = parseLastTradeDate(helper);
        final Date expirationDate = parseExpirationDate(helper);
        final Date closingOnlyDate = helper.getDate("closing-only-date");
        final boolean isActiveMonth = helper.getBoolean("active-month");
        final boolean isClosingOnly = helper.getBoolean("is-closing-only");

        // The contract's own streamer-exchange-code takes precedence, and the product's value is
        // used only when the contract lacks one; the result feeds every symbol parse below.
        String streamerExchangeCode = helper.getString("streamer-exchange-code");
        if (null == streamerExchangeCode) {
            streamerExchangeCode = futureProductDetails.getString("streamer-exchange-code");
        }

        final FuturesSecurity security = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode(symbol, now, streamerExchangeCode);
        final FuturesContract.EtfEquivalent etfEquivalent = parseEtfEquivalent(helper.getChild("future-etf-equivalent"));
        final List<FuturesSecurity> rollTargets = parseRollTargets(helper, now, streamerExchangeCode);
        final Map<FuturesSecurity, String> spreadTickSizes = parseSpreadTickSizes(helper, now, streamerExchangeCode);
        final boolean isBackMonthFirstCalendarSymbol = helper.getBoolean("back-month-first-calendar-symbol");

        // A null tuple means no option tick sizes were given, and the constructor call then reuses
        // the underlying step config and formatter for options.
        final Tuple<PriceStepConfig, BigDecimal> optionPriceStepConfigTuple = toOptionPriceStepConfig(productCode, helper.getArray("option-tick-sizes"));
        final PriceStepConfig underlyingPriceStepConfig = toUnderlyingPriceStepConfig(productCode, subFraction, tickSizeDecimal);

        final PriceFormatter underlyingPriceFormatter = toUnderlyingPriceFormatter(productCode, tickSizeDecimal);
        final FuturesContract.ProductSubtype productSubtype = parseProductSubtype(helper);
        final boolean isEventContract = productSubtype.isEventContract();
        final String trueUnderlyingSymbol = helper.get("true-underlying-symbol");
        final FuturesSecurity trueUnderlyingSecurity;
        // Event contracts resolve a separate true underlying, from true-underlying-symbol when it
        // is present or else extracted from the contract's own security; any other contract is its
        // own true underlying.
        if (isEventContract) {
            if (null != trueUnderlyingSymbol) {
                trueUnderlyingSecurity = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode(trueUnderlyingSymbol, now, streamerExchangeCode);
            } else {
                trueUnderlyingSecurity = FuturesContractSymbolUtil.extractTrueUnderlyingSecurity(security, now, streamerExchangeCode);
            }
        } else {
            trueUnderlyingSecurity = security;
        }

        // Arguments are positional and must stay in FuturesContract's constructor order.
        return new FuturesContract(security, productCode, contractSize, tickSize, notionalMultiplier, mainFraction, subFraction, displayFactor, firstNoticeDate, lastTradeDate, expirationDate, closingOnlyDate, isActiveMonth, isClosingOnly, etfEquivalent, streamerExchangeCode, rollTargets, spreadTickSizes, isBackMonthFirstCalendarSymbol, underlyingPriceStepConfig, null == optionPriceStepConfigTuple ? underlyingPriceStepConfig : optionPriceStepConfigTuple.getFirst(), underlyingPriceFormatter, null == optionPriceStepConfigTuple ? underlyingPriceFormatter : toOptionPriceFormatter(productCode, tickSizeDecimal, optionPriceStepConfigTuple.getSecond()), productSubtype, trueUnderlyingSecurity);
    }

    @NonNull
    private static FuturesContract.ProductSubtype parseProductSubtype(SourceHelper helper) {
        final SourceHelper futureProduct = helper.getChild("future-product");
        // Without a future-product object the subtype is NONE, which parse then checks with
        // isEventContract.
        return null == futureProduct ?
                FuturesContract.ProductSubtype.NONE :
                FuturesContract.ProductSubtype.parse(futureProduct.get("product-subtype"));
    }

    @NonNull
    private static PriceFormatter toUnderlyingPriceFormatter(String productCode, BigDecimal tickSizeDecimal) {
        switch (productCode) {
            case "ZB":
            case "UB":
                return FractionalPriceFormatter.U_32;
            case "ZN":
            case "TN":
                return FractionalPriceFormatter.U_32_2;
            case "ZF":
                return FractionalPriceFormatter.U_32_4;
            case "ZT":
                return FractionalPriceFormatter.U_32_8;
        }

        // Codes outside the switch fall through to a formatter chosen from the underlying tick
        // size.
        return NumberPriceFormatter.determinePriceFormatterFromPriceStep(tickSizeDecimal);
    }

    @NonNull
    private static PriceFormatter toOptionPriceFormatter(String productCode, BigDecimal underlyingSizeDecimal, BigDecimal optionTickSizeDecimal) {
        switch (productCode) {
            case "ZB":
            case "UB":
                return FractionalPriceFormatter.OPT_0;
            case "ZN":
            case "TN":
                return FractionalPriceFormatter.OPT_2;
            case "ZF":
                return FractionalPriceFormatter.OPT_4;
            case "ZT":
                return FractionalPriceFormatter.OPT_8;
        }

        // Uses the option tick size from the tuple's second value, falling back to the underlying
        // tick size when that is null.
        return NumberPriceFormatter.determinePriceFormatterFromPriceStep(null == optionTickSizeDecimal ? underlyingSizeDecimal : optionTickSizeDecimal);
    }

    @NonNull
    public static PriceStepConfig toUnderlyingPriceStepConfig(String productCode, double subFraction, BigDecimal tickSizeDecimal) {
        switch (productCode) {
            case "ZB":
            case "UB":
                return PriceStepConfigUtil.BOND_FUTURE_BASE_32;
            case "ZN":
            case "TN":
                return PriceStepConfigUtil.BOND_FUTURE_BASE_64;
            case "ZF":
                return PriceStepConfigUtil.BOND_FUTURE_BASE_128;
            case "ZT":
                return PriceStepConfigUtil.BOND_FUTURE_BASE_256;
        }

        // Every other code gets a step config built from its decimal tick size.
        return new BigDecimalPriceStepConfig(tickSizeDecimal);
    }

    @Nullable
    public static Tuple<PriceStepConfig, BigDecimal> toOptionPriceStepConfig(String productCode, SourceArrayHelper optionTickSizesHelper) {
        // For the listed codes the option-tick-sizes array is not read at all, and the tuple's
        // second value is null.
        switch (productCode) {
            case "ZB":
            case "UB":
            case "ZN":
            case "TN":
                return Tuple.of(PriceStepConfigUtil.BOND_FUTURE_BASE_64, null);
            case "ZF":
            case "ZT":
                return Tuple.of(PriceStepConfigUtil.BOND_FUTURE_BASE_128, null);
        }

        // No entries returns null, one entry gives a single fixed step, and two entries give a
        // threshold-based step: the first entry supplies the threshold price and the step below
        // it, the second the step above it.
        switch (optionTickSizesHelper.length()) {
            case 0:
                return null;
            case 1:
                final String tickSize = optionTickSizesHelper.getChild(0).get("value");
                final BigDecimal tickSizeDecimal = new BigDecimal(tickSize);
                return Tuple.of(new BigDecimalPriceStepConfig(tickSizeDecimal), tickSizeDecimal);
            case 2:
                final SourceHelper thresholdEntry = optionTickSizesHelper.getChild(0);
                final SourceHelper aboveEntry = optionTickSizesHelper.getChild(1);

                final double thresholdPrice = thresholdEntry.getDouble("threshold");
                final BigDecimal belowThresholdStep = new BigDecimal(thresholdEntry.get("value"));
                final BigDecimal aboveThresholdStep = new BigDecimal(aboveEntry.get("value"));
                // "0.05" (scale 2) against "0.1" (scale 1) picks "0.05"; when the scales are
                // equal, the above-threshold step is taken.
                return Tuple.of(
                        new FuturesOptionPriceStepConfig(thresholdPrice, belowThresholdStep, aboveThresholdStep),
                        // take whichever step has the higher scale
                        belowThresholdStep.scale() > aboveThresholdStep.scale() ? belowThresholdStep : aboveThresholdStep
                );
        }

        // Three or more entries are not supported and throw.
        throw new UnsupportedOperationException("Unable to handle option-tick-sizes of length " + optionTickSizesHelper.length());
    }

    static Date parseExpirationDate(SourceHelper helper) {
        final Date date = helper.getDate("expiration-date");
        // A missing expiration-date stays null and is not normalized.
        if (null == date) {
            return null;
        }

        // normalize to the start of the trading day
        return new DateHelper(date).setToStartOfTradingTime().toDate();
    }

    static Date parseLastTradeDate(SourceHelper helper) {
        return parseDate(helper, "last-trade-date");
    }

    static Date parseFirstNoticeDate(SourceHelper helper) {
        return parseDate(helper, "first-notice-date");
    }

    private static Date parseDate(SourceHelper helper, String key) {
        final String raw = helper.get(key);
        // Raw values that StringUtil.isPresent rejects yield null before any date parsing is
        // tried.
        if (!StringUtil.isPresent(raw)) {
            return null;
        }

        // the value may be either a date or a date-time
        return raw.contains("T") ? helper.getDateTime(key) : helper.getDate(key);
    }

    public static FuturesContract.EtfEquivalent parseEtfEquivalent(SourceHelper child) {
        if (null == child) {
            return null;
        }

        final String symbol = child.get("symbol");
        // The ETF symbol goes through TwSymbolUtil rather than the futures symbol parser, so no
        // date or streamer code is involved.
        final Security security = TwSymbolUtil.INSTANCE.parse(symbol);
        final double shareQuantity = child.getDouble("share-quantity");

        return new FuturesContract.EtfEquivalent(security, shareQuantity);
    }

    private static List<FuturesSecurity> parseRollTargets(SourceHelper helper, Date now, String streamerCode) {
        final String rollTargetSymbol = helper.get("roll-target-symbol");
        // There is at most one roll target: the list is empty when roll-target-symbol is absent or
        // does not parse to a security.
        if (null == rollTargetSymbol) {
            return Collections.emptyList();
        }

        FuturesSecurity rollTargetSecurity = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode(rollTargetSymbol, now, streamerCode);
        if (null == rollTargetSecurity) {
            return Collections.emptyList();
        }

        return Collections.singletonList(rollTargetSecurity);
    }

    private static Map<FuturesSecurity, String> parseSpreadTickSizes(SourceHelper helper, Date now, String streamerExchangeCode) {
        final SourceArrayHelper arrayHelper = helper.getArray("spread-tick-sizes");
        final int length = arrayHelper.length();
        // Each entry's symbol is parsed into a FuturesSecurity key, and when two entries resolve
        // to equal securities the later value replaces the earlier one; the map is wrapped as
        // unmodifiable before it is returned.
        Map<FuturesSecurity, String> spreadTickSizes = new HashMap<>(length);
        for (int i = 0; i < length; i++) {
            final SourceHelper child = arrayHelper.getChild(i);
            final String symbol = child.get("symbol");
            final String value = child.get("value");
            final FuturesSecurity futuresSecurity = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode(symbol, now, streamerExchangeCode);
            spreadTickSizes.put(futuresSecurity, value);
        }

        return Collections.unmodifiableMap(spreadTickSizes);
    }
}
