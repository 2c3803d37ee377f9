/*
 * Copies a quote snapshot's last-trade, bid and ask prices, exchange codes and sizes from a keyed
 * source into a Quote. The one-argument parse first builds a StockQuote from the parsed "symbol"
 * field, then fills it through the two-argument parse.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.StockQuote;
import com.cylania.trade.util.TwSymbolUtil;

import tasty.deser.Parser;

public enum TwNbboSnapshotResponseParser implements Parser<Quote, SourceHelper>  {
	INSTANCE;

	@Override
	public void parse(Quote target, SourceHelper source) {
		target.setLast(source.getDouble("last"));
		target.setLastExchangeCode(source.getString("last-exchange-code"));
		target.setLastSize(parseSize(source, "last-size"));
		target.setBid(source.getDouble("bid"));
		target.setBidExchangeCode(source.getString("bid-exchange-code"));
		target.setBidSize(parseSize(source, "bid-size"));
		target.setAsk(source.getDouble("ask"));
		target.setAskExchangeCode(source.getString("ask-exchange-code"));
		target.setAskSize(parseSize(source, "ask-size"));
		// Runs after every price, exchange code and size has been copied.
		target.setLoaded();
	}

	public Quote parse(SourceHelper source) {
		String symbol = source.getString("symbol");
		Quote quote = new StockQuote(TwSymbolUtil.INSTANCE.parse(symbol));
		parse(quote, source);
		return quote;
	}

	private long parseSize(SourceHelper source, String key) {
		// Sizes are read as doubles and rounded to the nearest long, so 150.6 becomes 151 and 2.5
		// becomes 3.
		return Math.round(source.getDouble(key));
	}
}
