/*
 * Contract for running a risk analysis request; by default an implementation reports disabled and
 * enable does nothing.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.util.WrappedRequestState;

public interface RiskCalculatorService {
    default boolean isEnabled() {
        return false;
    }

    default void enable() {

    }

    WrappedRequestState<RiskAnalysisCalculationResponse> calculateRiskAnalysis(
            RiskAnalysisCalculationRequest request);
}
