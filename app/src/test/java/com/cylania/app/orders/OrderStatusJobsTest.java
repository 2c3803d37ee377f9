// The jobs' tests (app/): order history, live orders, complex orders by id, streamed updates; order chains.
package com.cylania.app.orders;

import static com.cylania.app.orders.TradingSession.complex;
import static com.cylania.app.orders.TradingSession.order;
import static com.cylania.trade.model.Action.BUY_TO_OPEN;
import static com.cylania.trade.model.Action.SELL_TO_CLOSE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.ComplexOrderStatus;
import com.cylania.trade.model.ComplexOrderType;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatuses;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.net.TwWebSocketStreamer.EventType;
import com.cylania.tw.net.event.TwStreamerEvent;
import com.cylania.tw.orderchain.ComputedData;
import com.cylania.tw.orderchain.OpenPositionsEntry;
import com.cylania.tw.orderchain.OpenPositionsNode;
import com.cylania.tw.orderchain.OrderChain;
import com.cylania.tw.orderchain.OrderChainService;
import com.cylania.tw.service.TwOrderStatusService;
import com.cylania.tw.streamer.OrderChainMessageHandler;
import com.cylania.ui.manager.OrderStatusesMonitor;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.PaginatedResponse;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import tasty.common.util.Tuple;

class OrderStatusJobsTest {
    /**
     * Together these bound the seeded history; a window from TO to now holds none of it.
     */
    private static final Date FROM = Date.from(Instant.parse("2024-01-01T00:00:00Z"));
    private static final Date TO = Date.from(Instant.parse("2025-06-01T00:00:00Z"));

    @Test
    void historyPerAccountAcrossAccountsAndPaged() throws Exception {
        try (TradingSession s = new TradingSession()) {
            Account main = s.account("5WT00001"), ira = s.account("5WT00002");
            TwOrderStatusService service = s.app.orderStatusService();
            // The seeded history, newest first; MSFT only; nothing in a later window.
            assertEquals("300005 FILLED,300004 CANCELED,300003 FILLED,300002 FILLED,300001 FILLED", describe(s.await(() -> service.getOrderStatuses(main, FROM, TO))));
            assertEquals("300005 FILLED,300001 FILLED", describe(s.await(() -> service.getOrderStatuses(main, FROM, TO, TwSymbolUtil.toSecurity("MSFT", "Equity")))));
            assertEquals("", describe(s.await(() -> service.getOrderStatuses(main, TO, new Date()))));
            // Across accounts the map holds every account, the one with no orders as an empty
            // collection, so get never gives null here.
            Map<Account, OrderStatuses> both = s.await(() -> service.getOrderStatuses(List.of(main, ira), FROM, TO)).getValue();
            assertEquals(List.of(5, 0), List.of(both.get(main).size(), both.get(ira).size()));

            // Two a page: three pages, then none.
            List<String> pages = new ArrayList<>();
            // The first page is awaited; each next page comes back from onLoop not yet loaded and
            // is waited on with isCompleted, and null ends the loop: 5 orders at 2 a page make 3
            // pages.
            for (PaginatedResponse<OrderStatus> page = s.await(() -> service.getOrderStatusesFirstPage(2, main, FROM, TO)); page != null; ) {
                pages.add(describe(page.getItems()));
                // The page is copied into an effectively final variable so the lambda can use it.
                PaginatedResponse<OrderStatus> last = page;
                page = s.onLoop(() -> service.getOrderStatusesNextPage(last));
                if (page != null) s.until(page::isCompleted);
            }
            assertEquals(List.of("300005 FILLED,300004 CANCELED", "300003 FILLED,300002 FILLED", "300001 FILLED"), pages);
            PaginatedResponse<OrderStatus> customer = s.await(() -> service.getOrderStatusesFirstPage(3, List.of(main, ira), FROM, TO));
            // Across accounts the total is 5 and the first page holds 3, all from main because the
            // other account has none.
            assertEquals(List.of(5, 3), List.of(customer.getPagination().getTotalItems(), customer.getItems().size()));
            assertTrue(customer.getItems().stream().allMatch(o -> o.getAccount() == main));
        }
    }

