/*
 * Dagger factory for the one-time passcode manager. It stores providers for the session and the
 * session service, pulls one of each on get(), and builds the manager through newInstance. The
 * dagger.Reusable scope metadata allows Dagger to cache and share an instance, but this factory
 * itself builds a new one on every get().
 */
package com.cylania.tw.ui.manager;

import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.service.TwSessionService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TwOneTimePasscodeManager_Factory implements Factory<TwOneTimePasscodeManager> {
  private final Provider<AppTwSession> twSessionProvider;

  private final Provider<TwSessionService> sessionServiceProvider;

  public TwOneTimePasscodeManager_Factory(Provider<AppTwSession> twSessionProvider,
      Provider<TwSessionService> sessionServiceProvider) {
    this.twSessionProvider = twSessionProvider;
    this.sessionServiceProvider = sessionServiceProvider;
  }

  @Override
  public TwOneTimePasscodeManager get() {
    // Each call asks both providers again and returns a new manager.
    return newInstance(twSessionProvider.get(), sessionServiceProvider.get());
  }

  public static TwOneTimePasscodeManager_Factory create(Provider<AppTwSession> twSessionProvider,
      Provider<TwSessionService> sessionServiceProvider) {
    return new TwOneTimePasscodeManager_Factory(twSessionProvider, sessionServiceProvider);
  }

  public static TwOneTimePasscodeManager newInstance(AppTwSession twSession,
      TwSessionService sessionService) {
    return new TwOneTimePasscodeManager(twSession, sessionService);
  }
}
