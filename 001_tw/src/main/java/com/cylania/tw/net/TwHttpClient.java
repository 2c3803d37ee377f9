/*
 * Builds authenticated REST calls against one base URL and hands them to the injected HttpClient,
 * in two styles. The callback methods (show, index, paginate, create, update, patch, delete,
 * formPost) fill a caller-supplied state object through a callback that holds the parser, the
 * converter and the session and error handlers. The async methods return a WrappedRequestState
 * chain instead. Every request method first appends its varargs path segments to serviceUrl, then
 * calls addAuthToken on the parameters, then sends; most async variants also go through
 * asyncRetry, which allows up to MAX_TRIES attempts.
 */
package com.cylania.tw.net;

import com.cylania.boule.BouleArray;
import com.cylania.json.JsonBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JsonRequestParameters;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.RequestParameters;
import com.cylania.net.ResponseConverter;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.deser.TwSchemaDeSer;
import com.cylania.tw.parser.TwParseUtil;
import com.cylania.tw.parser.TwResponseParserUtil;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateModelParser;
import com.cylania.util.RequestStateParser;
import com.cylania.util.URLUtil;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.inject.Inject;

import tasty.common.util.StringUtil;

@Reusable
public class TwHttpClient {

	/**
	 * Attempt limit passed to asyncRetryWrapped. It only affects methods routed through
	 * asyncRetry, so the callback-style methods and createAsync are sent once.
	 */
	static public final int MAX_TRIES = 5;

	static public final String FOLLOW_FEED_HEADER_KEY = "X-Tastyworks";
	static final public String AUTHORIZATION_HEADER = "Authorization";
	static final public String ACCEPT_VERSION_HEADER = "Accept-Version";

	/**
	 * Header that carries the per-request token from platformDetails; addCastleIoRequestToken sets
	 * it on every request.
	 */
	static final public String HEADER_CASTLE_IO_TOKEN = "X-Castle-Request-Token";

	/**
	 * Sent as Accept-Version on every request. Because it is static and not final, assigning it
	 * changes the version for all later requests from every instance.
	 */
	static public String DEFAULT_VERSION = "v1";
	/**
	 * Base URL that each method's path segments are appended to; it is fixed for the life of the
	 * instance.
	 */
	private final String serviceUrl;

	private final HttpClient httpClient;
	private final TwSession twSession;
	private final JsonResponseConverter jsonResponseConverter;
	private final InvalidSessionHandler invalidSessionHandler;
	private final HttpExceptionHandler httpExceptionHandler;
	private final AsyncTaskService asyncTaskService;
 	private final PlatformDetails platformDetails;

	/**
	 * Injected constructor. It reads the base URL from the environment once, so a later change in
	 * what getServiceUrl returns does not reach this instance.
	 */
	@Inject
	public TwHttpClient(TwEnvironment twEnvironment,
	                    HttpClient httpClient,
	                    TwSession twSession,
	                    JsonResponseConverter jsonResponseConverter,
	                    InvalidSessionHandler invalidSessionHandler,
	                    HttpExceptionHandler httpExceptionHandler,
	                    AsyncTaskService asyncTaskService,
	                    PlatformDetails platformDetails) {

		this.httpClient = httpClient;
		this.serviceUrl = twEnvironment.getServiceUrl();
		this.twSession = twSession;
		this.jsonResponseConverter = jsonResponseConverter;
		this.invalidSessionHandler = invalidSessionHandler;
		this.httpExceptionHandler = httpExceptionHandler;
		this.asyncTaskService = asyncTaskService;
		this.platformDetails = platformDetails;
	}

	/**
	 * Same wiring as the injected constructor, but it takes the base URL directly instead of
	 * reading it from a TwEnvironment.
	 */
	public TwHttpClient(String serviceUrl,
	              HttpClient httpClient,
	              TwSession twSession,
	              JsonResponseConverter jsonResponseConverter,
	              InvalidSessionHandler invalidSessionHandler,
	              HttpExceptionHandler httpExceptionHandler,
	              AsyncTaskService asyncTaskService,
	                    PlatformDetails platformDetails) {

		this.httpClient = httpClient;
		this.serviceUrl = serviceUrl;
		this.twSession = twSession;
		this.jsonResponseConverter = jsonResponseConverter;
		this.invalidSessionHandler = invalidSessionHandler;
		this.httpExceptionHandler = httpExceptionHandler;
		this.asyncTaskService = asyncTaskService;
		this.platformDetails = platformDetails;
	}

