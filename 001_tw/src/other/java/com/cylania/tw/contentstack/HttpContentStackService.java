/*
 * Fetches ContentStack entries over HTTP and returns request states that complete with parsed
 * objects. Every request goes through fetchDelivery, which appends path segments to the base URL
 * and sends the values built by getParams. fetchEntry asks for one entry by content type and uid.
 * fetchEntries asks for the first page with a count. If there is more than one page, it requests
 * the remaining pages together and appends their entries in page order before completing.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.HttpClient;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.RequestParameters;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.AllRequestState;
import com.cylania.util.URLUtil;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Service for fetching ContentStack data through the delivery API and parsing the responses.
 */
@Reusable
public class HttpContentStackService implements ContentStackService {
    static final String BASE_URL = "https://cdn.contentstack.io/v3";
    static final String CONTENT_TYPES = "content_types";
    static final String ENTRIES = "entries";
    /**
     * Skip offsets step by this amount, and getParams sends no page limit, so it has to equal the
     * number of entries the server returns per page.
     */
    static final int MAX_ENTRIES_PER_PAGE = 100;


    private final String                    deliveryToken;
    private final String                    apiKey;
    private final TwEnvironment             twEnvironment;
    private final HttpClient                httpClient;
    private final JsonResponseConverter     jsonResponseConverter;

    @Inject
    public HttpContentStackService(
        @Named("ContentStackDeliveryToken") final String deliveryToken,
        @Named("ContentStackApiKey") final String apiKey,
        final TwEnvironment twEnvironment,
        final HttpClient httpClient,
        final JsonResponseConverter jsonResponseConverter
    ) {
        this.httpClient = httpClient;
        this.jsonResponseConverter = jsonResponseConverter;
        this.deliveryToken = deliveryToken;
        this.apiKey = apiKey;
        this.twEnvironment = twEnvironment;
    }

    /**
     * The converter turns each response body into a SourceHelper, which the callers then map to
     * entries.
     */
    private WrappedRequestState<SourceHelper> fetchDelivery(final RequestParameters params, final String... path) {
        String actualPath = URLUtil.appendPartsToPath(BASE_URL, path);
        return this.httpClient.getAsync(actualPath, params, this.jsonResponseConverter);
    }

    /**
     * Fetches the entry with the given unique ID from its Content Type.
     */
    @Override
    public <T extends ContentStackEntry> WrappedRequestState<T> fetchEntry(final ContentStackEntryIdentifier<T> identifier) {
        // A single entry needs no count, and skip 0 leaves the skip parameter out.
        return this.fetchDelivery(getParams(false, 0),
            CONTENT_TYPES, identifier.getContentType().getIdentifier(), ENTRIES, identifier.getUid())
        .thenApply(response -> ContentStackParserUtil.parseEntry(identifier, response));
    }

    /**
     * Fetches all entries for the given Content Type, requesting the remaining pages when the count
     * exceeds one page.
     */
    @Override
    public <T extends ContentStackEntry> WrappedRequestState<List<T>> fetchEntries(final ContentStackContentType<T> contentType) {
        final WrappedRequestState<List<T>> rs = new WrappedRequestState<List<T>>();
        this.fetchDelivery(getParams(true, 0), CONTENT_TYPES, contentType.getIdentifier(), ENTRIES)
        .thenAccept(response -> {
            int count = ContentStackParserUtil.parseCount(response);
            // Ceiling division: a count of 250 gives (250 + 99) / 100 = 3 pages, 100 gives 1, and
            // 0 gives 0, which the single-page branch handles.
            int totalPages = (count + MAX_ENTRIES_PER_PAGE - 1) / MAX_ENTRIES_PER_PAGE;
            List<T> initialData = ContentStackParserUtil.parseEntries(contentType, response);

            if (totalPages <= 1) {
                rs.setLoaded(initialData);
            } else {
                List<WrappedRequestState<SourceHelper>> requestStateList =
                    IntStream.range(1, totalPages).mapToObj(pageIndex -> {
                        int skip = pageIndex * MAX_ENTRIES_PER_PAGE;
                        return this.fetchDelivery(getParams(false, skip),
                                CONTENT_TYPES, contentType.getIdentifier(), ENTRIES);
                    }).collect(Collectors.toList());
                AllRequestState allRequestState = AllRequestState.from(requestStateList);
                allRequestState.addCompleteListener(ignored -> {
                    // On error, rs takes on the combined failure, and the entries already parsed
                    // from page 0 are never delivered.
                    if (allRequestState.isError()) {
                        rs.syncWithAnotherRequest(allRequestState);
                        return;
                    }
                    // requestStateList is in page order, so entries are appended as page 1, then
                    // page 2, after page 0's entries.
                    List<T> pageData = requestStateList.stream()
                            .map(requestState -> ContentStackParserUtil.parseEntries(contentType, requestState.getValue()))
                            .flatMap(Collection::stream)
                            .collect(Collectors.toList());
                    initialData.addAll(pageData);
                    rs.setLoaded(initialData);
                });
            }
        }).onError(rs::syncWithAnotherRequest);
        // Returned before any response arrives; callers see the result only once rs completes.
        return rs;
    }

    /**
     * Credentials travel as headers, while the environment and flags go as query parameters.
     * include_count is always sent, as either true or false.
     */
    private RequestParameters getParams(final boolean includeCount, final int skip) {
        final RequestParameters params = new RequestParameters();
        params.addHeader("access_token", deliveryToken);
        params.addHeader("api_key", apiKey);
        params.add("environment", this.twEnvironment.getContentStackEnvironment());
        params.add("include_count", includeCount);
        // A skip of 0 is left out entirely; that is how the first page and single-entry requests
        // are sent.
        if (skip > 0) params.add("skip", skip);
        return params;
    }

}
