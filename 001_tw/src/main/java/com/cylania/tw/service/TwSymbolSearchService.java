/*
 * Runs symbol searches and lookups through the TwHttpClient injected under the name
 * vastHttpClient. search fills a SymbolSearchResults tagged with the raw text, requesting
 * symbols/<filter segment>/<text>. lookup sends comma-joined translated symbols to symbols/lookup.
 * In both calls the container parser does nothing, and SymbolSearchResultDeSer.PARSER is the
 * element parser.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.model.SymbolSearchResult;
import com.cylania.model.SymbolSearchResultDeSer;
import com.cylania.model.SymbolSearchResults;
import com.cylania.net.RequestParameters;
import com.cylania.service.SymbolSearchFilter;
import com.cylania.service.SymbolSearchService;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.RequestStateParser;

import dagger.Reusable;

import java.util.Collection;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Reusable
public class TwSymbolSearchService implements SymbolSearchService {

    private final static String BASE_PATH = "symbols";

    // Results are filled by SymbolSearchResultDeSer.PARSER; nothing to populate on the container
    private static final RequestStateParser<SymbolSearchResult, SourceHelper> PARSER =
            ( target, source ) -> {
            };

    private final TwHttpClient vastHttpClient;

    @Inject
    public TwSymbolSearchService(@Named( "vastHttpClient" ) TwHttpClient vastHttpClient) {
        this.vastHttpClient = vastHttpClient;
    }

    public SymbolSearchResults search(String rawText) {
        // An unfiltered search uses SymbolSearchFilter.ALL, which maps to the search segment.
        return search(rawText, SymbolSearchFilter.ALL);
    }

    public SymbolSearchResults search(String rawText, SymbolSearchFilter filter) {
        SymbolSearchResults results = new SymbolSearchResults(rawText);

        // The raw text is the last path segment, not a query parameter.
        vastHttpClient.index(results,  PARSER, SymbolSearchResultDeSer.PARSER, BASE_PATH, this.toPath( filter ), rawText );

        return results;
    }

    public SymbolSearchResults lookup(Collection<Security> securities) {
        // A lookup has no raw text, so the result set is created with null.
        SymbolSearchResults results = new SymbolSearchResults(null );
        RequestParameters params = new RequestParameters();
        // For securities that translate to A and B the parameter is A,B; an empty collection
        // yields an empty string.
        String symbols = securities.stream().map( TwSymbolUtil.INSTANCE::translate )
                                 .collect( Collectors.joining(",") );
        params.add( "symbols", symbols );
        vastHttpClient.index(params, results,  PARSER, SymbolSearchResultDeSer.PARSER, BASE_PATH, "lookup" );

        return results;
    }

    /**
     * ALL and FOREX have explicit segments; every other constant maps to its lower-cased name, so
     * a constant FOO gives foo.
     */
    private String toPath(SymbolSearchFilter filter) {
        if ( filter == SymbolSearchFilter.ALL ) {
            return "search";
        } else if ( filter == SymbolSearchFilter.FOREX ) {
            return "currency-pairs";
        } else {
            return filter.name().toLowerCase();
        }
    }
}
