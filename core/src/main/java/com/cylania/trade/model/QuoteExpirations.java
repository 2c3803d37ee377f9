// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;

/**
 * The expirations of an underlying quote keyed by QuoteExpiration.Key; findByKeyElseCreate adds
 * an expiration not seen yet.
 */
public class QuoteExpirations extends ArrayProxyMap<QuoteExpiration.Key, QuoteExpiration> {

    public static final KeyAccessor<QuoteExpiration.Key, QuoteExpiration> KEY_ACCESSOR =
            new KeyAccessor<QuoteExpiration.Key, QuoteExpiration>() {
                @Override
                public QuoteExpiration.Key get(QuoteExpiration object) {
                    return object.getKey();
                }

                @Override
                public void set(QuoteExpiration object, QuoteExpiration.Key value) {
                    throw new UnsupportedOperationException();
                }
            };

    public QuoteExpirations() {
        super(QuoteExpiration.class, KEY_ACCESSOR, QuoteExpiration::new);
    }

    /**
     * True marks the expirations loaded; false makes them wait for a load again.
     */
    public void setLoaded(boolean loaded) {
        if (loaded) {
            setLoaded();
        } else {
            resetRequestState();
        }
    }
}
