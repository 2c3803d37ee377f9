/*
 * Supplies TwPlatformConfigurationManager instances to Dagger from two providers, one for
 * RegionalBehaviorService and one for DoughLoggerFactory. get() pulls a value from each provider
 * and hands both to newInstance, which calls the injected constructor, so every get() builds a new
 * manager. The Reusable scope is only recorded in ScopeMetadata; this class itself does no
 * caching.
 */
package com.cylania.tw.permission;

import com.cylania.tw.service.RegionalBehaviorService;
import com.cylania.util.DoughLoggerFactory;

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
    "KotlinInternalInJava"
})
public final class TwPlatformConfigurationManager_Factory implements Factory<TwPlatformConfigurationManager> {
  private final Provider<RegionalBehaviorService> regionalBehaviorServiceProvider;

  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  // Keeps the providers without calling them, so dependencies are resolved only when get() runs.
  public TwPlatformConfigurationManager_Factory(
      Provider<RegionalBehaviorService> regionalBehaviorServiceProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    this.regionalBehaviorServiceProvider = regionalBehaviorServiceProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public TwPlatformConfigurationManager get() {
    return newInstance(regionalBehaviorServiceProvider.get(), loggerFactoryProvider.get());
  }

  // Static entry point that wraps the providers; newInstance serves callers that already hold the
  // dependencies and need no providers.
  public static TwPlatformConfigurationManager_Factory create(
      Provider<RegionalBehaviorService> regionalBehaviorServiceProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    return new TwPlatformConfigurationManager_Factory(regionalBehaviorServiceProvider, loggerFactoryProvider);
  }

  public static TwPlatformConfigurationManager newInstance(
      RegionalBehaviorService regionalBehaviorService, DoughLoggerFactory loggerFactory) {
    return new TwPlatformConfigurationManager(regionalBehaviorService, loggerFactory);
  }
}
