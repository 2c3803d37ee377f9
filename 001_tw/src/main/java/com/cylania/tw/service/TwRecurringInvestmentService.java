/*
 * Reads and writes recurring investments over TwHttpClient, either for the current customer under
 * customers/me/recurring-investments or per account under
 * accounts/{account}/recurring-investments. Page reads run asynchronously and map the response
 * through TwParseUtil.parsePaginatedResponse, handing it the same request parameters that were
 * sent. Writes first serialize the model with TwRecurringInvestmentSerializer into a new JSON
 * object. Dry runs give the client a new model and the parser to fill it; add and update instead
 * return a WrappedRequestState.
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
	
	/**
	 * Path segments passed to the client in order; the write paths put the account number between
	 * ACCOUNTS and RI_ENDPOINT.
	 */
	public static final String CUSTOMERS = "customers";
	public static final String ACCOUNTS = "accounts";
	public static final String RI_ENDPOINT = "recurring-investments";
	public static final String DRY_RUN_ENDPOINT = "dry-run";
	
	/**
	 * Page size used only by the overloads that build their own parameters; callers passing
	 * RequestParameters choose any size themselves.
	 */
	private static final int PER_PAGE = 50;
    // Update responses carry no body to parse; just mark the request as done
    private static final RequestStateParser<RequestState, SourceHelper> EMPTY_RESPONSE_PARSER = new RequestStateParser<RequestState, SourceHelper>() {
        @Override
        public void parse(RequestState target, SourceHelper source) {
            target.setLoaded();
        }
    };
	
	private final TwHttpClient httpClient;
	private final JsonBuilderFactory jsonBuilderFactory;
	
    @Inject
	public TwRecurringInvestmentService (TwHttpClient httpClient, JsonBuilderFactory jsonBuilderFactory) {
		this.httpClient = httpClient;
		this.jsonBuilderFactory = jsonBuilderFactory;
	}
	
    /**
     * Starts from per-page 50 and delegates, so the request asks for at most 50 items per page
     * unless the server says otherwise.
     */
    public WrappedRequestState<PaginatedResponse<TwRecurringInvestment>> getRecurringInvestmentPage () {
		RequestParameters params = new RequestParameters();
        params.add("per-page", PER_PAGE);
        return getRecurringInvestmentPage(params);
	}
	
    /**
     * The same params instance goes into the query and into parsePaginatedResponse; parsing runs
     * only after the asynchronous show finishes, through thenApply.
     */
    public WrappedRequestState<PaginatedResponse<TwRecurringInvestment>> getRecurringInvestmentPage(RequestParameters params) {
        return httpClient.showAsync(params, CUSTOMERS, "me", RI_ENDPOINT)
                .thenApply(response -> TwParseUtil.parsePaginatedResponse(response, TwRecurringInvestmentParser::parse, params));
    }

	public WrappedRequestState<PaginatedResponse<TwRecurringInvestment>> getRecurringInvestmentPage (Account selectedAccount) {
		RequestParameters params = new RequestParameters();
        params.add("per-page", PER_PAGE);
        return getRecurringInvestmentPage(params, selectedAccount);
	}
	
    public WrappedRequestState<PaginatedResponse<TwRecurringInvestment>> getRecurringInvestmentPage(RequestParameters params, Account selectedAccount) {
        // The account's getAccountId becomes the path segment here, while every write method uses
        // getAccountNumber; a null account throws before any request is sent.
        return httpClient.showAsync(params, ACCOUNTS, selectedAccount.getAccountId(), RI_ENDPOINT)
                .thenApply(response -> TwParseUtil.parsePaginatedResponse(response, TwRecurringInvestmentParser::parse, params));
	}
	
	/**
	 * Returns the new model given to create as target, not ri, so what the caller sees depends on
	 * the client filling it from the dry-run response.
	 */
	public TwRecurringInvestment submitDryRun (TwRecurringInvestment ri) {
		TwRecurringInvestment recurringInvestment = new TwRecurringInvestment();
		JsonObjectBuilder json  = jsonBuilderFactory.createObject();
		TwRecurringInvestmentSerializer.INSTANCE.serialize(ri, json);
		// The path reads accounts/{accountNumber}/recurring-investments/dry-run, with no id
		// because nothing exists yet.
		httpClient.create(json, recurringInvestment, TwRecurringInvestmentParser.INSTANCE, ACCOUNTS, ri.getAccountNumber(), RI_ENDPOINT, DRY_RUN_ENDPOINT);
		return recurringInvestment;
	}

	/**
	 * Dry run of an edit: the id goes into the path ahead of dry-run.
	 */
	public TwRecurringInvestment patchDryRun(TwRecurringInvestment ri) {
		TwRecurringInvestment recurringInvestment = new TwRecurringInvestment();
		JsonObjectBuilder json = jsonBuilderFactory.createObject();
		TwRecurringInvestmentSerializer.INSTANCE.serialize(ri, json);
		// For account "A1" and id "42" the path is accounts/A1/recurring-investments/42/dry-run.
		httpClient.patch(json, recurringInvestment, TwRecurringInvestmentParser.INSTANCE, ACCOUNTS, ri.getAccountNumber(), RI_ENDPOINT, ri.getId(), DRY_RUN_ENDPOINT);
		return recurringInvestment;
	}
	
	public WrappedRequestState<TwRecurringInvestment> addRecurringInvestment(TwRecurringInvestment ri){
	    JsonObjectBuilder builder  = jsonBuilderFactory.createObject();
        TwRecurringInvestmentSerializer.INSTANCE.serialize(ri, builder);        
        // The created investment is taken from the response through
        // TwRecurringInvestmentParser::parse once the asynchronous create completes.
        return httpClient.createAsync2Parse(builder, ACCOUNTS, ri.getAccountNumber(), RI_ENDPOINT)
                .thenApply(TwRecurringInvestmentParser::parse);
	}
    
    public WrappedRequestState<TwRecurringInvestment> updateRecurringInvestment(TwRecurringInvestment ri){
        JsonObjectBuilder builder  = jsonBuilderFactory.createObject();
        TwRecurringInvestmentSerializer.INSTANCE.serialize(ri, builder);
        // The caller gets this state back at once; EMPTY_RESPONSE_PARSER only calls setLoaded on
        // it.
        WrappedRequestState<TwRecurringInvestment> requestState = new WrappedRequestState<>();
        // The id is the last path segment, e.g. accounts/A1/recurring-investments/42, so ri must
        // carry the id of an existing investment.
        httpClient.update(builder, requestState, EMPTY_RESPONSE_PARSER, ACCOUNTS, ri.getAccountNumber(), RI_ENDPOINT, ri.getId());
        return requestState;
    }

}
