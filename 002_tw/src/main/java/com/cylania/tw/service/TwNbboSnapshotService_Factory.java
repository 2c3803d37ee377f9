/*
 * Builds TwNbboSnapshotService instances for dependency injection by taking a TwHttpClient from
 * the held provider and handing it to the service constructor.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwNbboSnapshotService_Factory implements Factory<TwNbboSnapshotService> {
  private final Provider<TwHttpClient> vastHttpClientProvider;

  public TwNbboSnapshotService_Factory(Provider<TwHttpClient> vastHttpClientProvider) {
    this.vastHttpClientProvider = vastHttpClientProvider;
  }

  @Override
  public TwNbboSnapshotService get() {
    // Each get call asks the provider again and builds a new service around whatever client it
    // returns.
    return newInstance(vastHttpClientProvider.get());
  }

  public static TwNbboSnapshotService_Factory create(
      Provider<TwHttpClient> vastHttpClientProvider) {
    return new TwNbboSnapshotService_Factory(vastHttpClientProvider);
  }

  /**
   * Takes the client directly, so callers that already hold one skip the provider.
   */
  public static TwNbboSnapshotService newInstance(TwHttpClient vastHttpClient) {
    return new TwNbboSnapshotService(vastHttpClient);
  }
}
