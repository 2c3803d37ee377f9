// The program's tests (app/): transaction history, live trades and transactions from order fills.
package com.cylania.app.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.stubs.StubState;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.Transaction;
import com.cylania.trade.model.TransactionFilter;
import com.cylania.trade.model.TransactionType;
import com.cylania.trade.model.Transactions;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.service.TwTransactionService;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.RequestState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test logs in and works on account 5WT00001, whose history holds the ten transactions 1001
 * to 1010.
 */
class TransactionJobsTest {
    private JobSession s;
    private TwTransactionService service;
    private Account main;

    @BeforeEach
    void login() throws Exception {
        s = JobSession.login("alice", "alice-pass");
        service = s.app.transactionService();
        main = s.account("5WT00001");
    }

    @AfterEach
    void stop() throws Exception {
        s.close();
    }

    @Test
    void historyByTypeAndByFilterReadsEachRecordWithItsFees() throws Exception {
        // The TRADE type with no date bounds gives the four trades, in the order the server
        // returns them.
        Transactions trades = s.await(() -> service.getTransactions(main, TransactionType.TRADE, null, null));
        assertEquals(List.of("1004", "1002", "1001", "1003"), ids(trades));
        // findByKey looks a transaction up by its id and runs on the app.
        Transaction call = s.onLoop(() -> trades.findByKey("1002"));
        assertEquals(List.of("SPY   250620C00550000", Action.SELL_TO_OPEN, TransactionType.TRADE),
                List.of(call.getSecurity().getSymbol(), call.getAction(), call.getTransactionType()));
        // The value without fees is positive, a credit for selling to open.
        assertEquals(910.0, call.getValueWithoutFees().getValueWithEffect());
        // Regulatory and clearing fees add up; the commission stays apart.
        assertEquals(-0.14, call.getTransactionFees().getValueWithEffect(), 1e-9);
        // The commission stays separate as a debit of 1.0.
        assertEquals(-1.0, call.getCommission().getValueWithEffect());

        // A filter asks for its types and sub-types: cash transfers since December 1st.
        Transactions cash = s.await(() -> service.getTransactions(main, TransactionFilter.CASH_TRANSFER,
                DateTimeUtil.parseDate("2024-12-01"), null, null));
        // Three cash transfers match the filter and date; 1007 is typed OTHER and keeps its raw
        // sub-type text.
        assertEquals(List.of("1007", "1008", "1010"), ids(cash));
        Transaction interest = s.onLoop(() -> cash.findByKey("1007"));
        assertEquals(List.of(TransactionType.OTHER, "Credit Interest"), List.of(interest.getTransactionType(),
                interest.getTransactionSubTypeRaw()));

        // The last argument narrows to one underlying; AAPL matches 1009 as well, which the option
        // query below lists as an option.
        Transactions aapl = s.await(() -> service.getTransactions(main, TransactionFilter.ALL, null, null,
                TwSymbolUtil.toSecurity("AAPL", "Equity")));
        assertEquals(List.of("1009", "1006", "1001"), ids(aapl));
    }

    @Test
    void pagedHistoryFollowsTheNextPagesToTheLast() throws Exception {
        // The ids of each page are collected so the whole walk is compared in one assertion.
        List<List<String>> pages = new ArrayList<>();
        // Four per page over the ten records gives pages of four, four and two; the cast picks the
        // overload that takes a type, and a null type leaves every type in.
        for (PaginatedResponse<Transaction> page = s.await(() -> service.getTransactionsFirstPage(4, main,
                (TransactionType) null, null, null)); page != null; ) {
            pages.add(ids(page.getItems()));
            // A final copy of page for the lambda, since page itself is reassigned.
            PaginatedResponse<Transaction> last = page;
            // After the last page this returns null, which ends the loop.
            page = s.await(() -> service.getTransactionsNextPage(last));
        }
        assertEquals(List.of(List.of("1004", "1007", "1008", "1002"), List.of("1010", "1009", "1006", "1001"),
                List.of("1003", "1005")), pages);

        // The OPTION asset type keeps 1002 and 1009 only.
        PaginatedResponse<Transaction> options = s.await(() -> service.getTransactionsFirstPage(10, main,
                TransactionFilter.ALL, null, null, null, AssetType.OPTION));
        assertEquals(List.of("1002", "1009"), ids(options.getItems()));
        // Type, security and asset type together leave the MSFT trades 1004 and 1003.
        PaginatedResponse<Transaction> msftTrades = s.await(() -> service.getTransactionsFirstPage(10, main,
                TransactionType.TRADE, null, null, TwSymbolUtil.toSecurity("MSFT", "Equity"), AssetType.STOCK));
        assertEquals(List.of("1004", "1003"), ids(msftTrades.getItems()));
    }

