/*
 * Builds a lookup of futures contracts from the items of a response and stores it in the request
 * state, keyed by each contract's symbol. parseContract reads one item into a FuturesContract and
 * calls the smaller helpers for dates, ETF equivalent, roll targets, spread tick sizes and
 * event-contract detection. For each contract it also chooses price step configs and price
 * formatters by product code. Five codes (ZB, UB, ZN, ZF, ZT) get fixed fractional settings, and
 * all other codes derive them from the tick sizes. The caller's "now" is passed to every symbol
 * parse so that all securities of one response are resolved against the same instant.
 */
package com.cylania.tw.parser;

import androidx.annotation.Nullable;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.FuturesContract;
import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.trade.model.FuturesSecurity;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.FuturesContractSymbolUtil;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.trade.util.pricestep.BigDecimalPriceStepConfig;
import com.cylania.trade.util.pricestep.FuturesOptionPriceStepConfig;
import com.cylania.trade.util.pricestep.PriceStepConfig;
import com.cylania.trade.util.pricestep.PriceStepConfigUtil;
import com.cylania.tw.model.TwFuturesContractHelper;
import com.cylania.util.DateHelper;
import com.cylania.util.FractionalPriceFormatter;
import com.cylania.util.NumberPriceFormatter;
import com.cylania.util.PriceFormatter;
import com.cylania.util.RequestStateParser;
import com.cylania.util.WrappedRequestState;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tasty.common.Quantity;
import tasty.common.util.StringUtil;
import tasty.common.util.Tuple;

public class TwFuturesContractHelperParser implements RequestStateParser<WrappedRequestState<FuturesContractHelper>, SourceHelper> {
    /**
     * Value of future-product's product-subtype that marks an event contract.
     */
    private static final String EVENT_CONTRACT_SUBTYPE = "Event";

    @Override
    public void parse(WrappedRequestState<FuturesContractHelper> target, SourceHelper source) {
        Map<String, FuturesContract> contractMap = new HashMap<>();
        // Taken once, so every contract in this response is parsed against the same reference
        // time.
        Date now = new Date();
        for (SourceHelper child : source.getChildren("items")) {
            FuturesContract futuresContract = parseContract(child, now);
            // Entries that share a symbol overwrite each other, so the last one in the items array
            // wins.
            contractMap.put(futuresContract.getSecurity().getSymbol(), futuresContract);
        }

        // The state is marked loaded only after every item has parsed; an exception from any item
        // leaves it unset.
        target.setLoaded(new TwFuturesContractHelper(contractMap));
    }

    public static FuturesContract parseContract(SourceHelper helper, Date now) {
        String symbol = helper.get("symbol");
        String productCode = helper.get("product-code");
        double contractSize = helper.getDouble("contract-size");

        SourceHelper futureProduct = helper.getChild("future-product");
        // Product-level fields come from the nested future-product object when it exists,
        // otherwise from the contract item itself.
        SourceHelper futureProductDetails = null == futureProduct ? helper : futureProduct;
        String tickSize = futureProductDetails.getString("tick-size");
        // tick-size must be a numeric string, because new BigDecimal throws on null or malformed
        // input.
        BigDecimal tickSizeDecimal = new BigDecimal(tickSize);
        Quantity notionalMultiplier = futureProductDetails.getQuantity("notional-multiplier");

        double mainFraction = helper.getDouble("main-fraction");
        double subFraction = helper.getDouble("sub-fraction");
        double displayFactor = helper.getDouble("display-factor");
        // Last trade may carry a time part, whereas expiration is normalised to the start of
        // trading time; the two dates are parsed differently on purpose.
        Date lastTradeDate = parseLastTradeDate(helper);
        Date expirationDate = parseExpirationDate(helper);
        Date closingOnlyDate = helper.getDate("closing-only-date");
        boolean activeMonth = helper.getBoolean("active-month");
        boolean closingOnly = helper.getBoolean("is-closing-only");
        String streamerExchangeCode = helper.getString("streamer-exchange-code");

        FuturesSecurity security = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode(
                symbol, now, streamerExchangeCode);

        FuturesContract.EtfEquivalent etfEquivalent = parseEtfEquivalent(helper.getChild("future-etf-equivalent"));

        // Holds zero or one element, depending on whether roll-target-symbol is present and
        // parses.
        List<FuturesSecurity> rollTargets = parseRollTargets(helper, now, streamerExchangeCode);

        Map<FuturesSecurity, String> spreadTickSizes = parseSpreadTickSizes(
                helper, now, streamerExchangeCode);

        boolean backMonthFirstCalendarSymbol = helper.getBoolean("back-month-first-calendar-symbol");

        // Null when a non-bond product lists no option tick sizes, and the option config and
        // formatter then fall back to the underlying ones.
        Tuple<PriceStepConfig, BigDecimal> optionPriceStepConfigTuple = toOptionPriceStepConfig(productCode, helper.getArray("option-tick-sizes"));

        // Bond codes ignore the tick size and use fixed base-32 to base-256 configs; every other
        // code steps by the decimal tick size.
        PriceStepConfig underlyingPriceStepConfig = toUnderlyingPriceStepConfig(productCode, subFraction, tickSizeDecimal);
        PriceFormatter underlyingPriceFormatter = toUnderlyingPriceFormatter(productCode, tickSizeDecimal);

        boolean isEventContract = detectEventContract(helper);
        String trueUnderlyingSymbol = helper.get("true-underlying-symbol");
        FuturesSecurity trueUnderlyingSecurity;
        // An event contract's true underlying comes from true-underlying-symbol when given,
        // otherwise it is extracted from its own security. Any other contract is its own true
        // underlying.
        if(isEventContract){
            if(null != trueUnderlyingSymbol){
                trueUnderlyingSecurity = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode(
                        trueUnderlyingSymbol, now, streamerExchangeCode);
            }else{
                trueUnderlyingSecurity = FuturesContractSymbolUtil.extractTrueUnderlyingSecurity(
                        security, now, streamerExchangeCode);
            }
        }else{
            trueUnderlyingSecurity = security;
        }

        // Option config and option formatter reuse the underlying ones when the option tuple is
        // null. The tuple's second value only picks the option formatter's precision.
        return new FuturesContract(
                security,
                productCode,
                contractSize,
                tickSize,
                notionalMultiplier,
                mainFraction,
                subFraction,
                displayFactor,
                lastTradeDate,
                expirationDate,
                closingOnlyDate,
                activeMonth,
                closingOnly,
                etfEquivalent,
                streamerExchangeCode,
                rollTargets,
                spreadTickSizes,
                backMonthFirstCalendarSymbol,
                underlyingPriceStepConfig,
                null == optionPriceStepConfigTuple ? underlyingPriceStepConfig : optionPriceStepConfigTuple.getFirst(),
                underlyingPriceFormatter,
                null == optionPriceStepConfigTuple ? underlyingPriceFormatter :
                        toOptionPriceFormatter(productCode, tickSizeDecimal, optionPriceStepConfigTuple.getSecond()),
                isEventContract,
                trueUnderlyingSecurity);
    }

