/*
 * Builds DepositDryRunManager instances from a provider of CashManagementManager. get reads the
 * provider and calls the constructor through newInstance, so each call makes a new manager that
 * subscribes to the selected account of the manager it receives. create only wraps the provider.
 */
package com.cylania.tw.cashmanagement;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class DepositDryRunManager_Factory implements Factory<DepositDryRunManager> {
  private final Provider<CashManagementManager> cashManagementManagerProvider;

  public DepositDryRunManager_Factory(Provider<CashManagementManager> cashManagementManagerProvider) {
    this.cashManagementManagerProvider = cashManagementManagerProvider;
  }

  @Override
  public DepositDryRunManager get() {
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
