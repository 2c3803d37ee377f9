/*
 * Forwards complex order events from the websocket streamer to TwComplexOrderStatusParser. The
 * handler declares ComplexOrder as its event type, and each payload is passed with its account to
 * the parser's parseFromStreamer method.
 */
package com.cylania.tw.streamer;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.TradeSession;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.parser.TwComplexOrderStatusParser;
import com.cylania.util.DoughLoggerFactory;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class ComplexOrderMessageHandler extends StreamerAccountEventHandler {

    private final TwComplexOrderStatusParser complexOrderStatusParser;

    @Inject
    public ComplexOrderMessageHandler(DoughLoggerFactory loggerFactory,
                                      TradeSession tradeSession,
                                      TwComplexOrderStatusParser complexOrderStatusParser) {
        super(loggerFactory, tradeSession);
        this.complexOrderStatusParser = complexOrderStatusParser;
    }

    @Override
    public TwWebSocketStreamer.EventType getEventType() {
        return TwWebSocketStreamer.EventType.ComplexOrder;
    }

    /**
     * Every payload goes unchanged to parseFromStreamer; this handler does no checks of its own.
     */
    @Override
    public void handleEventData(Account account, SourceHelper message) {
        complexOrderStatusParser.parseFromStreamer(account, message);
    }
}
