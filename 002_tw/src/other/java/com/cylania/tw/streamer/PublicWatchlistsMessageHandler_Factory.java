/*
 * Dagger factory for PublicWatchlistsMessageHandler. create stores the single manager provider,
 * and get resolves it on each call and builds a new handler through newInstance. The handler's
 * parser is not a dependency, so it has no provider here.
 */
package com.cylania.tw.streamer;

import com.cylania.ui.manager.PublicWatchlistsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PublicWatchlistsMessageHandler_Factory
    implements Factory<PublicWatchlistsMessageHandler> {
  private final Provider<PublicWatchlistsManager> publicWatchlistsManagerProvider;

  public PublicWatchlistsMessageHandler_Factory(
      Provider<PublicWatchlistsManager> publicWatchlistsManagerProvider) {
    this.publicWatchlistsManagerProvider = publicWatchlistsManagerProvider;
  }

  @Override
  public PublicWatchlistsMessageHandler get() {
    return newInstance(publicWatchlistsManagerProvider.get());
  }

  public static PublicWatchlistsMessageHandler_Factory create(
      Provider<PublicWatchlistsManager> publicWatchlistsManagerProvider) {
    return new PublicWatchlistsMessageHandler_Factory(publicWatchlistsManagerProvider);
  }

  /**
   * Constructs the handler from an already resolved manager, bypassing the provider.
   */
  public static PublicWatchlistsMessageHandler newInstance(
      PublicWatchlistsManager publicWatchlistsManager) {
    return new PublicWatchlistsMessageHandler(publicWatchlistsManager);
  }
}
