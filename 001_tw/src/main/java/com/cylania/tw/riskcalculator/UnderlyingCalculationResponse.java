/*
 * Immutable result for one underlying: its symbol, its asset type, and one PositionResult per
 * position. Both RiskAnalysisCalculationResponseParser and MockRiskCalculatorService build it.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.trade.model.AssetType;

import java.util.List;

public class UnderlyingCalculationResponse {
    private final String underlyingInstrumentSymbol;
    private final AssetType underlyingInstrumentType;
    /**
     * The list is stored and returned as given. Its order follows the "position-results" array
     * when parsed, or the request's positions when mocked.
     */
    private final List<PositionResult> positionResults;

    public UnderlyingCalculationResponse(String underlyingInstrumentSymbol,
                                         AssetType underlyingInstrumentType,
                                         List<PositionResult> positionResults) {
        this.underlyingInstrumentSymbol = underlyingInstrumentSymbol;
        this.underlyingInstrumentType = underlyingInstrumentType;
        this.positionResults = positionResults;
    }

    public String getUnderlyingInstrumentSymbol() {
        return underlyingInstrumentSymbol;
    }

    public AssetType getUnderlyingInstrumentType() {
        return underlyingInstrumentType;
    }

    public List<PositionResult> getPositionResults() {
        return positionResults;
    }
}
