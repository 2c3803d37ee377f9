/*
 * Keeps an account's position data current from the streamer's CurrentPosition events. The payload
 * is parsed by the static TwPositionParser.parseEntry against the account's Position. The entry it
 * returns is then passed to AccountStatisticsUpdateManager, so cached calculations for that
 * position are invalidated.
 */
package com.cylania.tw.streamer;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Position;
import com.cylania.trade.model.PositionEntry;
import com.cylania.trade.model.TradeSession;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.parser.TwPositionParser;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.DoughLoggerFactory;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class CurrentPositionMessageHandler extends StreamerAccountEventHandler {

    private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;

    @Inject
    public CurrentPositionMessageHandler(DoughLoggerFactory loggerFactory,
                                         TradeSession tradeSession,
                                         AccountStatisticsUpdateManager accountStatisticsUpdateManager) {
        super(loggerFactory, tradeSession);
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
    }

    @Override
    public TwWebSocketStreamer.EventType getEventType() {
        return TwWebSocketStreamer.EventType.CurrentPosition;
    }

    /**
     * Parsing comes first because invalidation needs the PositionEntry that parseEntry returns for
     * this event. The position is read from the account on each call rather than kept in a field.
     */
    @Override
    public void handleEventData(Account account, SourceHelper event) {
        Position position = account.getPosition();
        PositionEntry entry = TwPositionParser.parseEntry(position, event);
        accountStatisticsUpdateManager.invalidateCalcCacheForPosition(entry);
    }
}
