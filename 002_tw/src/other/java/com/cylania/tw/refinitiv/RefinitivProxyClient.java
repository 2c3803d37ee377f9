/*
 * Sends requests for Refinitiv data through the vast HTTP client, putting refinitiv-proxy/tasty in
 * front of every path and passing each response to a parser supplied by the caller. fetch parses a
 * single record and fetchMany parses a list, and each has one form with request parameters and one
 * without. It also builds the request parameters for a security, taking the exchange from the
 * quote that QuoteService.peek returns.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.service.QuoteService;
import com.cylania.trade.model.Quote;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;
import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

import tasty.common.util.ArrayUtil;

@Reusable
public class RefinitivProxyClient {

   private static final String CACHE_PROXY_PATH = "refinitiv-proxy";
   private static final String TASTY_PATH = "tasty";
   /**
    * toFullPath places this prefix before the sub-paths, so fetch with news and 42 requests
    * refinitiv-proxy/tasty/news/42.
    */
   private static final String[] BASE_PATH = { CACHE_PROXY_PATH, TASTY_PATH };

   private final TwHttpClient vastHttpClient;
   private final QuoteService quoteService;

   @Inject
   public RefinitivProxyClient(@Named("vastHttpClient") TwHttpClient vastHttpClient,
                               QuoteService quoteService) {
      this.vastHttpClient = vastHttpClient;
      this.quoteService = quoteService;
   }

   public <T> WrappedRequestState<T> fetch(Function<SourceHelper, T> parser,
                                           String... subPaths) {
      return vastHttpClient.showAsync2Parse(parser, toFullPath(subPaths));
   }

   public <T> WrappedRequestState<T> fetch(Function<SourceHelper, T> parser,
                                           RequestParameters params,
                                           String... subPaths) {
      return vastHttpClient.showAsync2Parse(parser, params, toFullPath(subPaths));
   }

   public <T> WrappedRequestState<List<T>> fetchMany(Function<SourceHelper, T> parser,
                                                     String... subPaths) {
      // Passes an empty parameter set so that both forms of fetchMany go through the same HTTP
      // call.
      return fetchMany(parser, new RequestParameters(), subPaths);
   }

   public <T> WrappedRequestState<List<T>> fetchMany(Function<SourceHelper, T> parser,
                                                     RequestParameters params,
                                                     String... subPaths) {
      return vastHttpClient.indexAsync2Parse(parser, params, toFullPath(subPaths));
   }

   public RequestParameters toFullSecurityParams(Security security) {
      // Adds the symbol translated by TwSymbolUtil to the instrument type and exchange that
      // toSecurityParams already set.
      return toSecurityParams(security).add("symbol", TwSymbolUtil.INSTANCE.translate(security));
   }

   public RequestParameters toSecurityParams(Security security) {
      return new RequestParameters()
            .add("instrument-type", TwSymbolUtil.toTwAssetType(security.getAssetType()))
            .add("exchange", getExchange(security));
   }

   private String getExchange(Security security) {
      // The exchange comes only from the quote that peek returns; when there is no quote, the
      // exchange parameter is added as null.
      Quote quote = quoteService.peek(security);
      if (null == quote) {
         return null;
      }
      return quote.getExchange();
   }

   private String[] toFullPath(String... subPaths) {
      return ArrayUtil.append(BASE_PATH, subPaths);
   }
}
