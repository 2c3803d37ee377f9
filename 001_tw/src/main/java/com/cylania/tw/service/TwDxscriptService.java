/*
 * Fetches lists of TwDxscript objects through the client named "vastHttpClient", from either the
 * "dxscripts" path or the "dxscripts-public" path. Both calls parse each item with
 * TwDxscriptParser.parseDxscript and return a wrapped request state that holds the resulting list.
 */
package com.cylania.tw.service;

import com.cylania.tw.model.TwDxscript;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwDxscriptParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Reusable
public class TwDxscriptService {

    private final TwHttpClient twHttpClient;

    private static final String DXSCRIPTS = "dxscripts";
    private static final String PUBLIC = "dxscripts-public";

    @Inject
    public TwDxscriptService(@Named("vastHttpClient") TwHttpClient twHttpClient) {
        this.twHttpClient = twHttpClient;
    }

    public WrappedRequestState<List<TwDxscript>> fetchDxscripts() {
        return twHttpClient.indexAsync2Parse(TwDxscriptParser::parseDxscript, DXSCRIPTS);
    }

    public WrappedRequestState<List<TwDxscript>> fetchPublicDxscripts() {
        return twHttpClient.indexAsync2Parse(TwDxscriptParser::parseDxscript, PUBLIC);
    }

}
