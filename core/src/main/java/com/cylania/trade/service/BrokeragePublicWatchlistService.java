// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.model.Watchlist;
import com.cylania.model.Watchlists;
import com.cylania.service.WatchlistService;
import com.cylania.trade.model.Account;
import com.cylania.util.AllRequestState;

import tasty.runloop.RunLoop;

/**
 * The user's own watchlists together with the broker's public ones. Listing asks both services and,
 * on the run loop once both have answered, fills the result with the user's lists followed by the
 * public ones; it fails only if the user's lists fail (the public ones are then left out).
 * Creating, updating and deleting go to the user's own service.
 */
public class BrokeragePublicWatchlistService implements WatchlistService {
    private final WatchlistService publicWatchlistService;
    private final WatchlistService watchlistService;
    private final RunLoop runLoop;

    public BrokeragePublicWatchlistService(WatchlistService publicWatchlistService,
                                           WatchlistService watchlistService, RunLoop runLoop) {
        this.publicWatchlistService = publicWatchlistService;
        this.watchlistService = watchlistService;
        this.runLoop = runLoop;
    }

    @Override
    public Watchlists getWatchlists(Account account) {
        Watchlists combined = new Watchlists();
        Watchlists own = watchlistService.getWatchlists(account);
        Watchlists shared = publicWatchlistService.getWatchlists(account);
        new AllRequestState(own, shared).addCompleteListener(all -> runLoop.next(() -> {
            if (own.isError()) {
                combined.syncWithAnotherRequest(own);
                return;
            }
            combined.addAll(own);
            if (shared.isLoaded()) {
                combined.addAll(shared);
            }
            combined.setLoaded();
        }));
        return combined;
    }

    @Override
    public Watchlist createWatchlist(Account account, Watchlist watchlist) {
        return watchlistService.createWatchlist(account, watchlist);
    }

    @Override
    public Watchlist updateWatchlist(Account account, Watchlist watchlist) {
        return watchlistService.updateWatchlist(account, watchlist);
    }

    @Override
    public Watchlist deleteWatchlist(Account account, Watchlists watchlists, Watchlist watchlist) {
        return watchlistService.deleteWatchlist(account, watchlists, watchlist);
    }
}
