/*
 * Supplies PublicWatchlistsMessageHandler instances. On each get call the factory resolves its
 * single PublicWatchlistsManager provider and passes the result to the handler's constructor
 * through newInstance. No handler is cached here.
 */
package com.cylania.tw.streamer;

import com.cylania.ui.manager.PublicWatchlistsManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class PublicWatchlistsMessageHandler_Factory implements Factory<PublicWatchlistsMessageHandler> {
  private final Provider<PublicWatchlistsManager> publicWatchlistsManagerProvider;

  public PublicWatchlistsMessageHandler_Factory(
      Provider<PublicWatchlistsManager> publicWatchlistsManagerProvider) {
    this.publicWatchlistsManagerProvider = publicWatchlistsManagerProvider;
  }

  @Override
  public PublicWatchlistsMessageHandler get() {
    // The provider is asked again on every call, so whether separate handlers share one manager
    // depends only on how that provider is scoped.
    return newInstance(publicWatchlistsManagerProvider.get());
  }

  public static PublicWatchlistsMessageHandler_Factory create(
      Provider<PublicWatchlistsManager> publicWatchlistsManagerProvider) {
    return new PublicWatchlistsMessageHandler_Factory(publicWatchlistsManagerProvider);
  }

  /**
   * Direct construction path for code that already holds a manager and needs no provider lookup.
   */
  public static PublicWatchlistsMessageHandler newInstance(
      PublicWatchlistsManager publicWatchlistsManager) {
    return new PublicWatchlistsMessageHandler(publicWatchlistsManager);
  }
}
