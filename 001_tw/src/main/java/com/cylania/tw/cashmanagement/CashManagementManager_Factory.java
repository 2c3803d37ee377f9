/*
 * Dagger factory that builds CashManagementManager from two providers. get asks each provider for
 * a service and a passcode manager and hands them to newInstance, which calls the constructor
 * directly. create only wraps the providers, so no dependency is resolved until get is called.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.ui.manager.TwOneTimePasscodeManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Records the Reusable scope declared on CashManagementManager.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class CashManagementManager_Factory implements Factory<CashManagementManager> {
  private final Provider<CashManagementService> cashManagementServiceProvider;

  private final Provider<TwOneTimePasscodeManager> twOneTimePasscodeManagerProvider;

  public CashManagementManager_Factory(
      Provider<CashManagementService> cashManagementServiceProvider,
      Provider<TwOneTimePasscodeManager> twOneTimePasscodeManagerProvider) {
    this.cashManagementServiceProvider = cashManagementServiceProvider;
    this.twOneTimePasscodeManagerProvider = twOneTimePasscodeManagerProvider;
  }

  @Override
  public CashManagementManager get() {
    // Each call resolves both providers again and builds a new manager.
    return newInstance(cashManagementServiceProvider.get(), twOneTimePasscodeManagerProvider.get());
  }

  public static CashManagementManager_Factory create(
      Provider<CashManagementService> cashManagementServiceProvider,
      Provider<TwOneTimePasscodeManager> twOneTimePasscodeManagerProvider) {
    return new CashManagementManager_Factory(cashManagementServiceProvider, twOneTimePasscodeManagerProvider);
  }

  public static CashManagementManager newInstance(CashManagementService cashManagementService,
      TwOneTimePasscodeManager twOneTimePasscodeManager) {
    return new CashManagementManager(cashManagementService, twOneTimePasscodeManager);
  }
}
