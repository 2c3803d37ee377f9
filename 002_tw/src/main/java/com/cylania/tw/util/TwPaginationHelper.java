package com.cylania.tw.util;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.tw.dao.TwReadOnlyDao;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;

@Reusable
public class TwPaginationHelper {
    /**
     * Page size used by the overloads that take no perPage argument.
     */
    private static final int DEFAULT_PER_PAGE = 200;
    private final DoughLogger logger;

    @Inject
    public TwPaginationHelper(DoughLoggerFactory loggerFactory) {
        this.logger = loggerFactory.getLogger(getClass());
    }

    /**
     * Fetch all paginated data at once.
     *
     * @param dao the DAO to fetch data from
     * @param creator the creator function to convert source data to items
     * @param pathParts the path parts for the request
     * @param <T> the type of items
     * @return a request state containing the complete list of items
     */
    public <T> WrappedRequestState<List<T>> fetchAllPaginated(TwReadOnlyDao<T> dao,
            Function<SourceHelper, T> creator, String... pathParts) {
        return fetchAllPaginated(dao, new RequestParameters(), creator, DEFAULT_PER_PAGE, pathParts);
    }

    /**
     * Fetch all paginated data at once.
     *
     * @param dao the DAO to fetch data from
     * @param creator the creator function to convert source data to items
     * @param perPage the number of items to fetch per page
     * @param pathParts the path parts for the request
     * @param <T> the type of items
     * @return a request state containing the complete list of items
     */
    public <T> WrappedRequestState<List<T>> fetchAllPaginated(TwReadOnlyDao<T> dao,
            Function<SourceHelper, T> creator, int perPage, String... pathParts) {
        return fetchAllPaginated(dao, new RequestParameters(), creator, perPage, pathParts);
    }

    /**
     * Returns at once with an unloaded state. It is filled later from page listeners, so callers
     * must wait for completion rather than read it right away.
     */
    public <T> WrappedRequestState<List<T>> fetchAllPaginated(TwReadOnlyDao<T> dao, RequestParameters params,
            Function<SourceHelper, T> creator, int perPage, String... pathParts) {
        WrappedRequestState<List<T>> result = new WrappedRequestState<>();
        // One list is shared by every page listener. Pages append in request order because each
        // page is requested only after the previous one completes.
        List<T> allItems = new ArrayList<>();
        fetchFirstPage(dao, params, creator, perPage, allItems, result, pathParts);
        return result;
    }

    /**
     * Fetch the first page of paginated data.
     */
    private <T> void fetchFirstPage(TwReadOnlyDao<T> dao, RequestParameters baseParams,
            Function<SourceHelper, T> creator, int perPage, List<T> allItems,
            WrappedRequestState<List<T>> result, String... pathParts) {
        // Create a new list for the first page
        List<T> firstPageItems = new ArrayList<>();
        // Builds a new parameter set from the caller's pairs plus per-page, so the add is applied
        // to a fresh object rather than to baseParams.
        RequestParameters params = new RequestParameters(baseParams.getPairs()).add("per-page", perPage);
        PaginatedResponse<T> firstPage = dao.pagination(params, creator, firstPageItems, pathParts);
        firstPage.addCompleteListener(state -> {
            if (state.isLoaded()) {
                // Items are appended only after a successful load. A failed first page therefore
                // adds nothing to allItems.
                allItems.addAll(firstPageItems);
                // Continuing from inside the listener keeps the requests sequential. The next
                // request is built from this page's response.
                fetchRemainingPages(dao, firstPage, allItems, result, creator, pathParts);
            } else {
                logger.warn("Failed to fetch paginated data first page: {}", state.getDetailedStatus());
                // A failure ends the chain. The result takes the failed page's state, and items
                // gathered so far are never delivered.
                result.syncWithAnotherRequest(state);
            }
        });
    }

    /**
     * Recursively fetch remaining pages.
     */
    private <T> void fetchRemainingPages(TwReadOnlyDao<T> dao, PaginatedResponse<T> currentPage,
            List<T> allItems, WrappedRequestState<List<T>> result, Function<SourceHelper, T> creator, String... pathParts) {
        PaginatedResponse<T> nextPage = getNextPage(dao, currentPage, creator, pathParts);
        if (nextPage != null) {
            nextPage.addCompleteListener(state -> {
                if (state.isLoaded()) {
                    List<T> pageItems = nextPage.getItems();
                    allItems.addAll(pageItems);
                    fetchRemainingPages(dao, nextPage, allItems, result, creator, pathParts);
                } else {
                    // Any failed later page stops the whole fetch. Earlier pages are not returned
                    // as a partial list.
                    logger.warn("Failed to fetch paginated data next page: {}", state.getDetailedStatus());
                    result.syncWithAnotherRequest(state);
                }
            });
        } else {
            // No more pages, mark as complete
            result.setLoaded(allItems);
        }
    }

    /**
     * Get the next page, or null if there is none.
     */
    private <T> PaginatedResponse<T> getNextPage(TwReadOnlyDao<T> dao, PaginatedResponse<T> lastResponse,
            Function<SourceHelper, T> creator, String... pathParts) {
        // Caller params and per-page are not re-applied here. Later requests use only what
        // getNextPaginationParams returns, and null means the last page was reached.
        RequestParameters params = lastResponse.getNextPaginationParams();
        if (null == params) {
            return null;
        }
        List<T> pageItems = new ArrayList<>();
        return dao.pagination(params, creator, pageItems, pathParts);
    }
}
