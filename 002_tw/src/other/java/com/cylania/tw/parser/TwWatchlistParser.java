/*
 * Fills a Watchlist's name, group name and securities from a response object, then marks it
 * loaded. Securities are added to the watchlist with add, and none are cleared first.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.Watchlist;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.RequestStateModelParser;

import tasty.common.util.StringUtil;

public class TwWatchlistParser implements RequestStateModelParser<Watchlist> {
	@Override
	public void parse(Watchlist watchlist, SourceHelper sourceHelper) {
		watchlist.setName(sourceHelper.get("name"));
		watchlist.setGroupName(sourceHelper.get("group-name"));
		for (SourceHelper entrySource : sourceHelper.getChildren("watchlist-entries")) {
			String symbol = entrySource.get("symbol");
			// Entries whose symbol is missing or not present are skipped.
			if (!StringUtil.isPresent(symbol)) {
				continue;
			}
			// Symbols are upper-cased before parsing, so "aapl" and "AAPL" give the same security.
			Security security = TwSymbolUtil.INSTANCE.parse(symbol.toUpperCase());
			watchlist.add(security);
		}
		watchlist.setLoaded();
	}
}
