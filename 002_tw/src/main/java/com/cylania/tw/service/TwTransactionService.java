/*
 * Loads account transactions through a read-only DAO rooted at "accounts". It either fills a whole
 * collection (the getTransactions overloads and getLiveTradeTransactions) or returns one page at a
 * time (getTransactionsFirstPage and getTransactionsNextPage). Every public query except the
 * live-trade one goes through the getRequestParameters overloads. These turn a type or filter, a
 * date range, a symbol and a page size into query parameters. CREATOR turns each returned record
 * into a TwTransaction. Paging stores the account id as the response context, so the next-page
 * call works only on a response this service produced.
 */
package com.cylania.tw.service;

import com.cylania.boule.BouleArray;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.Transaction;
import com.cylania.trade.model.TransactionFilter;
import com.cylania.trade.model.TransactionType;
import com.cylania.trade.model.Transactions;
import com.cylania.trade.service.TransactionService;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.dao.TwReadOnlyDao;
import com.cylania.tw.model.TwTransaction;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwTransactionParser;
import com.cylania.tw.util.TwRequestParameterUtil;
import com.cylania.tw.util.TwTransactionFilterUtil;
import com.cylania.tw.util.TwTransactionTypeUtil;
import com.cylania.util.DateTimeUtil;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.RequestState;

import dagger.Reusable;

import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.common.util.NullSafeUtil;

@Reusable
public class TwTransactionService implements TransactionService {
    /**
     * Page size for full loads, also used when a caller passes a limit below 1.
     */
    private static final int PER_PAGE = 400;
    /**
     * Builds the transaction object for each record from its "id" and, when present, its "symbol".
     */
    private static final Function<SourceHelper, Transaction> CREATOR = (SourceHelper source) -> {
        String id = source.getString("id");
        String symbol = source.getString("symbol");

        // Transactions without a symbol carry no security
        if (null == symbol) {
            return new TwTransaction(id);
        } else {
            // The symbol is combined with the record's "instrument-type" to form the Security.
            Security security = TwSymbolUtil.toSecurity(symbol, source.getString("instrument-type"));
            return new TwTransaction(id, security);
        }
    };

    public static final String TRANSACTIONS = "transactions";
    public static final String TYPE = "type";
    /**
     * The "[]" suffix marks list parameters; the single-value TYPE key is used only by the
     * live-trade query.
     */
    public static final String TYPES = "types[]";
    public static final String SUBTYPES = "sub-type[]";

    private final TwReadOnlyDao<Transaction> transactionsDao;

    @Inject
    public TwTransactionService(TwHttpClient httpClient) {
        // The DAO reads from paths under "accounts" and parses records with TwTransactionParser.
        this.transactionsDao = new TwReadOnlyDao<>(httpClient, "accounts", null, new TwTransactionParser());
    }

    @Override
    public RequestState getLiveTradeTransactions(Account account) {
        RequestParameters parameters = new RequestParameters()
                .add("per-page", PER_PAGE)
                .add(TYPE, TwTransactionTypeUtil.translate(TransactionType.TRADE));
        getTransactions(account, parameters, account.getTransactions());
        return account.getTransactions();
    }

    @Override
    public Transactions getTransactions(Account account, TransactionType transactionType, Date start, Date end) {
        // Same query with no security.
        return getTransactions(account, transactionType, start, end, null);
    }

    @Override
    public Transactions getTransactions(Account account, TransactionType transactionType, Date start, Date end, Security security) {
        RequestParameters parameters = getRequestParameters(PER_PAGE, transactionType, start, end, security);
        return getTransactions(account, parameters);
    }

    @Override
    public Transactions getTransactions(Account account, TransactionFilter filter, Date start, Date end, Security security) {
        RequestParameters parameters = getRequestParameters(PER_PAGE, filter, start, end, security);
        return getTransactions(account, parameters);
    }

    /**
     * Uses a fresh Transactions object on each call, so results from different queries are never
     * mixed.
     */
    private Transactions getTransactions(Account account, RequestParameters parameters) {
        Transactions transactions = new Transactions();
        getTransactions(account, parameters, transactions);
        return transactions;
    }

    /**
     * R must be both a RequestState and a BouleArray, so both the account's collection and a new
     * Transactions object qualify. The path is account id then "transactions".
     */
    private <R extends RequestState & BouleArray<Transaction>> void getTransactions(Account account, RequestParameters parameters, R transactions) {
        transactionsDao.updateIndex(parameters, transactions, CREATOR, account.getAccountId(), TRANSACTIONS);
    }

    @Override
    public PaginatedResponse<Transaction> getTransactionsFirstPage(int limit, Account account, TransactionType type, Date start, Date end) {
        return getTransactionsFirstPage(limit, account, type, start, end, null);
    }

