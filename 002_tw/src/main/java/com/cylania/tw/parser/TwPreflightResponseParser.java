/*
 * Fills a PreflightResult from an order preflight response: optional warnings, the buying-power
 * effect and a fee breakdown. The buying-power and fee blocks each become null when their child
 * object is absent. parse reads a normal body and marks the result loaded. parseError reads any
 * body found under "data", then hands the whole response to TwErrorParser when it has an "error"
 * field. One shared instance exists, since the constructor is private.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.ErrorDetailMessage;
import com.cylania.orderEntry.model.BuyingPowerResult;
import com.cylania.orderEntry.model.FeeCalculation;
import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.trade.model.CostEffect;
import com.cylania.tw.util.TwCostUtil;
import com.cylania.util.RequestStateModelParser;

import java.util.List;

public class TwPreflightResponseParser implements RequestStateModelParser<PreflightResult>, TwHandlesErrorResponseParser<PreflightResult> {
	public static final TwPreflightResponseParser INSTANCE = new TwPreflightResponseParser();

	private TwPreflightResponseParser() {
	}

	@Override
	public void parse(PreflightResult target, SourceHelper source) {
		parseBody(target, source);
		target.setLoaded();
	}

	private void parseBody(PreflightResult target, SourceHelper source) {
		// Warnings are set only when the field exists, so a result without them keeps whatever it
		// held before.
		if (source.hasField("warnings")) {
			List<ErrorDetailMessage> warnings = TwErrorParser.parseErrorDetails(source.getArray("warnings"));
			target.setWarningDetailMessages(warnings);
		}
		target.setBuyingPowerResult(parseBuyingPowerResult(source.getChild("buying-power-effect")));
		target.setFeeCalculation(getFeeCalculation(source.getChild("fee-calculation")));
	}

	private FeeCalculation getFeeCalculation(SourceHelper source) {
		if (null == source) {
			return null;
		}
		FeeCalculation feeCalculation = new FeeCalculation();
		// Each fee is read as an amount field plus its matching "-effect" field through
		// TwCostUtil.parseCost.
		feeCalculation.setClearingFees(TwCostUtil.parseCost(source, "clearing-fees", "clearing-fees-effect"));
		feeCalculation.setCommission(TwCostUtil.parseCost(source, "commission", "commission-effect"));
		feeCalculation.setProprietaryIndexOptionFees(TwCostUtil.parseCost(source, "proprietary-index-option-fees", "proprietary-index-option-fees-effect"));
		feeCalculation.setRegulatoryFees(TwCostUtil.parseCost(source, "regulatory-fees", "regulatory-fees-effect"));
		feeCalculation.setTotalFees(TwCostUtil.parseCost(source, "total-fees", "total-fees-effect"));
		return feeCalculation;
	}

	private BuyingPowerResult parseBuyingPowerResult(SourceHelper source) {
		if (null == source) {
			return null;
		}
		// Arguments are passed in the order current buying power, new buying power, impact, then
		// the effect string parsed by CostEffect.
		return new BuyingPowerResult(source.getDouble("current-buying-power"), source.getDouble("new-buying-power"), source.getDouble("impact"), CostEffect.parse(source.getString("effect")));
	}

	@Override
	public void parseError(PreflightResult target, SourceHelper response) {
		// The body is parsed before the error, so an error response can still fill buying power
		// and fees. This path never calls setLoaded itself.
		SourceHelper data = response.getChild("data");
		if (null != data) {
			parseBody(target, data);
		}
		if (response.hasField("error")) {
			TwErrorParser.INSTANCE.parse(target, response);
		}
	}
}
