/*
 * Builds AdminLoginManager instances for the injection graph from five providers, which are stored
 * at construction and only queried inside get(). Each get() pulls one value from every provider
 * and hands them to newInstance, which calls the manager's constructor. The Reusable scope
 * metadata lets the container reuse a built manager, but this factory never caches and returns a
 * new manager on every get().
 */
package com.cylania.tw.admin;

import com.cylania.net.AppSession;
import com.cylania.preference.PreferenceManager;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.ui.manager.TwOtpDelegate;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class AdminLoginManager_Factory implements Factory<AdminLoginManager> {
  private final Provider<AdminSession> adminSessionProvider;

  private final Provider<TwSessionService> twSessionServiceProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<TwOtpDelegate> delegateProvider;

  public AdminLoginManager_Factory(Provider<AdminSession> adminSessionProvider,
      Provider<TwSessionService> twSessionServiceProvider,
      Provider<AppSession> appSessionProvider, Provider<PreferenceManager> preferenceManagerProvider,
      Provider<TwOtpDelegate> delegateProvider) {
    this.adminSessionProvider = adminSessionProvider;
    this.twSessionServiceProvider = twSessionServiceProvider;
    this.appSessionProvider = appSessionProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.delegateProvider = delegateProvider;
  }

  @Override
  public AdminLoginManager get() {
    // Argument order must match the AdminLoginManager constructor exactly, because several
    // parameters could be swapped without the types catching every mistake; dependencies resolve
    // here, lazily, not when the factory is built.
    return newInstance(adminSessionProvider.get(), twSessionServiceProvider.get(), appSessionProvider.get(), preferenceManagerProvider.get(), delegateProvider.get());
  }

  /**
   * Returns a new factory on every call, unlike AdminSession_Factory, which hands out one shared
   * instance.
   */
  public static AdminLoginManager_Factory create(Provider<AdminSession> adminSessionProvider,
      Provider<TwSessionService> twSessionServiceProvider,
      Provider<AppSession> appSessionProvider, Provider<PreferenceManager> preferenceManagerProvider,
      Provider<TwOtpDelegate> delegateProvider) {
    return new AdminLoginManager_Factory(adminSessionProvider, twSessionServiceProvider, appSessionProvider, preferenceManagerProvider, delegateProvider);
  }

  /**
   * Lets a caller build a manager from ready values without any providers.
   */
  public static AdminLoginManager newInstance(AdminSession adminSession,
      TwSessionService twSessionService, AppSession appSession,
      PreferenceManager preferenceManager, TwOtpDelegate delegate) {
    return new AdminLoginManager(adminSession, twSessionService, appSession, preferenceManager, delegate);
  }
}
