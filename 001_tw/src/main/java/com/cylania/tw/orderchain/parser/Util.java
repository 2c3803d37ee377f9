/*
 * Shared static helpers for order-chain parsing. They include field accessors for id, account
 * number, description, underlying and instrument, and a Function that builds an OrderChain from
 * summary fields including "nodes-size". parseOrderChainStatistics fills ComputedData costs and is
 * used by both OrderChainParser and OpenOrderChainParser. The single-constant enum $ serves only
 * as a holder for these statics.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.FuturesContract;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.orderchain.ComputedData;
import com.cylania.tw.orderchain.OrderChain;
import com.cylania.tw.util.TwCostUtil;

import java.util.function.Function;

import tasty.common.Quantity;

public enum Util {
    $;

    static String getDescription(SourceHelper helper) {
        return helper.get("description");
    }
    public static String getId(SourceHelper helper) {
        return helper.get("id");
    }
    public static String getAccountNumber(SourceHelper helper) {
        return helper.get("account-number");
    }
    public static Security getUnderlying(SourceHelper helper) {
        // The underlying is parsed from the symbol string alone, while the instrument below also
        // needs "instrument-type" to build its Security.
        return TwSymbolUtil.INSTANCE.parse(helper.get("underlying-symbol"));
    }
    public static Security getInstrument(SourceHelper helper) {
        return TwSymbolUtil.toSecurity(helper.get("symbol"), helper.get("instrument-type"));
    }
    public static final Function<SourceHelper, OrderChain> ORDER_CHAIN_CREATOR = new Function<SourceHelper, OrderChain>() {
        @Override
        public OrderChain apply(SourceHelper source) {
            String id = getId(source);
            String accountNumber = getAccountNumber(source);
            String description = getDescription(source);
            Security underlyingSecurity = getUnderlying(source);
            // The node count comes from the source here, whereas OpenOrderChainParser always
            // passes 1.
            int nodeSize = source.getInt("nodes-size");
            return new OrderChain(id, accountNumber, underlyingSecurity, nodeSize, description);
        }
    };

    /**
     * The looked-up multiplier always overwrites the target's notional multiplier. Total cost,
     * realized gain and realized gain with fees are scaled only when it differs from the reported
     * one.
     */
    public static void parseOrderChainStatistics(ComputedData target, SourceHelper helper, Security underlyingSecurity) {
        // costs are scaled when the reported notional multiplier differs from the looked-up one
        Quantity parsedNotionalMultiplier = helper.getQuantity("notional-multiplier");
        Quantity lookedUpNotionalMultiplier = FuturesContract.lookupNotionalMultiplier(underlyingSecurity);

        // set values
        target.setNotionalMultiplier(lookedUpNotionalMultiplier);
        Cost totalCost = TwCostUtil.parseCost(helper, "total-cost", "total-cost-effect");
        Cost realizedGain = TwCostUtil.parseCost(helper, "realized-gain", "realized-gain-effect");
        Cost realizedGainWithFees = TwCostUtil.parseCost(helper, "realized-gain-with-fees", "realized-gain-with-fees-effect");
        // For example, a reported multiplier of 1 and a looked-up one of 50 multiply each of the
        // three costs by 50. Equal multipliers leave the costs as parsed, and null costs stay null
        // either way.
        if (!lookedUpNotionalMultiplier.equals(parsedNotionalMultiplier)) {
            totalCost = null == totalCost ? null : totalCost.multiply(lookedUpNotionalMultiplier);
            realizedGain = null == realizedGain ? null : realizedGain.multiply(lookedUpNotionalMultiplier);
            realizedGainWithFees = null == realizedGainWithFees ? null : realizedGainWithFees.multiply(lookedUpNotionalMultiplier);
        }
        target.setTotalCost(totalCost);
        target.setRealizedGain(realizedGain);
        target.setRealizedGainWithFees(realizedGainWithFees);
        // Commissions and fees are never scaled by the multiplier.
        target.setTotalCommissions(TwCostUtil.parseCost(helper, "total-commissions", "total-commissions-effect"));
        target.setTotalFees(TwCostUtil.parseCost(helper, "total-fees", "total-fees-effect"));
        // The double is cast to int, which truncates toward zero, so 2.9 becomes 2.
        target.setGcdOpenQuantity((int) helper.getDouble("gcd-open-quantity"));
    }
}
