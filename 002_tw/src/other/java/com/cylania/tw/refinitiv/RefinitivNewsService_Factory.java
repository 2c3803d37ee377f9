/*
 * Supplies RefinitivNewsService instances for dependency injection, taking the proxy client from
 * its provider each time get is called.
 */
package com.cylania.tw.refinitiv;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RefinitivNewsService_Factory implements Factory<RefinitivNewsService> {
  private final Provider<RefinitivProxyClient> clientProvider;

  public RefinitivNewsService_Factory(Provider<RefinitivProxyClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public RefinitivNewsService get() {
    return newInstance(clientProvider.get());
  }

  public static RefinitivNewsService_Factory create(
      Provider<RefinitivProxyClient> clientProvider) {
    return new RefinitivNewsService_Factory(clientProvider);
  }

  /**
   * Builds a service directly from a client; get uses it, and it also works without a provider.
   */
  public static RefinitivNewsService newInstance(RefinitivProxyClient client) {
    return new RefinitivNewsService(client);
  }
}
