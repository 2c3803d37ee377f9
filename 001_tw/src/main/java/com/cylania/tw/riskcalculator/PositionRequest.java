/*
 * Immutable description of one position sent for risk analysis: symbol, asset type, quantity and
 * an optional volatility. Equality compares quantity exactly but volatility within the tolerance
 * of RiskCalcEqualityUtil. hashCode leaves volatility out, so positions that differ only by a tiny
 * volatility gap still hash alike. RiskAnalysisCalculationRequestSerializer writes these fields as
 * one JSON position object.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.trade.model.AssetType;

import java.util.Objects;

public class PositionRequest {
    private final String instrumentSymbol;
    private final AssetType instrumentType;
    private final double quantity;
    /**
     * Nullable; when null, the serializer leaves the volatility key out entirely.
     */
    private final Double volatility;

    public PositionRequest(String instrumentSymbol,
                           AssetType instrumentType,
                           double quantity,
                           Double volatility) {
        this.instrumentSymbol = instrumentSymbol;
        this.instrumentType = instrumentType;
        this.quantity = quantity;
        this.volatility = volatility;
    }

    public String getInstrumentSymbol() {
        return instrumentSymbol;
    }

    public AssetType getInstrumentType() {
        return instrumentType;
    }

    public double getQuantity() {
        return quantity;
    }

    public Double getVolatility() {
        return volatility;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PositionRequest)) {
            return false;
        }
        PositionRequest that = (PositionRequest) o;
        // Double.compare is exact, so quantities 10.0 and 10.0000001 are unequal here, while
        // volatility is compared with a tolerance.
        return Double.compare(that.quantity, quantity) == 0 &&
                Objects.equals(instrumentSymbol, that.instrumentSymbol) &&
                instrumentType == that.instrumentType &&
                volEquals(this.volatility, that.volatility);
    }

    /**
     * Two nulls are equal and a single null is unequal; otherwise values within 0.000001 match,
     * e.g. 0.25 and 0.2500005 are equal but 0.25 and 0.251 are not.
     */
    static boolean volEquals(Double volatility, Double thatVolatility) {
        if (volatility == null && thatVolatility == null) {
            return true;
        }
        if (volatility == null || thatVolatility == null) {
            return false;
        }

        return RiskCalcEqualityUtil.closeTo(volatility, thatVolatility);
    }

    @Override
    public int hashCode() {
        // Volatility is excluded because it is compared with a tolerance; two equal positions must
        // produce the same hash.
        return Objects.hash(instrumentSymbol, instrumentType, quantity);
    }

    @Override
    public String toString() {
        return "PositionRequest{" +
                "instrumentSymbol='" + instrumentSymbol + '\'' +
                ", instrumentType=" + instrumentType +
                ", quantity=" + quantity +
                ", volatility=" + volatility +
                '}';
    }
}
