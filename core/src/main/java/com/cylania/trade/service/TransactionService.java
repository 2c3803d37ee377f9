// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.service;

import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.Transaction;
import com.cylania.trade.model.TransactionFilter;
import com.cylania.trade.model.TransactionType;
import com.cylania.trade.model.Transactions;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.RequestState;

import java.util.Date;

/**
 * An account's transactions: today's trades, a date range, or page by page.
 */
public interface TransactionService {
    /**
     * Today's trades of one account; only a RequestState comes back, reporting completion or
     * failure but carrying no transactions.
     */
    RequestState getLiveTradeTransactions(Account account);

    /**
     * A single TransactionType selects the transactions here; the longer forms add a Security
     * argument or take a TransactionFilter in place of the type.
     */
    Transactions getTransactions(Account account, TransactionType transactionType, Date start, Date end);

    Transactions getTransactions(Account account, TransactionType transactionType, Date start, Date end,
                                 Security security);

    Transactions getTransactions(Account account, TransactionFilter filter, Date start, Date end,
                                 Security security);

    /**
     * limit sets the page size, and the response returned is the input for
     * getTransactionsNextPage.
     */
    PaginatedResponse<Transaction> getTransactionsFirstPage(int limit, Account account, TransactionType type,
                                                            Date start, Date end);

    PaginatedResponse<Transaction> getTransactionsFirstPage(int limit, Account account, TransactionType type,
                                                            Date start, Date end, Security security);

    PaginatedResponse<Transaction> getTransactionsFirstPage(int limit, Account account,
                                                            TransactionFilter filter, Date start, Date end,
                                                            Security security);

    /**
     * Takes the previous response rather than a page index, so paging runs forward in order from
     * the first page.
     */
    PaginatedResponse<Transaction> getTransactionsNextPage(PaginatedResponse<Transaction> previous);
}
