/*
 * Supplies TwOrderStatusParser instances through Dagger's Factory interface. Each get call fetches
 * a StrategyPlayDetectionService from the provider and builds a new parser with it. create builds
 * a factory, and newInstance builds a parser directly.
 */
package com.cylania.tw.parser;

import com.cylania.strategy.service.detection.StrategyPlayDetectionService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwOrderStatusParser_Factory implements Factory<TwOrderStatusParser> {
  /**
   * Held as a Provider, so the service is fetched at each get call rather than when the factory is
   * built.
   */
  private final Provider<StrategyPlayDetectionService> strategyServiceProvider;

  public TwOrderStatusParser_Factory(
      Provider<StrategyPlayDetectionService> strategyServiceProvider) {
    this.strategyServiceProvider = strategyServiceProvider;
  }

  @Override
  public TwOrderStatusParser get() {
    return newInstance(strategyServiceProvider.get());
  }

  public static TwOrderStatusParser_Factory create(
      Provider<StrategyPlayDetectionService> strategyServiceProvider) {
    return new TwOrderStatusParser_Factory(strategyServiceProvider);
  }

  public static TwOrderStatusParser newInstance(
      StrategyPlayDetectionService strategyService) {
    return new TwOrderStatusParser(strategyService);
  }
}
