/*
 * Reads and writes watchlists through a read-write DAO rooted at "watchlists". The service is also
 * the DAO's adapter, so the DAO takes each watchlist's id from extractId, which returns the
 * watchlist's name. Every call sends each request through the same DAO.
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
        // Passing this as the adapter means create, update and delete find their target by
        // watchlist name.
        this.dao = new TwReadWriteDao<>(twHttpClient, "watchlists", this, new TwWatchlistParser(),
                new TwWatchlistSerializer(), jsonBuilderFactory);
    }

    @Override
    public String extractId(Watchlist watchlist) {
        // Watchlists are keyed by name, so two watchlists with the same name share one id.
        return watchlist.getName();
    }

    @Override
    public Watchlists getWatchlists(Account account) {
        // The creator gives a blank Watchlist for each record, which is then collected into a new
        // Watchlists object.
        return dao.index(new Function<SourceHelper, Watchlist>() {
            @Override
            public Watchlist apply(SourceHelper source) {
                return new Watchlist();
            }
        }, new Watchlists());
    }

    @Override
    public Watchlist createWatchlist(Account account, Watchlist watchlist) {
        return dao.create(watchlist);
    }

    @Override
    public Watchlist updateWatchlist(Account account, Watchlist watchlist) {
        return dao.update(watchlist);
    }

    @Override
    public Watchlist deleteWatchlist(Account account, Watchlists watchlists, Watchlist watchlist) {
        return dao.delete(watchlist);
    }
}
