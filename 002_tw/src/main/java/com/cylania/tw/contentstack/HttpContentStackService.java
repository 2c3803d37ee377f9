/*
 * Fetches entries over HTTP and parses them. The constructor fixes one RequestParameters with the
 * delivery token and API key as headers plus an environment parameter. fetchDelivery joins path
 * parts onto the base URL and issues a GET with those shared parameters and the JSON converter.
 * The two fetch methods build the path, then map the response through ContentStackParserUtil.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.HttpClient;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.RequestParameters;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.config.TwProductionEnvironment;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.URLUtil;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Reusable
public class HttpContentStackService implements ContentStackService {
    static final String BASE_URL = "https://cdn.contentstack.io/v3";
    
    static final String CONTENT_TYPES = "content_types";
    
    static final String ENTRIES = "entries";
    
    private final HttpClient httpClient;
    private final JsonResponseConverter jsonResponseConverter;
    private final RequestParameters params;
    private final AsyncTaskService asyncTaskService;
    private final String baseUrl;
    
    @Inject
    public HttpContentStackService(
            @Named("ContentStackDeliveryToken") String deliveryToken,
            @Named("ContentStackApiKey") String apiKey,
            TwEnvironment twEnvironment,
            HttpClient httpClient,
            JsonResponseConverter jsonResponseConverter,
            AsyncTaskService asyncTaskService) {
        this.httpClient = httpClient;
        this.jsonResponseConverter = jsonResponseConverter;
        this.asyncTaskService = asyncTaskService;
        // Requests go to whatever the environment returns for BASE_URL, not to BASE_URL itself.
        this.baseUrl = twEnvironment.overrideContentStackUrl(BASE_URL);
    
        params = new RequestParameters();
        params.addHeader("access_token", deliveryToken);
        params.addHeader("api_key", apiKey);
        // Only a TwProductionEnvironment instance, subclasses included, sends production; any
        // other environment sends staging.
        params.add("environment", twEnvironment instanceof TwProductionEnvironment ? "production" : "staging");
    }
    
    /**
     * Parts are appended in order. For example, CONTENT_TYPES, cam_text_content, ENTRIES targets
     * the entries collection of that type under baseUrl.
     */
    WrappedRequestState<SourceHelper> fetchDelivery(String...path) {
        String url = URLUtil.appendPartsToPath(baseUrl, path);
        return httpClient.getAsync(url, this.params, this.jsonResponseConverter);
    }
    
    @Override
    public <T extends ContentStackEntry> WrappedRequestState<T> fetchEntry(ContentStackEntryIdentifier<T> identifier) {
        // The request is created inside the lambda given to asyncRetryWrapped, so each run of that
        // lambda issues a new GET rather than reusing a finished one.
        return this.asyncTaskService.asyncRetryWrapped(() -> this.fetchDelivery(CONTENT_TYPES, identifier.getContentType().getIdentifier(), ENTRIES, identifier.getUid())
            .thenApply(response -> ContentStackParserUtil.parseEntry(identifier, response)));
    }
    
    @Override
    public <T extends ContentStackEntry> WrappedRequestState<List<T>> fetchEntries(ContentStackContentType<T> contentType) {
        return this.asyncTaskService.asyncRetryWrapped(() -> this.fetchDelivery(CONTENT_TYPES, contentType.getIdentifier(), ENTRIES)
            .thenApply(response -> ContentStackParserUtil.parseEntries(contentType, response)));
    }
}
