/*
 * Copies a quote alert object onto a QuoteAlert and then marks it loaded. The trigger field and
 * the comparison operator strings are mapped to enum values, and the symbol is parsed into a
 * Security.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.QuoteAlert;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.RequestStateModelParser;

public class TwQuoteAlertParser implements RequestStateModelParser<QuoteAlert> {
	public static final TwQuoteAlertParser INSTANCE = new TwQuoteAlertParser();

	@Override
	public void parse(QuoteAlert quoteAlert, SourceHelper body) {
		quoteAlert.setId(body.getString("alert-external-id"));
		quoteAlert.setDismissedAt(body.getDateTime("dismissed-at"));
		quoteAlert.setCreatedAt(body.getDateTime("created-at"));
		quoteAlert.setField(parseTriggerType(body.getString("field")));
		quoteAlert.setOperator(parseOperator(body.getString("operator")));
		quoteAlert.setThreshold(body.getString("threshold"));
		// Double.NaN is the fallback passed to getDouble for threshold-numeric.
		quoteAlert.setThresholdNumeric(body.getDouble("threshold-numeric", Double.NaN));
		quoteAlert.setSecurity(TwSymbolUtil.INSTANCE.parse(body.getString("symbol")));
		quoteAlert.setTriggeredAt(body.getDateTime("triggered-at"));
		quoteAlert.setLoaded();
	}

	/**
	 * Only ">" and "<" are mapped; null or any other string, such as ">=", yields null.
	 */
	public static QuoteAlert.Operator parseOperator(String operator) {
		if (null == operator) {
			return null;
		}
		switch (operator) {
			case ">": return QuoteAlert.Operator.GreaterThan;
			case "<": return QuoteAlert.Operator.LessThan;
			default: return null;
		}
	}

	/**
	 * Matching is exact and case-sensitive, so "last" yields null, just as null input does.
	 */
	public static QuoteAlert.TriggerType parseTriggerType(String field) {
		if (null == field) {
			return null;
		}
		switch (field) {
			case "Last": return QuoteAlert.TriggerType.Last;
			case "Bid": return QuoteAlert.TriggerType.Bid;
			case "Ask": return QuoteAlert.TriggerType.Ask;
			case "IV": return QuoteAlert.TriggerType.IV;
			default: return null;
		}
	}
}
