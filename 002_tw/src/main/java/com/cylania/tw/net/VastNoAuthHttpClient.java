/*
 * Fetches item lists over HTTP from paths below the vast URL, sending empty request parameters and
 * no auth token. fetchIndex builds the URL, runs the async GET through the JSON converter and the
 * shared response handler, parses the items array on the async task service, and settles one
 * WrappedRequestState with the list. Errors at any stage are logged and turned into an empty list.
 */
package com.cylania.tw.net;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.HttpClient;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.RequestParameters;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.parser.TwParseUtil;
import com.cylania.tw.parser.TwResponseParserUtil;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.URLUtil;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;

@Reusable
public class VastNoAuthHttpClient {

    private final HttpClient httpClient;
    private final JsonResponseConverter jsonResponseConverter;
    private final AsyncTaskService asyncTaskService;
    private final DoughLogger logger;
    /**
     * Read once at construction, so a later change to the environment's vast URL does not affect
     * an existing client.
     */
    private final String vastUrl;

    @Inject
    public VastNoAuthHttpClient(TwEnvironment twEnvironment, HttpClient httpClient
            , JsonResponseConverter jsonResponseConverter, AsyncTaskService asyncTaskService
            , DoughLoggerFactory loggerFactory) {
        this.httpClient = httpClient;
        this.jsonResponseConverter = jsonResponseConverter;
        this.asyncTaskService = asyncTaskService;
        this.logger = loggerFactory.getLogger(VastNoAuthHttpClient.class);
        this.vastUrl = twEnvironment.getVastUrl();
    }

    /**
     * Fetches the path below the vast url and parses its items array.
     * On failure the result loads with an empty list.
     */
    public <T> WrappedRequestState<List<T>> fetchIndex(String path, Function<SourceHelper, T> parser){
        // The path is split on slashes and each part is appended to the base, so "a/b" is appended
        // as the parts "a" and "b".
        final String url = URLUtil.appendPartsToPath(vastUrl, path.split("/"));
        final WrappedRequestState<List<T>> finalRs = new WrappedRequestState<>();
        httpClient.getAsync(url, new RequestParameters(), jsonResponseConverter)
            .thenCompose(response -> TwResponseParserUtil.handleResponseAsync(response))
            .thenApplyAsync(helper -> TwParseUtil.parseItemsArray(helper, parser), asyncTaskService)
            .thenAccept(finalRs::setLoaded)
            .onError(rs -> {
                logger.warn("Failed to fetch {}, error: {}", path, rs.getDetailedStatus());
                finalRs.setLoaded(new ArrayList<>());
            });
        // Returned right away; callers wait on this state, which is settled from the callbacks
        // above.
        return finalRs;
    }
}
