/*
 * Turns one recurring-investment record into a TwRecurringInvestment through three entry points
 * that share parseBody for the field mapping. The static parse builds a fresh object and is what
 * parseRecurringInvestmentList applies to each item. The instance parse fills an existing model
 * and then marks it loaded. parseError first fills fields from the reply's "data" child and then
 * hands the whole reply to TwErrorParser when it carries "error". A null frequency, funding method
 * or status string leaves that field null.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwRecurringInvestment;
import com.cylania.util.RequestStateModelParser;

import java.util.List;

public class TwRecurringInvestmentParser implements RequestStateModelParser<TwRecurringInvestment>, TwHandlesErrorResponseParser<TwRecurringInvestment> {

	public static final TwRecurringInvestmentParser INSTANCE = new TwRecurringInvestmentParser();

	public static List<TwRecurringInvestment> parseRecurringInvestmentList(SourceHelper response) {
		return TwParseUtil.parseItemsArray(response, TwRecurringInvestmentParser::parse);
	}

	/**
	 * Returns null for a null source, and unlike the instance parse it never calls setLoaded on
	 * the new object.
	 */
	public static TwRecurringInvestment parse(SourceHelper source) {
		if (source == null) {
			return null;
		}
		TwRecurringInvestment recurringInvestment = new TwRecurringInvestment();
		parseBody(recurringInvestment, source);
		return recurringInvestment;
	}

	@Override
	public void parse(TwRecurringInvestment recurringInvestment, SourceHelper source) {
		parseBody(recurringInvestment, source);
		recurringInvestment.setLoaded();
	}

	public static void parseBody(TwRecurringInvestment recurringInvestment, SourceHelper source) {
		recurringInvestment.setId(source.get("id"));
		recurringInvestment.setAccountNumber(source.get("account-number"));
		// A missing amount becomes 0.0 rather than null.
		recurringInvestment.setAmount(source.getDouble("amount", 0.0));
		recurringInvestment.setCreatedAt(source.getDateTime("created-at"));
		recurringInvestment.setFrequency(parseFrequency(source.get("frequency")));
		recurringInvestment.setFundingMethod(parseFundingMethod(source.get("funding-method")));
		recurringInvestment.setNextTradeDate(source.getDate("next-trade-date"));
		// The security needs both the symbol and the instrument type.
		recurringInvestment.setSecurity(TwSymbolUtil.toSecurity(source.getString("symbol"), source.getString("instrument-type")));
		recurringInvestment.setStatus(parseStatus(source.getString("status")));
		recurringInvestment.setStartDate(source.getDate("start-date"));
	}

	@Override
	public void parseError(TwRecurringInvestment target, SourceHelper response) {
		// Body fields are filled before error details, so a reply that has both keeps both on the
		// target.
		SourceHelper data = response.getChild("data");
		if (null != data) {
			parseBody(target, data);
		}
		if (response.hasField("error")) {
			TwErrorParser.INSTANCE.parse(target, response);
		}
	}

	private static TwRecurringInvestment.Frequency parseFrequency(String frequency) {
		if (frequency == null) {
			return null;
		}
		return TwRecurringInvestment.Frequency.valueOf(frequency);
	}

	private static TwRecurringInvestment.FundingMethod parseFundingMethod(String fundingMethod) {
		if (fundingMethod == null) {
			return null;
		}
		return TwRecurringInvestment.FundingMethod.parse(fundingMethod);
	}

	private static TwRecurringInvestment.Status parseStatus(String status) {
		if (status == null) {
			return null;
		}
		return TwRecurringInvestment.Status.valueOf(status);
	}
}
