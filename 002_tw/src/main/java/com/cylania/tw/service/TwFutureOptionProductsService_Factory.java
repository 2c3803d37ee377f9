/*
 * Dagger factory that builds the products service for injection. Its get method asks both
 * providers for a client and a pagination helper on each call and passes them to newInstance,
 * which calls the service constructor directly. The static create method only stores the
 * providers, and newInstance lets code build a service from ready-made values without providers.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.util.TwPaginationHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwFutureOptionProductsService_Factory implements Factory<TwFutureOptionProductsService> {
  private final Provider<TwHttpClient> httpClientProvider;

  private final Provider<TwPaginationHelper> paginationHelperProvider;

  public TwFutureOptionProductsService_Factory(Provider<TwHttpClient> httpClientProvider,
      Provider<TwPaginationHelper> paginationHelperProvider) {
    this.httpClientProvider = httpClientProvider;
    this.paginationHelperProvider = paginationHelperProvider;
  }

  @Override
  public TwFutureOptionProductsService get() {
    // Providers are read here at get time, not when the factory is built, so each call gets
    // whatever the providers return at that moment.
    return newInstance(httpClientProvider.get(), paginationHelperProvider.get());
  }

  public static TwFutureOptionProductsService_Factory create(
      Provider<TwHttpClient> httpClientProvider, Provider<TwPaginationHelper> paginationHelperProvider) {
    return new TwFutureOptionProductsService_Factory(httpClientProvider, paginationHelperProvider);
  }

  public static TwFutureOptionProductsService newInstance(TwHttpClient httpClient,
      TwPaginationHelper paginationHelper) {
    return new TwFutureOptionProductsService(httpClient, paginationHelper);
  }
}
