/*
 * Builds TwComplexOrderStatusService instances from providers of the HTTP client, the status
 * parser and the run loop. get() reads all three providers on each call and passes the values, in
 * constructor order, to newInstance, which calls the constructor directly. create only stores the
 * providers.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwComplexOrderStatusParser;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwComplexOrderStatusService_Factory implements Factory<TwComplexOrderStatusService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider;

  private final Provider<RunLoop> runLoopProvider;

  public TwComplexOrderStatusService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider,
      Provider<RunLoop> runLoopProvider) {
    this.httpClientProvider = httpClientProvider;
    this.complexOrderStatusParserProvider = complexOrderStatusParserProvider;
    this.runLoopProvider = runLoopProvider;
  }

  /**
   * Each call makes a new service; whether the three dependencies are shared between services
   * depends on what the providers return.
   */
  @Override
  public TwComplexOrderStatusService get() {
    return newInstance(httpClientProvider.get(), complexOrderStatusParserProvider.get(), runLoopProvider.get());
  }

  public static TwComplexOrderStatusService_Factory create(
      Provider<TwHttpClient> httpClientProvider,
      Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider,
      Provider<RunLoop> runLoopProvider) {
    return new TwComplexOrderStatusService_Factory(httpClientProvider, complexOrderStatusParserProvider, runLoopProvider);
  }

  /**
   * Serves callers that already have all three dependencies and need no provider.
   */
  public static TwComplexOrderStatusService newInstance(TwHttpClient httpClient,
      TwComplexOrderStatusParser complexOrderStatusParser, RunLoop runLoop) {
    return new TwComplexOrderStatusService(httpClient, complexOrderStatusParser, runLoop);
  }
}
