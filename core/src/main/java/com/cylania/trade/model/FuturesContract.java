// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.trade.util.pricestep.PriceStepConfig;
import com.cylania.util.PriceFormatter;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tasty.common.Quantity;

/**
 * One futures contract with its product details: sizes, dates, price steps and formatters. The
 * contracts the server lists are registered once and can then be looked up by security.
 */
public class FuturesContract {
    /**
     * Shared by every instance and every thread. ConcurrentHashMap lets registerContracts and
     * lookupContract run at the same time without extra locking. Entries are keyed by the full
     * contract symbol and are never removed here.
     */
    private static final Map<String, FuturesContract> REGISTERED = new ConcurrentHashMap<>();

    /**
     * All fields are final and come only from the constructors, so a registered contract cannot
     * change its own values after registration.
     */
    private final FuturesSecurity security;
    private final String productCode;
    private final double contractSize;
    /**
     * Tick sizes are kept as text, both this one and the per-security values in spreadTickSizes,
     * and nothing in this class parses them.
     */
    private final String tickSize;
    /**
     * lookupNotionalMultiplier hands this value out unchanged, so a contract built with null here
     * yields null there, while an unknown security yields Quantity.ONE.
     */
    private final Quantity notionalMultiplier;
    private final double mainFraction;
    private final double subFraction;
    private final double displayFactor;
    /**
     * Always null for contracts made through the constructor that takes the eventContract flag.
     */
    private final Date firstNoticeDate;
    private final Date lastTradeDate;
    private final Date expirationDate;
    private final Date closingOnlyDate;
    private final boolean activeMonth;
    private final boolean closingOnly;
    private final EtfEquivalent etfEquivalent;
    private final String streamerExchangeCode;
    private final List<FuturesSecurity> rollTargets;
    private final Map<FuturesSecurity, String> spreadTickSizes;
    private final boolean backMonthFirstCalendarSymbol;
    private final PriceStepConfig underlyingPriceStepConfig;
    private final PriceStepConfig optionPriceStepConfig;
    private final PriceFormatter underlyingPriceFormatter;
    private final PriceFormatter optionPriceFormatter;
    private final ProductSubtype productSubtype;
    private final FuturesSecurity trueUnderlyingSecurity;

    /**
     * Stores each argument as given. The lists, the map and the Date objects are not copied, so a
     * caller that later changes them changes this contract too.
     */
    public FuturesContract(FuturesSecurity security,
                           String productCode,
                           double contractSize,
                           String tickSize,
                           Quantity notionalMultiplier,
                           double mainFraction,
                           double subFraction,
                           double displayFactor,
                           Date firstNoticeDate,
                           Date lastTradeDate,
                           Date expirationDate,
                           Date closingOnlyDate,
                           boolean activeMonth,
                           boolean closingOnly,
                           EtfEquivalent etfEquivalent,
                           String streamerExchangeCode,
                           List<FuturesSecurity> rollTargets,
                           Map<FuturesSecurity, String> spreadTickSizes,
                           boolean backMonthFirstCalendarSymbol,
                           PriceStepConfig underlyingPriceStepConfig,
                           PriceStepConfig optionPriceStepConfig,
                           PriceFormatter underlyingPriceFormatter,
                           PriceFormatter optionPriceFormatter,
                           ProductSubtype productSubtype,
                           FuturesSecurity trueUnderlyingSecurity) {
        this.security = security;
        this.productCode = productCode;
        this.contractSize = contractSize;
        this.tickSize = tickSize;
        this.notionalMultiplier = notionalMultiplier;
        this.mainFraction = mainFraction;
        this.subFraction = subFraction;
        this.displayFactor = displayFactor;
        this.firstNoticeDate = firstNoticeDate;
        this.lastTradeDate = lastTradeDate;
        this.expirationDate = expirationDate;
        this.closingOnlyDate = closingOnlyDate;
        this.activeMonth = activeMonth;
        this.closingOnly = closingOnly;
        this.etfEquivalent = etfEquivalent;
        this.streamerExchangeCode = streamerExchangeCode;
        this.rollTargets = rollTargets;
        this.spreadTickSizes = spreadTickSizes;
        this.backMonthFirstCalendarSymbol = backMonthFirstCalendarSymbol;
        this.underlyingPriceStepConfig = underlyingPriceStepConfig;
        this.optionPriceStepConfig = optionPriceStepConfig;
        this.underlyingPriceFormatter = underlyingPriceFormatter;
        this.optionPriceFormatter = optionPriceFormatter;
        this.productSubtype = productSubtype;
        this.trueUnderlyingSecurity = trueUnderlyingSecurity;
    }

