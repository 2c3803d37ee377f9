// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.service;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;

/**
 * Candles of a symbol from the recent past on, and new ones as they form. Each batch of candles of
 * one symbol fires Property.candleEvent with the list of CandleEvents as new value.
 */
public interface HistoricalCandleService {
    enum Property implements Key {
        candleEvent
    }

    Observer<ChangeEvent> addObserver(Key key, Observer<ChangeEvent> observer);

    void subscribeToHistoricalCandles(String symbol);

    void unsubscribeFromHistoricalCandles(String symbol);
}
