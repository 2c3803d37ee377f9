/*
 * Loads option chains for an underlying security, choosing the request by asset type and filling
 * the returned chain object asynchronously. getForUnderlyingSecurity returns at once; futures and
 * equities start a "nested" chain request on the HTTP client. handleChainResponse later parses the
 * reply into that same chain object with one of two shared parser singletons. Outcomes other than
 * a loaded response are finished on the run loop, where a 404 yields a chain marked loaded with
 * nothing parsed into it.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.FuturesOptionChain;
import com.cylania.trade.model.OptionChain;
import com.cylania.trade.model.Security;
import com.cylania.trade.service.OptionChainService;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwFuturesNestedOptionChainParser;
import com.cylania.tw.parser.TwNestedOptionChainParser;
import com.cylania.tw.parser.TwResponseParserUtil;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.util.StringUtil;
import tasty.runloop.RunLoop;

@Reusable
public class TwOptionChainService implements OptionChainService {

    private final TwNestedOptionChainParser parser = TwNestedOptionChainParser.INSTANCE;
    private final TwFuturesNestedOptionChainParser futuresParser = TwFuturesNestedOptionChainParser.INSTANCE;

    private final TwHttpClient twHttpClient;
    private final RunLoop runLoop;

    @Inject
    public TwOptionChainService(TwHttpClient twHttpClient, RunLoop runLoop) {
        this.twHttpClient = twHttpClient;
        this.runLoop = runLoop;
    }

    public OptionChain getForUnderlyingSecurity(Security underlyingSecurity) {
        // Crypto gets an already loaded chain and no request is made; any asset type that is
        // neither futures nor crypto goes through the equity path.
        if (AssetType.FUTURES == underlyingSecurity.getAssetType()) {
            return getForFutureSecurity(underlyingSecurity);
        } else if (AssetType.CRYPTO == underlyingSecurity.getAssetType()) {
            return createEmptyOptionChain(underlyingSecurity);
        }

        return getForEquitySecurity(underlyingSecurity);
    }

    private OptionChain createEmptyOptionChain(Security underlyingSecurity) {
        OptionChain optionChain = new OptionChain();
        optionChain.setLoaded();
        optionChain.setUnderlyingSecurity(underlyingSecurity);
        return optionChain;
    }

    private OptionChain getForFutureSecurity(Security security) {
        FuturesOptionChain optionChain = new FuturesOptionChain();
        String nestedProductCode = TwSymbolUtil.INSTANCE.extractProductCode(security);
        // Without a usable product code no request is sent, and the chain only carries an error
        // message and is never marked loaded.
        if (!StringUtil.isPresent(nestedProductCode)) {
            optionChain.setErrorMessage("Invalid product code: " + nestedProductCode);
        } else {
            WrappedRequestState<SourceHelper> async = twHttpClient.showAsync("futures-option-chains",
                    nestedProductCode, "nested");
            handleChainResponse(async, futuresParser, optionChain);
        }

        return optionChain;
    }

    private OptionChain getForEquitySecurity(Security security) {
        OptionChain optionChain = new OptionChain();
        // Unlike the futures path, the translated ticker is passed on without a presence check.
        String nestedOptionTicker = TwSymbolUtil.INSTANCE.translate(security);
        WrappedRequestState<SourceHelper> async = twHttpClient.showAsync("option-chains",
                nestedOptionTicker, "nested");
        handleChainResponse(async, parser, optionChain);
        return optionChain;
    }

    /**
     * Ties the chain to the request outcome. A loaded response is parsed and the chain marked
     * loaded right inside the callback. Otherwise the run loop handles it on its next turn: a 404
     * marks the chain loaded, a response body that is still present is parsed after copying the
     * status code but leaves the chain unloaded, and with no body the chain takes over the
     * request's state through syncWithAnotherRequest.
     */
    private <T extends OptionChain> void handleChainResponse(WrappedRequestState<SourceHelper> async,
            RequestStateParser<T, SourceHelper> parser, T optionChain) {
        async.addCompleteListener(new RequestState.CompleteListener() {
            @Override
            public void onComplete(RequestState rs) {
                if (async.isLoaded()) {
                    TwResponseParserUtil.parseSingular(optionChain, parser, async.getValue());
                    // Marked loaded only after parsing, so listeners on the chain see its contents
                    // already filled in.
                    optionChain.setLoaded();
                } else {
                    runLoop.next(() -> {
                        if (async.getStatusCode() == 404) {
                            optionChain.setLoaded();
                        } else if (async.getValue() != null) {
                            optionChain.setStatusCode(async.getStatusCode());
                            TwResponseParserUtil.parseSingular(optionChain, parser, async.getValue());
                        } else {
                            optionChain.syncWithAnotherRequest(async);
                        }
                    });
                }
            }
        });
    }
}
