/*
 * Builds TwRunLoopWebSocketStreamer instances for Dagger dependency injection. The constructor, or
 * the static create method, stores nine providers. Each get call takes a value from every provider
 * in a fixed order and passes them to newInstance, which calls the streamer constructor directly.
 * The factory keeps no built instance itself, so any sharing comes from the Reusable scope on the
 * binding.
 */
package com.cylania.tw.net;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.WebSocketClientFactory;
import com.cylania.service.PlatformDetails;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

/**
 * Reusable scope lets the component hand out an already built streamer again instead of calling
 * get each time, and the empty QualifierMetadata records that the binding carries no qualifier.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class TwRunLoopWebSocketStreamer_Factory implements Factory<TwRunLoopWebSocketStreamer> {
  /**
   * Providers are stored instead of values, so each dependency is resolved only when get runs, not
   * when the factory is built.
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
   * Only stores the nine providers, so nothing is resolved or validated here, and a provider that
   * fails will only surface its error inside get.
   */
  public TwRunLoopWebSocketStreamer_Factory(Provider<WebSocketClientFactory> webSocketClientFactoryProvider,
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
    // Argument order must match the newInstance parameter list; all nine parameter types are
    // distinct, so any reordering here fails to compile rather than silently swapping
    // dependencies.
    return newInstance(webSocketClientFactoryProvider.get(), jsonBuilderFactoryProvider.get(), jsonResponseConverterProvider.get(), twEnvironmentProvider.get(), twSessionProvider.get(), runLoopProvider.get(), platformDetailsProvider.get(), doughLoggerFactoryProvider.get(), asyncTaskServiceProvider.get());
  }

  /**
   * Static entry point used when wiring the component; it only forwards to the constructor and
   * adds no caching or checks.
   */
  public static TwRunLoopWebSocketStreamer_Factory create(Provider<WebSocketClientFactory> webSocketClientFactoryProvider,
      Provider<JsonBuilderFactory> jsonBuilderFactoryProvider,
      Provider<JsonResponseConverter> jsonResponseConverterProvider,
      Provider<TwEnvironment> twEnvironmentProvider, Provider<TwSession> twSessionProvider,
      Provider<RunLoop> runLoopProvider, Provider<PlatformDetails> platformDetailsProvider,
      Provider<DoughLoggerFactory> doughLoggerFactoryProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new TwRunLoopWebSocketStreamer_Factory(webSocketClientFactoryProvider, jsonBuilderFactoryProvider, jsonResponseConverterProvider, twEnvironmentProvider, twSessionProvider, runLoopProvider, platformDetailsProvider, doughLoggerFactoryProvider, asyncTaskServiceProvider);
  }

  /**
   * Builds a streamer from values that are already resolved, without going through providers,
   * which lets callers that hold the nine dependencies construct one directly.
   */
  public static TwRunLoopWebSocketStreamer newInstance(WebSocketClientFactory webSocketClientFactory,
      JsonBuilderFactory jsonBuilderFactory, JsonResponseConverter jsonResponseConverter,
      TwEnvironment twEnvironment, TwSession twSession, RunLoop runLoop,
      PlatformDetails platformDetails, DoughLoggerFactory doughLoggerFactory,
      AsyncTaskService asyncTaskService) {
    return new TwRunLoopWebSocketStreamer(webSocketClientFactory, jsonBuilderFactory, jsonResponseConverter, twEnvironment, twSession, runLoop, platformDetails, doughLoggerFactory, asyncTaskService);
  }
}
