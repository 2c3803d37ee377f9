/*
 * Supplies ComplexOrderMessageHandler instances to Dagger. get() reads the logger factory, trade
 * session and complex order status parser from their providers and passes them to newInstance,
 * which calls the constructor; create builds the factory from three providers.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;
import com.cylania.tw.parser.TwComplexOrderStatusParser;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComplexOrderMessageHandler_Factory implements Factory<ComplexOrderMessageHandler> {
  /**
   * Each provider is queried afresh on every get(), so a provider that returns new objects gives
   * each handler its own.
   */
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  private final Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider;

  public ComplexOrderMessageHandler_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.complexOrderStatusParserProvider = complexOrderStatusParserProvider;
  }

  /**
   * Returns a new handler on each call; nothing is cached here.
   */
  @Override
  public ComplexOrderMessageHandler get() {
    return newInstance(loggerFactoryProvider.get(), tradeSessionProvider.get(), complexOrderStatusParserProvider.get());
  }

  public static ComplexOrderMessageHandler_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider, Provider<TradeSession> tradeSessionProvider,
      Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider) {
    return new ComplexOrderMessageHandler_Factory(loggerFactoryProvider, tradeSessionProvider, complexOrderStatusParserProvider);
  }

  /**
   * Lets callers build the handler from ready values without going through providers.
   */
  public static ComplexOrderMessageHandler newInstance(DoughLoggerFactory loggerFactory,
      TradeSession tradeSession, TwComplexOrderStatusParser complexOrderStatusParser) {
    return new ComplexOrderMessageHandler(loggerFactory, tradeSession, complexOrderStatusParser);
  }
}
