/*
 * Builds WebViewService objects for a Dagger component from eight injected providers. The
 * constructor, or the static create method, only stores the providers, and nothing is resolved
 * until get runs. get asks each provider for one value and passes all eight to newInstance, which
 * calls the WebViewService constructor. The factory holds no built instance, so every get call
 * constructs a fresh WebViewService. Any sharing allowed by the Reusable scope is left to the
 * component that wraps this factory.
 */
package com.cylania.tw.service;

import com.cylania.net.AppSession;
import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.preference.PreferenceManager;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.tracking.TrackingSessionIdManager;
import com.cylania.ui.manager.SelectedSecurityManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Reusable scope lets a component cache and hand out an existing instance when convenient, but it
 * does not guarantee a single shared WebViewService, so the service must not depend on being
 * unique.
 */
@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class WebViewService_Factory implements Factory<WebViewService> {
  /**
   * Providers are kept instead of resolved values so that each dependency is fetched only when get
   * runs, which lets the component be wired before any of these objects exist.
   */
  private final Provider<TwEnvironment> twEnvironmentProvider;

  private final Provider<AppTwSession> appTwSessionProvider;

  private final Provider<AppSession> appSessionProvider;

  private final Provider<SelectedSecurityManager> selectedSecurityManagerProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<TrackingSessionIdManager> trackingSessionIdManagerProvider;

  private final Provider<PlatformConfigurationManager> platformConfigurationManagerProvider;

  private final Provider<TwSessionService> twSessionServiceProvider;

  /**
   * The parameter order here must stay the same as in create, because create forwards its
   * arguments positionally to this constructor.
   */
  public WebViewService_Factory(Provider<TwEnvironment> twEnvironmentProvider,
      Provider<AppTwSession> appTwSessionProvider, Provider<AppSession> appSessionProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<TrackingSessionIdManager> trackingSessionIdManagerProvider,
      Provider<PlatformConfigurationManager> platformConfigurationManagerProvider,
      Provider<TwSessionService> twSessionServiceProvider) {
    this.twEnvironmentProvider = twEnvironmentProvider;
    this.appTwSessionProvider = appTwSessionProvider;
    this.appSessionProvider = appSessionProvider;
    this.selectedSecurityManagerProvider = selectedSecurityManagerProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.trackingSessionIdManagerProvider = trackingSessionIdManagerProvider;
    this.platformConfigurationManagerProvider = platformConfigurationManagerProvider;
    this.twSessionServiceProvider = twSessionServiceProvider;
  }

  @Override
  public WebViewService get() {
    // Java evaluates arguments left to right, so the providers are queried from twEnvironment
    // through twSessionService in that order. A provider that builds its value on demand does so
    // here, once per get call.
    return newInstance(twEnvironmentProvider.get(), appTwSessionProvider.get(), appSessionProvider.get(), selectedSecurityManagerProvider.get(), preferenceManagerProvider.get(), trackingSessionIdManagerProvider.get(), platformConfigurationManagerProvider.get(), twSessionServiceProvider.get());
  }

  /**
   * Static entry point a component uses to wrap its providers; it behaves exactly like calling the
   * constructor.
   */
  public static WebViewService_Factory create(Provider<TwEnvironment> twEnvironmentProvider,
      Provider<AppTwSession> appTwSessionProvider, Provider<AppSession> appSessionProvider,
      Provider<SelectedSecurityManager> selectedSecurityManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<TrackingSessionIdManager> trackingSessionIdManagerProvider,
      Provider<PlatformConfigurationManager> platformConfigurationManagerProvider,
      Provider<TwSessionService> twSessionServiceProvider) {
    return new WebViewService_Factory(twEnvironmentProvider, appTwSessionProvider, appSessionProvider, selectedSecurityManagerProvider, preferenceManagerProvider, trackingSessionIdManagerProvider, platformConfigurationManagerProvider, twSessionServiceProvider);
  }

  /**
   * Lets a caller that already holds all eight values build a WebViewService without providers.
   * The arguments go to the constructor positionally, so reordering WebViewService's constructor
   * parameters requires changing this call and the get call above.
   */
  public static WebViewService newInstance(TwEnvironment twEnvironment, AppTwSession appTwSession,
      AppSession appSession, SelectedSecurityManager selectedSecurityManager,
      PreferenceManager preferenceManager, TrackingSessionIdManager trackingSessionIdManager,
      PlatformConfigurationManager platformConfigurationManager, TwSessionService twSessionService) {
    return new WebViewService(twEnvironment, appTwSession, appSession, selectedSecurityManager, preferenceManager, trackingSessionIdManager, platformConfigurationManager, twSessionService);
  }
}
