// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.model.Watchlist;
import com.cylania.model.Watchlists;
import com.cylania.trade.model.Account;

/**
 * Watchlists of an account. Each call returns its result at once; it loads later as a request
 * state.
 */
public interface WatchlistService {
    Watchlists getWatchlists(Account account);

    Watchlist createWatchlist(Account account, Watchlist watchlist);

    Watchlist updateWatchlist(Account account, Watchlist watchlist);

    Watchlist deleteWatchlist(Account account, Watchlists watchlists, Watchlist watchlist);
}
