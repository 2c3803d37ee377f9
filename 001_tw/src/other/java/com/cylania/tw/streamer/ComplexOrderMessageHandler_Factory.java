/*
 * Produces ComplexOrderMessageHandler instances from three providers: a logger factory, a trade
 * session and a complex order status parser. The factory only stores the providers until get is
 * called. get then resolves each provider once, in declaration order, and forwards the values
 * through newInstance to the handler's constructor. Since nothing is cached, repeated get calls
 * build separate handlers.
 */
package com.cylania.tw.streamer;

import com.cylania.trade.model.TradeSession;
import com.cylania.tw.parser.TwComplexOrderStatusParser;
import com.cylania.util.DoughLoggerFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata
@DaggerGenerated
public final class ComplexOrderMessageHandler_Factory implements Factory<ComplexOrderMessageHandler> {
  private final Provider<DoughLoggerFactory> loggerFactoryProvider;

  private final Provider<TradeSession> tradeSessionProvider;

  /**
   * This provider is queried last in get, after the logger factory and trade session providers.
   */
  private final Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider;

  public ComplexOrderMessageHandler_Factory(Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider) {
    this.loggerFactoryProvider = loggerFactoryProvider;
    this.tradeSessionProvider = tradeSessionProvider;
    this.complexOrderStatusParserProvider = complexOrderStatusParserProvider;
  }

  @Override
  public ComplexOrderMessageHandler get() {
    // All three values are obtained before construction starts, so an exception from any provider
    // means no handler is created.
    return newInstance(loggerFactoryProvider.get(), tradeSessionProvider.get(), complexOrderStatusParserProvider.get());
  }

  public static ComplexOrderMessageHandler_Factory create(
      Provider<DoughLoggerFactory> loggerFactoryProvider,
      Provider<TradeSession> tradeSessionProvider,
      Provider<TwComplexOrderStatusParser> complexOrderStatusParserProvider) {
    return new ComplexOrderMessageHandler_Factory(loggerFactoryProvider, tradeSessionProvider, complexOrderStatusParserProvider);
  }

  /**
   * Usable directly when the caller already owns the logger factory, session and parser. Arguments
   * are passed positionally, so this call must follow any reordering of the handler's constructor.
   */
  public static ComplexOrderMessageHandler newInstance(DoughLoggerFactory loggerFactory,
      TradeSession tradeSession, TwComplexOrderStatusParser complexOrderStatusParser) {
    return new ComplexOrderMessageHandler(loggerFactory, tradeSession, complexOrderStatusParser);
  }
}
