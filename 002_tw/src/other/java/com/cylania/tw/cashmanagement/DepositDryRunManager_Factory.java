/*
 * Builds DepositDryRunManager instances for dependency injection by taking a CashManagementManager
 * from the held provider and passing it to the constructor.
 */
package com.cylania.tw.cashmanagement;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DepositDryRunManager_Factory implements Factory<DepositDryRunManager> {
  private final Provider<CashManagementManager> cashManagementManagerProvider;

  public DepositDryRunManager_Factory(
      Provider<CashManagementManager> cashManagementManagerProvider) {
    this.cashManagementManagerProvider = cashManagementManagerProvider;
  }

  @Override
  public DepositDryRunManager get() {
    // Resolves the provider on every call and creates a new manager each time, so any reuse
    // happens outside this factory.
    return newInstance(cashManagementManagerProvider.get());
  }

  public static DepositDryRunManager_Factory create(
      Provider<CashManagementManager> cashManagementManagerProvider) {
    return new DepositDryRunManager_Factory(cashManagementManagerProvider);
  }

  public static DepositDryRunManager newInstance(CashManagementManager cashManagementManager) {
    return new DepositDryRunManager(cashManagementManager);
  }
}
