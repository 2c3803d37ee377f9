/*
 * Dagger factory that builds DxFeedNativeQuoteStreamerManager from five providers, one per
 * constructor parameter. Callers either get a factory through create and call get, which pulls
 * each dependency from its provider at call time, or pass ready dependencies straight to
 * newInstance. The scope annotation only records the class's Reusable scope. The factory holds no
 * instance and builds a new manager on every get.
 */
package com.cylania.tw.ui.manager;

import com.cylania.dx.net.DxFeedNativeStreamer;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.net.AppTwSession;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class DxFeedNativeQuoteStreamerManager_Factory implements Factory<DxFeedNativeQuoteStreamerManager> {
  /**
   * Provider fields follow the constructor's parameter order, and get passes them on in that
   * order.
   */
  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  private final Provider<DxFeedNativeStreamer> quoteStreamerProvider;

  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  public DxFeedNativeQuoteStreamerManager_Factory(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<DxFeedNativeStreamer> quoteStreamerProvider,
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.quoteStreamerProvider = quoteStreamerProvider;
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public DxFeedNativeQuoteStreamerManager get() {
    // Each provider is queried once per call, so what the providers return, new or shared objects,
    // decides how the manager is wired.
    return newInstance(accountStatisticsUpdateManagerProvider.get(), appTwSessionProvider.get(), quoteStreamerProvider.get(), twEnvironmentProvider.get(), loggerFactoryProvider.get());
  }

  public static DxFeedNativeQuoteStreamerManager_Factory create(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<DxFeedNativeStreamer> quoteStreamerProvider,
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    // Only stores the providers; nothing is resolved until get is called.
    return new DxFeedNativeQuoteStreamerManager_Factory(accountStatisticsUpdateManagerProvider, appTwSessionProvider, quoteStreamerProvider, twEnvironmentProvider, loggerFactoryProvider);
  }

  /**
   * A plain constructor call with no provider lookups; the argument order must match
   * DxFeedNativeQuoteStreamerManager's constructor exactly.
   */
  public static DxFeedNativeQuoteStreamerManager newInstance(
      AccountStatisticsUpdateManager accountStatisticsUpdateManager, AppTwSession appTwSession,
      DxFeedNativeStreamer quoteStreamer, TwEnvironment twEnvironment,
      DoughLoggerFactory loggerFactory) {
    return new DxFeedNativeQuoteStreamerManager(accountStatisticsUpdateManager, appTwSession, quoteStreamer, twEnvironment, loggerFactory);
  }
}
