// The jobs' tests (app/): alice's trading session through the component, against the stand-ins.
package com.cylania.app.orders;

import com.cylania.app.JobSession;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.ComplexOrderEntry;
import com.cylania.trade.model.ComplexOrderType;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderEntryLeg;
import com.cylania.trade.model.OrderType;
import com.cylania.trade.model.TimeInForce;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.net.TwWebSocketStreamer.EventType;
import com.cylania.tw.net.event.TwStreamerEvent;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tasty.common.Quantity;

/**
 * The stand-ins and the component, alice logged in with her accounts loaded and the account and
 * quote streamers connected; records the pushed order events. The model is touched on the run loop.
 */
final class TradingSession extends JobSession {
    final List<TwStreamerEvent> pushed = new CopyOnWriteArrayList<>();

    TradingSession() throws Exception {
        run(() -> app.accountStreamer().addObserver(pushed::add, EventType.Order, EventType.ComplexOrder));
        logIn("alice", "alice-pass", true);
        run(() -> app.quoteStreamerManager().connect());
        until(() -> app.quoteStreamerManager().isConnected(), "the quote streamer");
    }

    List<SourceHelper> pushed(EventType type) {
        return pushed.stream().filter(e -> e.getKey() == type).map(TwStreamerEvent::getData).toList();
    }

    /** A DAY order of one equity leg: limit, or market for a NaN price. */
    static OrderEntry order(String symbol, Action action, int quantity, double price) {
        OrderEntry entry = new OrderEntry();
        entry.getLegs().add(new OrderEntryLeg(TwSymbolUtil.toSecurity(symbol, "Equity"), action, Quantity.from(String.valueOf(quantity))));
        entry.setOrderType(Double.isNaN(price) ? OrderType.MARKET : OrderType.LIMIT);
        entry.setLimitPrice(price);
        entry.setTimeInForce(TimeInForce.DAY);
        return entry;
    }

    static ComplexOrderEntry complex(ComplexOrderType type, OrderEntry trigger, OrderEntry... orders) {
        ComplexOrderEntry entry = new ComplexOrderEntry();
        entry.setType(type);
        entry.setTriggerOrder(trigger);
        entry.getOrders().addAll(List.of(orders));
        return entry;
    }

    /** Moves the symbol's quote on the stand-ins, which push it and fill the orders it reaches. */
    void quote(String symbol, double bid, double ask) {
        JsonObject quote = new JsonObject();
        quote.addProperty("eventType", "Quote");
        quote.addProperty("eventSymbol", symbol);
        quote.addProperty("bidPrice", bid);
        quote.addProperty("askPrice", ask);
        stubs.state().putQuote(quote);
    }
}
