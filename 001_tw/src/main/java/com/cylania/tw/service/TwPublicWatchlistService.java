/*
 * Lists public watchlists and updates them through a TwReadWriteDao bound to the
 * "public-watchlists" resource, using the watchlist parser and the public watchlist serializer.
 * The service passes itself to the DAO as its adapter, so the DAO takes each watchlist's
 * identifier from extractId. Index calls build every listed entry through CREATOR and gather the
 * entries into a new Watchlists container, optionally sending query parameters first.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.mapping.SourceHelper;
import com.cylania.model.Watchlist;
import com.cylania.model.Watchlists;
import com.cylania.net.RequestParameters;
import com.cylania.service.WatchlistService;
import com.cylania.trade.model.Account;
import com.cylania.tw.dao.TwDaoAdapter;
import com.cylania.tw.dao.TwReadWriteDao;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwWatchlistParser;
import com.cylania.tw.serializer.TwPublicWatchlistSerializer;

import dagger.Reusable;

import java.util.function.Function;

import javax.inject.Inject;

@Reusable
public class TwPublicWatchlistService implements WatchlistService, TwDaoAdapter<Watchlist>{
	
	/**
	 * Each listed entry starts as new Watchlist(true); the lambda never reads its SourceHelper
	 * argument, so only the constructor flag is fixed here.
	 */
	private static final Function<SourceHelper, Watchlist> CREATOR = s -> new Watchlist(true);
	private final TwReadWriteDao<Watchlist> dao;
	
	@Inject
	public TwPublicWatchlistService(TwHttpClient httpClient, JsonBuilderFactory jsonBuilderFactory) {
		this.dao = new TwReadWriteDao<Watchlist>(httpClient, "public-watchlists", this, TwWatchlistParser.INSTANCE, TwPublicWatchlistSerializer.INSTANCE, jsonBuilderFactory);
	}

	@Override
	public String extractId(Watchlist target) {
		// The watchlist name is the identifier the DAO uses for this resource, so an update is
		// addressed by name.
		return target.getName();
	}
	
	public Watchlists getWatchlists(Account account) {
		return dao.index(CREATOR, new Watchlists());
	}
	
	public Watchlists getWatchlists(Account account, boolean includeForex) {
		RequestParameters params = new RequestParameters();
		// The flag goes out as the include-forex query parameter; the one-argument overload calls
		// index without any parameters.
		params.add("include-forex", includeForex);
		return dao.index(params, CREATOR, new Watchlists());
	}

	public Watchlist createWatchlist(Account account, Watchlist target) {
		throw new UnsupportedOperationException();
	}

	public Watchlist updateWatchlist(Account account, Watchlist target) {
		return dao.update(target);
	}

	public Watchlist deleteWatchlist(Account account, Watchlists targets, Watchlist target) {
		throw new UnsupportedOperationException();
	}
}
