// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.manager;

import com.cylania.boule.BouleObject;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.model.Watchlist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.Reusable;

/**
 * The broker's public watchlists as the account streamer pushes them, one per name. Each update
 * replaces the list of that name and fires Property.publicWatchlist with the old and new list.
 */
@Reusable
public class PublicWatchlistsManager extends BouleObject {
    public enum Property implements Key {
        publicWatchlist
    }

    private final Map<String, Watchlist> watchlistsByName = new LinkedHashMap<>();

    @Inject
    public PublicWatchlistsManager() {
    }

    public void updatePublicWatchlist(Watchlist watchlist) {
        Watchlist previous = watchlistsByName.get(watchlist.getName());
        ChangeEvent event = willTrigger(Property.publicWatchlist, previous, watchlist);
        watchlistsByName.put(watchlist.getName(), watchlist);
        trigger(event);
    }

    public Watchlist getPublicWatchlist(String name) {
        return watchlistsByName.get(name);
    }

    public List<Watchlist> getPublicWatchlists() {
        return new ArrayList<>(watchlistsByName.values());
    }
}
