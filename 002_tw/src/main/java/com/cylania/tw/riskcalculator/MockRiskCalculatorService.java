/*
 * Stands in for the risk calculator by building a success response without any remote call:
 * calculateRiskAnalysis maps each requested underlying through createMockResponse, which fills
 * every position with a synthetic scenario series. The enabled flag is held separately and does
 * not gate calculation.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

@Reusable
public class MockRiskCalculatorService implements RiskCalculatorService {

  /**
   * Starts false; enable() only sets it true and nothing here resets it.
   */
  private boolean isEnabled = false;

  @Inject
  public MockRiskCalculatorService() {
  }

  @Override
  public boolean isEnabled() {
    return isEnabled;
  }

  @Override
  public void enable() {
    isEnabled = true;
  }

  @Override
  public WrappedRequestState<RiskAnalysisCalculationResponse> calculateRiskAnalysis(
      RiskAnalysisCalculationRequest request) {
    List<UnderlyingCalculationResponse> underlyings = request.getUnderlyings().stream()
        .map(this::createMockResponse)
        .collect(Collectors.toList());
    RiskAnalysisCalculationResponse response = new RiskAnalysisCalculationResponse(underlyings);
    return WrappedRequestState.wrappedSuccess(response);
  }

  private UnderlyingCalculationResponse createMockResponse(UnderlyingCalculationRequest request) {
    int multiplier = 1;
    List<PositionResult> positionResults = new ArrayList<>();
    for (PositionRequest positionRequest : request.getPositions()) {
      List<ScenarioResult> scenarioResults = new ArrayList<>();
      // The index runs -5, -4, ... and skips 0, scaled by the multiplier: the first position
      // yields -5,-4,-3,-2,-1,1,2 for seven scenarios, and the second yields -10,-8,... for the
      // same scenarios.
      int index = -5;
      for (double scenario : request.getScenarios()) {
        int value = index * multiplier;
        ScenarioResult scenarioResult =
            new ScenarioResult(scenario, value, 1, 10 * value, 20 * value, 30 * value,
                40 * value, 50 * value);
        scenarioResults.add(scenarioResult);
        // skip zero so every mock value is non-zero
        if (++index == 0) {
          index++;
        }
      }
      // The rolled position is passed as null, which PositionResult marks as nullable.
      positionResults.add(
          new PositionResult(positionRequest.getInstrumentSymbol(),
              positionRequest.getInstrumentType(), scenarioResults, null));
      multiplier++;
    }
    return new UnderlyingCalculationResponse(request.getUnderlyingInstrumentSymbol(),
        request.getUnderlyingInstrumentType(), positionResults);
  }
}
