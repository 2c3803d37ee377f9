/*
 * Lists public watchlists from the "public-watchlists" resource through a read-only DAO. Only the
 * read side of WatchlistService is served; the create, update and delete methods throw
 * UnsupportedOperationException. The account argument is not used by any method.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.Watchlist;
import com.cylania.model.Watchlists;
import com.cylania.service.WatchlistService;
import com.cylania.trade.model.Account;
import com.cylania.tw.dao.TwDaoAdapter;
import com.cylania.tw.dao.TwReadOnlyDao;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwWatchlistParser;

import dagger.Reusable;

import java.util.function.Function;

import javax.inject.Inject;

@Reusable
public class TwPublicWatchlistService implements WatchlistService, TwDaoAdapter<Watchlist> {
    /**
     * Each entry starts as a Watchlist built with true, and the source helper is ignored.
     */
    private static final Function<SourceHelper, Watchlist> CREATOR
            = sourceHelper -> new Watchlist(true);
    private final TwReadOnlyDao<Watchlist> dao;

    @Inject public TwPublicWatchlistService(TwHttpClient twHttpClient) {
        dao = new TwReadOnlyDao<>(twHttpClient, "public-watchlists", this, new TwWatchlistParser());
    }

    @Override
    public String extractId(Watchlist target) {
        return target.getName();
    }

    public Watchlists getWatchlists(Account account) {
        // A fresh Watchlists container is passed to the DAO on every call.
        return dao.index(CREATOR, new Watchlists());
    }

    public Watchlist createWatchlist(Account account, Watchlist watchlist) {
        throw new UnsupportedOperationException();
    }

    public Watchlist updateWatchlist(Account account, Watchlist watchlist) {
        throw new UnsupportedOperationException();
    }

    public Watchlist deleteWatchlist(Account account, Watchlists watchlists, Watchlist watchlist) {
        throw new UnsupportedOperationException();
    }
}