	/**
	 * Mutates the given parameters in place. Accept-Version is always added, and the request token
	 * is always added last. Authorization is added only when the caller has not already set one,
	 * so a caller-supplied Authorization header takes precedence over the session token.
	 */
	public void addAuthToken(RequestParameters requestParameters) {
		requestParameters.addHeader(ACCEPT_VERSION_HEADER, DEFAULT_VERSION);
		// Matches header names with equals, so the check is exact and case-sensitive.
		if (requestParameters.getHeaders().stream().noneMatch(p -> AUTHORIZATION_HEADER.equals(p.getName()))) {
			String authToken = twSession.getAuthToken();
			// If the session has no token, the request still goes out, just without Authorization;
			// nothing fails here.
			if (StringUtil.isPresent(authToken)) {
				requestParameters.addHeader(AUTHORIZATION_HEADER, authToken);
			}
		}

		addCastleIoRequestToken(requestParameters);
	}

	/**
	 * Asks platformDetails for a new token on each call, so each request built here gets its own.
	 */
	private void addCastleIoRequestToken(RequestParameters requestParameters) {
		String castleIoRequestToken = this.platformDetails.generateCastleIoRequestToken();
		requestParameters.addHeader(HEADER_CASTLE_IO_TOKEN, castleIoRequestToken);
	}

	/**
	 * A fresh object for each request, so headers added by addAuthToken never carry over into a
	 * later call.
	 */
	private RequestParameters createEmptyParams() {
		return new RequestParameters();
	}

	/**
	 * Callback that passes the converted response to the parser, which writes into raw; session
	 * and HTTP errors go to the injected handlers.
	 */
	private <T> TwSingularHttpCallback<T> createSingularCallback(T raw, RequestStateParser<T, SourceHelper> parser) {
		return new TwSingularHttpCallback<>(raw,
				parser,
				jsonResponseConverter,
				invalidSessionHandler,
				httpExceptionHandler);
	}

	/**
	 * Built like the singular callback but as a TwBlobHttpCallback; showBlob is its only user.
	 */
	private <T> TwBlobHttpCallback<T> createBlobCallback(T raw, RequestStateParser<T, SourceHelper> parser) {
		return new TwBlobHttpCallback<>(raw,
				parser,
				jsonResponseConverter,
				invalidSessionHandler,
				httpExceptionHandler);
	}

	/**
	 * GET with no extra parameters. The result arrives later through the callback, not as a return
	 * value.
	 */
	public <T> void show(T response,
						 RequestStateParser<T, SourceHelper> parser,
						 String... args) {
		RequestParameters params = createEmptyParams();
		this.show(params, response, parser, args);
	}

	public <T> void show(RequestParameters params,
						 T response,
						 RequestStateParser<T, SourceHelper> parser,
						 String... args) {
		// The args are appended in order as path segments; for example ("customers", "me") yields
		// serviceUrl followed by those two segments.
		String url = URLUtil.appendPartsToPath(this.serviceUrl, args);
		addAuthToken(params);
		httpClient.get(url,
				params,
				jsonResponseConverter,
				createSingularCallback(response, parser));
	}

	public <T> void showBlob(RequestParameters params,
							 T response,
							 RequestStateParser<T, SourceHelper> parser,
							 String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		addAuthToken(params);
		httpClient.get(url,
				params,
				jsonResponseConverter,
				createBlobCallback(response, parser));
	}

	/**
	 * Returns the converted GET response as-is, without handleResponseAsync, retried through
	 * asyncRetry.
	 */
	public WrappedRequestState<SourceHelper> showAsync(String... args) {
		return showAsync(createEmptyParams(), args);
	}

	public WrappedRequestState<SourceHelper> showAsync(RequestParameters params, String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		addAuthToken(params);
		// The supplier reissues the GET on each attempt. The url and params are captured once, so
		// every retry sends the same headers, including the same request token.
		return asyncRetry(() -> httpClient.getAsync(url, params, jsonResponseConverter));
	}

	public WrappedRequestState<SourceHelper> showAsync2Parse(String... args) {
		return showAsync2Parse(createEmptyParams(), args);
	}

	public <T> WrappedRequestState<T> showAsync2Parse(Function<SourceHelper, T> parser, String... args) {
		return showAsync2Parse(parser, createEmptyParams(), args);
	}

