/*
 * Supplies TwRunLoopWebSocketStreamer instances to Dagger. It keeps one Provider per constructor
 * dependency. get asks each provider for a value and passes the nine results to newInstance, which
 * calls the constructor directly, and create is a static shortcut to the factory constructor. The
 * parameter order in every signature follows the streamer's constructor, from
 * WebSocketClientFactory through AsyncTaskService.
 */
package com.cylania.tw.net;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.WebSocketClientFactory;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class TwRunLoopWebSocketStreamer_Factory implements Factory<TwRunLoopWebSocketStreamer> {
  /**
   * Each provider field is read only in get. The fields are final, so the set of dependencies is
   * fixed once the factory is built.
   */
  private final Provider<WebSocketClientFactory> webSocketClientFactoryProvider;

  private final Provider<JsonBuilderFactory> jsonBuilderFactoryProvider;

  private final Provider<JsonResponseConverter> jsonResponseConverterProvider;

  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<TwSession> twSessionProvider;

  private final Provider<RunLoop> runLoopProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  private final Provider<DoughLoggerFactory> doughLoggerFactoryProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until get runs.
   */
  public TwRunLoopWebSocketStreamer_Factory(
      Provider<WebSocketClientFactory> webSocketClientFactoryProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<TwEnvironment> twEnvironmentProvider, Provider<TwSession> twSessionProvider,
      Provider<RunLoop> runLoopProvider, Provider<PlatformDetails> platformDetailsProvider,
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.webSocketClientFactoryProvider = webSocketClientFactoryProvider;
    this.jsonBuilderFactoryProvider = jsonBuilderFactoryProvider;
    this.jsonResponseConverterProvider = jsonResponseConverterProvider;
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.twSessionProvider = twSessionProvider;
    this.runLoopProvider = runLoopProvider;
    this.platformDetailsProvider = platformDetailsProvider;
    this.doughLoggerFactoryProvider = doughLoggerFactoryProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  @Override
  public TwRunLoopWebSocketStreamer get() {
    // Every provider is asked again on each call. Whether the resulting streamers share
    // dependencies such as the TwSession or RunLoop depends on the scope behind each provider.
    return newInstance(webSocketClientFactoryProvider.get(), jsonBuilderFactoryProvider.get(), jsonResponseConverterProvider.get(), twEnvironmentProvider.get(), twSessionProvider.get(), runLoopProvider.get(), platformDetailsProvider.get(), doughLoggerFactoryProvider.get(), asyncTaskServiceProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same nine providers in the same order.
   */
  public static TwRunLoopWebSocketStreamer_Factory create(
      Provider<WebSocketClientFactory> webSocketClientFactoryProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<TwEnvironment> twEnvironmentProvider, Provider<TwSession> twSessionProvider,
      Provider<RunLoop> runLoopProvider, Provider<PlatformDetails> platformDetailsProvider,
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new TwRunLoopWebSocketStreamer_Factory(webSocketClientFactoryProvider, jsonBuilderFactoryProvider, jsonResponseConverterProvider, twEnvironmentProvider, twSessionProvider, runLoopProvider, platformDetailsProvider, doughLoggerFactoryProvider, asyncTaskServiceProvider);
  }

  /**
   * Builds a streamer from values that are already resolved, with no providers involved. Because
   * get delegates here, a change to the streamer's constructor must be mirrored in this signature
   * and in get.
   */
  public static TwRunLoopWebSocketStreamer newInstance(
      WebSocketClientFactory webSocketClientFactory, JsonBuilderFactory jsonFactory,
      JsonResponseConverter jsonResponseConverter, TwEnvironment twEnvironment, TwSession session,
      RunLoop runLoop, PlatformDetails platformDetails, DoughLoggerFactory loggerFactory,
      AsyncTaskService asyncTaskService) {
    return new TwRunLoopWebSocketStreamer(webSocketClientFactory, jsonFactory, jsonResponseConverter, twEnvironment, session, runLoop, platformDetails, loggerFactory, asyncTaskService);
  }
}
