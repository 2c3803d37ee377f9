/*
 * Dagger factory for TwBondDetailsService. It keeps one provider for the HTTP client and one for
 * TwInstrumentsService. Each get() call resolves both and passes them to the service constructor
 * in that order. The static create method wraps the two providers, and newInstance constructs a
 * service directly from already resolved dependencies.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The recorded scope is dagger.Reusable, matching the annotation on TwBondDetailsService.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwBondDetailsService_Factory implements Factory<TwBondDetailsService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  private final Provider<TwInstrumentsService> instrumentsServiceProvider;

  public TwBondDetailsService_Factory(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<TwInstrumentsService> instrumentsServiceProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
    this.instrumentsServiceProvider = instrumentsServiceProvider;
  }

  @Override
  public TwBondDetailsService get() {
    // Both providers are resolved on every call, the client first and then the instruments
    // service.
    return newInstance(twHttpClientProvider.get(), instrumentsServiceProvider.get());
  }

  public static TwBondDetailsService_Factory create(
      Provider<TwHttpClient> twHttpClientProvider,
      Provider<TwInstrumentsService> instrumentsServiceProvider) {
    return new TwBondDetailsService_Factory(twHttpClientProvider, instrumentsServiceProvider);
  }

  public static TwBondDetailsService newInstance(
      TwHttpClient twHttpClient, TwInstrumentsService instrumentsService) {
    return new TwBondDetailsService(twHttpClient, instrumentsService);
  }
}
