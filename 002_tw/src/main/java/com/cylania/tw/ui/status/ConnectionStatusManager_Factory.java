/*
 * Builds ConnectionStatusManager instances for Dagger from six providers. The create method wraps
 * the providers in a factory. Each get call resolves every provider once and hands the results to
 * newInstance, which calls the injected constructor. The factory keeps no instance of its own; any
 * caching is left to the component, based on the Reusable scope recorded on the class.
 */
package com.cylania.tw.ui.status;

import com.cylania.net.HttpNetworkFailureTracker;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.ui.TwQuoteStreamerManager;
import com.cylania.ui.manager.BrokerageStreamerManager;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * The scope metadata records the class's dagger.Reusable annotation. The qualifier metadata is
 * empty because no constructor parameter carries a qualifier.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ConnectionStatusManager_Factory implements Factory<ConnectionStatusManager> {
  // Providers are held unresolved, so dependencies are fetched on each get call rather than when
  // the factory is built.
  private final Provider<BrokerageStreamerManager> accountStreamerManagerProvider;

  private final Provider<TwQuoteStreamerManager> quoteStreamerManagerProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  private final Provider<HttpNetworkFailureTracker> httpNetworkFailureTrackerProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  public ConnectionStatusManager_Factory(
      Provider<BrokerageStreamerManager> accountStreamerManagerProvider,
      Provider<TwQuoteStreamerManager> quoteStreamerManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<HttpNetworkFailureTracker> httpNetworkFailureTrackerProvider,
      Provider<RunLoop> runLoopProvider, Provider<DoughLoggerFactory> loggerFactoryProvider) {
    this.accountStreamerManagerProvider = accountStreamerManagerProvider;
    this.quoteStreamerManagerProvider = quoteStreamerManagerProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.httpNetworkFailureTrackerProvider = httpNetworkFailureTrackerProvider;
    this.runLoopProvider = runLoopProvider;
    this.loggerFactoryProvider = loggerFactoryProvider;
  }

  @Override
  public ConnectionStatusManager get() {
    // Argument order must match the constructor: account streamer, quote streamer, session,
    // failure tracker, run loop, logger factory. Each call builds a new manager, and its
    // constructor subscribes to streamer and offline changes and runs a first recompute.
    return newInstance(accountStreamerManagerProvider.get(), quoteStreamerManagerProvider.get(), appTwSessionProvider.get(), httpNetworkFailureTrackerProvider.get(), runLoopProvider.get(), loggerFactoryProvider.get());
  }

  public static ConnectionStatusManager_Factory create(
      Provider<BrokerageStreamerManager> accountStreamerManagerProvider,
      Provider<TwQuoteStreamerManager> quoteStreamerManagerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<HttpNetworkFailureTracker> httpNetworkFailureTrackerProvider,
      Provider<RunLoop> runLoopProvider, Provider<DoughLoggerFactory> loggerFactoryProvider) {
    return new ConnectionStatusManager_Factory(accountStreamerManagerProvider, quoteStreamerManagerProvider, appTwSessionProvider, httpNetworkFailureTrackerProvider, runLoopProvider, loggerFactoryProvider);
  }

  // Lets a caller that already holds the dependencies build a manager directly, without going
  // through providers.
  public static ConnectionStatusManager newInstance(
      BrokerageStreamerManager accountStreamerManager,
      TwQuoteStreamerManager quoteStreamerManager, AppTwSession appTwSession,
      HttpNetworkFailureTracker httpNetworkFailureTracker, RunLoop runLoop,
      DoughLoggerFactory loggerFactory) {
    return new ConnectionStatusManager(accountStreamerManager, quoteStreamerManager, appTwSession, httpNetworkFailureTracker, runLoop, loggerFactory);
  }
}
