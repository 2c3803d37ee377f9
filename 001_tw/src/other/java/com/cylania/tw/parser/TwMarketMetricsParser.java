/*
 * Fills a batch of underlying quotes from a market-metrics response. parse(QuoteSnapshots,
 * SourceHelper) walks the "items" array, turns each symbol into a Security and matches it to one
 * or more quotes; parse(UnderlyingQuote, SourceHelper) then copies metrics, per-expiration implied
 * volatilities and, for stock quotes, dividend, earnings, lendability and similar fields. Optional
 * numbers go through OptSourceHelper, which skips NaN doubles and absent ints, so a quote keeps
 * its earlier values for fields the response leaves out. A futures item updates every futures
 * quote that shares its root symbol. Quotes that no item matched are still marked completed with
 * expirations loaded, and the snapshot set is marked loaded last.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.marketmetrics.MarketMetrics;
import com.cylania.model.QuoteSnapshots;
import com.cylania.trade.model.Lendability;
import com.cylania.trade.model.OptionChainType;
import com.cylania.trade.model.OptionSettlementType;
import com.cylania.trade.model.QuoteExpiration;
import com.cylania.trade.model.QuoteExpirations;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.StockQuote;
import com.cylania.trade.model.UnderlyingQuote;
import com.cylania.trade.model.stock.Earnings;
import com.cylania.trade.model.stock.MarketTiming;
import com.cylania.trade.util.ExpirationDateDetail;
import com.cylania.trade.util.ExpirationDateFormat;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestStateParser;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.StringUtil;

/**
 * Its only field is the logger and it keeps no per-parse state, so one instance can be shared
 * across parses.
 */
@Reusable
public class TwMarketMetricsParser implements RequestStateParser<QuoteSnapshots<UnderlyingQuote>, SourceHelper> {
    /**
     * Used only to log, at debug level, response symbols that matched no requested quote.
     */
    private final DoughLogger logger;

    @Inject
    public TwMarketMetricsParser(DoughLoggerFactory doughLoggerFactory) {
        logger = doughLoggerFactory.getLogger(TwMarketMetricsParser.class);
    }

    /**
     * Keeps quotes that are futures and whose root symbol equals futuresRoot's root, in iteration
     * order. For example, two futures quotes with root R both come back for an item with root R.
     * The result is a new list and is empty when nothing matches; the asset type of futuresRoot
     * itself is not checked here.
     */
    public static Collection<UnderlyingQuote> findRelatedFuturesQuotes(Security futuresRoot, Iterable<UnderlyingQuote> quotes) {
        List<UnderlyingQuote> relatedQuotes = new ArrayList<>();
        for (UnderlyingQuote quote : quotes) {
            Security security = quote.getSecurity();
            if (!security.getAssetType().isFutures()) {
                continue;
            }

            if (!security.getRootSymbol().equals(futuresRoot.getRootSymbol())) {
                continue;
            }

            relatedQuotes.add(quote);
        }

        return relatedQuotes;
    }

    @Override
    public void parse(QuoteSnapshots<UnderlyingQuote> snapshots, SourceHelper source) {
        SourceArrayHelper items = source.getArray("items");
        TwSymbolUtil symbolUtil = TwSymbolUtil.INSTANCE;
        // Response symbols with no matching quote; these are only logged.
        List<Security> extraMissing = new ArrayList<>();
        // Starts as a copy of every requested key and shrinks on each match, so what is left at
        // the end is the quotes the response did not cover.
        Set<Security> missing = new HashSet<>(snapshots.keySet());
        for (int i = 0; i < items.length(); i++) {
            SourceHelper item = items.getChild(i);
            String symbol = item.getString("symbol");
            Security security = symbolUtil.parse(symbol);
            // This handles exact matches. The later removals use the quote's own key, which
            // differs when the match was by futures root or by an alternate spelling of the
            // symbol.
            missing.remove(security);

            if (security.getAssetType().isFutures()) {
                Collection<UnderlyingQuote> related = findRelatedFuturesQuotes(security, snapshots);
                for (UnderlyingQuote quote : related) {
                    parse(quote, item);
                    missing.remove(quote.getSecurity());
                }
            } else {
                // Tries an exact key lookup first and only scans with the fallback rules when that
                // lookup fails.
                UnderlyingQuote quote = snapshots.findByKey(security);
                if (null == quote) {
                    quote = attemptToFindSecurityWithUppercasedSymbol(snapshots, security);
                    if (null == quote) {
                        extraMissing.add(security);
                    }

                }

                if (null != quote) {
                    parse(quote, item);
                    missing.remove(quote.getSecurity());
                }
            }
        }

        if (!extraMissing.isEmpty()) {
            logger.debug("Extra symbols {}", extraMissing);
        }

        // Each leftover key comes from the snapshots' own keySet, so findByKey is expected to
        // return its quote. These quotes end up loaded and completed even though no metrics were
        // applied to them.
        for (Security missed : missing) {
            UnderlyingQuote missedQuote = snapshots.findByKey(missed);
            missedQuote.getExpirations().setLoaded(true);
            missedQuote.setCompleted(true);
        }

        // Runs after every item and every leftover quote has been handled, so the loaded flag on
        // the set comes after the per-quote updates.
        snapshots.setLoaded();
    }

