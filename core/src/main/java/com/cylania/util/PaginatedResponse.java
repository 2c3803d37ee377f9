// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import com.cylania.net.RequestParameters;

import java.util.List;
import java.util.stream.Collectors;

/**
 * One page of items, the request state of its loading, the request parameters that fetched it,
 * the pagination the server reported and a context the caller keeps with it.
 */
public class PaginatedResponse<T> extends RequestState {

    static final String PAGE_OFFSET = "page-offset";

    private List<T> items;
    private Pagination pagination;
    private RequestParameters requestParameters;
    private Object context;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public RequestParameters getRequestParameters() {
        return requestParameters;
    }

    public void setRequestParameters(RequestParameters requestParameters) {
        this.requestParameters = requestParameters;
    }

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    /**
     * The parameters of this page's request with page-offset set to the next page, or null when
     * this is the last page (or the server reported no pagination).
     */
    public RequestParameters getNextPaginationParams() {
        if (null == pagination || null == requestParameters || pagination.getPageOffset() + 1 >= pagination.getTotalPages()) {
            return null;
        }
        return new RequestParameters(requestParameters.getPairs().stream()
                .filter(pair -> !PAGE_OFFSET.equals(pair.getName()))
                .collect(Collectors.toList()))
                .add(PAGE_OFFSET, pagination.getPageOffset() + 1);
    }
}