    @Test
    void liveRefreshComplexOrdersByIdAndTheSessionEnding() throws Exception {
        try (TradingSession s = new TradingSession()) {
            TwOrderStatusService service = s.app.orderStatusService();
            // copy has main's account number but is a separate Account object, so the refresh
            // fills it and main is left alone.
            Account main = s.account("5WT00001"), ira = s.account("5WT00002"), copy = new Account("5WT00001");
            String working = s.await(() -> s.app.orderEntryService().place(main, order("AAPL", BUY_TO_OPEN, 1, 180.0))).getOrderId();
            String filled = s.await(() -> s.app.orderEntryService().place(main, order("AAPL", BUY_TO_OPEN, 1, Double.NaN))).getOrderId();
            String complexId = s.await(() -> s.app.complexOrderEntryService().place(main, complex(ComplexOrderType.OCO, null,
                    order("AAPL", SELL_TO_CLOSE, 1, 199.0), order("AAPL", SELL_TO_CLOSE, 1, 198.0)))).getId();

            // A copy of the account holding an order the server doesn't have: the refresh drops it
            // and adds the orders live today.
            s.run(() -> copy.getOrderStatuses().add(new OrderStatus(copy, "999")));
            OrderStatuses live = s.await(() -> service.getLiveOrderStatuses(copy));
            // The two plain orders placed above lead the live list.
            assertEquals(working + " WORKING," + filled + " FILLED", describe(live.subList(0, 2)));
            assertEquals(List.of(4, false), s.onLoop(() -> List.of(copy.getOrderStatuses().size(), copy.getOrderStatuses().containsKey("999"))));

            // The map is keyed by the complex order's key accessor and creates no entries itself;
            // fetch fills it.
            ArrayProxyMap<String, ComplexOrderStatus> complex = new ArrayProxyMap<>(ComplexOrderStatus.class, ComplexOrderStatus.KEY_ACCESSOR, ArrayProxyMap.noCreator());
            // The account map by number lets the fetched orders attach to copy.
            s.await(() -> s.app.complexOrderStatusService().fetch(Map.of("5WT00001", copy), List.of(complexId), new OrderStatuses(copy), complex));
            assertEquals("WORKING WORKING", s.onLoop(() -> String.join(" ", complex.findByKey(complexId).getOrders().stream().map(o -> o.getState().name()).toList())));

            // The session ends on the server: the refresh fails with 401 and the program clears its session.
            s.stubs.state().sessions.clear();
            assertEquals(401, s.await(() -> service.getLiveOrderStatuses(List.of(copy, ira))).getStatusCode());
            // The program clears its user later, so the test polls for it.
            s.until(() -> s.app.session().getTwUser() == null);
        }
    }