	/**
	 * Applies the parser to the data field that TwParseUtil.getDataField extracts from the already
	 * handled response.
	 */
	public <T> WrappedRequestState<T> showAsync2Parse(Function<SourceHelper, T> parser, RequestParameters params, String... args) {
		return showAsync2Parse(params, args)
				.thenApply(response -> parser.apply(TwParseUtil.getDataField(response)));
	}

	public WrappedRequestState<SourceHelper> showAsync2Parse(RequestParameters params, String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		addAuthToken(params);
		// handleResponseAsync processes the raw response. The identity thenApplyAsync then
		// completes the result on asyncTaskService, so later stages do not run on the HttpClient's
		// completion thread.
		return asyncRetry(() -> httpClient.getAsync(url, params, jsonResponseConverter)
				.thenCompose(TwResponseParserUtil::handleResponseAsync)
				.thenApplyAsync(r -> r, asyncTaskService));
	}

	/**
	 * A single POST with no retry and no handleResponseAsync step; the caller receives the
	 * converted response.
	 */
	public WrappedRequestState<SourceHelper> createAsync(JsonBuilder json, String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		JsonRequestParameters params = new JsonRequestParameters(json);
		addAuthToken(params);
		return httpClient.jsonPostAsync(url, params, jsonResponseConverter);
	}

	public WrappedRequestState<SourceHelper> createAsync2Parse(JsonBuilder json, String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		JsonRequestParameters params = new JsonRequestParameters(json);
		addAuthToken(params);
		// Each retry sends the POST again with the same JSON body.
		return asyncRetry(() -> httpClient.jsonPostAsync(url, params, jsonResponseConverter)
				.thenCompose(TwResponseParserUtil::handleResponseAsync)
				.thenApplyAsync(r -> r, asyncTaskService));
	}

	public WrappedRequestState<SourceHelper> patchAsync2Parse(JsonBuilder json, String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		JsonRequestParameters params = new JsonRequestParameters(json);
		addAuthToken(params);
		return asyncRetry(() -> httpClient.jsonPatchAsync(url, params, jsonResponseConverter)
			.thenCompose(TwResponseParserUtil::handleResponseAsync)
			.thenApplyAsync(r -> r, asyncTaskService));
	}

	public WrappedRequestState<SourceHelper> deleteAsync2Parse(String... args) {
		return deleteAsync2Parse(createEmptyParams(), args);
	}

	public WrappedRequestState<SourceHelper> deleteAsync2Parse(RequestParameters params, String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		addAuthToken(params);
		return asyncRetry(() -> httpClient.deleteAsync(url, params, jsonResponseConverter)
				.thenCompose(TwResponseParserUtil::handleResponseAsync)
				.thenApplyAsync(r -> r, asyncTaskService));
	}

	public <T> WrappedRequestState<List<T>> indexAsync2Parse(TwSchemaDeSer<T> deSer, String... args) {
		return indexAsync2Parse(deSer, createEmptyParams(), args);
	}

	/**
	 * Issues a GET and deserializes each item in the response with deSer, building targets through
	 * deSer::createTarget.
	 */
	public <T> WrappedRequestState<List<T>> indexAsync2Parse(TwSchemaDeSer<T> deSer, RequestParameters params, String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		addAuthToken(params);

		return asyncRetry(() -> httpClient.getAsync(url, params, jsonResponseConverter)
				.thenCompose(result -> {
					List<T> items = new ArrayList<>();
					// The list and the state are created inside the supplier, so each retry starts
					// with an empty list rather than appending to a failed attempt's items. The
					// list is set as the state's value before parseItems fills it.
					WrappedRequestState<List<T>> rs = new WrappedRequestState<>();
					rs.setValue(items);
					TwResponseParserUtil.parseItems(items, rs, deSer, result, deSer::createTarget);
					return rs;
				})
				.thenApplyAsync(r -> r, asyncTaskService));
	}

	public <T> WrappedRequestState<List<T>> indexAsync2Parse(Function<SourceHelper, T> parser, String... args) {
		return indexAsync2Parse(parser, createEmptyParams(), args);
	}

	/**
	 * Reuses showAsync, so the raw response goes to parseItemsArray without the
	 * handleResponseAsync step, and parser is applied per element.
	 */
	public <T> WrappedRequestState<List<T>> indexAsync2Parse(Function<SourceHelper, T> parser, RequestParameters params, String... args) {
		return showAsync(params, args)
				.thenApply(result -> TwParseUtil.parseItemsArray(result, parser));
	}

