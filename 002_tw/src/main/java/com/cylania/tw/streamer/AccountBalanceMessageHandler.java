/*
 * Routes account balance events from the websocket streamer to the balance parser. The handler
 * reports AccountBalance as its event type, and each event's payload is passed together with its
 * account to TwBalanceParser.parse.
 */
package com.cylania.tw.streamer;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.TradeSession;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.parser.TwBalanceParser;
import com.cylania.util.DoughLoggerFactory;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class AccountBalanceMessageHandler extends StreamerAccountEventHandler {

    private final TwBalanceParser balanceParser;

    @Inject
    public AccountBalanceMessageHandler(DoughLoggerFactory loggerFactory,
                                        TradeSession tradeSession,
                                        TwBalanceParser balanceParser) {
        super(loggerFactory, tradeSession);
        this.balanceParser = balanceParser;
    }

    @Override
    public TwWebSocketStreamer.EventType getEventType() {
        return TwWebSocketStreamer.EventType.AccountBalance;
    }

    /**
     * No filtering happens here; every payload that reaches this method goes straight to the
     * parser with the given account.
     */
    @Override
    public void handleEventData(Account account, SourceHelper data) {
        balanceParser.parse(account, data);
    }
}