    @Test
    void streamedUpdatesApplyThroughTheUpdateHelpers() throws Exception {
        try (TradingSession s = new TradingSession()) {
            Account main = s.account("5WT00001"), copy = new Account("5WT00001");
            // A CopyOnWriteArrayList, because the observer adds on the app's loop while the test
            // thread reads.
            List<String> fills = new CopyOnWriteArrayList<>();
            s.run(() -> s.app.orderStatusesMonitor().addObserver(OrderStatusesMonitor.Type.orderStatusChanged, e -> {
                // Only updates applied to copy are kept, so the live pushes to main are not
                // counted.
                if (e.getOrderStatus().getAccount() == copy) fills.add(e.getOrderStatus().getOrderNumber() + " " + e.getFillSize().toDouble());
            }));
            // An OTO (buy 10 at 189.00, then sell them at 200.00) and a buy of 5 at 189.10; the ask
            // comes down to 188.90 and fills both buys.
            String complexId = s.await(() -> s.app.complexOrderEntryService().place(main, complex(ComplexOrderType.OTO,
                    order("AAPL", BUY_TO_OPEN, 10, 189.0), order("AAPL", SELL_TO_CLOSE, 10, 200.0)))).getId();
            String plain = s.await(() -> s.app.orderEntryService().place(main, order("AAPL", BUY_TO_OPEN, 5, 189.1))).getOrderId();
            s.quote("AAPL", 188.85, 188.9);
            // The wait ends only when all pushes have come: 2 complex-order events and 6 order
            // events.
            s.until(() -> s.pushed(EventType.ComplexOrder).size() == 2 && s.pushed(EventType.Order).size() == 6);

            // Each push, in arrival order, applied to a copy of the account.
            for (TwStreamerEvent event : s.pushed) {
                SourceHelper data = event.getData();
                if (event.getKey() == EventType.Order) s.run(() -> s.app.orderUpdateHelper().processOrderUpdate(copy, data));
                else s.run(() -> s.app.complexOrderUpdateHelper().processComplexOrderUpdate(copy, data, false));
            }
            ComplexOrderStatus complex = s.onLoop(() -> copy.getComplexOrderStatuses().findByKey(complexId));
            // The trigger filled, and the sell at 200.00 went live.
            assertEquals("FILLED WORKING", s.onLoop(() -> complex.getTriggerOrder().getState() + " " + complex.getOrders().get(0).getState()));
            assertEquals(plain + " FILLED", s.onLoop(() -> describe(List.of(copy.getOrderStatuses().findByKey(plain)))));
            // The fills became transactions at 188.90; the buy of 5 reported 0 filled, then 5.
            assertEquals(List.of(188900L, 94450L), s.onLoop(() -> copy.getTransactions().stream().map(t -> Math.round(t.getValueWithoutFees().getAmount() * 100)).toList()));
            // Only the plain order's reports are kept: a first with 0 filled, then one with 5.
            assertEquals(List.of(plain + " 0.0", plain + " 5.0"), fills.stream().filter(f -> f.startsWith(plain)).toList());
        }
    }

    @Test
    void chainsPagedByCursorFilteredAndOpen() throws Exception {
        try (TradingSession s = new TradingSession()) {
            Account main = s.account("5WT00001");
            OrderChainService service = s.app.orderChainService();
            // Two a page, newest last fill first: MSFT (bought, sold), the SPY call, then AAPL.
            List<String> pages = new ArrayList<>();
            // A null security asks for every underlying, with 2 chains a page from FROM to now.
            PaginatedResponse<OrderChain> page = s.await(() -> service.getOrderChains(List.of(main), null, true, true, true, true, 2, FROM, new Date()));
            // The MSFT data is kept from the first page before the loop moves on.
            ComputedData msft = page.getItems().get(0).getComputedData();
            // The loop stops on a null page; the last page fetched is empty, which adds the ""
            // entry.
            while (page != null) {
                pages.add(String.join(",", page.getItems().stream().map(c -> c.getUnderlyingSecurity().getSymbol() + "/" + c.getNodes().size()).toList()));
                PaginatedResponse<OrderChain> last = page;
                page = s.onLoop(() -> service.getOrderChainsNextPage(last));
                if (page != null) s.until(page::isCompleted);
            }
            assertEquals(List.of("MSFT/2,SPY/1", "AAPL/1", ""), pages);
            // Bought 10 at 403.00, sold at 415.00: closed, 120 gained.
            assertEquals(List.of(false, true, 120.0, true), s.onLoop(() -> List.of(msft.isOpen(), msft.isWinnerRealizedAndClosed(),
                    msft.getRealizedGain().getAmount(), msft.getRealizedGain().isCredit())));
            Security aapl = TwSymbolUtil.toSecurity("AAPL", "Equity");
            // Filtered by AAPL, only the AAPL chain comes back.
            assertEquals(List.of("AAPL"), symbols(s.await(() -> service.getOrderChains(List.of(main), aapl, true, true, true, true, 0, FROM, null))));
            // The MSFT chain is closed, so only the SPY and AAPL chains are open.
            assertEquals(List.of("SPY", "AAPL"), symbols(s.await(() -> service.getAllOpenChains(List.of(main)))));
            // Bob's account is not alice's: refused.
            assertEquals(404, s.await(() -> service.getAllOpenChains(List.of(new Account("5WT00003")))).getStatusCode());
        }
    }