	/**
	 * Fills rs, an array-like RequestState: creator makes each element and parser fills it, both
	 * inside TwBouleArrayCallback.
	 */
	public <T, R extends RequestState & BouleArray<T>> void index(R rs,
			RequestStateParser<T, SourceHelper> parser,
			Function<SourceHelper, T> creator,
			String... args) {

		RequestParameters params = createEmptyParams();
		index(params, rs, parser, creator, args);
	}

	public <T, R extends RequestState & BouleArray<T>> void index(RequestParameters params,
			R rs,
			RequestStateParser<T, SourceHelper> parser,
			Function<SourceHelper, T> creator,
			String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		addAuthToken(params);
		httpClient.get(url,
				params,
				jsonResponseConverter,
				new TwBouleArrayCallback<>(rs,
						parser,
						invalidSessionHandler,
						httpExceptionHandler,
						jsonResponseConverter,
						creator));
	}

	/**
	 * Same flow as index, but TwPaginatedCallback fills a PaginatedResponse.
	 */
	public <T, R extends PaginatedResponse<T>> void paginate(RequestParameters params,
																													 R response,
																													 RequestStateParser<T, SourceHelper> parser,
																													 Function<SourceHelper, T> creator,
																													 String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		addAuthToken(params);
		httpClient.get(url,
				params,
				jsonResponseConverter,
				new TwPaginatedCallback<>(response,
						parser,
						invalidSessionHandler,
						httpExceptionHandler,
						jsonResponseConverter,
						creator));
	}

	/**
	 * Form POST whose result goes straight to the caller's callback, with no parser in between.
	 */
	public void rawFormPost(RequestParameters params, HttpClient.Callback<SourceHelper> callback, String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		addAuthToken(params);
		httpClient.formPost(url, params, jsonResponseConverter, callback);
	}

	/**
	 * Form POST parsed by a model parser into rs through the singular callback.
	 */
	public <T extends RequestState> void formPost(RequestParameters params,
			T rs,
			RequestStateModelParser<T> parser,
			String... args) {

		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		addAuthToken(params);
		httpClient.formPost(url,
				params,
				jsonResponseConverter,
				createSingularCallback(rs, parser));
	}

	/**
	 * JSON POST; the body comes from json and the parsed result goes into rs.
	 */
	public <T extends RequestState> void create(JsonBuilder json,
			T rs,
			RequestStateParser<T, SourceHelper> parser,
			String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		JsonRequestParameters params = new JsonRequestParameters(json);
		addAuthToken(params);
		httpClient.jsonPost(url,
				params,
				jsonResponseConverter,
				createSingularCallback(rs, parser));
	}

	/**
	 * JSON PUT; otherwise the same flow as create.
	 */
	public <T extends RequestState> void update(JsonBuilder json,
			T rs,
			RequestStateParser<T, SourceHelper> parser,
			String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		JsonRequestParameters params = new JsonRequestParameters(json);
		addAuthToken(params);
		httpClient.jsonPut(url,
				params,
				jsonResponseConverter,
				createSingularCallback(rs, parser));
	}

	/**
	 * JSON PATCH; otherwise the same flow as create.
	 */
	public <T extends RequestState> void patch(JsonBuilder json,
			T rs,
			RequestStateParser<T, SourceHelper> parser,
			String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		JsonRequestParameters params = new JsonRequestParameters(json);
		addAuthToken(params);
		httpClient.jsonPatch(url,
				params,
				jsonResponseConverter,
				createSingularCallback(rs, parser));
	}

	/**
	 * DELETE with fresh parameters, so the caller cannot add query or header values on this path.
	 */
	public <T extends RequestState> void delete(T rs,
			RequestStateParser<T, SourceHelper> parser,
			String... args) {
		String url = URLUtil.appendPartsToPath(serviceUrl, args);
		RequestParameters params = createEmptyParams();
		addAuthToken(params);
		httpClient.delete(url,
				params,
				jsonResponseConverter,
				createSingularCallback(rs, parser));
	}

	/**
	 * Hands the supplier and MAX_TRIES to asyncTaskService; that service decides when an attempt
	 * counts as failed and is repeated.
	 */
	private <T> WrappedRequestState<T> asyncRetry(Supplier<WrappedRequestState<T>> submission) {
		return asyncTaskService.asyncRetryWrapped(MAX_TRIES, submission);
	}
}
