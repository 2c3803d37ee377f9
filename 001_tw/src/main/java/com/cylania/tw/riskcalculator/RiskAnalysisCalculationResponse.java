package com.cylania.tw.riskcalculator;

import java.util.List;

/**
 * The risk analysis of every underlying in the request, as parsed or as built by the mock.
 */
public class RiskAnalysisCalculationResponse {
    private final List<UnderlyingCalculationResponse> underlyings;

    public RiskAnalysisCalculationResponse(List<UnderlyingCalculationResponse> underlyings) {
        this.underlyings = underlyings;
    }

    public List<UnderlyingCalculationResponse> getUnderlyings() {
        return underlyings;
    }
}
