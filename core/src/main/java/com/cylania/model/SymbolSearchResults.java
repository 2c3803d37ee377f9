// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.model;

import com.cylania.util.ArrayProxy;

/**
 * The matches of one symbol search, loaded as one request state; the query is null for a lookup
 * of given securities.
 */
public class SymbolSearchResults extends ArrayProxy<SymbolSearchResult> {
    private final String query;

    public SymbolSearchResults(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
