/*
 * Sends REST requests to the configured service URL and routes the JSON responses into parsers or
 * asynchronous results. Every request method builds its URL by joining serviceUrl with the path
 * parts, adds headers, then hands the request to HttpClient. Callback methods (show, index,
 * paginate, create, update, patch, delete, formPost) fill a caller-supplied target through a
 * parser. The Async methods return a WrappedRequestState instead, and the 2Parse variants also run
 * the response through TwResponseParserUtil and finish on asyncTaskService.
 */
package com.cylania.tw.net;

import com.cylania.boule.BouleArray;
import com.cylania.json.JsonBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JsonArrayResponseConverter;
import com.cylania.net.JsonRequestParameters;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.RequestParameters;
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

import javax.inject.Inject;

import tasty.common.util.StringUtil;

@Reusable
public class TwHttpClient {

    public static final String FOLLOW_FEED_HEADER_KEY = "X-Tastyworks";

    public static final String AUTHORIZATION_HEADER = "Authorization";
    public static final String ACCEPT_VERSION_HEADER = "Accept-Version";
    public static final String HEADER_CASTLE_IO_TOKEN = "X-Castle-Request-Token";
    /**
     * Not final, so assigning it changes the Accept-Version header on every later request from
     * every instance.
     */
    public static String DEFAULT_VERSION = "v1";

    private final String serviceUrl;
    private final HttpClient httpClient;
    private final TwSession twSession;
    private final JsonResponseConverter jsonResponseConverter;
    private final JsonArrayResponseConverter jsonArrayResponseConverter;
    private final InvalidSessionHandler invalidSessionHandler;
    private final HttpExceptionHandler httpExceptionHandler;
    private final AsyncTaskService asyncTaskService;
    private final PlatformDetails platformDetails;

    /**
     * Injected constructor; the service URL is read once from the environment and kept for the
     * life of the instance.
     */
    @Inject
    public TwHttpClient(TwEnvironment twEnvironment,
                        HttpClient httpClient,
                        TwSession twSession,
                        JsonResponseConverter jsonResponseConverter,
                        JsonArrayResponseConverter jsonArrayResponseConverter,
                        InvalidSessionHandler invalidSessionHandler,
                        HttpExceptionHandler httpExceptionHandler,
                        AsyncTaskService asyncTaskService,
                        PlatformDetails platformDetails) {
        this.httpClient = httpClient;
        this.serviceUrl = twEnvironment.getServiceUrl();
        this.twSession = twSession;
        this.jsonResponseConverter = jsonResponseConverter;
        this.jsonArrayResponseConverter = jsonArrayResponseConverter;
        this.invalidSessionHandler = invalidSessionHandler;
        this.httpExceptionHandler = httpExceptionHandler;
        this.asyncTaskService = asyncTaskService;
        this.platformDetails = platformDetails;
    }

    /**
     * Same wiring as the injected constructor, but with an explicit base URL.
     */
    public TwHttpClient(String serviceUrl,
                        HttpClient httpClient,
                        TwSession twSession,
                        JsonResponseConverter jsonResponseConverter,
                        JsonArrayResponseConverter jsonArrayResponseConverter,
                        InvalidSessionHandler invalidSessionHandler,
                        HttpExceptionHandler httpExceptionHandler,
                        AsyncTaskService asyncTaskService,
                        PlatformDetails platformDetails) {
        this.httpClient = httpClient;
        this.serviceUrl = serviceUrl;
        this.twSession = twSession;
        this.jsonResponseConverter = jsonResponseConverter;
        this.jsonArrayResponseConverter = jsonArrayResponseConverter;
        this.invalidSessionHandler = invalidSessionHandler;
        this.httpExceptionHandler = httpExceptionHandler;
        this.asyncTaskService = asyncTaskService;
        this.platformDetails = platformDetails;
    }

    /**
     * Adds the version header and a fresh request token on every call; the Authorization header is
     * added only when the session holds a non-blank token. The caller's params object is changed
     * in place.
     */
    public void addAuthToken(RequestParameters params) {
        params.addHeader(ACCEPT_VERSION_HEADER, DEFAULT_VERSION);
        String authToken = twSession.getAuthToken();
        if (StringUtil.isPresent(authToken))
            params.addHeader(AUTHORIZATION_HEADER, authToken);
        addCastleIoRequestToken(params);
    }

    /**
     * The token is generated again for each request, so it is not shared between requests.
     */
    private void addCastleIoRequestToken(RequestParameters params) {
        String castleIoRequestToken = platformDetails.generateCastleIoRequestToken();
        params.addHeader(HEADER_CASTLE_IO_TOKEN, castleIoRequestToken);
    }

    /**
     * Each request gets its own parameters object, since addAuthToken adds headers to the one it
     * is given.
     */
    private RequestParameters createEmptyParams() {
        return new RequestParameters();
    }

