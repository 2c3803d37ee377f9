// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * The instrument details of a stock or ETF as the server lists them.
 */
public class Equity {
    /**
     * Every field is final and set only by the constructor, and there are no setters, so changing
     * any value means building a new Equity.
     */
    private final int id;
    private final boolean active;
    /**
     * BigDecimal keeps the rate's decimal digits exactly as passed in. Compare rates with
     * compareTo rather than equals, because BigDecimal.equals also checks scale, so 0.50 and 0.5
     * are not equal.
     */
    private final BigDecimal borrowRate;
    private final boolean bypassManualReview;
    private final String countryOfIncorporation;
    private final String cusip;
    private final String description;
    private final boolean closingOnly;
    private final boolean etf;
    private final boolean fractionalQuantityEligible;
    private final boolean fraudRisk;
    private final boolean illiquid;
    private final boolean index;
    private final boolean optionsClosingOnly;
    private final Lendability lendability;
    private final ListedMarket listedMarket;
    private final String marketTimeInstrumentCollection;
    private final String shortDescription;
    private final String streamerSymbol;
    private final String symbol;
    /**
     * The raw text and the parsed enum on the next line are both stored, and this class derives
     * neither from the other. Callers must pass a matching pair, for example "Cryptocurrency" with
     * CRYPTOCURRENCY.
     */
    private final String underlyingProductTypeRaw;
    private final UnderlyingProductType underlyingProductType;
    private final boolean overnightTradingPermitted;
    private final List<TradingSession> tradingSessions;

    /**
     * Every value is positional, and ten boolean and eight String parameters sit among them, so
     * two swapped arguments of the same type still compile. Check the order against the field list
     * when adding or moving a parameter.
     */
    public Equity(int id,
                  boolean active,
                  BigDecimal borrowRate,
                  boolean bypassManualReview,
                  String countryOfIncorporation,
                  String cusip,
                  String description,
                  boolean closingOnly,
                  boolean etf,
                  boolean fractionalQuantityEligible,
                  boolean fraudRisk,
                  boolean illiquid,
                  boolean index,
                  boolean optionsClosingOnly,
                  Lendability lendability,
                  ListedMarket listedMarket,
                  String marketTimeInstrumentCollection,
                  String shortDescription,
                  String streamerSymbol,
                  String symbol,
                  String underlyingProductTypeRaw,
                  UnderlyingProductType underlyingProductType,
                  boolean overnightTradingPermitted,
                  List<TradingSession> tradingSessions) {
        this.id = id;
        this.active = active;
        this.borrowRate = borrowRate;
        this.bypassManualReview = bypassManualReview;
        this.countryOfIncorporation = countryOfIncorporation;
        this.cusip = cusip;
        this.description = description;
        this.closingOnly = closingOnly;
        this.etf = etf;
        this.fractionalQuantityEligible = fractionalQuantityEligible;
        this.fraudRisk = fraudRisk;
        this.illiquid = illiquid;
        this.index = index;
        this.optionsClosingOnly = optionsClosingOnly;
        this.lendability = lendability;
        this.listedMarket = listedMarket;
        this.marketTimeInstrumentCollection = marketTimeInstrumentCollection;
        this.shortDescription = shortDescription;
        this.streamerSymbol = streamerSymbol;
        this.symbol = symbol;
        this.underlyingProductTypeRaw = underlyingProductTypeRaw;
        this.underlyingProductType = underlyingProductType;
        this.overnightTradingPermitted = overnightTradingPermitted;
        this.tradingSessions = tradingSessions;
    }

    public int getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public BigDecimal getBorrowRate() {
        return borrowRate;
    }

    public boolean isBypassManualReview() {
        return bypassManualReview;
    }

    public String getCountryOfIncorporation() {
        return countryOfIncorporation;
    }

    public String getCusip() {
        return cusip;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Independent of isOptionsClosingOnly: the two flags are stored separately, and this class
     * never makes one imply the other.
     */
    public boolean isClosingOnly() {
        return closingOnly;
    }

    public boolean isEtf() {
        return etf;
    }

    public boolean isFractionalQuantityEligible() {
        return fractionalQuantityEligible;
    }

    public boolean isFraudRisk() {
        return fraudRisk;
    }

    public boolean isIlliquid() {
        return illiquid;
    }

    public boolean isIndex() {
        return index;
    }

    public boolean isOptionsClosingOnly() {
        return optionsClosingOnly;
    }

    public Lendability getLendability() {
        return lendability;
    }

    public ListedMarket getListedMarket() {
        return listedMarket;
    }

    public String getMarketTimeInstrumentCollection() {
        return marketTimeInstrumentCollection;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getStreamerSymbol() {
        return streamerSymbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getUnderlyingProductTypeRaw() {
        return underlyingProductTypeRaw;
    }

    /**
     * Returns the enum given to the constructor, not a fresh parse of the raw text, so it can
     * differ from parse(getUnderlyingProductTypeRaw()).
     */
    public UnderlyingProductType getUnderlyingProductType() {
        return underlyingProductType;
    }

    public boolean isOvernightTradingPermitted() {
        return overnightTradingPermitted;
    }

    /**
     * Returns the very list the constructor received, with no copy made, so a caller that modifies
     * it changes the sessions that every other holder of this Equity sees.
     */
    public List<TradingSession> getTradingSessions() {
        return tradingSessions;
    }

    /**
     * What an equity is built on; NONE for an ordinary company.
     */
    public enum UnderlyingProductType {
        /**
         * parse maps only one spelling to CRYPTOCURRENCY, so a constant added here is never
         * produced by parse until parse gets a branch for it.
         */
        NONE, CRYPTOCURRENCY;

        /**
         * "Cryptocurrency" gives CRYPTOCURRENCY; null and anything else give NONE.
         */
        public static UnderlyingProductType parse(String value) {
            // The literal is the receiver, so a null value compares false instead of throwing. The
            // match is case-sensitive, so "cryptocurrency" or "CRYPTOCURRENCY" gives NONE.
            return "Cryptocurrency".equals(value) ? CRYPTOCURRENCY : NONE;
        }

        public boolean isCryptocurrency() {
            return this == CRYPTOCURRENCY;
        }
    }
}
