/*
 * Copies a balance response onto an Account and marks it loaded. Plain doubles go straight to
 * setters, while amounts paired with a separate effect field go through TwCostUtil.parseCost. Some
 * single signed values go through toCostNegativeIsDebit. The settled-cash field that is read
 * depends on whether the account is a margin TwAccount. The parser has no dependencies and is
 * injected with Reusable scope.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.tw.model.TwAccount;
import com.cylania.tw.util.TwCostUtil;
import com.cylania.util.RequestStateModelParser;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class TwBalanceParser implements RequestStateModelParser<Account> {

    @Inject
    public TwBalanceParser() {}

    @Override
    public void parse(Account account, SourceHelper sourceHelper) {
        account.setAccountValue(sourceHelper.getDouble("net-liquidating-value"));
        account.setCashValue(sourceHelper.getDouble("cash-balance"));
        account.setDayTradeExcessValue(sourceHelper.getDouble("day-trade-excess"));
        account.setDayTradingBuyingPower(sourceHelper.getDouble("day-trading-buying-power"));
        // The source's derivative buying power is stored as option buying power, and equity buying
        // power as stock buying power.
        account.setOptionBuyingPower(sourceHelper.getDouble("derivative-buying-power"));
        account.setStockBuyingPower(sourceHelper.getDouble("equity-buying-power"));
        // Pending cash pairs an amount with its own effect field, as does the unsettled
        // cryptocurrency fiat value below.
        account.setPendingCash(TwCostUtil.parseCost(sourceHelper, "pending-cash",
                "pending-cash-effect"));
        account.setMaintenanceExcessValue(sourceHelper.getDouble("maintenance-excess"));
        account.setLongEquityValue(sourceHelper.getDouble("long-equity-value"));
        account.setShortEquityValue(sourceHelper.getDouble("short-equity-value"));
        account.setLongEquityDerivativeValue(sourceHelper.getDouble("long-derivative-value"));
        account.setShortEquityDerivativeValue(sourceHelper.getDouble("short-derivative-value"));
        account.setLongFuturesValue(sourceHelper.getDouble("long-futures-value"));
        account.setShortFuturesValue(sourceHelper.getDouble("short-futures-value"));
        account.setLongFuturesDerivativeValue(sourceHelper.getDouble("long-futures-derivative-value"));
        account.setShortFuturesDerivativeValue(sourceHelper.getDouble("short-futures-derivative-value"));
        account.setLongCryptocurrencyValue(sourceHelper.getDouble("long-cryptocurrency-value"));
        account.setShortCryptocurrencyValue(sourceHelper.getDouble("short-cryptocurrency-value"));
        account.setUnsettledCryptocurrencyFiatValue(TwCostUtil.parseCost(sourceHelper,
                "unsettled-cryptocurrency-fiat-amount",
                "unsettled-cryptocurrency-fiat-effect"));
        // These fields have no effect field, so the direction comes from the sign of the single
        // value.
        account.setCashAvailableToWithdraw(TwCostUtil.toCostNegativeIsDebit(sourceHelper.getDouble("cash-available-to-withdraw")));
        // The sign is flipped, so a reported 12.5 is stored as -12.5.
        account.setPendingMarginInterest(-sourceHelper.getDouble("pending-margin-interest"));
        account.setClosedLoopAvailableBalance(TwCostUtil.toCostNegativeIsDebit(sourceHelper.getDouble("closed-loop-available-balance")));
        account.setEffectiveCryptocurrencyBuyingPower(TwCostUtil.toCostNegativeIsDebit(sourceHelper.getDouble("effective-cryptocurrency-buying-power")));
        account.setBondValue(sourceHelper.getDouble("long-bond-value"));
        account.setBuyingPowerUsage(TwCostUtil.toCostNegativeIsDebit(sourceHelper.getDouble("used-derivative-buying-power")));
        // Only a TwAccount whose isMargin() is true reads "margin-settle-balance". Any other
        // account, including one that is not a TwAccount, reads "cash-settle-balance".
        account.setSettledCashBalance(TwCostUtil.toCostNegativeIsDebit(sourceHelper.getDouble((account instanceof TwAccount) && ((TwAccount)account).isMargin() ? "margin-settle-balance" : "cash-settle-balance")));
        account.setSma(TwCostUtil.toCostNegativeIsDebit(sourceHelper.getDouble("sma-equity-option-buying-power")));
        account.setLiquidityPoolRebate(TwCostUtil.toCostNegativeIsDebit(sourceHelper.getDouble("total-pending-liquidity-pool-rebate")));

        // The account is marked loaded only after all balance fields are set.
        account.setLoaded();
    }
}