    /**
     * A contract whose product subtype is only known as event contract or not; it has no first
     * notice date.
     */
    public FuturesContract(FuturesSecurity security,
                           String productCode,
                           double contractSize,
                           String tickSize,
                           Quantity notionalMultiplier,
                           double mainFraction,
                           double subFraction,
                           double displayFactor,
                           Date lastTradeDate,
                           Date expirationDate,
                           Date closingOnlyDate,
                           boolean activeMonth,
                           boolean closingOnly,
                           EtfEquivalent etfEquivalent,
                           String streamerExchangeCode,
                           List<FuturesSecurity> rollTargets,
                           Map<FuturesSecurity, String> spreadTickSizes,
                           boolean backMonthFirstCalendarSymbol,
                           PriceStepConfig underlyingPriceStepConfig,
                           PriceStepConfig optionPriceStepConfig,
                           PriceFormatter underlyingPriceFormatter,
                           PriceFormatter optionPriceFormatter,
                           boolean eventContract,
                           FuturesSecurity trueUnderlyingSecurity) {
        // Delegates with null for the first notice date and maps the flag to a subtype: true gives
        // EVENT and false gives NONE. A CRYPTOCURRENCY contract can therefore only come from the
        // full constructor.
        this(security, productCode, contractSize, tickSize, notionalMultiplier, mainFraction, subFraction, displayFactor, null, lastTradeDate, expirationDate, closingOnlyDate, activeMonth, closingOnly, etfEquivalent, streamerExchangeCode, rollTargets, spreadTickSizes, backMonthFirstCalendarSymbol, underlyingPriceStepConfig, optionPriceStepConfig, underlyingPriceFormatter, optionPriceFormatter, (eventContract ? ProductSubtype.EVENT : ProductSubtype.NONE), trueUnderlyingSecurity);
    }

    /**
     * Makes the contracts known to lookupContract, keyed by their symbols.
     */
    public static void registerContracts(Collection<FuturesContract> contracts) {
        // Contracts are stored in iteration order. A later contract with an existing symbol
        // overwrites the earlier one. A null contract, a null security or a null symbol throws
        // NullPointerException, and the contracts stored before it stay registered.
        for (FuturesContract contract : contracts) {
            REGISTERED.put(contract.getSecurity().getSymbol(), contract);
        }
    }

