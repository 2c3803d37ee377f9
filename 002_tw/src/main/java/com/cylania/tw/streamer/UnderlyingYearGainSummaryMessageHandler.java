/*
 * Handles underlying year gain summary events by passing the payload and the account's underlying
 * positions map to a static parser method, so the parser works on that account's per-underlying
 * map.
 */
package com.cylania.tw.streamer;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.TradeSession;
import com.cylania.trade.model.UnderlyingPositionEntriesMap;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.parser.TwAccountYearGainSummaryParser;
import com.cylania.util.DoughLoggerFactory;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class UnderlyingYearGainSummaryMessageHandler extends StreamerAccountEventHandler {

  @Inject
  public UnderlyingYearGainSummaryMessageHandler(DoughLoggerFactory loggerFactory,
      TradeSession tradeSession) {
    // Only the base class needs dependencies; the parser is reached statically, so no parser is
    // injected.
    super(loggerFactory, tradeSession);
  }

  @Override
  public TwWebSocketStreamer.EventType getEventType() {
    return TwWebSocketStreamer.EventType.UnderlyingYearGainSummary;
  }

  @Override
  protected void handleEventData(Account account, SourceHelper data) {
    UnderlyingPositionEntriesMap underlyingPositionsMap = account.getUnderlyingPositionsMap();
    TwAccountYearGainSummaryParser.parseUnderlyingYearGainSummary(underlyingPositionsMap, data);
  }
}
