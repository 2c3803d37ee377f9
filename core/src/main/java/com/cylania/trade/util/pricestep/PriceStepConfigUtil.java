// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.util.pricestep;

import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.FuturesContract;
import com.cylania.trade.model.Security;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the price steps of a security: steps registered for it (crypto), its futures contract's
 * steps (futures and futures options), and the exchange rules for equities (0.01, sub-penny 0.0001
 * below $1) and equity options (0.05 below $3 and 0.10 from $3; 0.01 for multi-leg orders).
 */
public enum PriceStepConfigUtil {
    $;

    /** Treasury futures quoted in 32nds and its halves, quarters and eighths. */
    public static final PriceStepConfig BOND_FUTURE_BASE_32 = new BigDecimalPriceStepConfig(new BigDecimal("0.03125"));
    public static final PriceStepConfig BOND_FUTURE_BASE_64 = new BigDecimalPriceStepConfig(new BigDecimal("0.015625"));
    public static final PriceStepConfig BOND_FUTURE_BASE_128 = new BigDecimalPriceStepConfig(new BigDecimal("0.0078125"));
    public static final PriceStepConfig BOND_FUTURE_BASE_256 = new BigDecimalPriceStepConfig(new BigDecimal("0.00390625"));

    static final PriceStepConfig PENNY = new BigDecimalPriceStepConfig(new BigDecimal("0.01"));
    static final PriceStepConfig SUB_PENNY = new BigDecimalPriceStepConfig(new BigDecimal("0.0001"));
    static final PriceStepConfig OPTION = new FuturesOptionPriceStepConfig(3, new BigDecimal("0.05"), new BigDecimal("0.10"));

    private static final Map<Security, PriceStepConfig> REGISTERED = new ConcurrentHashMap<>();

    /**
     * Adds to (and for equal securities replaces) the registered steps.
     */
    public static void registerPriceStepConfigs(Map<Security, PriceStepConfig> configs) {
        REGISTERED.putAll(configs);
    }

    /**
     * price picks the equity step (sub-penny below $1). Futures without a known contract, and
     * other securities, use 0.01.
     */
    public static PriceStepConfig getPriceStepConfig(Security security, boolean isMultiLeg, double price) {
        PriceStepConfig registered = REGISTERED.get(security);
        if (null != registered) {
            return registered;
        }
        AssetType assetType = security.getAssetType();
        if (assetType.isFutures() || assetType.isFuturesOption()) {
            FuturesContract contract = FuturesContract.lookupContract(
                    assetType.isFutures() ? security : security.getUnderlyingSecurity());
            if (null != contract) {
                return assetType.isFutures() ? contract.getUnderlyingPriceStepConfig() : contract.getOptionPriceStepConfig();
            }
        } else if (assetType.isOption()) {
            return isMultiLeg ? PENNY : OPTION;
        } else if (assetType.isStock() && price < 1) {
            return SUB_PENNY;
        }
        return PENNY;
    }
}
