/*
 * Supplies TwTradePermissionManager instances to Dagger from a PlatformConfigurationManager
 * provider and a TwInstrumentsService provider. get() resolves both providers each time and passes
 * the values to newInstance, which calls the injected constructor, so every call builds a new
 * manager with its own pair of equity checks. ScopeMetadata is empty here, matching the unscoped
 * class.
 */
package com.cylania.tw.permission;

import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.tw.service.TwInstrumentsService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TwTradePermissionManager_Factory implements Factory<TwTradePermissionManager> {
  private final Provider<PlatformConfigurationManager> platformConfigurationManagerProvider;

  private final Provider<TwInstrumentsService> instrumentsServiceProvider;

  // Only stores the providers; no dependency is created until get() is called.
  public TwTradePermissionManager_Factory(
      Provider<PlatformConfigurationManager> platformConfigurationManagerProvider,
      Provider<TwInstrumentsService> instrumentsServiceProvider) {
    this.platformConfigurationManagerProvider = platformConfigurationManagerProvider;
    this.instrumentsServiceProvider = instrumentsServiceProvider;
  }

  @Override
  public TwTradePermissionManager get() {
    return newInstance(platformConfigurationManagerProvider.get(), instrumentsServiceProvider.get());
  }

  // Static entry point that wraps the providers, while newInstance builds a manager directly from
  // dependencies already in hand.
  public static TwTradePermissionManager_Factory create(
      Provider<PlatformConfigurationManager> platformConfigurationManagerProvider,
      Provider<TwInstrumentsService> instrumentsServiceProvider) {
    return new TwTradePermissionManager_Factory(platformConfigurationManagerProvider, instrumentsServiceProvider);
  }

  public static TwTradePermissionManager newInstance(
      PlatformConfigurationManager platformConfigurationManager,
      TwInstrumentsService instrumentsService) {
    return new TwTradePermissionManager(platformConfigurationManager, instrumentsService);
  }
}
