/*
 * Dagger factory that builds WithdrawalDryRunResultManager from three providers. get resolves the
 * service, the cash-management manager and the run loop, then calls newInstance, which invokes the
 * injected constructor. The static create and newInstance let generated component code construct
 * the factory or the manager directly.
 */
package com.cylania.tw.cashmanagement;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Records the Reusable scope declared on the manager; this factory itself holds no cached
 * instance.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class WithdrawalDryRunResultManager_Factory implements Factory<WithdrawalDryRunResultManager> {
  private final Provider<CashManagementService> cashManagementServiceProvider;

  private final Provider<CashManagementManager> cashManagementManagerProvider;

  private final Provider<RunLoop> runLoopProvider;

  public WithdrawalDryRunResultManager_Factory(
      Provider<CashManagementService> cashManagementServiceProvider,
      Provider<CashManagementManager> cashManagementManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    this.cashManagementServiceProvider = cashManagementServiceProvider;
    this.cashManagementManagerProvider = cashManagementManagerProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public WithdrawalDryRunResultManager get() {
    // Each call resolves all three providers again and constructs a new manager, so any reuse of
    // instances depends on the caller, not on this method.
    return newInstance(cashManagementServiceProvider.get(), cashManagementManagerProvider.get(), runLoopProvider.get());
  }

  public static WithdrawalDryRunResultManager_Factory create(
      Provider<CashManagementService> cashManagementServiceProvider,
      Provider<CashManagementManager> cashManagementManagerProvider,
      Provider<RunLoop> runLoopProvider) {
    return new WithdrawalDryRunResultManager_Factory(cashManagementServiceProvider, cashManagementManagerProvider, runLoopProvider);
  }

  public static WithdrawalDryRunResultManager newInstance(
      CashManagementService cashManagementService, CashManagementManager cashManagementManager,
      RunLoop runLoop) {
    // Argument order must match the constructor's parameters: service, manager, run loop.
    return new WithdrawalDryRunResultManager(cashManagementService, cashManagementManager, runLoop);
  }
}
