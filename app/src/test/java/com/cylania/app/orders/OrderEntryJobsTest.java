// The jobs' tests (app/): orders and complex orders placed, dry-run, edited, cancelled; the order book.
package com.cylania.app.orders;

import static com.cylania.app.orders.TradingSession.complex;
import static com.cylania.app.orders.TradingSession.order;
import static com.cylania.trade.model.Action.BUY_TO_OPEN;
import static com.cylania.trade.model.Action.SELL_TO_CLOSE;
import static com.cylania.trade.model.ConditionalOrderComparator.gte;
import static com.cylania.trade.model.ConditionalOrderComparator.lte;
import static com.cylania.trade.model.OrderStatusState.CANCELED;
import static com.cylania.trade.model.OrderStatusState.FILLED;
import static com.cylania.trade.model.OrderStatusState.WORKING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cylania.orderEntry.model.BuyingPowerResult;
import com.cylania.orderEntry.model.PreflightResult;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.ComplexOrderEntry;
import com.cylania.trade.model.ComplexOrderStatus;
import com.cylania.trade.model.ComplexOrderType;
import com.cylania.trade.model.OrderEntry;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderType;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.StockQuote;
import com.cylania.trade.model.orderbook.OrderBook;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.service.TwComplexOrderEntryService;
import com.cylania.tw.service.TwOrderBookService;
import com.cylania.tw.service.TwOrderEntryService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Each test opens its own TradingSession in try-with-resources, so the session and its stubbed
 * server state are closed when the test ends, even when an assertion throws.
 */
class OrderEntryJobsTest {
    /**
     * One AAPL equity security is shared by all tests: it keys the quote map given to preflight,
     * the position lookup and the order book request.
     */
    private static final Security AAPL = TwSymbolUtil.toSecurity("AAPL", "Equity");

