/*
 * Parses an order preflight reply into a PreflightResult: warnings, buying-power effect, and the
 * opening and closing fee calculations. parse fills the body and marks the result loaded.
 * parseError fills the body from "data" when present, then adds error details. The parser is a
 * single shared instance, and the private constructor keeps it that way.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.model.ErrorDetailMessage;
import com.cylania.orderEntry.model.BuyingPowerResult;
import com.cylania.orderEntry.model.FeeBreakdown;
import com.cylania.orderEntry.model.FeeCalculation;
import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.CostEffect;
import com.cylania.tw.util.TwCostUtil;
import com.cylania.util.RequestStateModelParser;

import java.util.List;

public class TwPreflightResponseParser implements RequestStateModelParser<PreflightResult>, TwHandlesErrorResponseParser<PreflightResult> {
    public static final TwPreflightResponseParser INSTANCE = new TwPreflightResponseParser();

    private TwPreflightResponseParser() {}

    @Override
    public void parse(PreflightResult target, SourceHelper source) {
        parseBody(target, source);
        target.setLoaded();
    }

    private void parseBody(PreflightResult target, SourceHelper source) {
        // Warnings are set only when the field exists, so a reply without it leaves any earlier
        // warnings on the target.
        if (source.hasField("warnings")) {
            List<ErrorDetailMessage> warnings = TwErrorParser.parseErrorDetails(source.getArray("warnings"));
            target.setWarningDetailMessages(warnings);
        }
        // A missing "buying-power-effect" child sets the buying-power result to null.
        target.setBuyingPowerResult(parseBuyingPowerResult(source.getChild("buying-power-effect")));

        target.setFeeCalculation(getFeeCalculation(source.getChild("fee-calculation")));
        // Closing fees use the same layout as opening fees, read from their own child; either may
        // be absent and become null.
        target.setClosingFeeCalculation(getFeeCalculation(source.getChild("closing-fee-calculation")));
    }

    private FeeCalculation getFeeCalculation(SourceHelper source) {
        if (null == source) {
            return null;
        }
        FeeCalculation feeCalculation = new FeeCalculation();
        // Each fee pairs an amount field with its "-effect" field, combined into a Cost by
        // TwCostUtil.parseCost.
        feeCalculation.setClearingFees(TwCostUtil.parseCost(source, "clearing-fees", "clearing-fees-effect"));
        feeCalculation.setClearingFeesBreakdown(parseFeeBreakdown(source.getArray("clearing-fees-breakdown")));
        feeCalculation.setCommission(TwCostUtil.parseCost(source, "commission", "commission-effect"));
        feeCalculation.setCommissionBreakdown(parseFeeBreakdown(source.getArray("commission-breakdown")));
        feeCalculation.setProprietaryIndexOptionFees(TwCostUtil.parseCost(source, "proprietary-index-option-fees", "proprietary-index-option-fees-effect"));
        feeCalculation.setProprietaryFeesBreakdown(parseFeeBreakdown(source.getArray("proprietary-fees-breakdown")));
        feeCalculation.setRegulatoryFees(TwCostUtil.parseCost(source, "regulatory-fees", "regulatory-fees-effect"));
        feeCalculation.setRegulatoryFeesBreakdown(parseFeeBreakdown(source.getArray("regulatory-fees-breakdown")));
        // Total fees and rebates are taken as reported, not summed from the parts above.
        feeCalculation.setTotalFees(TwCostUtil.parseCost(source, "total-fees", "total-fees-effect"));
        feeCalculation.setRebates(TwCostUtil.parseCost(source, "rebates", "rebates-effect"));
        return feeCalculation;
    }

    private List<FeeBreakdown> parseFeeBreakdown(SourceArrayHelper sourceHelper) {
        // One FeeBreakdown per array index, named by "name" and costed from "value" and "effect".
        return sourceHelper.mapIndex(i -> {
            SourceHelper detailHelper = sourceHelper.getChild(i);
            String name = detailHelper.get("name");
            Cost fee = TwCostUtil.parseCost(detailHelper, "value", "effect");
            return new FeeBreakdown(name, fee);
        });
    }

    private BuyingPowerResult parseBuyingPowerResult(SourceHelper source) {
        if (null == source) {
            return null;
        }
        // Arguments are positional: current buying power, new buying power, impact, then the
        // parsed effect.
        BuyingPowerResult bpResult = new BuyingPowerResult(
                source.getDouble("current-buying-power"),
                source.getDouble("new-buying-power"),
                source.getDouble("impact"),
                CostEffect.parse(source.getString("effect")));
        return bpResult;
    }

    @Override
    public void parseError(PreflightResult target, SourceHelper response) {
        // Body first, then error details, so a reply that has both keeps both on the target.
        SourceHelper data = response.getChild("data");
        if (null != data) {
            parseBody(target, data);
        }
        if (response.hasField("error")) {
            TwErrorParser.INSTANCE.parse(target, response);
        }
    }
}
