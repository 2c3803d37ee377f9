/*
 * Handles trading-status streamer events by passing the resolved account and the raw payload to
 * the trading status parser; nothing else is done with the event.
 */
package com.cylania.tw.streamer;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.TradeSession;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.parser.TwTradingStatusParser;
import com.cylania.util.DoughLoggerFactory;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class TradingStatusMessageHandler extends StreamerAccountEventHandler {
  private final TwTradingStatusParser tradingStatusParser;

  @Inject
  public TradingStatusMessageHandler(DoughLoggerFactory loggerFactory, TradeSession tradeSession,
      TwTradingStatusParser tradingStatusParser) {
    super(loggerFactory, tradeSession);
    this.tradingStatusParser = tradingStatusParser;
  }

  @Override
  public TwWebSocketStreamer.EventType getEventType() {
    return TwWebSocketStreamer.EventType.TradingStatus;
  }

  @Override
  public void handleEventData(Account account, SourceHelper data) {
    // The account lookup and the filtering of unknown accounts have already happened in the base
    // class's observe.
    tradingStatusParser.parse(account, data);
  }
}