    /**
     * The registered contract of the security's symbol; for a bare product root, the registered
     * active month contract of that root. Null when none is known.
     */
    public static FuturesContract lookupContract(Security security) {
        if (null == security) {
            return null;
        }
        // An exact symbol match wins, even for a bare root that has its own entry. A security
        // whose getSymbol returns null makes ConcurrentHashMap.get throw NullPointerException.
        FuturesContract contract = REGISTERED.get(security.getSymbol());
        // The scan runs only when nothing matched and the symbol equals the root, that is, when
        // the security names a bare product. A missing specific contract, such as symbol ABZ4 with
        // root AB, returns null here without scanning.
        if (null != contract || !security.getSymbol().equals(security.getRootSymbol())) {
            return contract;
        }
        // A linear pass over every registered contract. ConcurrentHashMap gives no iteration
        // order, so if several contracts of one root are flagged active month, which of them comes
        // back is not fixed.
        for (FuturesContract candidate : REGISTERED.values()) {
            // Example: a security with symbol AB and root AB returns the first contract met whose
            // own security has root AB and whose activeMonth flag is true.
            if (candidate.isActiveMonth() && security.getRootSymbol().equals(candidate.getSecurity().getRootSymbol())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The notional multiplier of the security's contract; ONE when no contract is known.
     */
    public static Quantity lookupNotionalMultiplier(Security security) {
        // Goes through lookupContract, so a bare root gives its active month contract's
        // multiplier. A null security, or one with no registered contract, gives Quantity.ONE
        // instead of null.
        FuturesContract contract = lookupContract(security);
        return null == contract ? Quantity.ONE : contract.getNotionalMultiplier();
    }

    public FuturesSecurity getSecurity() {
        return security;
    }

    public String getProductCode() {
        return productCode;
    }

    public double getContractSize() {
        return contractSize;
    }

    public String getTickSize() {
        return tickSize;
    }

    public Quantity getNotionalMultiplier() {
        return notionalMultiplier;
    }

    public double getMainFraction() {
        return mainFraction;
    }

    public double getSubFraction() {
        return subFraction;
    }

    public double getDisplayFactor() {
        return displayFactor;
    }

    public Date getFirstNoticeDate() {
        return firstNoticeDate;
    }

    public Date getLastTradeDate() {
        return lastTradeDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public Date getClosingOnlyDate() {
        return closingOnlyDate;
    }

    public boolean isActiveMonth() {
        return activeMonth;
    }

    public boolean isClosingOnly() {
        return closingOnly;
    }

    public EtfEquivalent getEtfEquivalent() {
        return etfEquivalent;
    }

    public String getStreamerExchangeCode() {
        return streamerExchangeCode;
    }

    public List<FuturesSecurity> getRollTargets() {
        return rollTargets;
    }

    public Map<FuturesSecurity, String> getSpreadTickSizes() {
        return spreadTickSizes;
    }

    public boolean isBackMonthFirstCalendarSymbol() {
        return backMonthFirstCalendarSymbol;
    }

    public PriceStepConfig getUnderlyingPriceStepConfig() {
        return underlyingPriceStepConfig;
    }

    public PriceStepConfig getOptionPriceStepConfig() {
        return optionPriceStepConfig;
    }

    public PriceFormatter getUnderlyingPriceFormatter() {
        return underlyingPriceFormatter;
    }

    public PriceFormatter getOptionPriceFormatter() {
        return optionPriceFormatter;
    }

    public ProductSubtype getProductSubtype() {
        return productSubtype;
    }

    public FuturesSecurity getTrueUnderlyingSecurity() {
        return trueUnderlyingSecurity;
    }

    /**
     * The ETF that tracks the contract and how many of its shares match one contract.
     */
    public static final class EtfEquivalent {
        /**
         * shareQuantity is a double, so it can hold a fractional number of shares per contract.
         */
        private final Security security;
        private final double shareQuantity;

        public EtfEquivalent(Security security, double shareQuantity) {
            this.security = security;
            this.shareQuantity = shareQuantity;
        }

        public Security getSecurity() {
            return security;
        }

        public double getShareQuantity() {
            return shareQuantity;
        }
    }

    /**
     * The kind of product beyond plain futures: event contracts and cryptocurrency contracts.
     */
    public enum ProductSubtype {
        /**
         * NONE has a null code, so parse never matches it by text; it is only the fallback.
         */
        NONE(null), EVENT("Event"), CRYPTOCURRENCY("Cryptocurrency");

        private final String code;

        ProductSubtype(String code) {
            this.code = code;
        }

        /**
         * Null and unknown text give NONE.
         */
        public static ProductSubtype parse(String value) {
            for (ProductSubtype subtype : values()) {
                // The null check is needed because NONE's code is null. Calling equals on the code
                // also makes a null value simply not match. Matching is exact: "Event" gives
                // EVENT, while "event" gives NONE.
                if (null != subtype.code && subtype.code.equals(value)) {
                    return subtype;
                }
            }
            return NONE;
        }

        public boolean isEventContract() {
            return this == EVENT;
        }

        public boolean isCryptocurrencyContract() {
            return this == CRYPTOCURRENCY;
        }
    }
}
