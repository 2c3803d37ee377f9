/*
 * Stamps each account with the time of the newest streamer event that concerns it. subscribe
 * registers observe for four event types at once. observe finds the event's account in the trade
 * session through StreamerAccountEventHandler.getAccount and stores the event timestamp on it.
 */
package com.cylania.tw.streamer;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.TradeSession;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.net.event.TwStreamerEvent;

import dagger.Reusable;

import javax.inject.Inject;

/**
 * Records on each account the timestamp of the latest position, order, trading status or balance event
 * received for it from the streamer.
 */
@Reusable
public class LastAccountStateHandler implements TwStreamerEventHandler {

    private final TradeSession tradeSession;

    @Inject
    public LastAccountStateHandler(TradeSession tradeSession) {
        this.tradeSession = tradeSession;
    }

    /**
     * This handler covers several event types, so there is no single type to report; subscribe
     * registers them itself.
     */
    @Override
    public TwWebSocketStreamer.EventType getEventType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void subscribe(TwWebSocketStreamer webSocketStreamer) {
        webSocketStreamer.addObserver(this::observe,
                TwWebSocketStreamer.EventType.CurrentPosition,
                TwWebSocketStreamer.EventType.Order,
                TwWebSocketStreamer.EventType.TradingStatus,
                TwWebSocketStreamer.EventType.AccountBalance);
    }

    @Override
    public void observe(TwStreamerEvent event) {
        SourceHelper data = event.getData();
        Account account = StreamerAccountEventHandler.getAccount(tradeSession, data);
        // Events whose account is not found in the session are ignored.
        if(null == account) {
            return;
        }
        long timestamp = event.getTimestamp();
        // A timestamp of zero or below is treated as missing and never overwrites the stored
        // value; for example 0 returns here, while 1 is stored.
        if(timestamp < 1) {
            return;
        }
        account.setLastStateTimestamp(timestamp);
    }
}
