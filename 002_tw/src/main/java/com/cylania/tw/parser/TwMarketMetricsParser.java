/*
 * Merges market-metrics items from a response into a map of underlying quotes keyed by Security.
 * parse(snapshots, source) resolves each item's symbol and sends it to the per-quote parse. A
 * futures item is applied to every futures quote with the same root symbol. Other items are
 * matched by key, then by slash/dot and uppercase fallbacks. Quotes matched by no item get their
 * expirations marked loaded and are marked completed, and the whole map is then marked loaded. The
 * per-quote parse applies only the fields that are present: common metrics, per-expiration implied
 * volatilities, and for stock quotes the dividend, earnings, exchange, lendability, borrow-rate
 * and market-cap fields.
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
import com.cylania.trade.util.ExpirationCodeUtil;
import com.cylania.trade.util.ExpirationDateFormat;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.DateHelper;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.RequestStateParser;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.StringUtil;

@Reusable
public class TwMarketMetricsParser implements RequestStateParser<QuoteSnapshots<UnderlyingQuote>, SourceHelper> {

    private final DoughLogger logger;

    @Inject
    public TwMarketMetricsParser(DoughLoggerFactory doughLoggerFactory) {
        logger = doughLoggerFactory.getLogger(TwMarketMetricsParser.class);
    }

    /**
     * Matches on root symbol alone, so every listed contract month of a product qualifies.
     * Non-futures quotes are skipped, and the result can be empty.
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
        List<Security> extraMissing = new ArrayList<>();
        Set<Security> missing = new HashSet<>(snapshots.keySet());
        for (int i = 0; i < items.length(); i++) {
            SourceHelper item = items.getChild(i);
            String symbol = item.getString("symbol");
            Security security = symbolUtil.parse(symbol);
            // Removing a security that is not a key is a no-op on a HashSet, so this is harmless
            // for unmatched symbols.
            missing.remove(security);
            if (security.getAssetType().isFutures()) {
                //we have a /6EZ3 and will loop thru all securities for that product code
                Collection<UnderlyingQuote> related = findRelatedFuturesQuotes(security, snapshots);
                for (UnderlyingQuote quote : related) {
                    parse(quote, item);
                    // Removes each related quote's own key, because the item's single security is
                    // not the key of the other contract months.
                    missing.remove(quote.getSecurity());
                }
            } else {
                UnderlyingQuote quote = snapshots.findByKey(security);
                if (null == quote) {
                    quote = attemptToFindSecurityWithUppercasedSymbol(snapshots, security);
                    if (null == quote) {
                        // Unmatched symbols are only collected for the debug log below; they do
                        // not change the snapshots.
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
        // Closes every quote that no item matched, so its expirations count as loaded and the
        // quote counts as completed even without data.
        for (Security missed : missing) {
            UnderlyingQuote missedQuote = snapshots.findByKey(missed);
            missedQuote.getExpirations().setLoaded(true);
            missedQuote.setCompleted(true);
        }
        snapshots.setLoaded();
    }

    /**
     * Wraps a SourceHelper so that absent fields leave the target untouched instead of writing
     * defaults.
     */
    private static class OptSourceHelper {
        private final SourceHelper helper;

        private OptSourceHelper(SourceHelper helper) {
            this.helper = helper;
        }

        void ifDouble(String name, DoubleAccept accept) {
            // NaN doubles as the "absent" marker, so a field that is present but NaN is also
            // skipped.
            double value = helper.getDouble(name, Double.NaN);
            if (Double.isNaN(value)) {
                return;
            }
            accept.accept(value);
        }

        void ifInt(String name, IntAccept accept) {
            // Ints have no sentinel like NaN, so presence is checked explicitly before reading.
            if (!helper.hasField(name)) {
                return;
            }
            int value = helper.getInt(name);
            accept.accept(value);
        }
    }

    /**
     * Primitive callbacks let lambdas and method references take int and double without boxing.
     */
    private interface IntAccept {
        void accept(int value);
    }

    private interface DoubleAccept {
        void accept(double value);
    }

    public void parse(UnderlyingQuote quote, SourceHelper helper) {
        OptSourceHelper opt = new OptSourceHelper(helper);
        parseMarketMetrics(quote, opt);
        opt.ifDouble("implied-volatility-index-rank", value -> {
            if (!Percent.isPresent(quote.getImpliedVolatilityRank())) {
                quote.setImpliedVolatilityRank(Percent.fromDecimal(value));
            }
        });

        // Expirations end up marked loaded in both branches; only when the field is present are
        // the implied volatilities merged first.
        if (helper.hasField("option-expiration-implied-volatilities")) {
            update(quote.getExpirations(), helper.getChildren("option-expiration-implied-volatilities"));
            if (!quote.getExpirations().isLoaded()) {
                quote.getExpirations().setLoaded(true);
            }
        } else {
            quote.getExpirations().setLoaded(true);
        }

        // Only stock quotes get the dividend, earnings, exchange, lendability, borrow and
        // market-cap fields.
        if (quote instanceof StockQuote) {
            StockQuote stockQuote = (StockQuote)quote;
            opt.ifDouble("dividend-rate-per-share", stockQuote::setDividendAmount);
            if (helper.hasField("dividend-ex-date")) {
                stockQuote.setDividendDate(helper.getDate("dividend-ex-date"));
            }
            if (helper.hasField("dividend-next-date")) {
                stockQuote.setDividendNextDate(helper.getDate("dividend-next-date"));
            }
            opt.ifDouble("dividend-yield", yield -> stockQuote.setDividendYield(Percent.fromDecimal(yield)));
            opt.ifDouble("annual-dividend-per-share", stockQuote::setAnnualDividendPerShare);
            // The receiver of this method reference is evaluated when the reference is created, so
            // getResearchTeam() runs even when "corr-spy-3month" is absent.
            opt.ifDouble("corr-spy-3month", stockQuote.getResearchTeam()::setCorrSpy3month);
            // Earnings are created on first use and then updated in place. update returns early if
            // the child is null.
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
            // ifDouble has already dropped NaN, so here parseBorrowRate always takes its
            // fromPercent branch.
            opt.ifDouble("borrow-rate", value -> stockQuote.setBorrowRate(parseBorrowRate(value)));
            if (helper.hasField("market-cap")) {
                stockQuote.setMarketCap(helper.getLong("market-cap"));
            }
        }
        // Marked loaded only after every field above has been applied.
        quote.setLoaded();
    }

    /**
     * Rank, index, percentile and liquidity-rank values go through Percent.fromDecimal, while the
     * 30/60/90-day volatilities and the IV-HV difference go through Percent.fromPercent. The two
     * groups are read on different scales, so moving a field between them changes its value.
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
        optSourceHelper.ifInt("liquidity-rating", marketMetrics::setLiquidityRating);
        optSourceHelper.ifDouble("liquidity-value", marketMetrics::setLiquidityValue);
    }

    /**
     * Public entry point for callers holding a plain SourceHelper, since OptSourceHelper is
     * private.
     */
    public static void parseMarketMetricsSource(MarketMetrics marketMetrics, SourceHelper sourceHelper) {
        parseMarketMetrics(marketMetrics, new OptSourceHelper(sourceHelper));
    }

    /**
     * Each child is keyed by chain type, integer expiration code, expiration date-time and
     * settlement type. findByKeyElseCreate then updates a matching entry or adds a new one.
     */
    public void update(QuoteExpirations expirations, Iterable<SourceHelper> children) {
        for (SourceHelper helper : children) {
            String rawDate = helper.get("expiration-date");
            Date expirationDate = ExpirationDateFormat.YYYYMMDD_DASHED.parse(rawDate);
            OptionSettlementType settlementType = TwNestedOptionChainParser.parseOptionSettlementType(helper.getString("settlement-type"));
            OptionChainType optionChainType = TwNestedOptionChainParser.parseOptionChainType(helper.getString("option-chain-type"));
            boolean isAmSettled = OptionSettlementType.AM == settlementType;
            // AM settlement uses the start of trading time on the expiration date. Any other
            // settlement type, including null, uses the end of trading time.
            Date expirationDateTime = isAmSettled
                                      ? new DateHelper(expirationDate).setToStartOfTradingTime().toDate()
                                      : new DateHelper(expirationDate).setToEndOfTradingTime().toDate();
            QuoteExpiration.Key key = new QuoteExpiration.Key(optionChainType, ExpirationCodeUtil.YYYYMMDD_DASHED.parse(rawDate), expirationDateTime, settlementType);
            QuoteExpiration quoteExpiration = expirations.findByKeyElseCreate(key);
            // Read without a default, unlike the optional fields handled by OptSourceHelper.
            quoteExpiration.setImpliedVolatility(Percent.fromDecimal(helper.getDouble("implied-volatility")));
        }
    }

    /**
     * A null helper leaves the earnings untouched. Otherwise every listed field is overwritten,
     * including any field missing from the source.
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
     * A null string gives UNKNOWN, while an unrecognised code gives null, so the two cases stay
     * distinct. For example, "AMC" gives AFTER and "XYZ" gives null.
     */
    public static MarketTiming parseTimeOfDay(String string) {
        if (null == string) {
            return MarketTiming.UNKNOWN;
        }
        if ("BTO".equals(string)) {
            return MarketTiming.BEFORE;
        } else if ("DMT".equals(string)) {
            return MarketTiming.DURING;
        } else if ("AMC".equals(string)) {
            return MarketTiming.AFTER;
        }
        return null;
    }

    /**
     * NaN maps to null; any other value is read on the fromPercent scale.
     */
    public static Percent parseBorrowRate(double value) {
        if (Double.isNaN(value)) {
            return null;
        }
        return Percent.fromPercent(value);
    }

    /**
     * Matching is exact and case-sensitive. Missing, blank or unrecognised text gives null.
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
            default:
                return null;
        }
    }

    /**
     * Only "XNYS" and "XNAS" are renamed. Any other present value passes through unchanged, and
     * missing text gives null.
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
            default:
                return value;
        }
    }

    /**
     * Only stock symbols get fallbacks. A slash is first tried as a dot ("A/B" becomes "A.B"),
     * then a dot as a slash. Last comes a linear scan that uppercases each key's symbol and
     * compares it with the item's symbol as given; the first match wins.
     */
    private UnderlyingQuote attemptToFindSecurityWithUppercasedSymbol(final QuoteSnapshots<UnderlyingQuote> snapshots, final Security security) {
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
