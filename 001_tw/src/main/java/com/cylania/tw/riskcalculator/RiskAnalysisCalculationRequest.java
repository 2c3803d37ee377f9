/*
 * Immutable top-level risk analysis request: an evaluation time, a risk-free rate and one entry
 * per underlying. Equality compares the time with DateUtil.isEqualWithinTheSecond instead of
 * Date.equals, and the underlyings list element by element.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class RiskAnalysisCalculationRequest {
    private final Date evaluationTime;
    private final double riskFreeRate;
    private final List<UnderlyingCalculationRequest> underlyings;

    public RiskAnalysisCalculationRequest(Date evaluationTime,
                                          double riskFreeRate,
                                          List<UnderlyingCalculationRequest> underlyings) {
        this.evaluationTime = evaluationTime;
        this.riskFreeRate = riskFreeRate;
        this.underlyings = underlyings;
    }

    public Date getEvaluationTime() {
        return evaluationTime;
    }

    public double getRiskFreeRate() {
        return riskFreeRate;
    }

    public List<UnderlyingCalculationRequest> getUnderlyings() {
        return underlyings;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RiskAnalysisCalculationRequest)) {
            return false;
        }
        RiskAnalysisCalculationRequest that = (RiskAnalysisCalculationRequest) o;
        // The rate is compared exactly, the time through DateUtil.isEqualWithinTheSecond, and the
        // list through each UnderlyingCalculationRequest.equals.
        return Double.compare(that.riskFreeRate, riskFreeRate) == 0 &&
                DateUtil.isEqualWithinTheSecond(evaluationTime, that.evaluationTime) &&
                Objects.equals(underlyings, that.underlyings);
    }

    @Override
    public int hashCode() {
        // evaluationTime is left out because its comparison is loose, which keeps equal requests
        // hashing alike.
        return Objects.hash(riskFreeRate, underlyings);
    }

    @Override
    public String toString() {
        return "RiskAnalysisCalculationRequest{" +
                "evaluationTime=" + evaluationTime +
                ", riskFreeRate=" + riskFreeRate +
                ", underlyings=" + underlyings +
                '}';
    }
}
