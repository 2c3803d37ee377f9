/*
 * Maps settlement-price records to SettlementPrice values, one item at a time through
 * TwParseUtil.parseItemsArray. Each record is unwrapped with TwParseUtil.getDataField. A record
 * without a payload, or with an unrecognized instrument type, yields null.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.SettlementPrice;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;

import java.util.Date;
import java.util.List;

import tasty.common.Percent;

public enum TwSettlementPriceParser {
	$;

	public static List<SettlementPrice> parseSettlementPrices(SourceHelper response) {
		return TwParseUtil.parseItemsArray(response, TwSettlementPriceParser::parseSettlementPrice);
	}

	public static SettlementPrice parseSettlementPrice(SourceHelper response) {
		SourceHelper helper = TwParseUtil.getDataField(response);
		if (null == helper) {
			return null;
		}
		// An unrecognized instrument type becomes null here, and the record is dropped.
		AssetType assetType = TwSymbolUtil.parseAssetTypeOpt(helper.getString("instrument-type")).orElse(null);
		if (null == assetType) {
			return null;
		}
		Security security = TwSymbolUtil.toSecurity(helper.getString("symbol"), assetType);
		Date date = helper.getDate("date");
		boolean isFinal = helper.getBoolean("final");
		boolean isAmSettlement = helper.getBoolean("is-am-settlement");
		double price = helper.getDouble("value");
		Percent changePercent = null;
		Percent yieldToMaturity = null;
		Percent yieldToWorst = null;
		// Change percentage and the two yields are read only for fixed-income assets; for all
		// other assets they stay null.
		if (assetType.isFixedIncome()) {
			changePercent = Percent.fromPercent(helper.getDouble("change-percentage"));
			yieldToMaturity = Percent.fromPercent(helper.getDouble("yield-to-maturity"));
			yieldToWorst = Percent.fromPercent(helper.getDouble("yield-to-worst"));
		}
		return SettlementPrice.create(security, date, isFinal, isAmSettlement, price, changePercent, yieldToMaturity, yieldToWorst);
	}
}
