// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.dx.service;

import com.cylania.boule.BouleObject;
import com.cylania.boule.ChangeEvent;
import com.cylania.dx.model.CandleEvent;
import com.cylania.dx.net.DXFeedStreamer;
import com.cylania.dx.net.DxLinkStreamer;
import com.cylania.service.HistoricalCandleService;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import dagger.Reusable;
import tasty.runloop.RunLoop;

/**
 * One-minute candles of the subscribed symbols from the streamer, from a day back on. Each candle
 * fires Property.candleEvent with a one-candle list.
 */
@Reusable
public class DxCandleSeriesService extends BouleObject implements HistoricalCandleService {
    static final String PERIOD = "{=1m}";
    static final long HISTORY = TimeUnit.DAYS.toMillis(1);

    private final DXFeedStreamer streamer;
    private final RunLoop runLoop;
    /** The held subscription per symbol. */
    private final Map<String, JsonObject> subscriptions = new LinkedHashMap<>();
    /** Time of the newest candle per symbol, so a resubscription continues from there. */
    private final Map<String, Long> lastCandleTimes = new HashMap<>();

    @Inject
    public DxCandleSeriesService(DXFeedStreamer streamer, RunLoop runLoop) {
        this.streamer = streamer;
        this.runLoop = runLoop;
        streamer.addEventListener("Candle", this::handleCandle);
    }

    @Override
    public void subscribeToHistoricalCandles(String symbol) {
        subscribe(symbol, runLoop.getCurrentTimeMillis() - HISTORY);
    }

    @Override
    public void unsubscribeFromHistoricalCandles(String symbol) {
        JsonObject subscription = subscriptions.remove(symbol);
        lastCandleTimes.remove(symbol);
        if (null != subscription) {
            streamer.unsubscribe(subscription);
        }
    }

    /**
     * Subscribes every held symbol again from its newest candle on, so the candles missed while
     * the streamer was down arrive.
     */
    public void resubscribeToCandleData() {
        for (String symbol : subscriptions.keySet().toArray(new String[0])) {
            Long lastTime = lastCandleTimes.get(symbol);
            long fromTime = null != lastTime ? lastTime
                    : subscriptions.get(symbol).get("fromTime").getAsLong();
            streamer.unsubscribe(subscriptions.get(symbol));
            subscribe(symbol, fromTime);
        }
    }

    private void subscribe(String symbol, long fromTime) {
        JsonObject subscription = DXFeedStreamer.subscription("Candle", symbol + PERIOD);
        subscription.addProperty("fromTime", fromTime);
        subscriptions.put(symbol, subscription);
        streamer.subscribe(subscription);
    }

    private void handleCandle(JsonObject event) {
        String eventSymbol = event.get("eventSymbol").getAsString();
        int periodStart = eventSymbol.indexOf('{');
        String symbol = periodStart < 0 ? eventSymbol : eventSymbol.substring(0, periodStart);
        if (!subscriptions.containsKey(symbol)) {
            return;
        }
        CandleEvent candle = new CandleEvent(eventSymbol, event.get("time").getAsLong(),
                DxLinkStreamer.getDouble(event, "open"), DxLinkStreamer.getDouble(event, "high"),
                DxLinkStreamer.getDouble(event, "low"), DxLinkStreamer.getDouble(event, "close"),
                DxLinkStreamer.getDouble(event, "volume"));
        lastCandleTimes.merge(symbol, candle.getTime(), Math::max);
        ChangeEvent changeEvent = willTrigger(Property.candleEvent, null, Collections.singletonList(candle));
        trigger(changeEvent);
    }
}
