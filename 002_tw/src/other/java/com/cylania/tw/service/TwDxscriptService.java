/*
 * Fetches the dxscripts resource and parses the response into a list of script models. It returns
 * a request state that completes with that list.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwDxscript;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwDxscriptParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

@Reusable
public class TwDxscriptService {
    
    private final TwHttpClient twHttpClient;
    
    @Inject
    public TwDxscriptService(TwHttpClient twHttpClient) {
        this.twHttpClient = twHttpClient;
    }
    
    public WrappedRequestState<List<TwDxscript>> fetchDxscripts() {
        WrappedRequestState<SourceHelper> sourceHelperState = twHttpClient.showAsync("dxscripts");
        return sourceHelperState.thenApply(TwDxscriptParser::parseDxscripts);
    }
}
