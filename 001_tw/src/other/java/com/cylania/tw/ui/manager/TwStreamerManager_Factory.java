/*
 * Dagger factory for TwStreamerManager built from nine providers. get takes one value from each
 * provider and passes them to newInstance, which calls the TwStreamerManager constructor. create
 * turns a set of providers into a factory, and newInstance can also be called directly with ready
 * values, bypassing the providers. No state is shared between calls apart from the stored
 * providers.
 */
package com.cylania.tw.ui.manager;

import com.cylania.trade.service.AccountService;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.net.TwAncillaryStreamer;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.service.TwLastStateTimestampService;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.streamer.TwStreamerEventHandler;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.Set;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * The scope metadata records the reusable scope for Dagger, but this class keeps no instance
 * itself, so each call to get builds a new TwStreamerManager.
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
public final class TwStreamerManager_Factory implements Factory<TwStreamerManager> {
  // There is one provider per constructor parameter, kept in the same order, and each is called
  // only when get runs.
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TwWebSocketStreamer> webSocketStreamerProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<TwLastStateTimestampService> lastStateTimestampServiceProvider;

  // The whole handler set comes from a single provider, so the set is obtained in one call rather
  // than one element at a time.
  private final Provider<Set<TwStreamerEventHandler>> twStreamerEventHandlersProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TwAncillaryStreamer> ancillaryStreamerProvider;

  private final Provider<TwSessionService> twSessionServiceProvider;

  // Only stores the providers; none of them is called here, so building the factory resolves no
  // dependencies.
  public TwStreamerManager_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TwWebSocketStreamer> webSocketStreamerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<TwLastStateTimestampService> lastStateTimestampServiceProvider,
      Provider<Set<TwStreamerEventHandler>> twStreamerEventHandlersProvider,
      Provider<RunLoop> runLoopProvider, Provider<TwAncillaryStreamer> ancillaryStreamerProvider,
      Provider<TwSessionService> twSessionServiceProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.webSocketStreamerProvider = webSocketStreamerProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.lastStateTimestampServiceProvider = lastStateTimestampServiceProvider;
    this.twStreamerEventHandlersProvider = twStreamerEventHandlersProvider;
    this.runLoopProvider = runLoopProvider;
    this.ancillaryStreamerProvider = ancillaryStreamerProvider;
    this.twSessionServiceProvider = twSessionServiceProvider;
  }

  @Override
  public TwStreamerManager get() {
    // Every call asks each provider again, so whether a dependency is shared between managers
    // depends on that provider's own scoping, not on this factory.
    return newInstance(loggerFactoryProvider.get(), webSocketStreamerProvider.get(), appTwSessionProvider.get(), accountServiceProvider.get(), lastStateTimestampServiceProvider.get(), twStreamerEventHandlersProvider.get(), runLoopProvider.get(), ancillaryStreamerProvider.get(), twSessionServiceProvider.get());
  }

  // Static entry point that mirrors the constructor, for building the factory from its providers.
  public static TwStreamerManager_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TwWebSocketStreamer> webSocketStreamerProvider,
      Provider<AppTwSession> appTwSessionProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<TwLastStateTimestampService> lastStateTimestampServiceProvider,
      Provider<Set<TwStreamerEventHandler>> twStreamerEventHandlersProvider,
      Provider<RunLoop> runLoopProvider, Provider<TwAncillaryStreamer> ancillaryStreamerProvider,
      Provider<TwSessionService> twSessionServiceProvider) {
    return new TwStreamerManager_Factory(loggerFactoryProvider, webSocketStreamerProvider, appTwSessionProvider, accountServiceProvider, lastStateTimestampServiceProvider, twStreamerEventHandlersProvider, runLoopProvider, ancillaryStreamerProvider, twSessionServiceProvider);
  }

  // Arguments are passed positionally into TwStreamerManager's constructor, so their order must
  // match its parameter order.
  public static TwStreamerManager newInstance(DoughLoggerFactory loggerFactory,
      TwWebSocketStreamer webSocketStreamer, AppTwSession appTwSession,
      AccountService accountService, TwLastStateTimestampService lastStateTimestampService,
      Set<TwStreamerEventHandler> twStreamerEventHandlers, RunLoop runLoop,
      TwAncillaryStreamer ancillaryStreamer, TwSessionService twSessionService) {
    return new TwStreamerManager(loggerFactory, webSocketStreamer, appTwSession, accountService, lastStateTimestampService, twStreamerEventHandlers, runLoop, ancillaryStreamer, twSessionService);
  }
}