    @Test
    void dryRunPlaceEditForceCancelAndJournalText() throws Exception {
        // Calls that answer later go through s.await, reads of account state through s.onLoop, and
        // conditions that depend on pushed updates are polled with s.until.
        try (TradingSession s = new TradingSession()) {
            Account account = s.account("5WT00001");
            TwOrderEntryService service = s.app.orderEntryService();
            // This quote is seen only by the local check in preflight; its mid is (189.50 +
            // 189.55) / 2 = 189.525, and 170.00 lies about 10.3% under it.
            Quote quote = new StockQuote(AAPL);
            quote.setBid(189.5);
            quote.setAsk(189.55);
            // 10 AAPL at 170.00 take 1700 of 56200; the local check finds 170 over 10% off the mid.
            PreflightResult dryRun = s.await(() -> service.preflight(account, order("AAPL", BUY_TO_OPEN, 10, 170.0), Map.of(AAPL, quote)));
            // bp lists current buying power, new buying power, impact and effect: 56200 − 1700 =
            // 54500.
            assertEquals(List.of(56200.0, 54500.0, 1700.0, "DEBIT"), bp(dryRun));
            // Only the first warning is checked, by its code rather than its text.
            assertEquals("limit_price_far_from_mid", dryRun.getWarningDetailMessages().get(0).getCode());

            // At 189.00, under the ask, it works; edited to 189.60 it fills at the 189.55 ask.
            String id = s.await(() -> service.place(account, order("AAPL", BUY_TO_OPEN, 10, 189.0))).getOrderId();
            // place returns once the request is answered, but the status reaches the account later
            // by push, so the test waits for it before reading it.
            s.until(() -> account.getOrderStatuses().findByKey(id) != null);
            OrderStatus status = s.onLoop(() -> account.getOrderStatuses().findByKey(id));
            // 189.00 is under the 189.55 ask, so the order rests.
            assertEquals(WORKING, s.onLoop(status::getState));
            OrderEntry replacement = order("AAPL", BUY_TO_OPEN, 10, 189.6);
            // The edit preflight prices the replacement at 10 × 189.60 = 1896, so 56200 − 1896 =
            // 54304.
            assertEquals(List.of(56200.0, 54304.0, 1896.0, "DEBIT"), bp(s.await(() -> service.editOrderPreflight(account, replacement, status))));
            s.await(() -> service.edit(account, status, replacement));
            // The status fetched before the edit is the object that turns FILLED, and its id still
            // keys the fill's transaction, so the edit keeps the order number.
            s.until(() -> status.getState() == FILLED);
            // The limit shows the edited 189.6 while the transaction holds the fill at the ask, 10
            // × 189.55 = 1895.50, keyed by the order id plus "-0".
            assertEquals("189.6 1895.50 DEBIT", s.onLoop(() -> status.getLimitPrice() + " " + String.format("%.2f %s",
                    account.getTransactions().findByKey(id + "-0").getValueWithoutFees().getAmount(), account.getTransactions().findByKey(id + "-0").getValueWithoutFees().getCostEffect())));

            // 200.00 is over 5% through the ask: refused on the server's warning, placed when forced.
            assertEquals("One or more preflight checks failed (preflight_check_failure)",
                    s.await(() -> service.place(account, order("AAPL", BUY_TO_OPEN, 1, 200.0))).getErrorMessage());
            // force sends the same order past the warning, so the returned entry carries no error.
            assertNull(s.await(() -> service.force(account, order("AAPL", BUY_TO_OPEN, 1, 200.0))).getErrorMessage());

            // Cancel one, then all on MSFT, then all.
            String a = s.await(() -> service.place(account, order("AAPL", BUY_TO_OPEN, 1, 180.0))).getOrderId();
            String b = s.await(() -> service.place(account, order("AAPL", SELL_TO_CLOSE, 1, 199.0))).getOrderId();
            String c = s.await(() -> service.place(account, order("MSFT", BUY_TO_OPEN, 1, 400.0))).getOrderId();
            s.until(() -> account.getOrderStatuses().findByKey(c) != null);
            s.await(() -> service.cancel(account, a));
            s.until(() -> state(account, a) == CANCELED);
            // Given a security, cancelAll reaches only orders on that symbol: c goes, while b, on
            // AAPL, stays working.
            s.await(() -> service.cancelAll(List.of(account), TwSymbolUtil.toSecurity("MSFT", "Equity")));
            s.until(() -> state(account, c) == CANCELED);
            assertEquals(WORKING, s.onLoop(() -> state(account, b)));
            // Without a security, every remaining working order of the listed accounts is
            // cancelled.
            s.await(() -> service.cancelAll(List.of(account)));
            s.until(() -> state(account, b) == CANCELED);

            // The id set here becomes the 'id' field of the journal text, and the price is written
            // with two decimals.
            OrderEntry journaled = order("AAPL", BUY_TO_OPEN, 5, 189.0);
            journaled.setOrderId("J1");
            // Double quotes in the output are swapped for single ones so the expected JSON can be
            // written inline.
            assertEquals("{'order-type':'Limit','time-in-force':'Day','price':'189.00','price-effect':'Debit','legs':[{'instrument-type':"
                    + "'Equity','symbol':'AAPL','quantity':'5','action':'Buy to Open'}],'account-number':'A00001','id':'J1'}",
                    s.onLoop(() -> service.toString(account, journaled)).replace('"', '\''));
        }
    }

    @Test
    void aFillMovesThePositionAndTheCashThroughThePushes() throws Exception {
        try (TradingSession s = new TradingSession()) {
            Account account = s.account("5WT00001");
            // The cash is read before the order is placed, so the later check compares against the
            // balance before the fill.
            double cash = s.onLoop(account::getCashValue);
            // A NaN price leaves the order without a limit, and it fills at the ask.
            s.await(() -> s.app.orderEntryService().place(account, order("AAPL", BUY_TO_OPEN, 4, Double.NaN)));
            // 100 AAPL held; 4 bought at the 189.55 ask.
            s.until(() -> account.getPosition().findPositionEntry(AAPL).getQuantity().toDouble() == 104
                    && Math.abs(cash - 4 * 189.55 - account.getCashValue()) < 0.001, "the pushed position and balance");
        }
    }