    /**
     * Parses a single-object response into target through parser.
     */
    private <T> TwSingularHttpCallback<T> createSingularCallback(T target,
                                                                 RequestStateParser<T, SourceHelper> parser) {
        return new TwSingularHttpCallback<>(target, parser, jsonResponseConverter, invalidSessionHandler, httpExceptionHandler);
    }

    /**
     * GET that fills target with the parsed response; the overload below takes caller-supplied
     * parameters.
     */
    public <T> void show(T target,
                         RequestStateParser<T, SourceHelper> parser,
                         String... path) {
        RequestParameters params = createEmptyParams();
        show(params, target, parser, path);
    }

    public <T> void show(RequestParameters params,
                         T target,
                         RequestStateParser<T, SourceHelper> parser,
                         String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        addAuthToken(params);
        httpClient.get(url, params, jsonResponseConverter, createSingularCallback(target, parser));
    }

    public WrappedRequestState<SourceHelper> showAsync(String... path) {
        return showAsync(createEmptyParams(), path);
    }

    /**
     * Returns the converted response as it is, with no TwResponseParserUtil step and no hop to
     * asyncTaskService.
     */
    public WrappedRequestState<SourceHelper> showAsync(RequestParameters params, String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        addAuthToken(params);
        return httpClient.getAsync(url, params, jsonResponseConverter);
    }

    public WrappedRequestState<SourceHelper> showAsync2Parse(String... path) {
        return showAsync2Parse(createEmptyParams(), path);
    }

    /**
     * handleResponseAsync runs after the conversion; the identity thenApplyAsync then makes the
     * returned state complete on asyncTaskService, so stages chained by the caller start from
     * there.
     */
    public WrappedRequestState<SourceHelper> showAsync2Parse(RequestParameters params, String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        addAuthToken(params);
        return httpClient.getAsync(url, params, jsonResponseConverter)
                .thenCompose(TwResponseParserUtil::handleResponseAsync)
                .thenApplyAsync(helper -> helper, asyncTaskService);
    }

    /**
     * POST with a JSON body that returns the converted response without the parse step.
     */
    public WrappedRequestState<SourceHelper> createAsync(JsonBuilder body, String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        JsonRequestParameters params = new JsonRequestParameters(body);
        addAuthToken(params);
        return httpClient.jsonPostAsync(url, params, jsonResponseConverter);
    }

    /**
     * Same chain as showAsync2Parse, but as a JSON POST.
     */
    public WrappedRequestState<SourceHelper> createAsync2Parse(JsonBuilder body, String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        JsonRequestParameters params = new JsonRequestParameters(body);
        addAuthToken(params);
        return httpClient.jsonPostAsync(url, params, jsonResponseConverter)
                .thenCompose(TwResponseParserUtil::handleResponseAsync)
                .thenApplyAsync(helper -> helper, asyncTaskService);
    }

    /**
     * Same chain as showAsync2Parse, but as a JSON PATCH.
     */
    public WrappedRequestState<SourceHelper> patchAsync2Parse(JsonBuilder body, String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        JsonRequestParameters params = new JsonRequestParameters(body);
        addAuthToken(params);
        return httpClient.jsonPatchAsync(url, params, jsonResponseConverter)
                .thenCompose(TwResponseParserUtil::handleResponseAsync)
                .thenApplyAsync(helper -> helper, asyncTaskService);
    }

    public WrappedRequestState<SourceHelper> deleteAsync2Parse(String... path) {
        return deleteAsync2Parse(createEmptyParams(), path);
    }

    /**
     * Same chain as showAsync2Parse, but as a DELETE; the overload above starts from empty
     * parameters.
     */
    public WrappedRequestState<SourceHelper> deleteAsync2Parse(RequestParameters params, String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        addAuthToken(params);
        return httpClient.deleteAsync(url, params, jsonResponseConverter)
                .thenCompose(TwResponseParserUtil::handleResponseAsync)
                .thenApplyAsync(helper -> helper, asyncTaskService);
    }

    /**
     * Reads a JSON array with the array converter and parses each element with deSer.parse. It
     * skips handleResponseAsync and the hop to asyncTaskService that the 2Parse methods use.
     */
    public <T> WrappedRequestState<List<T>> iexProxyCacheIndexAsync(TwSchemaDeSer<T> deSer, RequestParameters params, String... paths) {
        String url = URLUtil.appendPartsToPath(serviceUrl, paths);
        addAuthToken(params);
        return httpClient.getAsync(url, params, jsonArrayResponseConverter)
                .thenApply(sourceArray -> TwParseUtil.parseArray(sourceArray, deSer::parse));
    }

    public <T> WrappedRequestState<List<T>> indexAsync2Parse(TwSchemaDeSer<T> deSer, String... path) {
        return indexAsync2Parse(deSer, createEmptyParams(), path);
    }

