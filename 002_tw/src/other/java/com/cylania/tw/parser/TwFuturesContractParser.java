/*
 * Builds a FuturesContract from a source object, resolving its own symbol and related symbols
 * (roll target, spread legs, true underlying) into FuturesSecurity values against a
 * caller-supplied current date and one streamer exchange code. Tick size and notional multiplier
 * come from the nested future-product object when present and otherwise from the contract object
 * itself; the product subtype is read only from future-product. Price step configs and price
 * formatters are chosen by product code: ZB, UB, ZN, TN, ZF and ZT get fixed constants, while
 * other codes derive them from the tick size and the option-tick-sizes array. When that array
 * yields no option config, the option step config and formatter reuse the underlying ones.
 */
package com.cylania.tw.parser;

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
import com.cylania.trade.util.pricestep.MultiThresholdPriceStepConfig;
import com.cylania.trade.util.pricestep.PriceStepConfig;
import com.cylania.trade.util.pricestep.PriceStepConfigUtil;
import com.cylania.util.DateHelper;
import com.cylania.util.FractionalPriceFormatter;
import com.cylania.util.NumberPriceFormatter;
import com.cylania.util.PriceFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tasty.common.Quantity;
import tasty.common.util.StringUtil;
import tasty.common.util.Tuple;

/**
 * The lone constant $ carries no fields; all parsing goes through static methods.
 */
public enum TwFuturesContractParser {
    $;

    public static FuturesContract parse(SourceHelper helper, Date now) {
        String symbol = helper.get("symbol");
        String productCode = helper.get("product-code");
        double contractSize = helper.getDouble("contract-size");

        SourceHelper futureProduct = (SourceHelper) helper.getChild("future-product");
        // Without a nested future-product object, product-level fields such as tick size are
        // looked up on the contract object itself.
        SourceHelper futureProductDetails = (null == futureProduct ? helper : futureProduct);

        String tickSize = futureProductDetails.getString("tick-size");
        // tick-size must be present and numeric: a null string makes the BigDecimal constructor
        // throw NullPointerException, and a malformed one throws NumberFormatException.
        BigDecimal tickSizeDecimal = new BigDecimal(tickSize);
        Quantity notionalMultiplier = futureProductDetails.getQuantity("notional-multiplier");
        double mainFraction = helper.getDouble("main-fraction");
        double subFraction = helper.getDouble("sub-fraction");
        double displayFactor = helper.getDouble("display-factor");
        Date firstNoticeDate = parseFirstNoticeDate(helper);
        Date lastTradeDate = parseLastTradeDate(helper);
        Date expirationDate = parseExpirationDate(helper);
        Date closingOnlyDate = helper.getDate("closing-only-date");
        boolean activeMonth = helper.getBoolean("active-month");
        boolean closingOnly = helper.getBoolean("is-closing-only");
        // The contract's own streamer-exchange-code takes priority, and the product-level value is
        // used only when the contract has none.
        String streamerExchangeCode = helper.getString("streamer-exchange-code");
        if (null == streamerExchangeCode)
            streamerExchangeCode = futureProductDetails.getString("streamer-exchange-code");
        // The same now and resolved streamer code are passed to every symbol parse in this class,
        // so all derived securities share one reference date and exchange code.
        FuturesSecurity security = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode(symbol, now, streamerExchangeCode);
        FuturesContract.EtfEquivalent etfEquivalent = parseEtfEquivalent((SourceHelper) helper.getChild("future-etf-equivalent"));
        List<FuturesSecurity> rollTargets = parseRollTargets(helper, now, streamerExchangeCode);
        Map<FuturesSecurity, String> spreadTickSizes = parseSpreadTickSizes(helper, now, streamerExchangeCode);
        boolean backMonthFirstCalendarSymbol = helper.getBoolean("back-month-first-calendar-symbol");

        // A null tuple means a non-treasury product code with an empty option-tick-sizes array;
        // the constructor call below then falls back to the underlying config and formatter.
        Tuple<PriceStepConfig, BigDecimal> optionPriceStepConfigTuple = toOptionPriceStepConfig(
                productCode, helper.getArray("option-tick-sizes")
        );
        PriceStepConfig underlyingPriceStepConfig = toUnderlyingPriceStepConfig(productCode, subFraction, tickSizeDecimal);
        PriceFormatter underlyingPriceFormatter = toUnderlyingPriceFormatter(productCode, tickSizeDecimal);

        // The subtype is needed before the true underlying is resolved, because only event
        // contracts get a separate underlying.
        FuturesContract.ProductSubtype productSubtype = parseProductSubtype(helper);

        // For event contracts the true underlying comes from true-underlying-symbol when given,
        // otherwise it is extracted from the contract's own security; for any other subtype it is
        // simply the contract security.
        boolean isEventContract = productSubtype.isEventContract();
        String trueUnderlyingSymbol = helper.get("true-underlying-symbol");
        FuturesSecurity trueUnderlyingSecurity;
        if (isEventContract) {
            if (null != trueUnderlyingSymbol) {
                trueUnderlyingSecurity = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode(trueUnderlyingSymbol, now, streamerExchangeCode);
            } else {
                trueUnderlyingSecurity = FuturesContractSymbolUtil.extractTrueUnderlyingSecurity(security, now, streamerExchangeCode);
            }
        } else {
            trueUnderlyingSecurity = security;
        }

        // Example: a non-treasury code with one option tick size of 0.05 uses a
        // BigDecimalPriceStepConfig(0.05) for options and a formatter derived from 0.05. For ZN,
        // the tuple's second element is null, but toOptionPriceFormatter returns OPT_2 without
        // reading it.
        return new FuturesContract(
                security, productCode, contractSize, tickSize, notionalMultiplier, mainFraction,
                subFraction, displayFactor, firstNoticeDate, lastTradeDate, expirationDate,
                closingOnlyDate, activeMonth, closingOnly, etfEquivalent, streamerExchangeCode,
                rollTargets, spreadTickSizes, backMonthFirstCalendarSymbol,
                underlyingPriceStepConfig,
                (null == optionPriceStepConfigTuple ? underlyingPriceStepConfig : optionPriceStepConfigTuple.getFirst()),
                underlyingPriceFormatter,
                (null == optionPriceStepConfigTuple ?
                        underlyingPriceFormatter :
                        toOptionPriceFormatter(productCode, tickSizeDecimal, optionPriceStepConfigTuple.getSecond())),
                productSubtype, trueUnderlyingSecurity
        );
    }

