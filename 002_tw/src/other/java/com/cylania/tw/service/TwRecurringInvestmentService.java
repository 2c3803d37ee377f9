/*
 * Reads and writes recurring investments through the injected HTTP client, building request bodies
 * by serializing a TwRecurringInvestment into a JSON object. Page reads go either to the current
 * customer's list or to one account's list, and the responses are parsed into a paginated result.
 * The no-argument and account overloads add a per-page size of 50 and delegate. Dry-run create and
 * patch fill a fresh investment through the shared parser. Add returns an async state parsed into
 * an investment, and update returns a state that the empty-response parser only marks loaded.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Account;
import com.cylania.tw.model.TwRecurringInvestment;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwParseUtil;
import com.cylania.tw.parser.TwRecurringInvestmentParser;
import com.cylania.tw.serializer.TwRecurringInvestmentSerializer;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;
import com.cylania.util.WrappedRequestState;

import javax.inject.Inject;

public class TwRecurringInvestmentService {
    public static final String CUSTOMERS = "customers";
    public static final String ACCOUNTS = "accounts";
    public static final String RI_ENDPOINT = "recurring-investments";
    public static final String DRY_RUN_ENDPOINT = "dry-run";
    private static final int PER_PAGE = 50;
    /**
     * Ignores the response body and only marks the target loaded, for calls whose reply is treated
     * purely as a completion signal.
     */
    private static final RequestStateParser<RequestState, SourceHelper> EMPTY_RESPONSE_PARSER = new RequestStateParser<RequestState, SourceHelper>() {
        @Override
        public void parse(final RequestState target, final SourceHelper source) {
            target.setLoaded();
        }
    };
    private final TwHttpClient httpClient;
    private final JsonBuilderFactory jsonBuilderFactory;

    @Inject
    public TwRecurringInvestmentService(
        final TwHttpClient httpClient, final JsonBuilderFactory jsonBuilderFactory
    ) {
        this.httpClient = httpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
    }

    public WrappedRequestState<PaginatedResponse<TwRecurringInvestment>> getRecurringInvestmentPage() {
        final RequestParameters params = new RequestParameters();
        params.add("per-page", PER_PAGE);
        return this.getRecurringInvestmentPage(params);
    }

    public WrappedRequestState<PaginatedResponse<TwRecurringInvestment>> getRecurringInvestmentPage(RequestParameters params) {
        // The customer id segment is the literal "me"; params reach only the pagination parser and
        // are not passed to showAsync.
        return this.httpClient.showAsync(CUSTOMERS, "me", RI_ENDPOINT).thenApply((response) -> {
            return TwParseUtil.parsePaginatedResponse(response, TwRecurringInvestmentParser::parse, params);
        });
    }

    public WrappedRequestState<PaginatedResponse<TwRecurringInvestment>> getRecurringInvestmentPage(Account account) {
        final RequestParameters params = new RequestParameters();
        params.add("per-page", PER_PAGE);
        return this.getRecurringInvestmentPage(params, account);
    }

    public WrappedRequestState<PaginatedResponse<TwRecurringInvestment>> getRecurringInvestmentPage(RequestParameters params, Account account) {
        // The path uses the account's id from getAccountId, while the write methods below use the
        // investment's account number.
        return this.httpClient.showAsync(ACCOUNTS, account.getAccountId(), RI_ENDPOINT).thenApply((response) -> {
            return TwParseUtil.parsePaginatedResponse(response, TwRecurringInvestmentParser::parse, params);
        });
    }

    /**
     * Returns the same instance passed to create as the parse target; its fields come from the
     * dry-run response as parsed by TwRecurringInvestmentParser.
     */
    public TwRecurringInvestment postDryRun(TwRecurringInvestment investment) {
        final TwRecurringInvestment result = new TwRecurringInvestment();
        final JsonObjectBuilder json = this.jsonBuilderFactory.createObject();
        TwRecurringInvestmentSerializer.INSTANCE.serialize(investment, json);
        this.httpClient.create(json, result, TwRecurringInvestmentParser.INSTANCE, ACCOUNTS, investment.getAccountNumber(), RI_ENDPOINT, DRY_RUN_ENDPOINT);
        return result;
    }

    public TwRecurringInvestment patchDryRun(TwRecurringInvestment investment) {
        final TwRecurringInvestment result = new TwRecurringInvestment();
        final JsonObjectBuilder json = this.jsonBuilderFactory.createObject();
        TwRecurringInvestmentSerializer.INSTANCE.serialize(investment, json);
        // Unlike the POST dry run, the path puts the investment's id between the collection and
        // the dry-run segment, so it targets that existing investment.
        this.httpClient.patch(json, result, TwRecurringInvestmentParser.INSTANCE, ACCOUNTS, investment.getAccountNumber(), RI_ENDPOINT, investment.getId(), DRY_RUN_ENDPOINT);
        return result;
    }

    public WrappedRequestState<TwRecurringInvestment> addRecurringInvestment(TwRecurringInvestment investment) {
        final JsonObjectBuilder builder = this.jsonBuilderFactory.createObject();
        TwRecurringInvestmentSerializer.INSTANCE.serialize(investment, builder);
        // Posts to the account's collection without the dry-run segment and maps the async
        // response through the parser into the returned state.
        return this.httpClient.createAsync2Parse(builder, ACCOUNTS, investment.getAccountNumber(), RI_ENDPOINT)
                .thenApply(TwRecurringInvestmentParser::parse);
    }

    public WrappedRequestState<TwRecurringInvestment> updateRecurringInvestment(TwRecurringInvestment investment) {
        final JsonObjectBuilder builder = this.jsonBuilderFactory.createObject();
        TwRecurringInvestmentSerializer.INSTANCE.serialize(investment, builder);
        final WrappedRequestState<TwRecurringInvestment> requestState = new WrappedRequestState<>();
        // The parse target is the returned state itself, and the body goes through the
        // empty-response parser, so the state signals completion without carrying a parsed
        // investment.
        this.httpClient.patch(builder, requestState, EMPTY_RESPONSE_PARSER, ACCOUNTS, investment.getAccountNumber(), RI_ENDPOINT, investment.getId());
        return requestState;
    }
}
