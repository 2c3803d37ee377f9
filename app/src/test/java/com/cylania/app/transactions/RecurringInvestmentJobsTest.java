// The program's tests (app/): recurring investments.
package com.cylania.app.transactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.model.ErrorDetailMessage;
import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwRecurringInvestment;
import com.cylania.tw.model.TwRecurringInvestment.Frequency;
import com.cylania.tw.model.TwRecurringInvestment.FundingMethod;
import com.cylania.tw.model.TwRecurringInvestment.Status;
import com.cylania.tw.service.TwRecurringInvestmentService;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.PaginatedResponse;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test logs in and works mostly on account 5WT00001; at the start the customer has plans 1
 * and 2, plan 1 in 5WT00001 and plan 2 in 5WT00002.
 */
class RecurringInvestmentJobsTest {
    private JobSession s;
    private TwRecurringInvestmentService service;
    /**
     * The account that owns plan 1 and receives every new plan these tests create.
     */
    private Account main;

    @BeforeEach
    void login() throws Exception {
        s = JobSession.login("alice", "alice-pass");
        service = s.app.recurringInvestmentService();
        main = s.account("5WT00001");
    }

    @AfterEach
    void stop() throws Exception {
        s.close();
    }

    @Test
    void listsForTheCustomerAndForOneAccount() throws Exception {
        // The customer-wide page, newest id first; the pagination's total matches its two items.
        PaginatedResponse<TwRecurringInvestment> mine = s.await(service::getRecurringInvestmentPage).getValue();
        assertEquals(List.of("2", "1"), ids(mine));
        assertEquals(2, mine.getPagination().getTotalItems());
        // Index 1 is plan 1, because the list is newest first.
        TwRecurringInvestment aapl = mine.getItems().get(1);
        // The amount compares as the double 100.0; frequency, funding method and status are enum
        // values.
        assertEquals(List.of("5WT00001", 100.0, Frequency.Monthly, FundingMethod.BP, Status.Active), List.of(
                aapl.getAccountNumber(), aapl.getAmount(), aapl.getFrequency(), aapl.getFundingMethod(), aapl.getStatus()));
        assertEquals(List.of("AAPL", DateTimeUtil.parseDate("2024-06-03")), List.of(aapl.getSecurity().getSymbol(),
                aapl.getStartDate()));
        // An active plan has a next trade date; the paused plan below has none.
        assertNotNull(aapl.getNextTradeDate());

        Account account = s.account("5WT00002");
        // The account form of the request returns only that account's plans.
        PaginatedResponse<TwRecurringInvestment> ira = s.await(() -> service.getRecurringInvestmentPage(account)).getValue();
        assertEquals(List.of("2"), ids(ira));
        TwRecurringInvestment paused = ira.getItems().get(0);
        assertEquals(List.of(FundingMethod.ACH, Status.Paused), List.of(paused.getFundingMethod(), paused.getStatus()));
        assertNull(paused.getNextTradeDate());
    }

    @Test
    void pagesOfTwoForTheCustomerAndForAnAccount() throws Exception {
        // Two more plans on the main account bring the customer to four plans and the account to
        // three, enough to need a second page of two.
        for (String symbol : List.of("MSFT", "SPY")) {
            // isLoaded confirms each add before the paging starts.
            assertTrue(s.await(() -> service.addRecurringInvestment(TwRecurringInvestment.createForOrder(main, 10, Frequency.Weekly,
                    FundingMethod.BP, Status.Active, DateTimeUtil.parseDate("2099-01-05"), TwSymbolUtil.toSecurity(symbol, "Equity"))))
                    .isLoaded());
        }
        // per-page 2 limits every page to two items.
        RequestParameters perPage = new RequestParameters().add("per-page", 2);
        PaginatedResponse<TwRecurringInvestment> mine = s.await(() -> service.getRecurringInvestmentPage(perPage)).getValue();
        assertEquals(2, mine.getItems().size());
        // getNextPaginationParams carries the request for the next page; of the four plans, the
        // second page holds the two oldest, 2 and 1.
        PaginatedResponse<TwRecurringInvestment> next = s.await(() -> service.getRecurringInvestmentPage(mine.getNextPaginationParams()))
                .getValue();
        assertEquals(List.of("2", "1"), ids(next));
        // It is null on the last page, which is how a caller knows to stop.
        assertNull(next.getNextPaginationParams());
        // The account form takes the same parameters: the account's three plans split into two and
        // then one.
        PaginatedResponse<TwRecurringInvestment> own = s.await(() -> service.getRecurringInvestmentPage(perPage, main)).getValue();
        assertEquals(2, own.getItems().size());
        // Passing the account with the next params keeps the filter, so only plan 1 is left.
        assertEquals(List.of("1"), ids(s.await(() -> service.getRecurringInvestmentPage(own.getNextPaginationParams(), main)).getValue()));
    }