    @Test
    void orderRefusalsFromTheServerAndLocalChecks() throws Exception {
        try (TradingSession s = new TradingSession()) {
            TwOrderEntryService service = s.app.orderEntryService();
            // 100 AAPL at the ask need 18955 of the cash account's 7500; the error body carries the effect.
            Account cash = s.account("5WT00002"), main = s.account("5WT00001");
            // An empty quote map gives the local check no mid, so only the server's buying-power
            // check answers.
            PreflightResult tooBig = s.await(() -> service.preflight(cash, order("AAPL", BUY_TO_OPEN, 100, Double.NaN), Map.of()));
            // 100 × 189.55 = 18955 against 7500 available, leaving 7500 − 18955 = −11455 as the
            // new buying power.
            assertEquals("This order needs 18955.0 of buying power, 7500.0 is available (insufficient_buying_power)", tooBig.getErrorMessage());
            assertEquals(List.of(7500.0, -11455.0, 18955.0, "DEBIT"), bp(tooBig));
            // A limit order without a price fails before any request.
            OrderEntry noPrice = order("AAPL", BUY_TO_OPEN, 1, Double.NaN);
            // Setting LIMIT on an entry made with a NaN price gives a limit order without a price.
            noPrice.setOrderType(OrderType.LIMIT);
            // dryRun fills the PreflightResult it is handed and returns it.
            assertEquals("Limit price invalid", s.await(() -> service.dryRun(new PreflightResult(), cash, noPrice)).getErrorMessage());
            // A filled order can't be cancelled; a missing account is reported on the entry.
            String filled = s.await(() -> service.place(main, order("AAPL", BUY_TO_OPEN, 1, Double.NaN))).getOrderId();
            // An order without a price fills at once, so it is already Filled when the cancel
            // arrives.
            assertEquals("Order " + filled + " can not be cancelled (Filled) (order_not_cancellable)", s.await(() -> service.cancel(main, filled)).getErrorMessage());
            // With a null account the error is set on the returned entry, so onLoop is used and
            // nothing is awaited.
            assertEquals("Account missing", s.onLoop(() -> service.place(null, order("AAPL", BUY_TO_OPEN, 1, 189.0))).getErrorMessage());
        }
    }