    /**
     * Each response gets a new list and request state. The list is set as the state's value before
     * parsing, so the items parseItems adds are the value the caller receives.
     */
    public <T> WrappedRequestState<List<T>> indexAsync2Parse(TwSchemaDeSer<T> deSer, RequestParameters params, String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        addAuthToken(params);
        return httpClient.getAsync(url, params, jsonResponseConverter)
                .thenCompose(response -> {
                    List<T> items = new ArrayList<>();
                    WrappedRequestState<List<T>> rs = new WrappedRequestState<>();
                    rs.setValue(items);
                    TwResponseParserUtil.parseItems(items, rs, deSer, response, deSer::createTarget);
                    return rs;
                })
                .thenApplyAsync(list -> list, asyncTaskService);
    }

    /**
     * GET that fills an array-like target, with creator making each item and parser filling it;
     * starts from empty parameters.
     */
    public <T, R extends RequestState & BouleArray<T>> void index(R target,
                                                                  RequestStateParser<T, SourceHelper> parser,
                                                                  Function<SourceHelper, T> creator,
                                                                  String... path) {
        RequestParameters params = createEmptyParams();
        index(params, target, parser, creator, path);
    }

    public <T, R extends RequestState & BouleArray<T>> void index(RequestParameters params,
                                                                  R target,
                                                                  RequestStateParser<T, SourceHelper> parser,
                                                                  Function<SourceHelper, T> creator,
                                                                  String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        addAuthToken(params);
        httpClient.get(url, params, jsonResponseConverter,
                new TwBouleArrayCallback<>(target, parser, invalidSessionHandler, httpExceptionHandler, jsonResponseConverter, creator));
    }

    /**
     * Like index, but the response goes to a paginated callback; there is no overload without
     * parameters.
     */
    public <T, R extends PaginatedResponse<T>> void paginate(RequestParameters params,
                                                             R target,
                                                             RequestStateParser<T, SourceHelper> parser,
                                                             Function<SourceHelper, T> creator,
                                                             String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        addAuthToken(params);
        httpClient.get(url, params, jsonResponseConverter,
                new TwPaginatedCallback<>(target, parser, invalidSessionHandler, httpExceptionHandler, jsonResponseConverter, creator));
    }

    /**
     * Form POST with a caller-built callback; adds only the request-token header, without the
     * Accept-Version or Authorization headers.
     */
    public void rawFormPost(RequestParameters params, HttpClient.Callback<SourceHelper> callback, String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        addCastleIoRequestToken(params);
        httpClient.formPost(url, params, jsonResponseConverter, callback);
    }

    /**
     * Form POST that parses the reply into response; like rawFormPost it adds only the
     * request-token header.
     */
    public <T extends RequestState> void formPost(RequestParameters params,
                                                  T response,
                                                  RequestStateModelParser<T> parser,
                                                  String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        addCastleIoRequestToken(params);
        httpClient.formPost(url, params, jsonResponseConverter, createSingularCallback(response, parser));
    }

    /**
     * JSON POST whose reply is parsed into response.
     */
    public <T extends RequestState> void create(JsonBuilder json,
                                                T response,
                                                RequestStateParser<T, SourceHelper> parser,
                                                String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        JsonRequestParameters params = new JsonRequestParameters(json);
        addAuthToken(params);
        httpClient.jsonPost(url, params, jsonResponseConverter, createSingularCallback(response, parser));
    }

    /**
     * JSON PUT whose reply is parsed into response.
     */
    public <T extends RequestState> void update(JsonBuilder json,
                                                T response,
                                                RequestStateParser<T, SourceHelper> parser,
                                                String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        JsonRequestParameters params = new JsonRequestParameters(json);
        addAuthToken(params);
        httpClient.jsonPut(url, params, jsonResponseConverter, createSingularCallback(response, parser));
    }

    /**
     * JSON PATCH whose reply is parsed into response.
     */
    public <T extends RequestState> void patch(JsonBuilder json,
                                               T response,
                                               RequestStateParser<T, SourceHelper> parser,
                                               String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        JsonRequestParameters params = new JsonRequestParameters(json);
        addAuthToken(params);
        httpClient.jsonPatch(url, params, jsonResponseConverter, createSingularCallback(response, parser));
    }

    /**
     * DELETE with fresh empty parameters whose reply is parsed into response.
     */
    public <T extends RequestState> void delete(T response,
                                   RequestStateParser<T, SourceHelper> parser,
                                   String... path) {
        String url = URLUtil.appendPartsToPath(serviceUrl, path);
        RequestParameters params = createEmptyParams();
        addAuthToken(params);
        httpClient.delete(url, params, jsonResponseConverter, createSingularCallback(response, parser));
    }

}
