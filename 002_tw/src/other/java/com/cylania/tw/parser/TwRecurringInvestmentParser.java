/*
 * Maps keyed source records, with hyphenated field names, onto TwRecurringInvestment objects.
 * Every entry point funnels into parseBody: the static parse builds a fresh object, the instance
 * parse fills a given one and then marks it loaded, and parseError fills from a nested "data"
 * record before handing any "error" field to TwErrorParser.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwRecurringInvestment;
import com.cylania.util.RequestStateModelParser;

import java.util.List;

public class TwRecurringInvestmentParser implements RequestStateModelParser<TwRecurringInvestment>, TwHandlesErrorResponseParser<TwRecurringInvestment> {
    /**
     * Shared instance; the class has no fields, so one instance can serve every caller.
     */
    public static final TwRecurringInvestmentParser INSTANCE = new TwRecurringInvestmentParser();

    public static List<TwRecurringInvestment> parseRecurringInvestmentList(final SourceHelper response) {
        // Each element of the items array goes through the static parse, which does not mark
        // objects as loaded.
        return TwParseUtil.parseItemsArray(response, TwRecurringInvestmentParser::parse);
    }

    public static TwRecurringInvestment parse(SourceHelper source) {
        if (source == null) {
            return null;
        }

        TwRecurringInvestment recurringInvestment = new TwRecurringInvestment();
        TwRecurringInvestmentParser.parseBody(recurringInvestment, source);
        return recurringInvestment;
    }

    @Override
    public void parse(TwRecurringInvestment recurringInvestment, SourceHelper source) {
        // The body is filled first, so setLoaded runs only after every field is set.
        parseBody(recurringInvestment, source);
        recurringInvestment.setLoaded();
    }

    public static void parseBody(TwRecurringInvestment recurringInvestment, SourceHelper source) {
        recurringInvestment.setId(source.get("id"));
        recurringInvestment.setAccountNumber(source.get("account-number"));
        // A missing amount becomes 0.0, not null.
        recurringInvestment.setAmount(source.getDouble("amount", 0.0));
        recurringInvestment.setCreatedAt(source.getDateTime("created-at"));
        recurringInvestment.setFrequency(parseFrequency(source.get("frequency")));
        recurringInvestment.setFundingMethod(parseFundingMethod(source.get("funding-method")));
        recurringInvestment.setNextTradeDate(source.getDate("next-investment-date"));
        // The security is built from the symbol and instrument type together.
        recurringInvestment.setSecurity(
                TwSymbolUtil.toSecurity(
                        source.getString("symbol"),
                        source.getString("instrument-type")));
        recurringInvestment.setStatus(parseStatus(source.getString("status")));
        recurringInvestment.setStartDate(source.getDate("start-date"));
    }

    @Override
    public void parseError(TwRecurringInvestment target, SourceHelper response) {
        // With no "data" child the body is skipped and only the error is recorded.
        SourceHelper data = response.getChild("data");
        if (null != data) {
            parseBody(target, data);
        }
        if (response.hasField("error")) {
            // Error details are applied after the body, so they are written last.
            TwErrorParser.INSTANCE.parse(target, response);
        }
    }

    private static TwRecurringInvestment.Frequency parseFrequency(String frequency) {
        // A missing value stays null instead of reaching valueOf; a present value is passed
        // without case conversion.
        if (frequency == null) {
            return null;
        } else {
            return TwRecurringInvestment.Frequency.valueOf(frequency);
        }
    }

    private static TwRecurringInvestment.FundingMethod parseFundingMethod(String fundingMethod) {
        if (fundingMethod == null) {
            return null;
        } else {
            // Funding method uses the type's own parse method rather than valueOf.
            return TwRecurringInvestment.FundingMethod.parse(fundingMethod);
        }
    }

    private static TwRecurringInvestment.Status parseStatus(String status) {
        if (status == null) {
            return null;
        } else {
            return TwRecurringInvestment.Status.valueOf(status);
        }
    }
}
