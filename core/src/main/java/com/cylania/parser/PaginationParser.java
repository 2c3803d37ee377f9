// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.util.Pagination;

/**
 * Reads the "pagination" node of a paged response.
 */
public enum PaginationParser {
    INSTANCE;

    public void parse(Pagination pagination, SourceHelper source) {
        pagination.setPerPage(source.getInt("per-page"));
        pagination.setPageOffset(source.getInt("page-offset"));
        pagination.setItemOffset(source.getInt("item-offset"));
        pagination.setTotalItems(source.getInt("total-items"));
        pagination.setTotalPages(source.getInt("total-pages"));
        pagination.setCurrentItemCount(source.getInt("current-item-count"));
    }
}
