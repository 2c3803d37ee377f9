/*
 * Decides whether a security may be traded by combining platform trade flags with account settings
 * and, for stocks and options, properties of the underlying equity. getTradePermission picks a
 * branch by asset type; most branches read a flag through PlatformConfigurationManager and wrap
 * the answer as an already-successful WrappedRequestState. Stock and option branches go through
 * EquityPermissionsCheck, which pairs flags with equity tests and fetches the underlying equity
 * from TwInstrumentsService only when some flag is not TRADE. The result can therefore be pending
 * or failed while that fetch runs.
 */
package com.cylania.tw.permission;

import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.permission.TradeFlag;
import com.cylania.permission.TradePermission;
import com.cylania.permission.TradePermissionManager;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Equity;
import com.cylania.trade.model.FuturesContract;
import com.cylania.trade.model.Security;
import com.cylania.tw.service.TwInstrumentsService;
import com.cylania.util.WrappedRequestState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import javax.inject.Inject;

import tasty.common.util.Tuple;

/**
 * A variant of TradePermissionManager that contains logic specific to TW
 */
public class TwTradePermissionManager implements TradePermissionManager {
    /**
     * One shared successful result, returned whenever nothing restricts the security.
     */
    private static final WrappedRequestState<TradePermission> WRAPPED_TRADE = WrappedRequestState.wrappedSuccess(TradePermission.TRADE);

    private final EquityPermissionsCheck equityPermissionsCheck;
    /**
     * Same shape as the stock check but with the option flags; both test the underlying equity,
     * not the option itself.
     */
    private final EquityPermissionsCheck equityOptionsPermissionsCheck;
    private final PlatformConfigurationManager platformConfigurationManager;
    private final TwInstrumentsService instrumentsService;

    @Inject
    public TwTradePermissionManager(PlatformConfigurationManager platformConfigurationManager, TwInstrumentsService instrumentsService) {
        this.platformConfigurationManager = platformConfigurationManager;
        this.instrumentsService = instrumentsService;

        // Passing this is fine at construction time because the check only stores the reference
        // and calls back later, from check.
        equityPermissionsCheck = new EquityPermissionsCheck(
                this,
                Arrays.asList(Tuple.of(TradeFlag.TRADE_ETF, Equity::isEtf),
                              Tuple.of(TradeFlag.TRADE_CRYPTOCURRENCY_EQUITIES,
                                       e -> e.getUnderlyingProductType()
                                             .isCryptocurrency()))
        );

        equityOptionsPermissionsCheck = new EquityPermissionsCheck(
                this,
                Arrays.asList(Tuple.of(TradeFlag.TRADE_ETF_OPTION, Equity::isEtf),
                              Tuple.of(TradeFlag.TRADE_CRYPTOCURRENCY_EQUITIES_OPTION,
                                       e -> e.getUnderlyingProductType()
                                             .isCryptocurrency()))
        );

    }

    /* package */ TwInstrumentsService getInstrumentsService() {
        return instrumentsService;
    }

    /**
     * @implNote This is somewhat confusing, but it's a {@code WrappedRequestState<TradePermission>}
     * because it is possible that we may not have computed the result yet or it may have
     * failed. But, when we do have a result, then we need the actual {@code TradePermission}.
     */
    public WrappedRequestState<TradePermission> getTradePermission(Account account, Security security) {
        // Branch order decides overlapping types: fixed income is tested before crypto, and option
        // before stock, so the first matching test wins; any asset type matching none gets TRADE.
        if (security.getAssetType().isFixedIncome()) {
            return wrapTradePermission(TradeFlag.TRADE_FIXED_INCOME);
        } else if (security.getAssetType().isCrypto()) {
            return handleCrypto(account);
        } else if (security.getAssetType().isOption()) {
            return handleEquityOption(security);
        } else if (security.getAssetType().isStock()) {
            return handleEquity(security);
        } else if (security.getAssetType().isUnderlyingFutures()) {
            return handleIsUnderlyingFutures(account, security);
        }
        return WRAPPED_TRADE;
    }

    /**
     * Handles underlying futures: crypto futures depend on the platform flag, all futures on the
     * account having futures enabled.
     */
    private WrappedRequestState<TradePermission> handleIsUnderlyingFutures(Account account, Security security) {
        // Crypto futures are restricted when the crypto futures flag is disabled.
        TradePermission tradeCryptocurrencyFutures = getPlatformPermission(TradeFlag.TRADE_CRYPTOCURRENCY_FUTURES);
        // The contract lookup only runs when the crypto futures flag is not TRADE; a restricted
        // flag on a crypto contract returns the platform's permission before the account is
        // consulted.
        if (!tradeCryptocurrencyFutures.isTrade() && isUnderlyingFuturesCrypto(security)) {
            return WrappedRequestState.wrappedSuccess(tradeCryptocurrencyFutures);
        }

        // Example: non-crypto futures, or crypto futures with the flag on, on an account without
        // futures gives VIEW_ACCOUNT_RESTRICTED; with futures enabled, TRADE.
        if (!account.isFuturesEnabled()) {
            return WrappedRequestState.wrappedSuccess(TradePermission.VIEW_ACCOUNT_RESTRICTED);
        } else {
            return WRAPPED_TRADE;
        }
    }

