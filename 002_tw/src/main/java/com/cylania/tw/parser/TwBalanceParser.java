/*
 * Fills an Account's balance fields from one balance response and marks it loaded. Most values are
 * stored as plain doubles. Pending cash and unsettled crypto fiat combine an amount with its
 * effect field through TwCostUtil.parseCost, three withdraw and buying-power values pass through
 * toCostNegativeIsDebit, and pending margin interest is stored with its sign flipped.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.tw.util.TwCostUtil;
import com.cylania.util.RequestStateModelParser;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class TwBalanceParser implements RequestStateModelParser<Account> {
    @Inject
    public TwBalanceParser() {
    }

    @Override
    public void parse(Account account, SourceHelper sourceHelper) {
        account.setAccountValue(        sourceHelper.getDouble( "net-liquidating-value"));
        account.setCashValue(           sourceHelper.getDouble( "cash-balance"));
        account.setDayTradeExcessValue( sourceHelper.getDouble( "day-trade-excess"));

        account.setDayTradingBuyingPower(   sourceHelper.getDouble( "day-trading-buying-power"));
        account.setOptionBuyingPower(       sourceHelper.getDouble( "derivative-buying-power"));
        account.setStockBuyingPower(        sourceHelper.getDouble( "equity-buying-power"));

        // Unlike the plain reads around it, pending cash is built from an amount and its separate
        // effect field.
        account.setPendingCash( TwCostUtil.parseCost(sourceHelper, "pending-cash", "pending-cash-effect"));


        account.setMaintenanceExcessValue(sourceHelper.getDouble("maintenance-excess"));


        account.setLongEquityValue(         sourceHelper.getDouble( "long-equity-value"));
        account.setShortEquityValue(        sourceHelper.getDouble( "short-equity-value"));
        account.setLongEquityDerivativeValue(   sourceHelper.getDouble( "long-derivative-value"));
        account.setShortEquityDerivativeValue(  sourceHelper.getDouble( "short-derivative-value"));
        account.setLongFuturesValue(            sourceHelper.getDouble( "long-futures-value"));
        account.setShortFuturesValue(           sourceHelper.getDouble( "short-futures-value"));
        account.setLongFuturesDerivativeValue(  sourceHelper.getDouble( "long-futures-derivative-value"));
        account.setShortFuturesDerivativeValue( sourceHelper.getDouble( "short-futures-derivative-value"));
        account.setLongCryptocurrencyValue(     sourceHelper.getDouble( "long-cryptocurrency-value"));
        account.setShortCryptocurrencyValue(    sourceHelper.getDouble( "short-cryptocurrency-value"));

        // Like pending cash, this amount is paired with its own effect field.
        account.setUnsettledCryptocurrencyFiatValue(TwCostUtil.parseCost(sourceHelper,
                "unsettled-cryptocurrency-fiat-amount", "unsettled-cryptocurrency-fiat-effect"));
        // These three values are not stored as read but are converted by
        // TwCostUtil.toCostNegativeIsDebit first.
        account.setCashAvailableToWithdraw( TwCostUtil.toCostNegativeIsDebit(
                sourceHelper.getDouble( "cash-available-to-withdraw")));
        // The sign is flipped: a response value of 12.5 is stored as -12.5.
        account.setPendingMarginInterest(   -sourceHelper.getDouble("pending-margin-interest"));
        account.setClosedLoopAvailableBalance( TwCostUtil.toCostNegativeIsDebit(
                sourceHelper.getDouble( "closed-loop-available-balance")));
        account.setEffectiveCryptocurrencyBuyingPower( TwCostUtil.toCostNegativeIsDebit(
                sourceHelper.getDouble( "effective-cryptocurrency-buying-power")));

        // Marked loaded only after every field above is written.
        account.setLoaded();
    }
}
