// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;

/**
 * Watchlists kept by name, so a name is held once.
 */
public class Watchlists extends ArrayProxyMap<String, Watchlist> {
    public static final KeyAccessor<String, Watchlist> KEY_ACCESSOR = new KeyAccessor<String, Watchlist>() {
        @Override
        public String get(Watchlist watchlist) {
            return watchlist.getName();
        }

        @Override
        public void set(Watchlist watchlist, String name) {
            watchlist.setName(name);
        }
    };

    public Watchlists() {
        super(Watchlist.class, KEY_ACCESSOR, ArrayProxyMap.noCreator());
    }
}