    /**
     * Reads product-subtype from the nested future-product object and returns NONE when that
     * object is absent.
     */
    private static FuturesContract.ProductSubtype parseProductSubtype(SourceHelper helper) {
        SourceHelper futureProduct = (SourceHelper) helper.getChild("future-product");
        return (null == futureProduct ?
                FuturesContract.ProductSubtype.NONE :
                FuturesContract.ProductSubtype.parse(futureProduct.get("product-subtype"))
        );
    }

    /**
     * The listed treasury codes map to fixed FractionalPriceFormatter constants, and any other
     * code gets a formatter derived from the decimal tick size. productCode must be non-null,
     * because a switch on a null String throws NullPointerException.
     */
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
            default:
                return NumberPriceFormatter.determinePriceFormatterFromPriceStep(tickSizeDecimal);
        }
    }

    /**
     * Uses the same product-code split as the underlying formatter, but with option constants. For
     * other codes the option tick size chooses the formatter, falling back to the underlying tick
     * size when it is null.
     */
    private static PriceFormatter toOptionPriceFormatter(
            String productCode, BigDecimal underlyingSizeDecimal, BigDecimal optionTickSizeDecimal
    ) {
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
            default:
                return NumberPriceFormatter
                        .determinePriceFormatterFromPriceStep(
                                (null == optionTickSizeDecimal ? underlyingSizeDecimal : optionTickSizeDecimal));
        }
    }

    /**
     * The listed treasury codes return shared PriceStepConfigUtil constants, and every other code
     * gets a new BigDecimalPriceStepConfig built from the contract tick size.
     */
    public static PriceStepConfig toUnderlyingPriceStepConfig(
            String productCode, double subFraction, BigDecimal tickSizeDecimal
    ) {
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
            default:
                return new BigDecimalPriceStepConfig(tickSizeDecimal);
        }
    }

    /**
     * Returns the option step config paired with the step whose decimal scale should drive the
     * option formatter, or null when a non-treasury product has no option tick sizes. Treasury
     * codes return a fixed config with a null second element, because their option formatter is
     * fixed as well.
     */
    @Nullable
    public static Tuple<PriceStepConfig, BigDecimal> toOptionPriceStepConfig(
            String productCode, SourceArrayHelper optionTickSizesHelper
    ) {
        switch (productCode) {
            case "ZB":
            case "UB":
            case "ZN":
            case "TN":
                return Tuple.of(PriceStepConfigUtil.BOND_FUTURE_BASE_64, null);
            case "ZF":
            case "ZT":
                return Tuple.of(PriceStepConfigUtil.BOND_FUTURE_BASE_128, null);
            default:
                // The number of tick-size entries selects the shape: none, a single flat step, one
                // threshold with steps below and above it, or a chain of several thresholds.
                switch (optionTickSizesHelper.length()) {
                    case 0:
                        return null;
                    case 1:
                        // A single entry is a flat step, and its value serves both as the step
                        // config and as the formatter step.
                        String tickSize = optionTickSizesHelper.getChild(0).get("value");
                        BigDecimal tickSizeDecimal = new BigDecimal(tickSize);
                        return Tuple.of(new BigDecimalPriceStepConfig(tickSizeDecimal), tickSizeDecimal);
                    case 2:
                        // With two entries, the first supplies the threshold and the step below
                        // it, and the second supplies only the step above it; its own threshold is
                        // not read.
                        SourceHelper thresholdEntry = optionTickSizesHelper.getChild(0);
                        SourceHelper aboveEntry = optionTickSizesHelper.getChild(1);
                        double thresholdPrice = thresholdEntry.getDouble("threshold");
                        BigDecimal belowThresholdStep = new BigDecimal(thresholdEntry.get("value"));
                        BigDecimal aboveThresholdStep = new BigDecimal(aboveEntry.get("value"));
                        return Tuple.of(new FuturesOptionPriceStepConfig(
                                        thresholdPrice,
                                        belowThresholdStep,
                                        aboveThresholdStep),
                                (belowThresholdStep.scale() > aboveThresholdStep.scale() ?
                                        belowThresholdStep :
                                        aboveThresholdStep)
                        );
                    default:
                        // Example with three entries {threshold 3, value 0.05}, {threshold 5,
                        // value 0.10}, {value 0.25}: the thresholds become (3 → 0.10) and (5 →
                        // 0.25), the step below the first is 0.05, the step above the last is
                        // 0.25, and the formatter step is 0.05.
                        int length = optionTickSizesHelper.length();
                        List<MultiThresholdPriceStepConfig.ThresholdEntry> entries = new ArrayList<>();
                        SourceHelper firstEntry = optionTickSizesHelper.getChild(0);
                        // The first entry's value is the step used below the lowest threshold.
                        BigDecimal belowFirstStep = new BigDecimal(firstEntry.get("value"));
                        BigDecimal maxScaleStep = belowFirstStep;
                        // each threshold applies the step value of the entry after it
                        for (int i = 0; i < length - 1; i++) {
                            SourceHelper currentEntry = optionTickSizesHelper.getChild(i);
                            // An entry without a threshold adds no ThresholdEntry, but its value
                            // can still be used as the step for the previous entry's threshold.
                            // The loop stops before the last entry, so that entry's threshold is
                            // never read.
                            Double threshold = currentEntry.getDouble("threshold");
                            if (null != threshold) {
                                SourceHelper nextEntry = optionTickSizesHelper.getChild(i + 1);
                                BigDecimal stepValue = new BigDecimal(nextEntry.get("value"));
                                entries.add(new MultiThresholdPriceStepConfig.ThresholdEntry(threshold.doubleValue(), stepValue));
                                // maxScaleStep ends as the step with the most decimal places
                                // across all values, starting from the first value and keeping the
                                // earlier step on ties.
                                if (stepValue.scale() > maxScaleStep.scale())
                                    maxScaleStep = stepValue;
                            }
                        }
                        SourceHelper lastEntry = optionTickSizesHelper.getChild(length - 1);
                        // The last value is both the final threshold's step and the step above all
                        // thresholds, so it appears twice in the resulting config.
                        BigDecimal aboveLastStep = new BigDecimal(lastEntry.get("value"));
                        if (aboveLastStep.scale() > maxScaleStep.scale())
                            maxScaleStep = aboveLastStep;
                        return Tuple.of(new MultiThresholdPriceStepConfig(entries, aboveLastStep, belowFirstStep), maxScaleStep);
                }
        }
    }

    /**
     * A present expiration date is moved to the start of trading time through DateHelper, and a
     * missing one stays null.
     */
    static Date parseExpirationDate(SourceHelper helper) {
        Date date = helper.getDate("expiration-date");
        return (null == date ? null : new DateHelper(date).setToStartOfTradingTime().toDate());
    }

    static Date parseLastTradeDate(SourceHelper helper) {
        return parseDate(helper, "last-trade-date");
    }

    static Date parseFirstNoticeDate(SourceHelper helper) {
        return parseDate(helper, "first-notice-date");
    }

    /**
     * Strings containing a T are read as date-times and all others as plain dates. Values that
     * StringUtil does not treat as present give null without any parse attempt.
     */
    private static Date parseDate(SourceHelper helper, String key) {
        String raw = helper.get(key);
        if (!StringUtil.isPresent(raw))
            return null;
        return (raw.contains("T") ? helper.getDateTime(key) : helper.getDate(key));
    }

    /**
     * Returns null when the future-etf-equivalent object is absent. The ETF symbol goes through
     * TwSymbolUtil rather than the futures symbol parser, because it names an ordinary security.
     */
    public static FuturesContract.EtfEquivalent parseEtfEquivalent(SourceHelper child) {
        if (null == child)
            return null;

        String symbol = child.get("symbol");
        Security security = TwSymbolUtil.INSTANCE.parse(symbol);
        double shareQuantity = child.getDouble("share-quantity");

        return new FuturesContract.EtfEquivalent(security, shareQuantity);
    }

    /**
     * Yields at most one target: an empty list when the symbol is missing or does not resolve to a
     * security, otherwise a single-element list.
     */
    private static List<FuturesSecurity> parseRollTargets(
            SourceHelper helper, Date now, String streamerExchangeCode
    ) {
        String rollTargetSymbol = helper.get("roll-target-symbol");
        if (null == rollTargetSymbol)
            return Collections.emptyList();

        FuturesSecurity rollTargetSecurity = FuturesContractSymbolUtil
                .parseFuturesContractWithStreamerCode(rollTargetSymbol, now, streamerExchangeCode);
        if (null == rollTargetSecurity)
            return Collections.emptyList();

        return Collections.singletonList(rollTargetSecurity);
    }

    /**
     * Maps each spread symbol's resolved security to its raw tick-size string. Entries whose
     * symbols resolve to equal securities keep the later value, because put overwrites. The map is
     * pre-sized to the array length and returned as an unmodifiable view.
     */
    private static Map<FuturesSecurity, String> parseSpreadTickSizes(
            SourceHelper helper, Date now, String streamerExchangeCode
    ) {
        SourceArrayHelper arrayHelper = helper.getArray("spread-tick-sizes");
        int length = arrayHelper.length();
        HashMap<FuturesSecurity, String> spreadTickSizes = new HashMap<>(length);
        for (int i = 0; i < length; i++) {
            SourceHelper child = arrayHelper.getChild(i);
            String symbol = child.get("symbol");
            String value = child.get("value");

            FuturesSecurity futuresSecurity = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode(symbol, now, streamerExchangeCode);
            spreadTickSizes.put(futuresSecurity, value);
        }
        return Collections.unmodifiableMap(spreadTickSizes);
    }
}
