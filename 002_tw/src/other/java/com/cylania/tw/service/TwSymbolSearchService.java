/*
 * Searches symbols through the client injected under the name "vastHttpClient". A search creates a
 * result container for the query and has the client index "symbols/search/<query>" into it.
 * CREATOR builds one result per record, and the parent parser does nothing.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.SymbolSearchResult;
import com.cylania.model.SymbolSearchResults;
import com.cylania.service.SymbolSearchService;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.RequestStateParser;

import dagger.Reusable;

import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

@Reusable
public class TwSymbolSearchService implements SymbolSearchService {
    private static final String BASE_PATH = "symbols";
    /**
     * No fields are parsed onto the results container itself.
     */
    private static final RequestStateParser<SymbolSearchResult, SourceHelper> PARSER = (r, source) -> {};
    private static final Function<SourceHelper, SymbolSearchResult> CREATOR = source -> {
        String symbol = source.get("symbol");
        String description = source.get("description");
        // The "options" flag is passed through as the result's has-options value.
        boolean hasOptions = source.getBoolean("options");

        // The symbol is upper-cased before parsing, and the result's asset type comes from the
        // parsed Security.
        Security security = TwSymbolUtil.INSTANCE.parse(symbol.toUpperCase());
        return new SymbolSearchResult(symbol, description, security.getAssetType(), security, hasOptions);
    };

    private final TwHttpClient vastHttpClient;

    @Inject
    public TwSymbolSearchService(@Named("vastHttpClient") TwHttpClient vastHttpClient) {
        this.vastHttpClient = vastHttpClient;
    }

    @Override
    public SymbolSearchResults search(String query) {
        SymbolSearchResults parent = new SymbolSearchResults(query);
        // The query is sent as the last path segment, not as a request parameter. The container is
        // returned at once while the client fills it.
        vastHttpClient.index(parent, PARSER, CREATOR, BASE_PATH, "search", query);
        return parent;
    }
}
