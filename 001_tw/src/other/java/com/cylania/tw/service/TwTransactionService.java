/*
 * Loads an account's transactions from the "accounts" resource, either in one full load or page by
 * page. Public overloads take either one transaction type or a transaction filter, plus a date
 * range, security and asset type. Chained getRequestParameters overloads turn these into request
 * parameters, and each chain ends in the seven-argument version. Those parameters go to a
 * read-only DAO together with the account id and "transactions", and CREATOR builds a
 * TwTransaction for each returned record. Paginated calls store the account id as the response
 * context, so getTransactionsNextPage can make the follow-up request from the previous response
 * alone.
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

/**
 * API for loading transactions
 */
@Reusable
public class TwTransactionService implements TransactionService {

    /**
     * Default page size for full loads. It is also used whenever a caller passes a perPage below
     * 1, so a request for 0 or -5 becomes 400.
     */
    private static final int PER_PAGE = 400;

    /**
     * Builds a transaction for each record from its "id". Records with no "symbol" get no
     * security, and the rest get a Security resolved from the symbol and its "instrument-type".
     */
    private static final Function<SourceHelper, Transaction> CREATOR = sourceHelper -> {
        String id = sourceHelper.getString("id");
        String symbol = sourceHelper.getString("symbol");

        // Without a symbol there is nothing to resolve, so the instrument type is never read.
        if (null == symbol) {
            return new TwTransaction(id);
        }

        String instrumentType = sourceHelper.getString("instrument-type");
        Security security = TwSymbolUtil.toSecurity(symbol, instrumentType);

        return new TwTransaction(id, security);
    };


    // Helpful constants
    public static final String TRANSACTIONS = "transactions";
    /**
     * TYPE carries the single translated type in getLiveTradeTransactions, while the bracketed
     * keys are used with addAll for sets of values.
     */
    public static final String TYPE = "type";
    public static final String TYPES = "types[]";
    public static final String SUBTYPES = "sub-type[]";

    /**
     * Every load and pagination call in this class goes through this one DAO instance.
     */
    private final TwReadOnlyDao<Transaction> transactionsDao;

    @Inject
    public TwTransactionService(TwHttpClient httpClient) {
        transactionsDao = new TwReadOnlyDao<>(httpClient, "accounts", null, new TwTransactionParser());
    }


    /**
     * Loads trades only, one PER_PAGE page size, into the account's own transaction container
     * instead of a new one. It then returns that same container as a RequestState.
     */
    public RequestState getLiveTradeTransactions(Account account) {
        RequestParameters parameters = new RequestParameters()
                .add("per-page", PER_PAGE)
                .add(TYPE, TwTransactionTypeUtil.translate(TransactionType.TRADE));

        getTransactions(account, parameters, account.getTransactions());

        return account.getTransactions();
    }

    /**
     * Loads the transactions for the given account and type and returns them.
     *
     * @param account       The account for which to load transactions
     * @param transactionType The transaction type (i.e. trade, dividend, etc.)
     * @param startDate       The start date for which to load transactions
     * @param endDate         The end date
     * @return The list of transactions returned for this criteria
     */
    public Transactions getTransactions(Account account, TransactionType transactionType, Date startDate,
            Date endDate) {
        return getTransactions(account, transactionType, startDate, endDate, null);
    }

    public Transactions getTransactions(Account account, TransactionType transactionType, Date startDate, Date endDate,
            Security security) {
        // No asset type is passed here, so the instrument-type parameter gets a null value and is
        // left out.
        RequestParameters params = getRequestParameters(PER_PAGE, transactionType, startDate, endDate, security, null);

        return getTransactions(account, params);
    }

    public Transactions getTransactions(Account account, TransactionFilter transactionFilter, Date startDate,
            Date endDate, Security security) {
        RequestParameters params = getRequestParameters(PER_PAGE, transactionFilter, startDate, endDate, security,
                null);

        return getTransactions(account, params);
    }

    /**
     * Each query loads into a new Transactions, so results from separate queries never mix.
     */
    private Transactions getTransactions(Account account, RequestParameters params) {
        Transactions transactions = new Transactions();

        getTransactions(account, params, transactions);

        return transactions;
    }

    /**
     * The intersection bound lets one method fill either a new Transactions or the account's own
     * container, because updateIndex receives the target as both a RequestState and a BouleArray.
     */
    private <R extends RequestState & BouleArray<Transaction>> void getTransactions(Account account,
            RequestParameters params, R transactions) {
        // The account id and "transactions" that follow the creator select which account's
        // transactions are fetched.
        transactionsDao.updateIndex(params, transactions, CREATOR, account.getAccountId(), TRANSACTIONS);
    }

    public PaginatedResponse<Transaction> getTransactionsFirstPage(int perPage, Account account,
            TransactionType transactionType, Date startDate, Date endDate) {
        return getTransactionsFirstPage(perPage, account, transactionType, startDate, endDate, null);
    }

