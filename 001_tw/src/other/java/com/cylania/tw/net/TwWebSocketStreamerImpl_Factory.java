/*
 * Builds TwWebSocketStreamerImpl instances for Dagger dependency injection. It follows the same
 * pattern as the run loop streamer factory, but with eight providers and no AsyncTaskService. Each
 * get call resolves every provider in a fixed order and passes the values to newInstance, which
 * calls the implementation's constructor. The factory keeps no instance, and reuse across
 * injections comes only from the Reusable scope.
 */
package com.cylania.tw.net;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.WebSocketClientFactory;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Reusable scope allows the component to share one built streamer instead of calling get for every
 * injection, and the empty QualifierMetadata means the binding carries no qualifier.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwWebSocketStreamerImpl_Factory implements Factory<TwWebSocketStreamerImpl> {
  /**
   * Each dependency is held as a Provider, so it is resolved only when get runs and not when the
   * factory is built.
   */
  private final Provider<WebSocketClientFactory> webSocketClientFactoryProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<TwSession> twSessionProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  private final Provider<DoughLoggerFactory> doughLoggerFactoryProvider;

  /**
   * Only stores the eight providers; no dependency is resolved here, so any failure from a
   * provider appears later, inside get.
   */
  public TwWebSocketStreamerImpl_Factory(
      Provider<WebSocketClientFactory> webSocketClientFactoryProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<TwSession> twSessionProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider) {
    this.webSocketClientFactoryProvider = webSocketClientFactoryProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
    this.jsonResponseConverterProvider = jsonResponseConverterProvider;
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.twSessionProvider = twSessionProvider;
    this.runLoopProvider = runLoopProvider;
    this.platformDetailsProvider = platformDetailsProvider;
    this.doughLoggerFactoryProvider = doughLoggerFactoryProvider;
  }

  @Override
  public TwWebSocketStreamerImpl get() {
    // Arguments follow the newInstance parameter order; the eight types are all different, so a
    // wrong order would fail to compile instead of wiring the wrong dependency.
    return newInstance(webSocketClientFactoryProvider.get(), jsonBuilderFactoryProvider.get(), jsonResponseConverterProvider.get(), twEnvironmentProvider.get(), twSessionProvider.get(), runLoopProvider.get(), platformDetailsProvider.get(), doughLoggerFactoryProvider.get());
  }

  /**
   * Static entry point used when wiring the component; it only forwards to the constructor.
   */
  public static TwWebSocketStreamerImpl_Factory create(
      Provider<WebSocketClientFactory> webSocketClientFactoryProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<TwEnvironment> twEnvironmentProvider,
      Provider<TwSession> twSessionProvider,
      Provider<RunLoop> runLoopProvider,
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider) {
    return new TwWebSocketStreamerImpl_Factory(webSocketClientFactoryProvider, jsonBuilderFactoryProvider, jsonResponseConverterProvider, twEnvironmentProvider, twSessionProvider, runLoopProvider, platformDetailsProvider, doughLoggerFactoryProvider);
  }

  /**
   * Constructs the implementation from already resolved values, bypassing providers, for callers
   * that already hold all eight dependencies.
   */
  public static TwWebSocketStreamerImpl newInstance(WebSocketClientFactory webSocketClientFactory,
      JsonBuilderFactory jsonBuilderFactory, JsonResponseConverter jsonResponseConverter,
      TwEnvironment twEnvironment, TwSession twSession, RunLoop runLoop,
      PlatformDetails platformDetails, DoughLoggerFactory doughLoggerFactory) {
    return new TwWebSocketStreamerImpl(webSocketClientFactory, jsonBuilderFactory, jsonResponseConverter, twEnvironment, twSession, runLoop, platformDetails, doughLoggerFactory);
  }
}
