/*
 * Lets Dagger build the news service. The factory stores a provider for the proxy client, and each
 * get() takes one client from it and passes it to the news service constructor through
 * newInstance. create only wraps the provider, so the client is not requested until get() is
 * called.
 */
package com.cylania.tw.refinitiv;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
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

  public static RefinitivNewsService newInstance(RefinitivProxyClient client) {
    return new RefinitivNewsService(client);
  }
}
