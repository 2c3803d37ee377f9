/*
 * Fills a Watchlist from a reply: name, group name, an order index that defaults to 0, then one
 * security per entry in "watchlist-entries". It marks the list loaded only after every entry has
 * been processed.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.Watchlist;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.RequestStateModelParser;

import tasty.common.util.StringUtil;

public enum TwWatchlistParser implements RequestStateModelParser<Watchlist> {
    INSTANCE;

    @Override
    public void parse(Watchlist watchlist, SourceHelper sourceHelper) {
        watchlist.setName(sourceHelper.get("name"));
        watchlist.setGroupName(sourceHelper.get("group-name"));
        watchlist.setOrderIndex(sourceHelper.getInt("order-index", 0));

        // The reply's entries replace whatever the watchlist held.
        watchlist.clear();
        for (SourceHelper entrySource : sourceHelper.getChildren("watchlist-entries")) {
            String symbol = entrySource.get("symbol");
            // Entries whose symbol fails StringUtil.isPresent are skipped rather than added.
            if (!StringUtil.isPresent(symbol)) {
                continue;
            }
            // Currency pairs are built directly from the symbol; all other entries go through
            //   the general symbol parser.
            if ("Currency Pair".equals(entrySource.get("instrument-type"))) {
                watchlist.add(Security.build(symbol, AssetType.CURRENCY_PAIR).toSecurity());
            } else {
                // The symbol is uppercased first, so "aapl" is parsed as "AAPL".
                Security security = TwSymbolUtil.INSTANCE.parse(symbol.toUpperCase());
                watchlist.add(security);
            }
        }
        watchlist.setLoaded();
    }
}
