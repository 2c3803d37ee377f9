/*
 * Returns an option chain object at once and fills it when the async HTTP response completes.
 * Futures underlyings use their product code against futures-option-chains with the futures
 * parser. Every other asset type uses the translated symbol against option-chains with the equity
 * parser. handleChainResponse serves both paths: on success it parses the body and marks the chain
 * loaded. On failure it settles the outcome on the run loop, by status code and whether a body
 * came back.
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
import com.cylania.util.AsyncTaskService;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.util.StringUtil;

/**
 * Fetches the nested option chain for an equity or futures underlying.
 */
@Reusable
public class TwOptionChainService implements OptionChainService {

  /**
   * Each service instance holds one equity parser and one futures parser, reused for every
   * request.
   */
  private final TwNestedOptionChainParser parser = new TwNestedOptionChainParser();
  private final TwFuturesNestedOptionChainParser futuresParser;
  private final TwHttpClient twHttpClient;
  private final AsyncTaskService asyncTaskService;


  @Inject
  public TwOptionChainService(TwHttpClient twHttpClient, AsyncTaskService asyncTaskService) {
    this.twHttpClient = twHttpClient;
    this.asyncTaskService = asyncTaskService;
    this.futuresParser = new TwFuturesNestedOptionChainParser();
  }

  public OptionChain getForUnderlyingSecurity(Security underlyingSecurity) {
    // Only FUTURES takes the futures path; every other asset type, including unknown ones, is
    // treated as an equity.
    if (AssetType.FUTURES == underlyingSecurity.getAssetType()) {
      return getForFutureSecurity(underlyingSecurity);
    }
    return getForEquitySecurity(underlyingSecurity);
  }

  private OptionChain getForFutureSecurity(Security security) {
    FuturesOptionChain optionChain = new FuturesOptionChain();
    String productCode = TwSymbolUtil.INSTANCE.extractProductCode(security);
    // With no product code, the chain is returned holding only an error message and no request is
    // sent. The message adds the value as is, so a null shows as "null".
    if (!StringUtil.isPresent(productCode)) {
      optionChain.setErrorMessage("Invalid product code: " + productCode);
      return optionChain;
    }

    WrappedRequestState<SourceHelper> async =
        twHttpClient.showAsync("futures-option-chains", productCode, "nested");
    handleChainResponse(async, futuresParser, optionChain);
    return optionChain;
  }

  private OptionChain getForEquitySecurity(Security security) {
    OptionChain optionChain = new OptionChain();
    String symbol = TwSymbolUtil.INSTANCE.translate(security);
    WrappedRequestState<SourceHelper> async =
        twHttpClient.showAsync("option-chains", symbol, "nested");
    handleChainResponse(async, parser, optionChain);
    return optionChain;
  }

  /**
   * The generic type ties each parser to its matching chain type, so one routine handles both
   * OptionChain and FuturesOptionChain.
   */
  private <T extends OptionChain> void handleChainResponse(WrappedRequestState<SourceHelper> async,
      RequestStateParser<T, SourceHelper> parser, T optionChain) {
    async.addCompleteListener(new RequestState.CompleteListener() {
      @Override
      public void onComplete(RequestState state) {
        // On success the body is parsed and setLoaded runs directly in the listener. Only the
        // failure handling is posted through asyncTaskService.onRunLoop.
        if (async.isLoaded()) {
          TwResponseParserUtil.parseSingular(optionChain, parser, async.getValue());
          optionChain.setLoaded();
        } else {
          TwOptionChainService.this.asyncTaskService.onRunLoop(new Runnable() {
            @Override
            public void run() {
              // A 404 means no chain exists; report it as a loaded, empty chain.
              if (async.getStatusCode() == 404) {
                optionChain.setLoaded();
              } else if (async.getValue() != null) {
                optionChain.setStatusCode(async.getStatusCode());
                TwResponseParserUtil.parseSingular(optionChain, parser, async.getValue());
              } else {
                // With no body to parse, the chain takes its state from the failed request.
                optionChain.syncWithAnotherRequest(async);
              }
            }
          });
        }
      }
    });
  }
}