    @Test
    void complexOrdersPlacedForcedDryRunEditedAndCancelled() throws Exception {
        try (TradingSession s = new TradingSession()) {
            Account account = s.account("5WT00001");
            TwComplexOrderEntryService service = s.app.complexOrderEntryService();
            // Buy 10 AAPL at 189.00, then sell them at 200.00 or on a stop at 180.00. Only the
            // trigger costs buying power: the others bring credit once it filled.
            OrderEntry stop = order("AAPL", SELL_TO_CLOSE, 10, Double.NaN);
            stop.setOrderType(OrderType.STOP_MARKET);
            stop.setStopTriggerPrice(180.0);
            ComplexOrderEntry otoco = complex(ComplexOrderType.OTOCO, order("AAPL", BUY_TO_OPEN, 10, 189.0), order("AAPL", SELL_TO_CLOSE, 10, 200.0), stop);
            // Only the trigger's 10 × 189.00 = 1890 counts: 56200 − 1890 = 54310.
            assertEquals(List.of(56200.0, 54310.0, 1890.0, "DEBIT"), bp(s.await(() -> service.preflight(account, otoco))));
            String id = s.await(() -> service.place(account, otoco)).getId();
            // describe lists the type, the trigger's state, then each OCO order's state.
            assertEquals("OTOCO WORKING PENDING PENDING", describe(s, account, id));
            // The ask comes down to the trigger's price: it fills and its OCO orders go live.
            s.quote("AAPL", 188.85, 188.9);
            // The statuses of the complex order are filtered by its id, and the list must come in
            // this order: trigger first, then the two OCO orders.
            s.until(() -> List.of(FILLED, WORKING, WORKING).equals(account.getOrderStatuses().stream()
                    .filter(o -> id.equals(o.getComplexOrderId())).map(OrderStatus::getState).toList()));
            assertEquals("OTOCO FILLED WORKING WORKING", describe(s, account, id));
            // Cancelling the complex order cancels the orders still working; the filled trigger
            // stays FILLED.
            s.await(() -> service.cancel(account, id));
            assertEquals("OTOCO FILLED CANCELED CANCELED", describe(s, account, id));

            // PAIRS: both orders count (180 paid, 420 received), against the buying power the filled
            // trigger left (1889 less); its ratio threshold is edited.
            ComplexOrderEntry pairs = complex(ComplexOrderType.PAIRS, null, order("AAPL", BUY_TO_OPEN, 1, 180.0), order("MSFT", SELL_TO_CLOSE, 1, 420.0));
            pairs.setRatioPriceThreshold(0.45);
            pairs.setRatioPriceComparator(gte);
            String pairsId = s.await(() -> service.place(account, pairs)).getId();
            assertEquals("PAIRS WORKING WORKING 0.45 gte", describe(s, account, pairsId));
            ComplexOrderEntry ratio = complex(ComplexOrderType.PAIRS, null);
            ratio.setRatioPriceThreshold(0.5);
            ratio.setRatioPriceComparator(lte);
            // The status fetched here is what the edit preflight and the edit work on.
            ComplexOrderStatus placed = s.await(() -> s.app.complexOrderStatusService().fetchComplexOrderOnly(account, pairsId));
            // 56200 − 1889 = 54311 before; 420 received − 180 paid = 240 credit, so the new figure
            // is 54311 + 240 = 54551.
            assertEquals(List.of(54311.0, 54551.0, 240.0, "CREDIT"), bp(s.await(() -> service.editOrderPreflight(account, ratio, placed))));
            // The ratio entry carries no orders, only the new threshold and comparator.
            s.await(() -> service.edit(account, placed, ratio));
            assertEquals("PAIRS WORKING WORKING 0.5 lte", describe(s, account, pairsId));

            // An OCO with an order far through the market is refused unless forced; forced, that
            // order fills and cancels the other. Only PAIRS ratios can be edited.
            ComplexOrderEntry oco = complex(ComplexOrderType.OCO, null, order("AAPL", BUY_TO_OPEN, 1, 200.0), order("AAPL", BUY_TO_OPEN, 1, 150.0));
            assertEquals("One or more preflight checks failed (preflight_check_failure)", s.await(() -> service.place(account, oco)).getErrorMessage());
            // Forced, the 200.00 buy fills at the ask and its OCO partner at 150.00 is cancelled.
            String ocoId = s.await(() -> service.force(account, oco)).getId();
            assertEquals("OCO FILLED CANCELED", describe(s, account, ocoId));
            ComplexOrderStatus forced = s.await(() -> s.app.complexOrderStatusService().fetchComplexOrderOnly(account, ocoId));
            // The forced OCO is neither PAIRS nor working, so the same ratio edit is refused.
            assertEquals("Only the ratio of a working PAIRS order can be edited (complex_order_not_editable)",
                    s.await(() -> service.edit(account, forced, ratio)).getErrorMessage());
        }
    }

