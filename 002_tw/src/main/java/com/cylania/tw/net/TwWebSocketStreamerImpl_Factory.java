/*
 * Supplies TwWebSocketStreamerImpl to dependency injection. It holds one Provider for each
 * constructor argument, and each get call pulls a value from every provider and passes them to
 * newInstance in the constructor's order. create builds the factory from those providers, and
 * newInstance also lets code build the streamer directly from values it already has. Every get
 * call runs the constructor again, so each result has its own web socket client from the client
 * factory, its own request counter and its own heartbeat throttle.
 */
package com.cylania.tw.net;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.WebSocketClientFactory;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * One provider field per constructor parameter of the streamer, stored in parameter order and used
 * only by get.
 */
public final class TwWebSocketStreamerImpl_Factory implements Factory<TwWebSocketStreamerImpl> {
  private final Provider<WebSocketClientFactory> webSocketClientFactoryProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<TwSession> twSessionProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  private final Provider<DoughLoggerFactory> doughLoggerFactoryProvider;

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

  /**
   * The providers are asked in argument order on every call, so any provider that makes new
   * objects yields fresh dependencies for each streamer.
   */
  @Override
  public TwWebSocketStreamerImpl get() {
    return newInstance(webSocketClientFactoryProvider.get(),
        jsonBuilderFactoryProvider.get(),
        jsonResponseConverterProvider.get(),
        twEnvironmentProvider.get(),
        twSessionProvider.get(),
        runLoopProvider.get(),
        platformDetailsProvider.get(),
        doughLoggerFactoryProvider.get());
  }

  /**
   * Static entry point that builds the factory from the eight providers; it passes them on
   * unchanged.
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
    return new TwWebSocketStreamerImpl_Factory(webSocketClientFactoryProvider,
        jsonBuilderFactoryProvider,
        jsonResponseConverterProvider,
        twEnvironmentProvider,
        twSessionProvider,
        runLoopProvider,
        platformDetailsProvider,
        doughLoggerFactoryProvider);
  }

  /**
   * Calls the streamer constructor directly. The argument order must stay the same as the
   * constructor's, because several parameters could only be told apart by position if the types
   * ever matched.
   */
  public static TwWebSocketStreamerImpl newInstance(WebSocketClientFactory webSocketClientFactory,
      JsonBuilderFactory jsonBuilderFactory, JsonResponseConverter jsonResponseConverter,
      TwEnvironment twEnvironment, TwSession twSession, RunLoop runLoop,
      PlatformDetails platformDetails, DoughLoggerFactory doughLoggerFactory) {
    return new TwWebSocketStreamerImpl(webSocketClientFactory,
        jsonBuilderFactory,
        jsonResponseConverter,
        twEnvironment,
        twSession,
        runLoop,
        platformDetails,
        doughLoggerFactory);
  }
}
