/*
 * Dagger factory that builds a CachingContentStackService around an HttpContentStackService. get
 * takes an http service from the provider on each call and passes it to newInstance. The
 * ScopeMetadata marks the binding as Reusable, so instances may be shared.
 */
package com.cylania.tw.contentstack;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@DaggerGenerated
@QualifierMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CachingContentStackService_Factory implements Factory<CachingContentStackService> {
  private final Provider<HttpContentStackService> httpServiceProvider;

  public CachingContentStackService_Factory(Provider<HttpContentStackService> httpServiceProvider) {
    this.httpServiceProvider = httpServiceProvider;
  }

  @Override
  public CachingContentStackService get() {
    // The provider is resolved on every get, so whether the http service is shared depends on that
    // provider's own binding.
    return newInstance(httpServiceProvider.get());
  }

  public static CachingContentStackService_Factory create(
      Provider<HttpContentStackService> httpServiceProvider) {
    return new CachingContentStackService_Factory(httpServiceProvider);
  }

  // Builds the caching service directly from an http service that is already at hand, without
  // going through a provider.
  public static CachingContentStackService newInstance(HttpContentStackService httpService) {
    return new CachingContentStackService(httpService);
  }
}