    @Test
    void orderBookInFullDepthAndLevelsResubscribedAndUnsubscribed() throws Exception {
        try (TradingSession s = new TradingSession()) {
            // The service and the book are fetched on the loop.
            TwOrderBookService service = s.onLoop(s.app::orderBookService);
            OrderBook book = s.onLoop(() -> service.getOrderBook(AAPL));
            // Full depth: every order of the NTV book; 189.50 holds 300 + 100 bid, 189.55 200 asked.
            assertEquals(Set.of("NTV"), s.onLoop(book::getFeedOrderSources));
            // 189.50 sums 300 + 100 = 400 on the bid.
            s.until(() -> List.of(400.0, 200.0).equals(List.of(size(book, 189.5, true), size(book, 189.55, false))));
            // An Order event for a new index adds 50 at 189.49; Gson's lenient parser accepts the
            // single quotes.
            JsonObject order = JsonParser.parseString("{'eventType': 'Order', 'eventSymbol': 'AAPL', 'source': 'NTV', 'index': 6,"
                    + " 'side': 'BUY', 'price': 189.49, 'size': 50, 'time': 1}").getAsJsonObject();
            s.stubs.state().putQuote(order);
            // 189.49 held 500 before, so the new order makes 550.
            s.until(() -> size(book, 189.49, true) == 550.0);
            // Price levels only: the book starts over from the aggregated levels.
            s.run(() -> service.setFullDepthOfMarketEnabled(false));
            assertEquals(Set.of("ntv"), s.onLoop(book::getFeedOrderSources));
            // The aggregated levels give the same sizes the single orders summed to.
            s.until(() -> List.of(400.0, 550.0).equals(List.of(size(book, 189.5, true), size(book, 189.49, true))));
            // Resubscribing drops the feed and takes it up again half a second later.
            s.run(() -> service.resubscribe(book));
            // Straight after resubscribe the book has no sources; s.until waits for them to come
            // back.
            assertEquals(Set.of(), s.onLoop(book::getFeedOrderSources));
            s.until(() -> Set.of("ntv").equals(book.getFeedOrderSources()));
            // Unsubscribed, the book is forgotten: the next request builds a new one.
            s.run(() -> service.unsubscribeOrderBook(book));
            assertEquals(Set.of(), s.onLoop(book::getFeedOrderSources));
            OrderBook fresh = s.onLoop(() -> service.getOrderBook(AAPL));
            // A new book proves the unsubscribed one was dropped from the service.
            assertNotSame(book, fresh);
            // Unsubscribed while a resubscription is pending, it does not take up the feed again.
            s.run(() -> {
                service.resubscribe(fresh);
                service.unsubscribeOrderBook(fresh);
            });
            // 700 ms outlasts the half-second delay, so a resubscription still pending would have
            // taken up the feed by now.
            Thread.sleep(700);
            assertEquals(Set.of(), s.onLoop(fresh::getFeedOrderSources));
        }
    }

    private static Object state(Account account, String orderNumber) {
        return account.getOrderStatuses().findByKey(orderNumber).getState();
    }

    private static List<Object> bp(PreflightResult result) {
        BuyingPowerResult bp = result.getBuyingPowerResult();
        // The values come in the order the tests' expected lists use: current, new, impact, effect
        // name.
        return List.of(bp.getCurrentBuyingPower(), bp.getNewBuyingPower(), bp.getImpact(), bp.getEffect().name());
    }

    /** Fetched: the type, the states of the trigger order (if any) and the orders, a PAIRS ratio. */
    private static String describe(TradingSession s, Account account, String id) throws InterruptedException {
        ComplexOrderStatus status = s.await(() -> s.app.complexOrderStatusService().fetchComplexOrderOnly(account, id));
        List<String> result = new ArrayList<>(List.of(status.getType().name()));
        // OCO and PAIRS orders have no trigger, so nothing is added for it.
        if (null != status.getTriggerOrder()) result.add(status.getTriggerOrder().getState().name());
        status.getOrders().forEach(o -> result.add(o.getState().name()));
        // Only PAIRS orders add the threshold and comparator, joined by a space, such as "0.45
        // gte".
        if (status.getType() == ComplexOrderType.PAIRS) result.add(status.getRatioPriceThreshold() + " " + status.getRatioPriceComparator());
        return String.join(" ", result);
    }

    private static double size(OrderBook book, double price, boolean bid) {
        // Levels are matched within 1e-9 because prices are doubles; sizes of every matching level
        // are summed, and no match gives 0.
        return book.getLevels().stream().filter(l -> Math.abs(l.getPrice() - price) < 1e-9)
                .mapToDouble(l -> bid ? l.getBidSize() : l.getAskSize()).sum();
    }
}
