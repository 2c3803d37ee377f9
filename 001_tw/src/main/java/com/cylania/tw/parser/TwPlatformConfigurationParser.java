/*
 * Builds a TwPlatformConfiguration from a response, unwrapping "data" first through
 * TwParseUtil.getDataField. The broker of record is parsed from its string field. Each of the
 * eighteen feature flags is read with getBoolean using a default of true.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwBrokerOfRecord;
import com.cylania.tw.model.TwPlatformConfiguration;

public enum TwPlatformConfigurationParser {
    $;

    public static TwPlatformConfiguration parse(SourceHelper response) {
        final SourceHelper helper = TwParseUtil.getDataField(response);
        // Arguments are positional and must follow the constructor's parameter order; swapping two
        // boolean keys would still compile but would assign the flags to the wrong settings.
        return new TwPlatformConfiguration(
                TwBrokerOfRecord.parse(helper.get("broker-of-record")),
                helper.getBoolean("allow-autotrade", true),
                helper.getBoolean("allow-dividend-reinvesting", true),
                helper.getBoolean("allow-fully-paid-securities-lending", true),
                helper.getBoolean("allow-open-api-access", true),
                helper.getBoolean("allow-skip-trade-confirmation", true),
                helper.getBoolean("display-courses", true),
                helper.getBoolean("display-documents-and-agreements", true),
                helper.getBoolean("display-follow-feed", true),
                helper.getBoolean("display-tastylive", true),
                helper.getBoolean("hide-kid-in-trade-confirmation", true),
                helper.getBoolean("trade-cryptocurrency-underlying", true),
                helper.getBoolean("trade-cryptocurrency-equities", true),
                helper.getBoolean("trade-cryptocurrency-equities-option", true),
                helper.getBoolean("trade-cryptocurrency-futures", true),
                helper.getBoolean("trade-etf", true),
                helper.getBoolean("trade-etf-option", true),
                helper.getBoolean("trade-fixed-income", true),
                helper.getBoolean("trade-fx", true)
        );
    }
}