    /**
     * Wraps a SourceHelper so a callback runs only when a value is present. ifDouble asks for NaN
     * as the default and treats NaN as absent, so a missing field and a NaN value are both
     * skipped. ifInt has no sentinel value and checks hasField instead.
     */
    private static class OptSourceHelper {
        private final SourceHelper helper;

        private OptSourceHelper(SourceHelper helper) {
            this.helper = helper;
        }

        void ifDouble(String name, DoubleAccept accept) {
            double value = helper.getDouble(name, Double.NaN);
            if (Double.isNaN(value)) {
                return;
            }

            accept.accept(value);
        }

        void ifInt(String name, IntAccept accept) {
            if (!helper.hasField(name)) {
                return;
            }

            int value = helper.getInt(name);
            accept.accept(value);
        }
    }

    /**
     * Takes a primitive int, so values reach the setters without boxing.
     */
    private interface IntAccept {
        void accept(int value);
    }

    private interface DoubleAccept {
        void accept(double value);
    }

    /**
     * Metrics are applied first, then expiration volatilities, descriptive fields and the
     * stock-only fields. setLoaded comes last so the quote is flagged only after every field is
     * written.
     */
    public void parse(UnderlyingQuote quote, SourceHelper helper) {
        OptSourceHelper opt = new OptSourceHelper(helper);
        parseMarketMetrics(quote, opt);

        opt.ifDouble("implied-volatility-index-rank", value -> {
            if (!Percent.isPresent(quote.getImpliedVolatilityRank())) {
                quote.setImpliedVolatilityRank(Percent.fromDecimal(value));
            }
        });

        // Both branches leave expirations loaded. When volatilities are present they are merged
        // into the existing expirations before the flag is set.
        if (helper.hasField("option-expiration-implied-volatilities")) {
            update(quote.getExpirations(), helper.<SourceHelper>getChildren("option-expiration-implied-volatilities"));
            if (!quote.getExpirations().isLoaded()) {
                quote.getExpirations().setLoaded(true);
            }
        } else {
            quote.getExpirations().setLoaded(true);
        }

        // Sector and industry are set on every call without a hasField check, unlike the stock
        // fields below.
        quote.setSector(helper.getString("sector"));
        quote.setIndustry(helper.getString("industry"));
        if (quote instanceof StockQuote) {
            StockQuote stockQuote = (StockQuote) quote;
            opt.ifDouble("dividend-rate-per-share", stockQuote::setDividendAmount);
            if (helper.hasField("dividend-ex-date")) {
                stockQuote.setDividendDate(helper.getDate("dividend-ex-date"));
            }
            if (helper.hasField("dividend-next-date")) {
                stockQuote.setDividendNextDate(helper.getDate("dividend-next-date"));
            }
            // Yield goes through Percent.fromDecimal while borrow rate and the 30/60/90-day
            // volatilities use fromPercent, so the two groups are read on different scales.
            opt.ifDouble("dividend-yield", yield -> stockQuote.setDividendYield(Percent.fromDecimal(yield)));
            opt.ifDouble("annual-dividend-per-share", stockQuote::setAnnualDividendPerShare);

            // The bound method reference evaluates getResearchTeam() right away, even when the
            // field is absent, so that call runs on every stock quote.
            opt.ifDouble("corr-spy-3month", stockQuote.getResearchTeam()::setCorrSpy3month);
            opt.ifDouble("price-earnings-ratio", stockQuote::setPeRatio);
            opt.ifDouble("earnings-per-share", stockQuote::setEarningsPerShare);

            // An Earnings object is created only the first time and then updated in place on later
            // parses.
            if (helper.hasField("earnings")) {
                if (null == stockQuote.getEarnings()) {
                    Earnings earnings = new Earnings(stockQuote);
                    stockQuote.setEarnings(earnings);
                }
                update(stockQuote.getEarnings(), helper.getChild("earnings"));
            }

            if (helper.hasField("listed-market")) {
                quote.setExchange(parseExchange(helper.getString("listed-market")));
            }

            if (helper.hasField("lendability")) {
                stockQuote.setLendability(parseLendability(helper.getString("lendability")));
            }

            // Because of ifDouble, parseBorrowRate only sees non-NaN values on this path.
            opt.ifDouble("borrow-rate", value -> stockQuote.setBorrowRate(parseBorrowRate(value)));
            // Market cap is read as a long, not through the NaN-filtered double path.
            if (helper.hasField("market-cap")) {
                stockQuote.setMarketCap(helper.getLong("market-cap"));
            }
        }

        quote.setLoaded();
    }

