/*
 * Dagger factory for the session keep-alive manager. It holds providers for the logger factory,
 * session service and run loop. get() resolves all three and passes them in that order to
 * newInstance, which calls the constructor. create builds the factory from providers, while
 * newInstance serves callers that already hold the dependencies. The dagger.Reusable scope
 * metadata lets Dagger reuse instances, but no caching happens in this class.
 */
package com.cylania.tw.ui.manager;

import com.cylania.trade.service.SessionService;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwSessionKeepAliveManager_Factory implements Factory<TwSessionKeepAliveManager> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<SessionService> sessionServiceProvider;

  private final Provider<RunLoop> runLoopProvider;

  public TwSessionKeepAliveManager_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<SessionService> sessionServiceProvider, Provider<RunLoop> runLoopProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.sessionServiceProvider = sessionServiceProvider;
    this.runLoopProvider = runLoopProvider;
  }

  @Override
  public TwSessionKeepAliveManager get() {
    // Resolves the logger factory, session service and run loop in constructor order and builds a
    // new manager each time.
    return newInstance(loggerFactoryProvider.get(), sessionServiceProvider.get(), runLoopProvider.get());
  }

  public static TwSessionKeepAliveManager_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<SessionService> sessionServiceProvider, Provider<RunLoop> runLoopProvider) {
    return new TwSessionKeepAliveManager_Factory(loggerFactoryProvider, sessionServiceProvider, runLoopProvider);
  }

  public static TwSessionKeepAliveManager newInstance(DoughLoggerFactory loggerFactory,
      SessionService sessionService, RunLoop runLoop) {
    return new TwSessionKeepAliveManager(loggerFactory, sessionService, runLoop);
  }
}
