/*
 * Immutable request for one underlying: the Security, its asset type, its price, the scenario
 * values and the positions to evaluate. The serializer reads the symbol through the Security.
 * Equality is exact for the price, tolerant for each scenario and defers to PositionRequest.equals
 * for positions. hashCode uses only the scenario count, so scenario lists that are equal within
 * tolerance still hash alike. Because scenariosEqual calls size on both lists, equals expects
 * non-null scenario lists.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Security;

import java.util.List;
import java.util.Objects;

public class UnderlyingCalculationRequest {
    private final Security underlyingInstrument;
    private final AssetType underlyingInstrumentType;
    private final double underlyingPrice;
    /**
     * Scenario values in order; the serializer writes them as strings and the mock service pairs
     * each one with a result.
     */
    private final List<Double> scenarios;
    private final List<PositionRequest> positions;

    public UnderlyingCalculationRequest(Security underlyingInstrument,
                                        AssetType underlyingInstrumentType,
                                        double underlyingPrice,
                                        List<Double> scenarios,
                                        List<PositionRequest> positions) {
        this.underlyingInstrument = underlyingInstrument;
        this.underlyingInstrumentType = underlyingInstrumentType;
        this.underlyingPrice = underlyingPrice;
        this.scenarios = scenarios;
        this.positions = positions;
    }

    public Security getUnderlyingInstrument() {
        return underlyingInstrument;
    }

    /**
     * Derived from the Security, so this requires a non-null underlyingInstrument.
     */
    public String getUnderlyingInstrumentSymbol() {
        return underlyingInstrument.getSymbol();
    }

    public AssetType getUnderlyingInstrumentType() {
        return underlyingInstrumentType;
    }

    public double getUnderlyingPrice() {
        return underlyingPrice;
    }

    public List<Double> getScenarios() {
        return scenarios;
    }

    public List<PositionRequest> getPositions() {
        return positions;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UnderlyingCalculationRequest)) {
            return false;
        }
        UnderlyingCalculationRequest that = (UnderlyingCalculationRequest) o;
        // The positions list comparison calls PositionRequest.equals element by element, which
        // treats volatilities within 0.000001 as equal.
        return Double.compare(that.underlyingPrice, underlyingPrice) == 0 &&
                Objects.equals(underlyingInstrument, that.underlyingInstrument) &&
                underlyingInstrumentType == that.underlyingInstrumentType &&
                scenariosEqual(this.scenarios, that.scenarios) &&
                Objects.equals(positions, that.positions);
    }

    /**
     * Compares position by position with tolerance, e.g. [-10.0, 10.0] and [-10.0000004, 10.0]
     * match, while lists of different sizes fail at once. Both lists must be non-null because size
     * is called on each.
     */
    private static boolean scenariosEqual(List<Double> scenarios, List<Double> thatScenarios) {
        if (scenarios.size() != thatScenarios.size()) {
            return false;
        }
        for (int i = 0; i < scenarios.size(); ++i) {
            // Each Double is unboxed before the call, so a null element throws
            // NullPointerException.
            if (!RiskCalcEqualityUtil.closeTo(scenarios.get(i), thatScenarios.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The scenario count, not its values, goes into the hash, e.g. any 3-element list adds 3.
        // Equal requests therefore hash alike despite the tolerant scenario comparison.
        return Objects.hash(underlyingInstrument,
                underlyingInstrumentType,
                underlyingPrice,
                scenarios == null ? 0 : scenarios.size(),
                positions);
    }

    @Override
    public String toString() {
        return "UnderlyingCalculationRequest{" +
                "underlyingInstrument=" + underlyingInstrument +
                ", underlyingInstrumentType=" + underlyingInstrumentType +
                ", underlyingPrice=" + underlyingPrice +
                ", scenarios=" + scenarios +
                ", positions=" + positions +
                '}';
    }
}
