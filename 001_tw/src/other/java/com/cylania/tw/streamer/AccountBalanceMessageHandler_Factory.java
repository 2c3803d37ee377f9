/*
 * Creates AccountBalanceMessageHandler objects from providers of a logger factory, a trade session
 * and a balance parser. create or the constructor only records the providers. get resolves them in
 * the order logger factory, trade session, balance parser, and hands the three values to
 * newInstance, which calls the handler's constructor. No handler is retained, so each get yields a
 * new one.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;
import com.cylania.tw.parser.TwBalanceParser;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class AccountBalanceMessageHandler_Factory implements Factory<AccountBalanceMessageHandler> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<TwBalanceParser> balanceParserProvider;

  public AccountBalanceMessageHandler_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwBalanceParser> balanceParserProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.balanceParserProvider = balanceParserProvider;
  }

  @Override
  public AccountBalanceMessageHandler get() {
    // Because the trade session is fetched at get time, a handler receives whatever session the
    // provider returns at that moment, not one fixed when the factory was built.
    return newInstance(loggerFactoryProvider.get(), tradeSessionProvider.get(), balanceParserProvider.get());
  }

  public static AccountBalanceMessageHandler_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwBalanceParser> balanceParserProvider) {
    return new AccountBalanceMessageHandler_Factory(loggerFactoryProvider, tradeSessionProvider, balanceParserProvider);
  }

  /**
   * The parameter order mirrors the handler's constructor. Both get and any direct caller depend
   * on it, so the two must change together.
   */
  public static AccountBalanceMessageHandler newInstance(DoughLoggerFactory loggerFactory,
      TradeSession tradeSession, TwBalanceParser balanceParser) {
    return new AccountBalanceMessageHandler(loggerFactory, tradeSession, balanceParser);
  }
}