    @Test
    void dryRunsOfANewPlanAndOfAnEditChangeNothing() throws Exception {
        // A plan built for an order has no id until the server creates it.
        TwRecurringInvestment draft = TwRecurringInvestment.createForOrder(main, 20, Frequency.Weekly, FundingMethod.BP,
                Status.Active, DateTimeUtil.parseDate("2099-01-05"), TwSymbolUtil.toSecurity("SPY", "Equity"));
        // submitDryRun returns the checked plan itself; isLoaded marks success, and the id stays
        // null because nothing was created.
        TwRecurringInvestment checked = s.await(() -> service.submitDryRun(draft));
        assertTrue(checked.isLoaded() && checked.getId() == null);
        // The dry run echoes account, amount and symbol and gives the start date as the next trade
        // date.
        assertEquals(List.of("5WT00001", 20.0, "SPY", DateTimeUtil.parseDate("2099-01-05")), List.of(checked.getAccountNumber(),
                checked.getAmount(), checked.getSecurity().getSymbol(), checked.getNextTradeDate()));

        // createForEdit names plan 1 with its new amount, frequency and funding method; the
        // account number is set on its own line below.
        TwRecurringInvestment edit = TwRecurringInvestment.createForEdit("1", 150, Frequency.Biweekly, FundingMethod.BP);
        edit.setAccountNumber("5WT00001");
        // patchDryRun answers with plan 1 as it would be after the edit, keeping AAPL from the
        // stored plan.
        TwRecurringInvestment editChecked = s.await(() -> service.patchDryRun(edit));
        assertEquals(List.of("1", 150.0, Frequency.Biweekly, "AAPL"), List.of(editChecked.getId(), editChecked.getAmount(),
                editChecked.getFrequency(), editChecked.getSecurity().getSymbol()));

        // Read after both dry runs, plan 1 is still at 100.0 monthly: neither dry run stored
        // anything.
        PaginatedResponse<TwRecurringInvestment> after = s.await(() -> service.getRecurringInvestmentPage(main)).getValue();
        assertEquals(List.of("1"), ids(after));
        assertEquals(List.of(100.0, Frequency.Monthly), List.of(after.getItems().get(0).getAmount(),
                after.getItems().get(0).getFrequency()));
    }

    @Test
    void createThenUpdate() throws Exception {
        TwRecurringInvestment plan = TwRecurringInvestment.createForOrder(main, 40, Frequency.Biweekly, FundingMethod.ACH,
                Status.Active, DateTimeUtil.parseDate("2099-02-02"), TwSymbolUtil.toSecurity("MSFT", "Equity"));
        // The server assigns the id 4 and a creation time.
        TwRecurringInvestment created = s.await(() -> service.addRecurringInvestment(plan)).getValue();
        assertEquals("4", created.getId());
        assertNotNull(created.getCreatedAt());
        // An equity security comes back with asset type STOCK.
        assertEquals(List.of(40.0, FundingMethod.ACH, AssetType.STOCK), List.of(created.getAmount(), created.getFundingMethod(),
                created.getSecurity().getAssetType()));
        // A new active plan's first trade date is its start date.
        assertEquals(DateTimeUtil.parseDate("2099-02-02"), created.getNextTradeDate());

        // The amount change and the pause go to the server in a single update.
        created.setAmount(45);
        created.setStatus(Status.Paused);
        assertTrue(s.await(() -> service.updateRecurringInvestment(created)).isLoaded());
        // Item 0 is the only plan of this account: the one just created.
        TwRecurringInvestment stored = s.await(() -> service.getRecurringInvestmentPage(main)).getValue().getItems().get(0);
        assertEquals(List.of("4", 45.0, Status.Paused), List.of(stored.getId(), stored.getAmount(), stored.getStatus()));
        // Once paused, the plan has no next trade date.
        assertNull(stored.getNextTradeDate());
    }

    @Test
    void theServersValidationErrorsAndUnknownPlans() throws Exception {
        // An amount of 0 and the unknown symbol ZZZZ make the server refuse the dry run.
        TwRecurringInvestment draft = TwRecurringInvestment.createForOrder(main, 0, Frequency.Weekly, FundingMethod.BP,
                Status.Active, DateTimeUtil.parseDate("2099-01-05"), TwSymbolUtil.toSecurity("ZZZZ", "Equity"));
        TwRecurringInvestment checked = s.await(() -> service.submitDryRun(draft));
        // The refusal is held in the returned plan's state instead of being thrown.
        assertTrue(checked.isError());
        assertEquals(422, checked.getStatusCode());
        // The message is the server's text followed by its error code in brackets.
        assertEquals("The recurring investment is not valid (validation_error)", checked.getErrorMessage());
        // Each detail keeps its own code, in the order the server lists them.
        assertEquals(List.of("invalid_amount", "invalid_symbol"), checked.getErrorContainer().getDetails().stream()
                .map(ErrorDetailMessage::getCode).collect(Collectors.toList()));
        // The plan the error body carries is read as well.
        assertEquals(DateTimeUtil.parseDate("2099-01-05"), checked.getNextTradeDate());

        // No plan has the id 99.
        TwRecurringInvestment unknown = TwRecurringInvestment.createForEdit("99", 10, Frequency.Weekly, FundingMethod.BP);
        unknown.setAccountNumber("5WT00001");
        // Both the update and the dry-run patch report the 404 through the returned state.
        assertEquals(404, s.await(() -> service.updateRecurringInvestment(unknown)).getStatusCode());
        assertEquals(404, s.await(() -> service.patchDryRun(unknown)).getStatusCode());
    }

    private static List<String> ids(PaginatedResponse<TwRecurringInvestment> page) {
        return page.getItems().stream().map(TwRecurringInvestment::getId).collect(Collectors.toList());
    }
}