    public PaginatedResponse<Transaction> getTransactionsFirstPage(int perPage, Account account,
            TransactionType transactionType, Date startDate, Date endDate, Security security) {
        RequestParameters params = getRequestParameters(perPage, transactionType, startDate, endDate, security, null);

        return getTransactionsFirstPage(account, params);
    }

    public PaginatedResponse<Transaction> getTransactionsFirstPage(int perPage, Account account,
            TransactionFilter transactionFilter, Date startDate, Date endDate, Security security) {
        RequestParameters params = getRequestParameters(perPage, transactionFilter, startDate, endDate, security, null);

        return getTransactionsFirstPage(account, params);
    }

    public PaginatedResponse<Transaction> getTransactionsFirstPage(int perPage, Account account,
            TransactionFilter transactionFilter, Date startDate, Date endDate, Security security,
            AssetType assetType) {
        RequestParameters params = getRequestParameters(perPage, transactionFilter, startDate, endDate, security,
                assetType);

        return getTransactionsFirstPage(account, params);
    }

    public PaginatedResponse<Transaction> getTransactionsFirstPage(int perPage, Account account,
            TransactionType transactionType, Date startDate, Date endDate, Security security, AssetType assetType) {
        RequestParameters params = getRequestParameters(perPage, transactionType, startDate, endDate, security,
                assetType);

        return getTransactionsFirstPage(account, params);
    }

    /**
     * Every first-page overload ends here, so all of them attach the account id the same way.
     */
    private PaginatedResponse<Transaction> getTransactionsFirstPage(Account account, RequestParameters params) {
        Transactions transactions = new Transactions();

        String accountId = account.getAccountId();
        PaginatedResponse<Transaction> pagination =
                transactionsDao.pagination(params, CREATOR, transactions, accountId, TRANSACTIONS);
        // The account id is kept as context because a later page request has only the pagination
        // parameters; getTransactionsNextPage reads it back.
        pagination.setContext(accountId);

        return pagination;
    }

    public PaginatedResponse<Transaction> getTransactionsNextPage(
            PaginatedResponse<Transaction> lastResponse) {
        // When the previous response offers no next-page parameters, null is returned instead of a
        // response.
        RequestParameters params = lastResponse.getNextPaginationParams();
        if (null == params) {
            return null;
        }

        // The cast expects the String stored by getTransactionsFirstPage or by an earlier
        // next-page call. Without that account id the request has no target, so null is returned.
        String accountId = (String) lastResponse.getContext();
        if (null == accountId) {
            return null;
        }

        Transactions transactions = new Transactions();
        PaginatedResponse<Transaction> pagination =
                transactionsDao.pagination(params, CREATOR, transactions, accountId, TRANSACTIONS);
        pagination.setContext(accountId);

        return pagination;
    }

    /**
     * A single type is wrapped in a one-element set with no subtypes. A null type passes null for
     * both types and subtypes.
     */
    private static RequestParameters getRequestParameters(int perPage, TransactionType transactionType, Date startDate,
            Date endDate, Security security, AssetType assetType) {
        if (null == transactionType) {
            return getRequestParameters(perPage, null, null, startDate, endDate, security, assetType);
        }
        return getRequestParameters(perPage, Collections.singleton(transactionType), null, startDate, endDate, security,
                assetType);
    }

    private static RequestParameters getRequestParameters(int perPage, TransactionFilter filter, Date startDate,
            Date endDate, Security security, AssetType assetType) {
        if (null == filter) {
            return getRequestParameters(perPage, null, null, startDate, endDate, security, assetType);
        }

        // Subtypes come from the filter lookup, while the types come straight from the filter.
        Set<String> subtypes = TwTransactionFilterUtil.lookupSubtypes(filter);

        return getRequestParameters(perPage, filter.getTransactionTypes(), subtypes, startDate, endDate, security,
                assetType);
    }

    static RequestParameters getRequestParameters(int perPage, Set<TransactionType> transactionTypes,
            Set<String> subtypes, Date startDate, Date endDate, Security security, AssetType assetType) {
        // A null set stays null instead of becoming empty. Types that translate to the same string
        // collapse into one entry in the resulting set.
        Set<String> types = (transactionTypes == null) ? null
                : transactionTypes.stream().map(TwTransactionTypeUtil::translate).collect(Collectors.toSet());

        // start-at and end-at are added only when the formatted date is not null, and
        // instrument-type only when the converted asset type is not null. A perPage of 25 passes
        // through as is, while 0 falls back to 400.
        RequestParameters params = new RequestParameters()
                .addAll(TYPES, types)
                .addAll(SUBTYPES, subtypes)
                .addUnlessNull("start-at", DateTimeUtil.formatIsoDateTime(startDate))
                .addUnlessNull("end-at", DateTimeUtil.formatIsoDateTime(endDate))
                .add("per-page", (perPage < 1) ? PER_PAGE : perPage)
                .addUnlessNull("instrument-type", NullSafeUtil.apply(assetType, TwSymbolUtil::toTwAssetType));
        // The helper's return value is not used, so any symbol parameter for the security is added
        // to params in place, after all the other keys.
        TwRequestParameterUtil.addSymbol(security, params);

        return params;
    }
}
