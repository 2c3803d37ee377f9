/*
 * Builds CashManagementManager instances from two providers. Each get() call asks both providers
 * for a dependency and passes them to newInstance, which calls the constructor directly, so every
 * get() produces a new manager. The static create method builds the factory itself, and
 * newInstance can be used without any providers.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.ui.manager.TwSessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CashManagementManager_Factory implements Factory<CashManagementManager> {
    private final Provider<CashManagementService> cashManagementServiceProvider;

    private final Provider<TwSessionManager> twSessionManagerProvider;

    public CashManagementManager_Factory(
            Provider<CashManagementService> cashManagementServiceProvider,
            Provider<TwSessionManager> twSessionManagerProvider) {
        this.cashManagementServiceProvider = cashManagementServiceProvider;
        this.twSessionManagerProvider = twSessionManagerProvider;
    }

    @Override
    public CashManagementManager get() {
        // Arguments are passed in the constructor's order: service first, session manager second.
        return newInstance(cashManagementServiceProvider.get(), twSessionManagerProvider.get());
    }

    public static CashManagementManager_Factory create(
            Provider<CashManagementService> cashManagementServiceProvider,
            Provider<TwSessionManager> twSessionManagerProvider) {
        return new CashManagementManager_Factory(cashManagementServiceProvider, twSessionManagerProvider);
    }

    public static CashManagementManager newInstance(CashManagementService cashManagementService, TwSessionManager twSessionManager) {
        return new CashManagementManager(cashManagementService, twSessionManager);
    }
}