    private boolean isUnderlyingFuturesCrypto(Security security) {
        // A security with no known contract counts as not crypto, so only the account check
        // applies to it.
        return Optional.ofNullable(FuturesContract.lookupContract(security))
                       .filter(it -> it.getProductSubtype()
                                       .isCryptocurrencyContract())
                       .isPresent();
    }

    /**
     * This calculates the impact from the platform for all {@code CRYPTO} asset types
     */
    private WrappedRequestState<TradePermission> handleCrypto(Account account) {
        return wrapTradePermission(TradeFlag.TRADE_CRYPTOCURRENCY_UNDERLYING)
                .thenApply(permission -> {
                    // The platform restriction wins over the account one: a non-trade platform
                    // answer is passed through unchanged, and only a TRADE answer can be
                    // downgraded for an account without crypto enabled.
                    if (permission.isTrade() && !account.isCryptoEnabled()) {
                        return TradePermission.VIEW_ACCOUNT_RESTRICTED;
                    }
                    return permission;
                });
    }

    /**
     * This helper handles the {@code EQUITY_OPTION} and {@code OPTION} cases.
     */

    private WrappedRequestState<TradePermission> handleEquityOption(Security optionSecurity) {
        return equityOptionsPermissionsCheck.check(optionSecurity);
    }

    private WrappedRequestState<TradePermission> handleEquity(
            Security equitySecurity) { return equityPermissionsCheck.check(equitySecurity); }

    /**
     * Short hand helper for {@code platformConfigurationManager.getTradePermission(TradeFlag)}
     */
    private TradePermission getPlatformPermission(TradeFlag flag) {
        return platformConfigurationManager.getTradePermission(flag);
    }

    /**
     * Shorthand helper for {@code WrappedRequestState.wrappedSuccess(getPlatformPermission(TradeFlag))}
     */
    private WrappedRequestState<TradePermission> wrapTradePermission(TradeFlag flag) {
        return WrappedRequestState.wrappedSuccess(platformConfigurationManager.getTradePermission(flag));
    }

    /**
     * Named so that method references and lambdas in the constructor's flag pairs have a concrete
     * target type.
     */
    @FunctionalInterface
    private interface EquityPropertyCheck extends Function<Equity, Boolean> {
    }

    /**
     * EquityPermissionsCheck contains the logic for handling a list of (TradeFlag,
     * EquityPropertyCheck) And determines if we can trade the equity based on it's properties.
     */
    private static class EquityPermissionsCheck {
        private final TwTradePermissionManager manager;
        /**
         * Order matters: when several restricted flags match the same equity, the earliest pair
         * supplies the returned permission.
         */
        private final List<Tuple<TradeFlag, EquityPropertyCheck>> flagsAndEquityChecks;

        EquityPermissionsCheck(TwTradePermissionManager manager,
                               List<Tuple<TradeFlag, EquityPropertyCheck>> flagsAndEquityChecks) {
            this.manager = manager;
            this.flagsAndEquityChecks = flagsAndEquityChecks;
        }

        public WrappedRequestState<TradePermission> check(Security security) {
            // First pass reads every flag once and remembers the answers, so the asynchronous
            // second pass reuses them instead of asking the configuration again.
            boolean allTrade = true;
            Map<TradeFlag, TradePermission> tradePermissions = new HashMap<>();

            for (Tuple<TradeFlag, EquityPropertyCheck> flagAndEquityCheck : flagsAndEquityChecks) {
                TradeFlag flag = flagAndEquityCheck.getFirst();
                TradePermission permission = manager.getPlatformPermission(flag);
                tradePermissions.put(flag, permission);
                if (!permission.isTrade()) {
                    allTrade = false;
                }
            }

            if (allTrade) {
                // All flags TRADE means no equity property can restrict the security, so the
                // instrument fetch is skipped entirely.
                return WRAPPED_TRADE;
            } else {
                // The fetch is keyed by the underlying security's symbol, so for an option the
                // equity tested is its underlying.
                return manager.instrumentsService
                        .fetchEquity(security.getUnderlyingSecurity()
                                             .getSymbol())
                        .thenApply(equity -> {
                            for (Tuple<TradeFlag, EquityPropertyCheck> flagAndEquityPropertyCheck : flagsAndEquityChecks) {
                                TradePermission permission =
                                        tradePermissions.get(flagAndEquityPropertyCheck.getFirst());
                                // Example for stocks: ETF flag restricted, crypto-equities flag
                                // TRADE; an ETF equity returns the ETF flag's permission, a
                                // non-ETF equity falls through to TRADE.
                                if (!permission.isTrade() && flagAndEquityPropertyCheck.getSecond()
                                                                .apply(equity)) {
                                    return permission;
                                }
                            }
                            return TradePermission.TRADE;
                        });
            }
        }
    }
}
