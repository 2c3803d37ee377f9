/*
 * Dagger Factory that builds TwOptionChainService from an HTTP client and the RunLoop that the
 * service posts its failure handling to. get() resolves both Providers and calls newInstance, so
 * each call yields a new service.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Records the service's dagger.Reusable scope as metadata; nothing is cached in this class.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwOptionChainService_Factory implements Factory<TwOptionChainService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<RunLoop> runLoopProvider;

  public TwOptionChainService_Factory(Provider<TwHttpClient> twHttpClientProvider,
      Provider<RunLoop> runLoopProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public TwOptionChainService get() {
    return newInstance(twHttpClientProvider.get(), runLoopProvider.get());
  }

  // Keeps the Providers unresolved until get() is called.
  public static TwOptionChainService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider, Provider<RunLoop> runLoopProvider) {
    return new TwOptionChainService_Factory(twHttpClientProvider, runLoopProvider);
  }

  // Same construction path get() uses, callable with dependencies already resolved.
  public static TwOptionChainService newInstance(TwHttpClient twHttpClient, RunLoop runLoop) {
    return new TwOptionChainService(twHttpClient, runLoop);
  }
}
