/*
 * Builds AdminSessionManager instances for Dagger from eleven providers, one for each constructor
 * parameter. The constructor only stores the providers. get() resolves all of them at call time
 * and passes the values in constructor order to newInstance. The static create() wraps a set of
 * providers in a new factory, and newInstance() builds a manager from values that are already
 * resolved, so both the instance and the static path end in the same constructor call.
 */
package com.cylania.tw.admin;

import com.cylania.preference.PreferenceManager;
import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.tw.service.TwAccountService;
import com.cylania.tw.service.TwInstrumentsService;
import com.cylania.tw.service.TwQuoteStreamerTokenService;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.ui.TwQuoteStreamerManager;
import com.cylania.tw.ui.manager.TwSessionKeepAliveManager;
import com.cylania.tw.ui.manager.TwStreamerManager;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdminSessionManager_Factory
    implements Factory<AdminSessionManager> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TwAccountService> accountServiceProvider;

  private final Provider<TwSessionService> sessionServiceProvider;

  private final Provider<TwStreamerManager> twStreamerManagerProvider;

  /**
   * The manager does not pass this value to its superclass; it is held only by the observers that
   * connect and close the quote streamer.
   */
  private final Provider<TwQuoteStreamerManager> twQuoteStreamerManagerProvider;

  private final Provider<TwQuoteStreamerTokenService> quoteStreamerTokenServiceProvider;

  private final Provider<TwSessionKeepAliveManager> twSessionKeepAliveManagerProvider;

  private final Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider;

  private final Provider<TwInstrumentsService> instrumentsServiceProvider;

  /**
   * The resolved session goes both to the manager's own field and to its superclass, so both see
   * the same object.
   */
  private final Provider<AdminSession> adminSessionProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  public AdminSessionManager_Factory(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TwAccountService> accountServiceProvider,
      Provider<TwSessionService> sessionServiceProvider,
      Provider<TwStreamerManager> twStreamerManagerProvider,
      Provider<TwQuoteStreamerManager> twQuoteStreamerManagerProvider,
      Provider<TwQuoteStreamerTokenService> quoteStreamerTokenServiceProvider,
      Provider<TwSessionKeepAliveManager> twSessionKeepAliveManagerProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<TwInstrumentsService> instrumentsServiceProvider,
      Provider<AdminSession> adminSessionProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    // Assignment order does not matter here, because nothing is resolved until get() runs.
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.sessionServiceProvider = sessionServiceProvider;
    this.twStreamerManagerProvider = twStreamerManagerProvider;
    this.twQuoteStreamerManagerProvider = twQuoteStreamerManagerProvider;
    this.quoteStreamerTokenServiceProvider = quoteStreamerTokenServiceProvider;
    this.twSessionKeepAliveManagerProvider = twSessionKeepAliveManagerProvider;
    this.futuresContractHelperProvider = futuresContractHelperProvider;
    this.instrumentsServiceProvider = instrumentsServiceProvider;
    this.adminSessionProvider = adminSessionProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public AdminSessionManager get() {
    // Every call asks all eleven providers again and builds a new manager, which registers its own
    // streamer observers in its constructor.
    return newInstance(loggerFactoryProvider.get(), accountServiceProvider.get(), sessionServiceProvider.get(), twStreamerManagerProvider.get(), twQuoteStreamerManagerProvider.get(), quoteStreamerTokenServiceProvider.get(), twSessionKeepAliveManagerProvider.get(), futuresContractHelperProvider.get(), instrumentsServiceProvider.get(), adminSessionProvider.get(), preferenceManagerProvider.get());
  }

  /**
   * Returns a new factory on every call; no factory instance is shared.
   */
  public static AdminSessionManager_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TwAccountService> accountServiceProvider,
      Provider<TwSessionService> sessionServiceProvider,
      Provider<TwStreamerManager> twStreamerManagerProvider,
      Provider<TwQuoteStreamerManager> twQuoteStreamerManagerProvider,
      Provider<TwQuoteStreamerTokenService> quoteStreamerTokenServiceProvider,
      Provider<TwSessionKeepAliveManager> twSessionKeepAliveManagerProvider,
      Provider<FuturesContractHelper.Wrapped> futuresContractHelperProvider,
      Provider<TwInstrumentsService> instrumentsServiceProvider,
      Provider<AdminSession> adminSessionProvider,
      Provider<PreferenceManager> preferenceManagerProvider) {
    return new AdminSessionManager_Factory(loggerFactoryProvider, accountServiceProvider, sessionServiceProvider, twStreamerManagerProvider, twQuoteStreamerManagerProvider, quoteStreamerTokenServiceProvider, twSessionKeepAliveManagerProvider, futuresContractHelperProvider, instrumentsServiceProvider, adminSessionProvider, preferenceManagerProvider);
  }

  /**
   * Parameter order must match the AdminSessionManager constructor exactly: logger factory,
   * account service, session service, account streamer, quote streamer, token service, keep-alive
   * manager, futures helper, instruments service, admin session, preferences.
   */
  public static AdminSessionManager newInstance(DoughLoggerFactory loggerFactory,
      TwAccountService accountService, TwSessionService sessionService,
      TwStreamerManager twStreamerManager,
      TwQuoteStreamerManager twQuoteStreamerManager,
      TwQuoteStreamerTokenService quoteStreamerTokenService,
      TwSessionKeepAliveManager twSessionKeepAliveManager,
      FuturesContractHelper.Wrapped futuresContractHelper,
      TwInstrumentsService instrumentsService, AdminSession adminSession,
      PreferenceManager preferenceManager) {
    // Several parameters share types with no tie to position, so swapping two of the same type
    // would still compile but wire the wrong dependency.
    return new AdminSessionManager(loggerFactory, accountService, sessionService, twStreamerManager, twQuoteStreamerManager, quoteStreamerTokenService, twSessionKeepAliveManager, futuresContractHelper, instrumentsService, adminSession, preferenceManager);
  }
}