    /**
     * Works on any MarketMetrics, and each field is set only when present. Code outside this class
     * uses parseMarketMetricsSource, because OptSourceHelper is private and cannot be named there.
     */
    public static void parseMarketMetrics(MarketMetrics marketMetrics, OptSourceHelper optSourceHelper) {
        optSourceHelper.ifDouble("beta", marketMetrics::setBeta);
        optSourceHelper.ifDouble("implied-volatility-index", value -> marketMetrics.setImpliedVolatilityIndex(Percent.fromDecimal(value)));
        optSourceHelper.ifDouble("implied-volatility-index-5-day-change", value -> marketMetrics.setImpliedVolatilityIndex5DayChange(Percent.fromDecimal(value)));
        optSourceHelper.ifDouble("implied-volatility-percentile", value -> marketMetrics.setImpliedVolatilityPercentile(Percent.fromDecimal(value)));
        optSourceHelper.ifDouble("implied-volatility-index-rank", value -> marketMetrics.setImpliedVolatilityRank(Percent.fromDecimal(value)));
        optSourceHelper.ifDouble("implied-volatility-30-day", value -> marketMetrics.setImpliedVolatility30Day(Percent.fromPercent(value)));
        optSourceHelper.ifDouble("historical-volatility-30-day", value -> marketMetrics.setHistoricalVolatility30Day(Percent.fromPercent(value)));
        optSourceHelper.ifDouble("historical-volatility-60-day", value -> marketMetrics.setHistoricalVolatility60Day(Percent.fromPercent(value)));
        optSourceHelper.ifDouble("historical-volatility-90-day", value -> marketMetrics.setHistoricalVolatility90Day(Percent.fromPercent(value)));
        optSourceHelper.ifDouble("iv-hv-30-day-difference", value -> marketMetrics.setIvHv30DayDifference(Percent.fromPercent(value)));
        optSourceHelper.ifDouble("liquidity-rank", value -> marketMetrics.setLiquidityRank(Percent.fromDecimal(value)));
        // The rating is an int read through hasField. The neighbouring rank and value fields are
        // doubles.
        optSourceHelper.ifInt("liquidity-rating", marketMetrics::setLiquidityRating);
        optSourceHelper.ifDouble("liquidity-value", marketMetrics::setLiquidityValue);
    }

    public static void parseMarketMetricsSource(MarketMetrics marketMetrics, SourceHelper sourceHelper) {
        parseMarketMetrics(marketMetrics, new OptSourceHelper(sourceHelper));
    }

    /**
     * Each child becomes a key of chain type, expiration code, date and settlement type.
     * findByKeyElseCreate means a repeat parse updates the same entries and an unseen date adds a
     * new one. A settlement-type of "AM" makes the date parse as AM-settled; a missing or other
     * value counts as PM. implied-volatility is read with no default.
     */
    public void update(QuoteExpirations expirations, Iterable<SourceHelper> children) {
        for (SourceHelper helper : children) {
            String rawDate = helper.get("expiration-date");
            OptionSettlementType settlementType = TwNestedOptionChainParser.parseOptionSettlementType(helper.getString("settlement-type"));
            OptionChainType optionChainType = TwNestedOptionChainParser.parseOptionChainType(helper.getString("option-chain-type"));
            boolean isAmSettled = OptionSettlementType.AM == settlementType;
            ExpirationDateDetail expirationDateDetail = ExpirationDateFormat.YYYYMMDD_DASHED.parseToExpirationDateDetail(rawDate, isAmSettled);
            QuoteExpiration.Key key = new QuoteExpiration.Key(optionChainType, expirationDateDetail.getExpirationCode(), expirationDateDetail.getExpirationDate(), settlementType);
            QuoteExpiration quoteExpiration = expirations.findByKeyElseCreate(key);
            quoteExpiration.setImpliedVolatility(Percent.fromDecimal(helper.getDouble("implied-volatility")));
        }
    }

