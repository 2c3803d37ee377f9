// The jobs' tests (app/): alice's trading session through the component, against the stand-ins.
package com.cylania.app.orders;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.cylania.app.AppComponent;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.SocketStateSupport;
import com.cylania.stubs.StubServer;
import com.cylania.trade.model.Account;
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
import com.cylania.tw.ui.manager.TwSessionManager.Property;
import com.cylania.util.RequestState;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import tasty.common.Quantity;

/**
 * The stand-ins and the component, alice logged in with her accounts loaded and the account and
 * quote streamers connected; records the pushed order events. The model is touched on the run loop.
 */
final class TradingSession implements AutoCloseable {
    final StubServer stubs;
    final AppComponent app;
    final List<TwStreamerEvent> pushed = new CopyOnWriteArrayList<>();

    TradingSession() throws Exception {
        stubs = StubServer.start(0);
        app = AppComponent.create("http://127.0.0.1:" + stubs.port(), (method, otp) -> fail("no two-factor login"));
        CountDownLatch initialized = new CountDownLatch(1);
        run(() -> {
            app.sessionManager().addObserver(Property.sessionInitialized, e -> {
                app.quoteStreamerManager().connect();
                initialized.countDown();
            });
            app.accountStreamer().addObserver(pushed::add, EventType.Order, EventType.ComplexOrder);
            app.loginManager().login("alice", "alice-pass").addCompleteListener(rs -> app.sessionManager().initTradeSession());
        });
        assertTrue(initialized.await(30, SECONDS), "session initialized");
        await(() -> app.accountStreamerManager().getStreamerState() == SocketStateSupport.State.OPEN
                && app.quoteStreamerManager().isConnected());
    }

    @Override
    public void close() throws Exception {
        stubs.stop();
    }

    void run(Runnable task) {
        call(() -> {
            task.run();
            return null;
        });
    }

    <T> T call(Supplier<T> task) {
        try {
            return CompletableFuture.supplyAsync(task, app.runLoop()).get(10, SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (10 s at most) until the condition, read on the run loop, holds. */
    void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !call(condition::getAsBoolean); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
        }
    }

    /** Starts the request on the run loop and waits until it completes. */
    <R extends RequestState> R done(Supplier<R> request) throws InterruptedException {
        R rs = call(request);
        await(rs::isCompleted);
        return rs;
    }

    Account account(String number) {
        return call(() -> app.session().getAccounts().findByKey(number));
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
