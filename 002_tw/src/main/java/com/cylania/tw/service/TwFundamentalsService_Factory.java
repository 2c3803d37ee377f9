/*
 * Supplies TwFundamentalsService instances for dependency injection. On each get call it pulls the
 * environment and the session from their providers and passes both to the constructor. create
 * wraps two providers in a new factory, and newInstance builds a service directly from values
 * already at hand.
 */
package com.cylania.tw.service;

import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.net.AppTwSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwFundamentalsService_Factory implements Factory<TwFundamentalsService> {
  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  public TwFundamentalsService_Factory(
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<AppTwSession> appTwSessionProvider) {
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.appTwSessionProvider = appTwSessionProvider;
  }

  /**
   * A new service is constructed on every call, with values read fresh from both providers.
   */
  @Override
  public TwFundamentalsService get() {
    return newInstance(twEnvironmentProvider.get(), appTwSessionProvider.get());
  }

  public static TwFundamentalsService_Factory create(
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<AppTwSession> appTwSessionProvider) {
    return new TwFundamentalsService_Factory(twEnvironmentProvider, appTwSessionProvider);
  }

  public static TwFundamentalsService newInstance(
      TwEnvironment twEnvironment, AppTwSession appTwSession) {
    return new TwFundamentalsService(twEnvironment, appTwSession);
  }
}
