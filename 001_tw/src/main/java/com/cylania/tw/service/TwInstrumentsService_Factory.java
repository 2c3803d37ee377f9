/*
 * Dagger factory that builds TwInstrumentsService from a TwHttpClient provider. get and
 * newInstance both create a fresh service, and create wraps a provider in a new factory.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwInstrumentsService_Factory implements Factory<TwInstrumentsService> {
  private final Provider<TwHttpClient> twHttpClientProvider;

  public TwInstrumentsService_Factory(Provider<TwHttpClient> twHttpClientProvider) {
    this.twHttpClientProvider = twHttpClientProvider;
  }

  @Override
  public TwInstrumentsService get() {
    // Asks the provider for a client on each get call and passes it to the constructor.
    return newInstance(twHttpClientProvider.get());
  }

  public static TwInstrumentsService_Factory create(Provider<TwHttpClient> twHttpClientProvider) {
    return new TwInstrumentsService_Factory(twHttpClientProvider);
  }

  public static TwInstrumentsService newInstance(TwHttpClient twHttpClient) {
    return new TwInstrumentsService(twHttpClient);
  }
}
