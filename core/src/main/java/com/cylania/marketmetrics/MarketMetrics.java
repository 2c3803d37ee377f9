// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.marketmetrics;

import tasty.common.Percent;

/**
 * Receives the market metrics of an underlying: beta, implied and historical volatilities and
 * liquidity.
 */
public interface MarketMetrics {
    void setBeta(double beta);

    void setImpliedVolatilityIndex(Percent impliedVolatilityIndex);

    void setImpliedVolatilityRank(Percent impliedVolatilityRank);

    void setImpliedVolatilityPercentile(Percent impliedVolatilityPercentile);

    void setImpliedVolatilityIndex5DayChange(Percent impliedVolatilityIndex5DayChange);

    void setLiquidityRank(Percent liquidityRank);

    void setLiquidityRating(int liquidityRating);

    void setLiquidityValue(double liquidityValue);

    void setImpliedVolatility30Day(Percent impliedVolatility30Day);

    void setHistoricalVolatility30Day(Percent historicalVolatility30Day);

    void setHistoricalVolatility60Day(Percent historicalVolatility60Day);

    void setHistoricalVolatility90Day(Percent historicalVolatility90Day);

    void setIvHv30DayDifference(Percent ivHv30DayDifference);
}
