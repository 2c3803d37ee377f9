/*
 * Dagger factory for TwSessionKeepAliveManager: get() resolves the session service and async task
 * service providers on each call and passes them to newInstance, which calls the two-argument
 * constructor. create() builds the factory from the same two providers.
 */
package com.cylania.tw.ui.manager;

import com.cylania.trade.service.SessionService;
import com.cylania.util.AsyncTaskService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwSessionKeepAliveManager_Factory implements Factory<TwSessionKeepAliveManager> {
  private final Provider<SessionService> sessionServiceProvider;

  private final Provider<AsyncTaskService> asyncTaskServiceProvider;

  public TwSessionKeepAliveManager_Factory(Provider<SessionService> sessionServiceProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    this.sessionServiceProvider = sessionServiceProvider;
    this.asyncTaskServiceProvider = asyncTaskServiceProvider;
  }

  @Override
  public TwSessionKeepAliveManager get() {
    return newInstance(sessionServiceProvider.get(), asyncTaskServiceProvider.get());
  }

  public static TwSessionKeepAliveManager_Factory create(
      Provider<SessionService> sessionServiceProvider,
      Provider<AsyncTaskService> asyncTaskServiceProvider) {
    return new TwSessionKeepAliveManager_Factory(sessionServiceProvider, asyncTaskServiceProvider);
  }

  /**
   * Constructs the manager from dependencies that are already resolved, without going through the
   * providers.
   */
  public static TwSessionKeepAliveManager newInstance(SessionService sessionService,
      AsyncTaskService asyncTaskService) {
    return new TwSessionKeepAliveManager(sessionService, asyncTaskService);
  }
}
