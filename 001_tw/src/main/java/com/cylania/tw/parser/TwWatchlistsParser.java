/*
 * Fills a Watchlists container from a source tree. Each child under "items" becomes a new
 * Watchlist populated by TwWatchlistParser and is added in source order.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.Watchlist;
import com.cylania.model.Watchlists;
import com.cylania.util.RequestStateModelParser;

public class TwWatchlistsParser implements RequestStateModelParser<Watchlists> {
    @Override
    public void parse(Watchlists input, SourceHelper data) {
        for (SourceHelper watchlist : data.getChildren("items")) {
            input.add(parseWatchlist(watchlist));
        }
        // Runs only after every item has been added, so the container reports loaded only once it
        // is fully filled.
        input.setLoaded();
    }

    private Watchlist parseWatchlist(SourceHelper data) {
        Watchlist watchlist = new Watchlist();
        TwWatchlistParser.INSTANCE.parse(watchlist, data);
        return watchlist;
    }
}
