/*
 * Builds the caching research service for Dagger. Each get() takes an HTTP research service from
 * the stored provider and wraps it in a new caching instance. The static create and newInstance
 * helpers let other wiring code build the factory or the service directly.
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
public final class CachingRefinitivResearchService_Factory implements Factory<CachingRefinitivResearchService> {
  private final Provider<HttpRefinitivResearchService> httpServiceProvider;

  public CachingRefinitivResearchService_Factory(
      Provider<HttpRefinitivResearchService> httpServiceProvider) {
    this.httpServiceProvider = httpServiceProvider;
  }

  @Override
  public CachingRefinitivResearchService get() {
    // This factory keeps no built instance, so each call constructs a new caching service around
    // whatever the provider returns.
    return newInstance(httpServiceProvider.get());
  }

  public static CachingRefinitivResearchService_Factory create(
      Provider<HttpRefinitivResearchService> httpServiceProvider) {
    return new CachingRefinitivResearchService_Factory(httpServiceProvider);
  }

  // The parameter is typed Object and cast here, so passing anything other than the HTTP research
  // service fails with a ClassCastException at run time rather than at compile time.
  public static CachingRefinitivResearchService newInstance(Object httpService) {
    return new CachingRefinitivResearchService((HttpRefinitivResearchService) httpService);
  }
}
