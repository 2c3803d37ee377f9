/*
 * Supplies AccountBalanceMessageHandler instances to Dagger. get() asks each of the three
 * providers for a current value and passes them to newInstance, which calls the handler's
 * constructor. create wraps given providers in a new factory, and newInstance can also be called
 * directly with ready values.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;
import com.cylania.tw.parser.TwBalanceParser;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountBalanceMessageHandler_Factory implements Factory<AccountBalanceMessageHandler> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<TwBalanceParser> balanceParserProvider;

  public AccountBalanceMessageHandler_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider, Provider<TwBalanceParser> balanceParserProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.balanceParserProvider = balanceParserProvider;
  }

  /**
   * Builds a new handler on every call and keeps nothing between calls, so any reuse is left to
   * the code that holds this factory.
   */
  @Override
  public AccountBalanceMessageHandler get() {
    return newInstance(loggerFactoryProvider.get(), tradeSessionProvider.get(), balanceParserProvider.get());
  }

  public static AccountBalanceMessageHandler_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<TwBalanceParser> balanceParserProvider) {
    return new AccountBalanceMessageHandler_Factory(loggerFactoryProvider, tradeSessionProvider, balanceParserProvider);
  }

  public static AccountBalanceMessageHandler newInstance(DoughLoggerFactory loggerFactory,
      TradeSession tradeSession, TwBalanceParser balanceParser) {
    return new AccountBalanceMessageHandler(loggerFactory, tradeSession, balanceParser);
  }
}