    @Override
    public PaginatedResponse<Transaction> getTransactionsFirstPage(int limit, Account account, TransactionType type, Date start, Date end, Security security) {
        RequestParameters parameters = getRequestParameters(limit, type, start, end, security);
        return getTransactionsFirstPage(account, parameters);
    }

    /**
     * Not part of the interface: it adds an asset-type filter on top of the usual parameters.
     */
    public PaginatedResponse<Transaction> getTransactionsFirstPage(int limit, Account account, TransactionType type, Date start, Date end, Security security, AssetType assetType) {
        return getTransactionsFirstPage(account, addAssetType(getRequestParameters(limit, type, start, end, security), assetType));
    }

    @Override
    public PaginatedResponse<Transaction> getTransactionsFirstPage(int limit, Account account, TransactionFilter filter, Date start, Date end, Security security) {
        RequestParameters parameters = getRequestParameters(limit, filter, start, end, security);
        return getTransactionsFirstPage(account, parameters);
    }

    public PaginatedResponse<Transaction> getTransactionsFirstPage(int limit, Account account, TransactionFilter filter, Date start, Date end, Security security, AssetType assetType) {
        return getTransactionsFirstPage(account, addAssetType(getRequestParameters(limit, filter, start, end, security), assetType));
    }

    /**
     * Only transactions of this asset type; a null type adds nothing.
     */
    private static RequestParameters addAssetType(RequestParameters parameters, AssetType assetType) {
        // NullSafeUtil maps a null asset type to null, and addUnlessNull then skips the key.
        return parameters.addUnlessNull("instrument-type", NullSafeUtil.apply(assetType, TwSymbolUtil::toTwAssetType));
    }

    private PaginatedResponse<Transaction> getTransactionsFirstPage(Account account, RequestParameters parameters) {
        Transactions transactions = new Transactions();
        String accountId = account.getAccountId();
        PaginatedResponse<Transaction> response = transactionsDao.pagination(parameters, CREATOR, transactions, accountId, TRANSACTIONS);
        // The account id is kept on the response so that getTransactionsNextPage can rebuild the
        // path.
        response.setContext(accountId);
        return response;
    }

    @Override
    public PaginatedResponse<Transaction> getTransactionsNextPage(PaginatedResponse<Transaction> previous) {
        // A null value means the server reported no further page, so null is returned instead of a
        // request.
        RequestParameters parameters = previous.getNextPaginationParams();
        if (null == parameters) {
            return null;
        }
        // The context was set by this service; a response without it cannot be continued.
        String accountId = (String) previous.getContext();
        if (null == accountId) {
            return null;
        }
        Transactions transactions = new Transactions();
        PaginatedResponse<Transaction> response = transactionsDao.pagination(parameters, CREATOR, transactions, accountId, TRANSACTIONS);
        response.setContext(accountId);
        return response;
    }

    private static RequestParameters getRequestParameters(int limit, TransactionType type, Date start, Date end, Security security) {
        // A null type sends no types[] parameter, so all types are returned.
        if (null == type) {
            return getRequestParameters(limit, null, null, start, end, security);
        }

        // A single type becomes a one-element set, sharing the general builder with filters.
        return getRequestParameters(limit, Collections.singleton(type), null, start, end, security);
    }

    private static RequestParameters getRequestParameters(int limit, TransactionFilter filter, Date start, Date end, Security security) {
        if (null == filter) {
            return getRequestParameters(limit, null, null, start, end, security);
        }

        // A filter contributes its types plus the subtypes looked up for it.
        Set<String> subtypes = TwTransactionFilterUtil.lookupSubtypes(filter);
        return getRequestParameters(limit, filter.getTransactionTypes(), subtypes, start, end, security);
    }

    private static RequestParameters getRequestParameters(int limit, Set<TransactionType> types, Set<String> subtypes, Date start, Date end, Security security) {
        // Each type is translated to its server name. The Set merges any types that translate to
        // the same name.
        Set<String> types2 = (null == types) ? null : types.stream().map(TwTransactionTypeUtil::translate).collect(Collectors.toSet());
        RequestParameters parameters = new RequestParameters()
                .addAll(TYPES, types2) // This can be null
                .addAll(SUBTYPES, subtypes) // This can be null
                .addUnlessNull("start-at", DateTimeUtil.formatIsoDateTime(start)) // This can be null
                .addUnlessNull("end-at", DateTimeUtil.formatIsoDateTime(end)) // This can be null
                .add("per-page", limit < 1 ? PER_PAGE : limit);
        // The symbol for the given security is added last, after the other keys.
        TwRequestParameterUtil.addSymbol(security, parameters);
        return parameters;
    }
}