    /**
     * A null helper leaves the earnings unchanged. Otherwise every field is written with no
     * presence check, so fields absent from the helper overwrite earlier values with whatever the
     * helper returns for them.
     */
    public void update(Earnings earnings, SourceHelper helper) {
        if (null == helper) {
            return;
        }

        earnings.setVisible(helper.getBoolean("visible"));
        earnings.setExpectedReportDate(helper.getDate("expected-report-date"));
        earnings.setEstimated(helper.getBoolean("estimated"));
        earnings.setTimeOfDay(parseTimeOfDay(helper.getString("time-of-day")));
        earnings.setLateFlag(helper.getInt("late-flag"));
        earnings.setQuarterEndDate(helper.getDate("quarter-end-date"));
        earnings.setActualEps(helper.getDouble("actual-eps"));
        earnings.setConsensusEstimate(helper.getDouble("consensus-estimate"));
    }

    /**
     * A null input gives UNKNOWN, but a non-null code outside the three listed ones gives null.
     * For example, "XYZ" returns null and not UNKNOWN.
     */
    public static MarketTiming parseTimeOfDay(String timeOfDay) {
        if (null == timeOfDay) {
            return MarketTiming.UNKNOWN;
        }

        if ("BTO".equals(timeOfDay)) {
            return MarketTiming.BEFORE;
        } else if ("DMT".equals(timeOfDay)) {
            return MarketTiming.DURING;
        } else if ("AMC".equals(timeOfDay)) {
            return MarketTiming.AFTER;
        } else {
            return null;
        }
    }

    /**
     * Repeats the NaN check for callers that pass a raw double. On the parse path ifDouble has
     * already removed NaN.
     */
    public static Percent parseBorrowRate(double value) {
        if (Double.isNaN(value)) {
            return null;
        }

        return Percent.fromPercent(value);
    }

    /**
     * Matches exact strings, case included. Blank or unrecognized values give null.
     */
    public static Lendability parseLendability(String value) {
        if (!StringUtil.isPresent(value)) {
            return null;
        }

        switch (value) {
            case "Easy To Borrow":
                return Lendability.EASY_TO_BORROW;
            case "Locate Required":
                return Lendability.LOCATE_REQUIRED;
            case "Preborrow":
                return Lendability.PREBORROW;
        }

        return null;
    }

    /**
     * Only the two listed codes are renamed, so "XNYS" becomes "NYSE", while any other present
     * code, such as "ARCX", is returned unchanged. A blank value gives null.
     */
    public static String parseExchange(String value) {
        if (!StringUtil.isPresent(value)) {
            return null;
        }

        switch (value) {
            case "XNYS":
                return "NYSE";
            case "XNAS":
                return "NASDAQ";
        }
        return value;
    }

    /**
     * Used only for stocks. It first swaps '/' for '.', then '.' for '/', and looks up the result,
     * so a response symbol "BRK/B" finds a key "BRK.B". Last, it scans every entry and compares
     * the key symbol in upper case with the response symbol as given. A key "abc" therefore
     * matches a response "ABC" but not "Abc". The scan is linear in the number of snapshots and
     * returns the first hit in iteration order.
     */
    private UnderlyingQuote attemptToFindSecurityWithUppercasedSymbol(QuoteSnapshots<UnderlyingQuote> snapshots, Security security) {
        if (!security.getAssetType().isStock()) {
            return null;
        }

        if (security.getSymbol().contains("/")) {
            String dotSymbol = security.getSymbol().replace('/', '.');
            Security dotSecurity = Security.stock(dotSymbol);
            UnderlyingQuote dotQuote = snapshots.findByKey(dotSecurity);
            if (null != dotQuote) {
                return dotQuote;
            }
        }

        if (security.getSymbol().contains(".")) {
            String slashedSymbol = security.getSymbol().replace('.', '/');
            Security slashedSecurity = Security.stock(slashedSymbol);
            UnderlyingQuote slashedQuote = snapshots.findByKey(slashedSecurity);
            if (null != slashedQuote) {
                return slashedQuote;
            }
        }

        for (Map.Entry<Security, UnderlyingQuote> entry : snapshots.entrySet()) {
            Security entrySecurity = entry.getKey();
            if (entrySecurity.getSymbol().toUpperCase().equals(security.getSymbol())) {
                return entry.getValue();
            }
        }

        return null;
    }
}