    @Test
    void liveTradesFillTheAccountsOwnTransactions() throws Exception {
        // getLiveTradeTransactions fills the account's own transactions and returns that same
        // object as its state.
        RequestState rs = s.await(() -> service.getLiveTradeTransactions(main));
        assertSame(main.getTransactions(), rs);
        List<String> held = s.onLoop(() -> ids(main.getTransactions()));
        // All four trades must be held; the supplier prints the held ids if the check fails.
        assertTrue(held.containsAll(List.of("1001", "1002", "1003", "1004")), held::toString);
        // None of the other six, which the TRADE query did not return, may be held.
        assertTrue(Collections.disjoint(held, List.of("1005", "1006", "1007", "1008", "1009", "1010")), held::toString);
    }

    @Test
    void orderFillsPushedByTheStreamerBecomeTransactionsOnce() throws Exception {
        // One order template for both pushes: status, updated-at and fills change; two option
        // contracts are sold to open at a limit credit.
        String order = "{'id': '601', 'account-number': '5WT00001', 'status': '%s', 'time-in-force': 'Day',"
                + " 'order-type': 'Limit', 'price': 7.5, 'price-effect': 'Credit', 'updated-at': %d,"
                + " 'legs': [{'symbol': 'SPY   250620C00550000',"
                + " 'instrument-type': 'Equity Option', 'action': 'Sell to Open', 'quantity': '2', 'fills': [%s]}]}";
        String first = "{'fill-id': 'F1', 'fill-price': 7.5, 'quantity': '1', 'filled-at': '2025-01-06T15:00:01.000Z'}";
        String second = "{'fill-id': 'F2', 'fill-price': 7.6, 'quantity': '1', 'filled-at': '2025-01-06T15:00:02.000Z'}";
        // The first push is a Live order with one fill, F1; pushOrder returns the transaction the
        // lookup finds for it.
        Transaction f1 = s.pushOrder(String.format(order, "Live", 1, first), () -> main.getTransactions().findByKey("F1"));
        // price x quantity x 100 per option contract, credited for a sell
        assertEquals(750.0, f1.getValueWithoutFees().getValueWithEffect(), 1e-9);
        assertEquals(DateTimeUtil.parseDateTime("2025-01-06T15:00:01.000Z"), f1.getExecutedAt());

        // The second push has a higher updated-at and status Filled, and repeats F1 next to the
        // new F2.
        Transaction f2 = s.pushOrder(String.format(order, "Filled", 2, first + ", " + second),
                () -> main.getTransactions().findByKey("F2"));
        // 7.6 x 1 x 100 = 760.0.
        assertEquals(760.0, f2.getValueWithoutFees().getValueWithEffect(), 1e-9);
        // F1 is held once: the fill repeated in the second push is not added again.
        assertEquals(1, s.onLoop(() -> main.getTransactions().stream().filter(t -> t.getId().equals("F1")).count()));
    }

    @Test
    void emptyResultsAndRecordsWithoutOptionalFields() throws Exception {
        // Account 5WT00002 has no interest and no trades.
        Account ira = s.account("5WT00002");
        Transactions none = s.await(() -> service.getTransactions(ira, TransactionFilter.INTEREST, null, null, null));
        // An empty result still counts as loaded.
        assertTrue(none.isLoaded());
        assertEquals(List.of(), ids(none));
        PaginatedResponse<Transaction> onlyPage = s.await(() -> service.getTransactionsFirstPage(5, ira,
                TransactionType.TRADE, null, null));
        assertEquals(List.of(), ids(onlyPage.getItems()));
        // With one page only, asking for the next one returns null at once.
        assertNull(s.onLoop(() -> service.getTransactionsNextPage(onlyPage)));

        // The deposit has no symbol, no transaction date and no fees.
        Transactions deposits = s.await(() -> service.getTransactions(main, TransactionFilter.DEPOSITS, null, null, null));
        Transaction deposit = s.onLoop(() -> deposits.findByKey("1005"));
        // The deposit has no security, yet getTransactionDate still returns a time.
        assertNull(deposit.getSecurity());
        assertEquals(DateTimeUtil.parseDateTime("2021-03-05T14:00:00.000Z"), deposit.getTransactionDate());
        // The missing fees read as Cost.ZERO, not null.
        assertEquals(Cost.ZERO, deposit.getTransactionFees());
    }

    @Test
    void anExpiredSessionFailsWithTheServersErrorAndEndsTheSession() throws Exception {
        // Clearing the sessions on the server-side state, under its lock, makes the next request's
        // token invalid.
        StubState state = s.stubs.state();
        synchronized (state) {
            state.sessions.clear();
        }
        Transactions rs = s.await(() -> service.getTransactions(main, TransactionType.TRADE, null, null));
        // The request fails with 401 and the server's message with its code in brackets.
        assertEquals(401, rs.getStatusCode());
        assertEquals("This session is invalid or has expired (token_invalid)", rs.getErrorMessage());
        // After the 401 the app has no user, so the session is over.
        assertNull(s.onLoop(() -> s.app.session().getTwUser()));
    }

    /**
     * Ids in list order, so assertions check order as well as content.
     */
    private static List<String> ids(List<Transaction> transactions) {
        return transactions.stream().map(Transaction::getId).collect(Collectors.toList());
    }
}
