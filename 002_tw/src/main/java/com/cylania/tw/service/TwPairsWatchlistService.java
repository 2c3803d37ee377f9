/*
 * Fetches the pairs watchlists through showAsync on the "pairs-watchlists" resource and maps the
 * result through TwPairsWatchlistParser.parse into a list.
 */
package com.cylania.tw.service;

import com.cylania.tw.model.TwPairsWatchlist;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwPairsWatchlistParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

@Reusable
public class TwPairsWatchlistService {
    private final TwHttpClient twHttpClient;

    @Inject public TwPairsWatchlistService(TwHttpClient twHttpClient) {
        this.twHttpClient = twHttpClient;
    }

    public WrappedRequestState<List<TwPairsWatchlist>> getPairsWatchlists() {
        // No parser instance is held; the static parse method is passed as the mapping step.
        return twHttpClient.showAsync("pairs-watchlists")
                .thenApply(TwPairsWatchlistParser::parse);
    }
}
