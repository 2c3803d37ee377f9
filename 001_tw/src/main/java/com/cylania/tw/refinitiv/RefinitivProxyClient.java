/*
 * Sends requests to the research proxy through the named HTTP client and builds the query
 * parameters that describe a security. Every fetch puts two fixed base segments in front of the
 * caller's path segments. It then passes a parser that turns the response source into a single
 * value (fetch) or a list (fetchMany). The parameter helpers read the exchange from the quote
 * returned by the quote service's peek, so a null quote leaves the exchange null.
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

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import tasty.common.util.ArrayUtil;
import tasty.common.util.StringUtil;

@Reusable
public class RefinitivProxyClient {
  private static final String TASTY_PATH = "tasty";
  private static final String CACHE_PROXY_PATH = "refinitiv-proxy";
  /**
   * Cache-proxy segment first, then the tasty segment. toFullPath appends the caller's segments
   * after these two, so fetch(p, "news", "42") asks for base segments followed by news and 42.
   */
  private static final String[] BASE_PATH = {CACHE_PROXY_PATH, TASTY_PATH};
  private final TwHttpClient vastHttpClient;
  private final QuoteService quoteService;
  
  @Inject
  public RefinitivProxyClient(@Named("vastHttpClient") TwHttpClient vastHttpClient, QuoteService quoteService) {
    this.vastHttpClient = vastHttpClient;
    this.quoteService = quoteService;
  }

  public <T> WrappedRequestState<T> fetch(Function<SourceHelper, T> parser, String... subPaths) {
    return vastHttpClient.showAsync2Parse(parser, toFullPath(subPaths));
  }

  public <T> WrappedRequestState<T> fetch(Function<SourceHelper, T> parser, RequestParameters params, String... subPaths) {
    return vastHttpClient.showAsync2Parse(parser, params, toFullPath(subPaths));
  }

  /**
   * Delegates with an empty parameter set, so both list overloads go through the same indexing
   * call.
   */
  public <T> WrappedRequestState<List<T>> fetchMany(Function<SourceHelper, T> parser, String... subPaths) {
    return fetchMany(parser, new RequestParameters(), subPaths);
  }
  
  public <T> WrappedRequestState<List<T>> fetchMany(Function<SourceHelper, T> parser, RequestParameters params, String... subPaths) {
    return vastHttpClient.indexAsync2Parse(parser, params, toFullPath(subPaths));
  }
  
  /**
   * Starts from the instrument type and exchange, then adds the symbol as translated by the symbol
   * utility.
   */
  public RequestParameters toFullSecurityParams(Security security) {
    return toSecurityParams(security)
      .add("symbol", TwSymbolUtil.INSTANCE.translate(security));
  }

  /**
   * Unlike the single-security form, this sends only a repeated symbol[] parameter. Each value is
   * getSymbol passed through dasherize, with no instrument type, no exchange and no symbol
   * translation.
   */
  public RequestParameters toFullSecurityParams(Collection<Security> securities) {
    return new RequestParameters()
      .addAll("symbol[]", securities.stream()
        .map(security -> StringUtil.dasherize(security.getSymbol()))
        .collect(Collectors.toList())
      );
  }

  /**
   * The asset type is mapped to the platform's instrument-type value. The exchange comes from
   * getExchange and is null when no quote is held.
   */
  public RequestParameters toSecurityParams(Security security) {
    return new RequestParameters()
      .add("instrument-type", TwSymbolUtil.toTwAssetType(security.getAssetType()))
      .add("exchange", getExchange(security));
  }

  private String getExchange(Security security) {
    Quote quote =  this.quoteService.peek(security);
    
    if (null == quote)
      return null;
    
    return quote.getExchange();
  }
  
  /**
   * Used by every fetch overload, so all proxy requests share the same base path.
   */
  private String[] toFullPath(String... subPaths) {
    return ArrayUtil.append(BASE_PATH, subPaths);
  }
}
