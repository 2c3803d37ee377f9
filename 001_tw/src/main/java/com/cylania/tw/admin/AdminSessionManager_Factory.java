/*
 * Builds AdminSessionManager instances for the injection graph from twelve providers, one per
 * constructor parameter. The providers are only stored at construction; each get() then calls
 * every provider once and passes the values to newInstance, which calls the manager's constructor.
 * The Reusable scope metadata lets the container reuse a built manager, but get() keeps no cache
 * and builds a new one each time.
 */
package com.cylania.tw.admin;

import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.preference.PreferenceManager;
import com.cylania.tw.amargination.TwAmarginationService;
import com.cylania.tw.service.TwAccountService;
import com.cylania.tw.service.TwInstrumentsService;
import com.cylania.tw.service.TwQuoteStreamerTokenService;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.ui.TwQuoteStreamerManager;
import com.cylania.tw.ui.manager.TwSessionKeepAliveManager;
import com.cylania.tw.ui.manager.TwStreamerManager;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class AdminSessionManager_Factory implements Factory<AdminSessionManager> {
  /**
   * Each field holds one injected provider, named after the constructor parameter it feeds.
   */
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TwAccountService> accountServiceProvider;

  private final Provider<TwSessionService> sessionServiceProvider;

  private final Provider<TwStreamerManager> twStreamerManagerProvider;

  /**
   * The quote streamer manager is not forwarded to the superclass; the manager captures it only in
   * its event observers, so this provider's value lives on through those observers.
   */
  private final Provider<TwQuoteStreamerManager> twQuoteStreamerManagerProvider;

  private final Provider<TwQuoteStreamerTokenService> quoteStreamerTokenServiceProvider;

  private final Provider<TwSessionKeepAliveManager> twSessionKeepAliveManagerProvider;

  private final Provider<TwInstrumentsService> instrumentsServiceProvider;

  /**
   * The single AdminSession drawn per get() goes both to the superclass and to the manager's own
   * field, so both see the same account-number list.
   */
  private final Provider<AdminSession> adminSessionProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<TwAmarginationService> amarginationServiceProvider;

  private final Provider<PlatformConfigurationManager> platformConfigurationManagerProvider;

  /**
   * Stores the providers without invoking any of them.
   */
  public AdminSessionManager_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TwAccountService> accountServiceProvider,
      Provider<TwSessionService> sessionServiceProvider,
      Provider<TwStreamerManager> twStreamerManagerProvider,
      Provider<TwQuoteStreamerManager> twQuoteStreamerManagerProvider,
      Provider<TwQuoteStreamerTokenService> quoteStreamerTokenServiceProvider,
      Provider<TwSessionKeepAliveManager> twSessionKeepAliveManagerProvider,
      Provider<TwInstrumentsService> instrumentsServiceProvider,
      Provider<AdminSession> adminSessionProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<TwAmarginationService> amarginationServiceProvider,
      Provider<PlatformConfigurationManager> platformConfigurationManagerProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.sessionServiceProvider = sessionServiceProvider;
    this.twStreamerManagerProvider = twStreamerManagerProvider;
    this.twQuoteStreamerManagerProvider = twQuoteStreamerManagerProvider;
    this.quoteStreamerTokenServiceProvider = quoteStreamerTokenServiceProvider;
    this.twSessionKeepAliveManagerProvider = twSessionKeepAliveManagerProvider;
    this.instrumentsServiceProvider = instrumentsServiceProvider;
    this.adminSessionProvider = adminSessionProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.amarginationServiceProvider = amarginationServiceProvider;
    this.platformConfigurationManagerProvider = platformConfigurationManagerProvider;
  }

  @Override
  public AdminSessionManager get() {
    // Argument order must match the AdminSessionManager constructor, which differs from the order
    // it forwards to its superclass: there the admin session moves to second place and the quote
    // streamer manager is left out.
    return newInstance(loggerFactoryProvider.get(), accountServiceProvider.get(), sessionServiceProvider.get(), twStreamerManagerProvider.get(), twQuoteStreamerManagerProvider.get(), quoteStreamerTokenServiceProvider.get(), twSessionKeepAliveManagerProvider.get(), instrumentsServiceProvider.get(), adminSessionProvider.get(), preferenceManagerProvider.get(), amarginationServiceProvider.get(), platformConfigurationManagerProvider.get());
  }

  /**
   * Returns a new factory for every call; reuse of built managers is left to the container reading
   * the Reusable scope metadata.
   */
  public static AdminSessionManager_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TwAccountService> accountServiceProvider,
      Provider<TwSessionService> sessionServiceProvider,
      Provider<TwStreamerManager> twStreamerManagerProvider,
      Provider<TwQuoteStreamerManager> twQuoteStreamerManagerProvider,
      Provider<TwQuoteStreamerTokenService> quoteStreamerTokenServiceProvider,
      Provider<TwSessionKeepAliveManager> twSessionKeepAliveManagerProvider,
      Provider<TwInstrumentsService> instrumentsServiceProvider,
      Provider<AdminSession> adminSessionProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<TwAmarginationService> amarginationServiceProvider,
      Provider<PlatformConfigurationManager> platformConfigurationManagerProvider) {
    return new AdminSessionManager_Factory(loggerFactoryProvider, accountServiceProvider, sessionServiceProvider, twStreamerManagerProvider, twQuoteStreamerManagerProvider, quoteStreamerTokenServiceProvider, twSessionKeepAliveManagerProvider, instrumentsServiceProvider, adminSessionProvider, preferenceManagerProvider, amarginationServiceProvider, platformConfigurationManagerProvider);
  }

  /**
   * Builds a manager directly from resolved values; get() goes through here too, so both paths
   * share one construction call.
   */
  public static AdminSessionManager newInstance(DoughLoggerFactory loggerFactory,
      TwAccountService accountService, TwSessionService sessionService,
      TwStreamerManager twStreamerManager, TwQuoteStreamerManager twQuoteStreamerManager,
      TwQuoteStreamerTokenService quoteStreamerTokenService,
      TwSessionKeepAliveManager twSessionKeepAliveManager, TwInstrumentsService instrumentsService,
      AdminSession adminSession, PreferenceManager preferenceManager,
      TwAmarginationService amarginationService,
      PlatformConfigurationManager platformConfigurationManager) {
    return new AdminSessionManager(loggerFactory, accountService, sessionService, twStreamerManager, twQuoteStreamerManager, quoteStreamerTokenService, twSessionKeepAliveManager, instrumentsService, adminSession, preferenceManager, amarginationService, platformConfigurationManager);
  }
}
