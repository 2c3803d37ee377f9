/*
 * Provides create, read, update and delete for watchlists by passing each call to a read-write DAO
 * bound to the "watchlists" resource. That DAO uses the watchlist parser and serializer singletons
 * to convert data. The service also passes itself to the DAO as its adapter, so the DAO gets a
 * watchlist's identifier from extractId, which returns the watchlist name.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.mapping.SourceHelper;
import com.cylania.model.Watchlist;
import com.cylania.model.Watchlists;
import com.cylania.service.WatchlistService;
import com.cylania.trade.model.Account;
import com.cylania.tw.dao.TwDaoAdapter;
import com.cylania.tw.dao.TwReadWriteDao;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwWatchlistParser;
import com.cylania.tw.serializer.TwWatchlistSerializer;

import dagger.Reusable;

import java.util.function.Function;

import javax.inject.Inject;

@Reusable
public class TwWatchlistService implements WatchlistService, TwDaoAdapter<Watchlist> {

    private final TwReadWriteDao<Watchlist> dao;

    @Inject
    public TwWatchlistService(TwHttpClient twHttpClient, JsonBuilderFactory jsonBuilderFactory) {
        dao = new TwReadWriteDao<>(twHttpClient, "watchlists", this, TwWatchlistParser.INSTANCE,
                TwWatchlistSerializer.INSTANCE, jsonBuilderFactory);
    }

    @Override
    public String extractId(Watchlist target) {
        // The watchlist name is the identifier this adapter hands the DAO.
        return target.getName();
    }

    public Watchlists getWatchlists(Account account) {
        // The creator ignores its SourceHelper and returns a new blank Watchlist on every call;
        // the index starts from a new, empty Watchlists container.
        return dao.index(new Function<SourceHelper, Watchlist>() {
            @Override
            public Watchlist apply(SourceHelper sourceHelper) {
                return new Watchlist();
            }
        }, new Watchlists());
    }

    public Watchlist createWatchlist(Account account, Watchlist watchlist) {
        return dao.create(watchlist);
    }

    public Watchlist updateWatchlist(Account account, Watchlist watchlist) {
        return dao.update(watchlist);
    }

    public Watchlist deleteWatchlist(Account account, Watchlists watchlists, Watchlist watchlist) {
        return dao.delete(watchlist);
    }
}