    /**
     * Only contracts with a future-product child can be event contracts; a missing or different
     * product-subtype gives false.
     */
    private static boolean detectEventContract(SourceHelper helper) {
        SourceHelper futureProduct = helper.getChild("future-product");
        if(null == futureProduct){
            return false;
        }
        String productSubtype = futureProduct.get("product-subtype");
        return EVENT_CONTRACT_SUBTYPE.equals(productSubtype);
    }

    /**
     * Bond codes get fixed fractional 32nds formatters of increasing fineness. Any other code
     * derives decimal places from the tick size.
     */
    private static PriceFormatter toUnderlyingPriceFormatter(String productCode, BigDecimal tickSizeDecimal) {
        switch (productCode) {
            case "ZB":
            case "UB":
                return FractionalPriceFormatter.U_32;
            case "ZN":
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
     * Non-bond codes format option prices from the option tick size when one was derived,
     * otherwise from the underlying tick size.
     */
    private static PriceFormatter toOptionPriceFormatter(String productCode, BigDecimal underlyingSizeDecimal, BigDecimal optionTickSizeDecimal) {
        switch (productCode) {
            case "ZB":
            case "UB":
                return FractionalPriceFormatter.OPT_0;
            case "ZN":
                return FractionalPriceFormatter.OPT_2;
            case "ZF":
                return FractionalPriceFormatter.OPT_4;
            case "ZT":
                return FractionalPriceFormatter.OPT_8;
            default:
                return NumberPriceFormatter.determinePriceFormatterFromPriceStep(
                        null == optionTickSizeDecimal ? underlyingSizeDecimal : optionTickSizeDecimal);
        }
    }


    /**
     * Public, so the same product-code mapping can be used outside contract parsing; subFraction
     * is not read here.
     */
    public static PriceStepConfig toUnderlyingPriceStepConfig(String productCode, double subFraction, BigDecimal tickSizeDecimal) {
        switch (productCode) {
            case "ZB":
            case "UB":
                return PriceStepConfigUtil.BOND_FUTURE_BASE_32;
            case "ZN":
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
     * @return first: price step config, second: a tick size approximation (null for bond futures);
     * null when no option tick sizes are given
     */
    @Nullable
    public static Tuple<PriceStepConfig, BigDecimal> toOptionPriceStepConfig(String productCode, SourceArrayHelper optionTickSizesHelper) {
        // Bond codes always return a fixed config with a null second value and never look at the
        // array. For them the option formatter comes from its own switch.
        switch (productCode) {
            case "ZB":
            case "UB":
                return Tuple.of(PriceStepConfigUtil.BOND_FUTURE_BASE_64, null);
            case "ZN":
                return Tuple.of(PriceStepConfigUtil.BOND_FUTURE_BASE_64, null);
            case "ZF":
                return Tuple.of(PriceStepConfigUtil.BOND_FUTURE_BASE_128, null);
            case "ZT":
                return Tuple.of(PriceStepConfigUtil.BOND_FUTURE_BASE_128, null);
            default:
                BigDecimal tickSizeDecimal;
                // Zero entries return null, one entry gives a flat step, and two entries give a
                // step that changes at a price threshold. Longer arrays are rejected.
                switch (optionTickSizesHelper.length()) {
                    case 0:
                        return null;
                    case 1:
                        String tickSize = optionTickSizesHelper.getChild(0).get("value");
                        tickSizeDecimal = new BigDecimal(tickSize);
                        // The single step doubles as the precision hint for the option formatter.
                        return Tuple.of(new BigDecimalPriceStepConfig(tickSizeDecimal), tickSizeDecimal);
                    case 2:
                        SourceHelper thresholdEntry = optionTickSizesHelper.getChild(0);
                        SourceHelper aboveEntry = optionTickSizesHelper.getChild(1);
                        // The first entry supplies both the threshold price and the step below it,
                        // and the second entry supplies the step above.
                        double thresholdPrice = thresholdEntry.getDouble("threshold");
                        BigDecimal belowThresholdStep = new BigDecimal(thresholdEntry.get("value"));
                        BigDecimal aboveThresholdStep = new BigDecimal(aboveEntry.get("value"));
                        return Tuple.of(new FuturesOptionPriceStepConfig(thresholdPrice, belowThresholdStep, aboveThresholdStep),
                                belowThresholdStep.scale() > aboveThresholdStep.scale() ? belowThresholdStep : aboveThresholdStep);
                    default:
                        // More than two tick-size bands cannot be expressed by
                        // FuturesOptionPriceStepConfig, so parsing the contract fails.
                        throw new UnsupportedOperationException("Unable to handle option-tick-sizes of length " + optionTickSizesHelper.length());
                }
        }
    }

    protected static Date parseExpirationDate(SourceHelper helper) {
        Date date = helper.getDate("expiration-date");
        if (null == date) {
            return null;
        } else {
            // A plain date is moved to the start of trading time so that expiry comparisons use
            // the trading day, not midnight.
            return new DateHelper(date).setToStartOfTradingTime().toDate();
        }
    }

    /**
     * Missing or blank values give null rather than a parse attempt.
     */
    protected static Date parseLastTradeDate(SourceHelper helper) {
        String lastTradeDateRaw = helper.get("last-trade-date");
        if (!StringUtil.isPresent(lastTradeDateRaw)) {
            return null;
        }
        // A value containing "T" has a time part and is parsed as date-time; anything else is
        // parsed as a plain date.
        return lastTradeDateRaw.contains("T") ? helper.getDateTime("last-trade-date") : helper.getDate("last-trade-date");
    }

    /**
     * Public and null-tolerant: a contract without a future-etf-equivalent child simply has no ETF
     * equivalent.
     */
    public static FuturesContract.EtfEquivalent parseEtfEquivalent(@Nullable SourceHelper child) {
        if (null == child) {
            return null;
        }

        String symbol = child.get("symbol");
        Security security = TwSymbolUtil.INSTANCE.parse(symbol);

        double shareQuantity = child.getDouble("share-quantity");

        return new FuturesContract.EtfEquivalent(security, shareQuantity);
    }

    private static List<FuturesSecurity> parseRollTargets(SourceHelper helper, Date now, String streamerCode) {
        String rollTargetSymbol = helper.get("roll-target-symbol");
        if (null == rollTargetSymbol) {
            return Collections.emptyList();
        }
        FuturesSecurity rollTargetSecurity = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode(rollTargetSymbol, now, streamerCode);
        // A symbol that does not resolve to a futures security is treated like no roll target,
        // never as a null element.
        if (null == rollTargetSecurity) {
            return Collections.emptyList();
        } else {
            return Collections.singletonList(rollTargetSecurity);
        }
    }

    /**
     * Maps each spread's parsed security to its tick size, kept as the raw string. An absent array
     * gives an empty map.
     */
    private static Map<FuturesSecurity, String> parseSpreadTickSizes(SourceHelper helper, Date now, String streamerExchangeCode) {
        SourceArrayHelper arrayHelper = helper.getArray("spread-tick-sizes");
        int length = arrayHelper.length();
        Map<FuturesSecurity, String> spreadTickSizes = new HashMap<>(length);
        for(int i = 0; i < length; i++){
            SourceHelper child = arrayHelper.getChild(i);
            String symbol = child.get("symbol");
            String value = child.get("value");
            FuturesSecurity futuresSecurity = FuturesContractSymbolUtil.parseFuturesContractWithStreamerCode(symbol, now, streamerExchangeCode);
            // Entries whose symbols resolve to equal securities overwrite each other, so the later
            // value is kept.
            spreadTickSizes.put(futuresSecurity, value);
        }
        // Wrapped read-only, so holders of the contract cannot change its spread tick sizes.
        return Collections.unmodifiableMap(spreadTickSizes);
    }
}
