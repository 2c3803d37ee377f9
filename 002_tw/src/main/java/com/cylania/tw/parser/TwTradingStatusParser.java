/*
 * Copies an account's trading-status flags and its day-trade count from a response object onto an
 * Account. Unlike most parsers here, it does not mark the target loaded. The parser has an
 * injectable no-argument constructor and is annotated @Reusable.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.util.RequestStateModelParser;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.util.StringUtil;

@Reusable
public class TwTradingStatusParser implements RequestStateModelParser<Account> {
	@Inject
	public TwTradingStatusParser() {
	}

	@Override
	public void parse(Account target, SourceHelper source) {
		target.setFrozen(source.getBoolean("is-frozen"));
		target.setClosingOnly(source.getBoolean("is-closing-only"));
		target.setInMarginCall(source.getBoolean("is-in-margin-call"));
		// day-trade-count is stored as the account's round trips.
		target.setRoundTrips(source.getInt("day-trade-count"));
		target.setFuturesEnabled(source.getBoolean("is-futures-enabled"));
		target.setCryptoEnabled(source.getBoolean("is-cryptocurrency-enabled"));
		// Auto-trade has no boolean field: any present value of autotrade-account-type counts as
		// enabled, and a missing one counts as disabled.
		target.setAutoTradeEnabled(StringUtil.isPresent(source.get("autotrade-account-type")));
		target.setPortfolioMarginEnabled(source.getBoolean("is-portfolio-margin-enabled"));
	}
}