    @Test
    void streamedChainChangesAndOpenPositionChains() throws Exception {
        try (TradingSession s = new TradingSession()) {
            Account main = s.account("5WT00001");
            List<String> seen = new CopyOnWriteArrayList<>();
            List<OrderChain> held = new ArrayList<>();
            OrderChainMessageHandler handler = s.onLoop(s.app::orderChainMessageHandler);
            s.run(() -> handler.addDelegate(new OrderChainMessageHandler.Delegate() {
                @Override
                public Tuple<Boolean, OrderChain> lookupExisting(String id, String accountNumber, Security underlying) {
                    return Tuple.of(true, held.stream().filter(c -> c.getId().equals(id)).findFirst().orElse(null));
                }

                @Override
                public void acceptNewOrderChain(OrderChain chain) {
                    held.add(chain);
                    seen.add("new " + chain.getId() + " " + chain.getNodes().size());
                }

                @Override
                public void updatedOrderChain(OrderChain chain) {
                    seen.add("updated " + chain.getId() + " " + chain.getNodes().size());
                }

                @Override
                public void deletedOrderChain(OrderChain chain) {
                    seen.add("deleted " + chain.getId());
                }
            }));
            // Two AAPL buys fill at the ask: the AAPL chain comes, then comes again; then its deletion.
            s.await(() -> s.app.orderEntryService().place(main, order("AAPL", BUY_TO_OPEN, 1, Double.NaN)));
            // Each step waits for its own message before the next order, so the messages arrive in
            // the asserted order.
            s.until(() -> seen.size() == 1);
            s.await(() -> s.app.orderEntryService().place(main, order("AAPL", BUY_TO_OPEN, 2, Double.NaN)));
            s.until(() -> seen.size() == 2);
            // A deletion is published on the account channel for the chain the buys built.
            s.stubs.state().publish("account", "OrderChainDeletion", JsonParser.parseString(
                    "{'id': 'C300002', 'account-number': '5WT00001', 'underlying-symbol': 'AAPL'}").getAsJsonObject());
            s.until(() -> seen.size() == 3);
            // The chain grows from 2 nodes to 3 with the second buy.
            assertEquals(List.of("new C300002 2", "updated C300002 3", "deleted C300002"), seen);

            // The open positions of the open chains: 103 AAPL long, the SPY call short.
            List<OrderChain> open = s.await(() -> s.app.orderChainService().fetchOpenOrderChains(List.of(main))).getValue();
            // Each open chain's first node is an OpenPositionsNode; AAPL's 103 is the 100 held
            // plus the 1 and 2 bought above.
            assertEquals(List.of("C300002 AAPL 103 LONG", "C300003 SPY   250620C00550000 1 SHORT"), s.onLoop(() -> open.stream().map(c -> {
                OpenPositionsEntry entry = ((OpenPositionsNode) c.getNodes().get(0)).getPositionsNodeEntries().get(0);
                return c.getId() + " " + entry.getSecurity().getSymbol() + " " + entry.getQuantity().toHumanString() + " " + entry.getPositionType();
            }).toList()));
        }
    }

    private static String describe(List<OrderStatus> statuses) {
        return String.join(",", statuses.stream().map(o -> o.getOrderNumber() + " " + o.getState()).toList());
    }

    private static List<String> symbols(PaginatedResponse<OrderChain> chains) {
        return chains.getItems().stream().map(c -> c.getUnderlyingSecurity().getSymbol()).toList();
    }
}
