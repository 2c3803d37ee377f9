/*
 * Dagger factory for the quote streamer manager. It keeps one Provider per constructor dependency,
 * and on each get() it asks every provider for a value and hands the four results to newInstance,
 * which passes them to the constructor in the same order. create is the static way to build the
 * factory from providers, while newInstance lets callers that already hold the dependencies skip
 * the providers. The empty ScopeMetadata marks the binding as unscoped.
 */
package com.cylania.tw.ui.manager;

import com.cylania.dx.net.DxFeedNativeStreamer;
import com.cylania.tw.net.AppTwSession;
import com.cylania.ui.manager.AccountStatisticsUpdateManager;
import com.cylania.util.DoughLoggerFactory;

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
    "rawtypes"
})
public final class DxFeedNativeQuoteStreamerManager_Factory implements Factory<DxFeedNativeQuoteStreamerManager> {
  private final Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  private final Provider<DxFeedNativeStreamer> quoteStreamerProvider;

  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  public DxFeedNativeQuoteStreamerManager_Factory(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<DxFeedNativeStreamer> quoteStreamerProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    this.accountStatisticsUpdateManagerProvider = accountStatisticsUpdateManagerProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.quoteStreamerProvider = quoteStreamerProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public DxFeedNativeQuoteStreamerManager get() {
    // Each call builds a new manager, and each new manager registers one more connection listener
    // on the streamer it receives.
    return newInstance(accountStatisticsUpdateManagerProvider.get(), appTwSessionProvider.get(), quoteStreamerProvider.get(), loggerFactoryProvider.get());
  }

  public static DxFeedNativeQuoteStreamerManager_Factory create(
      Provider<AccountStatisticsUpdateManager> accountStatisticsUpdateManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<DxFeedNativeStreamer> quoteStreamerProvider,
      Provider<DoughLoggerFactory> loggerFactoryProvider) {
    return new DxFeedNativeQuoteStreamerManager_Factory(accountStatisticsUpdateManagerProvider, appTwSessionProvider, quoteStreamerProvider, loggerFactoryProvider);
  }

  // Direct construction path with no provider lookups; the arguments go to the constructor
  // unchanged.
  public static DxFeedNativeQuoteStreamerManager newInstance(
      AccountStatisticsUpdateManager accountStatisticsUpdateManager, AppTwSession appTwSession,
      DxFeedNativeStreamer quoteStreamer, DoughLoggerFactory loggerFactory) {
    return new DxFeedNativeQuoteStreamerManager(accountStatisticsUpdateManager, appTwSession, quoteStreamer, loggerFactory);
  }
}
