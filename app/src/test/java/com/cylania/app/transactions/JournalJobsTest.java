// The program's tests (app/): the trading journal.
package com.cylania.app.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.journal.JournalOrder;
import com.cylania.orderEntry.util.OrderEntryUtil;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatusState;
import com.cylania.trade.model.OrderType;
import com.cylania.tw.journal.TwJournalEntry;
import com.cylania.tw.journal.TwJournalOrder;
import com.cylania.tw.journal.TwJournalService;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.WrappedRequestState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JournalJobsTest {
    /**
     * The logged-in session for the current test: s.await(...) returns the request state a call
     * produces once it has settled, and s.onLoop(...) returns the value of a call made on the
     * session's app.
     */
    private JobSession s;
    /**
     * Taken again from the app after each login, so it always belongs to the current session.
     */
    private TwJournalService journal;

    @BeforeEach
    void login() throws Exception {
        s = JobSession.login("alice", "alice-pass");
        journal = s.app.journalService();
    }

    @AfterEach
    void stop() throws Exception {
        // Closed after each test, so the next test logs in to a new session.
        s.close();
    }

    @Test
    void firstPageThenMoreThenByTag() throws Exception {
        // The first page holds ten entries, newest id first: 12 down to 3.
        List<TwJournalEntry> first = s.await(journal::getJournalEntries).getValue();
        assertEquals(List.of("12", "11", "10", "9", "8", "7", "6", "5", "4", "3"), ids(first));
        // The more-entries request is made with the id "1" and returns the two entries the first
        // page left out, again newest first.
        List<TwJournalEntry> more = s.await(() -> journal.getMoreJournalEntries("1")).getValue();
        assertEquals(List.of("2", "1"), ids(more));

        // Entry 2 carries an order; its tags keep the upper case they were stored with.
        TwJournalEntry sold = more.get(0);
        assertEquals(List.of("SPY", "INCOME"), sold.getTags());
        assertEquals(DateTimeUtil.parseDateTime("2024-12-10T16:10:00.000Z"), sold.getCreatedAt());
        TwJournalOrder order = sold.getOrderEntry();
        // Putting order type, status and limit price in one list compares all three in one
        // assertion, and a failure shows all three.
        assertEquals(List.of(OrderType.LIMIT, OrderStatusState.FILLED, 9.1), List.of(order.getOrderType(), order.getStatus(),
                order.getLimitPrice()));
        // legs(...) renders the single leg; the option symbol keeps its padding spaces.
        assertEquals(List.of("SPY   250620C00550000 SELL_TO_OPEN 1"), legs(order));
        // Entry 1 has no order attached.
        assertFalse(more.get(1).hasOrderEntry());

        // The tag is asked for in lower case; entries 10, 6 and 1 come back newest first.
        assertEquals(List.of("10", "6", "1"), ids(s.await(() -> journal.getJournalEntriesByTag("aapl")).getValue()));
    }

    @Test
    void addEditAndDeleteAnEntry() throws Exception {
        // buildNewJournalEntry runs on the app and gives a blank draft: empty title, empty content
        // and no tags.
        TwJournalEntry draft = s.onLoop(journal::buildNewJournalEntry);
        assertEquals(List.of("", "", List.of()), List.of(draft.getTitle(), draft.getContent(), draft.getTags()));
        draft.setTitle("Breakout");
        draft.setContent("Volume confirms.");
        draft.setTags(List.of("Swing"));
        // The server assigns the id 14 and a creation time; the tags come back as sent.
        TwJournalEntry added = s.await(() -> journal.addJournalEntry(draft)).getValue();
        assertEquals(List.of("14", List.of("Swing")), List.of(added.getId(), added.getTags()));
        assertNotNull(added.getCreatedAt());

        added.setContent("Volume faded.");
        // The later tag query reads the content back, showing the edit was stored and not only
        // accepted.
        assertTrue(s.await(() -> journal.editJournalEntry(added)).isLoaded());
        // Tag lookup does not depend on case here: the entry saved with "Swing" is found by
        // "swing".
        List<TwJournalEntry> swing = s.await(() -> journal.getJournalEntriesByTag("swing")).getValue();
        assertEquals(List.of("14"), ids(swing));
        assertEquals("Volume faded.", swing.get(0).getContent());

        WrappedRequestState<TwJournalEntry> deleted = s.await(() -> journal.deleteJournalEntry(added));
        // deleteJournalEntry hands back the very entry object it was given.
        assertSame(added, deleted.getValue());
        // After the delete the same tag query finds nothing.
        assertEquals(List.of(), ids(s.await(() -> journal.getJournalEntriesByTag("swing")).getValue()));

        // The entry is gone on the server: editing or deleting it again fails.
        WrappedRequestState<TwJournalEntry> edit = s.await(() -> journal.editJournalEntry(added));
        // The failure arrives as the request state's status code and message, not as a thrown
        // exception.
        assertEquals(List.of(404, "Not Found"), List.of(edit.getStatusCode(), edit.getErrorMessage()));
        assertEquals(404, s.await(() -> journal.deleteJournalEntry(added)).getStatusCode());
    }

    @Test
    void aJournalOrderBuiltFromAnOrderIsKeptWithItsEntry() throws Exception {
        // The order belongs to this account, which the edit record below names as its account.
        Account main = s.account("5WT00001");
        // pushOrder delivers the order text and returns what the lookup then finds: the order
        // status with id 701.
        OrderStatus status = s.pushOrder("{'id': '701', 'account-number': '5WT00001', 'status': 'Live', 'time-in-force': 'Day',"
                + " 'order-type': 'Limit', 'price': 188.5, 'price-effect': 'Debit', 'updated-at': 1,"
                + " 'received-at': '2025-01-06T15:00:00.000Z', 'legs': [{'symbol': 'AAPL', 'instrument-type': 'Equity',"
                + " 'action': 'Buy to Open', 'quantity': '5', 'fills': []}]}",
                () -> main.getOrderStatuses().findByKey("701"));

        // buildNewJournalOrder copies id, underlying symbol, order type and limit price from the
        // live order status.
        TwJournalOrder order = s.onLoop(() -> journal.buildNewJournalOrder(status));
        assertEquals(List.of("701", "AAPL", OrderType.LIMIT, 188.5), List.of(order.getId(), order.getUnderlyingSymbol(),
                order.getOrderType(), order.getLimitPrice()));
        // The leg's quantity, sent as the text "5", renders as 5.
        assertEquals(List.of("AAPL BUY_TO_OPEN 5"), legs(order));

        TwJournalEntry entry = s.onLoop(journal::buildNewJournalEntry);
        entry.setTitle("Adding AAPL");
        entry.setOrderEntry(order);
        // Saving stores the attached order with the entry; reading it back shows id, symbol, type,
        // price and received time all kept.
        TwJournalEntry saved = s.await(() -> journal.addJournalEntry(entry)).getValue();
        TwJournalOrder kept = saved.getOrderEntry();
        assertEquals(List.of("701", "AAPL", OrderType.LIMIT, 188.5, DateTimeUtil.parseDateTime("2025-01-06T15:00:00.000Z")),
                List.of(kept.getId(), kept.getUnderlyingSymbol(), kept.getOrderType(), kept.getLimitPrice(), kept.getReceivedAt()));
        assertEquals(List.of("AAPL BUY_TO_OPEN 5"), legs(kept));

        // The record of an edit of that order: the account, the order it replaces and the request text.
        JournalOrder edit = s.onLoop(() -> s.app.journalOrderConverter().createForEditOrder(main, "701",
                OrderEntryUtil.createFromOrderStatus(status)));
        // createForEditOrder is given the account, the id of the order being replaced and an order
        // rebuilt from the status.
        assertEquals(List.of("5WT00001", "701"), List.of(edit.getAccountNumber(), edit.getOriginalOrderNumber()));
        // The text from getOrderXml is parsed as JSON here, and its original-id must point at
        // order 701.
        JsonObject request = JsonParser.parseString(edit.getOrderXml()).getAsJsonObject();
        assertEquals("701", request.get("original-id").getAsString());
    }

    /**
     * Ids in list order, so assertions check order as well as content.
     */
    private static List<String> ids(List<TwJournalEntry> entries) {
        return entries.stream().map(TwJournalEntry::getId).collect(Collectors.toList());
    }

    /**
     * One string per leg: symbol, action and quantity, separated by single spaces.
     */
    private static List<String> legs(TwJournalOrder order) {
        return order.getLegs().stream().map(l -> l.getSecurity().getSymbol() + " " + l.getAction() + " " + l.getQuantity())
                .collect(Collectors.toList());
    }
}
