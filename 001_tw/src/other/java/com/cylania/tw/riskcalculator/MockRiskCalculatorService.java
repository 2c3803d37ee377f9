package com.cylania.tw.riskcalculator;

import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

@Reusable
public class MockRiskCalculatorService implements RiskCalculatorService {
    private boolean isEnabled;

    @Inject
    public MockRiskCalculatorService() {
        this.isEnabled = false;
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void enable() {
        this.isEnabled = true;
    }

    @Override
    public WrappedRequestState<RiskAnalysisCalculationResponse> calculateRiskAnalysis(
            RiskAnalysisCalculationRequest request) {
        // Requires non-null underlyings, and createMockResponse requires non-null positions and
        // scenarios lists, because each is iterated directly.
        List<UnderlyingCalculationResponse> underlyings = request.getUnderlyings().stream()
                .map(this::createMockResponse)
                .collect(Collectors.toList());
        RiskAnalysisCalculationResponse response =
                new RiskAnalysisCalculationResponse(underlyings);
        return WrappedRequestState.wrappedSuccess(response);
    }

    private UnderlyingCalculationResponse createMockResponse(UnderlyingCalculationRequest request) {
        // Starts at 1 and grows by one per position, so the second position's values are double
        // those of the first.
        int multiplier = 1;
        List<PositionResult> positionResults = new ArrayList<>();
        for (PositionRequest positionRequest : request.getPositions()) {
            List<ScenarioResult> scenarioResults = new ArrayList<>();
            // Runs -5, -4, -3, -2, -1, 1, 2 and so on across the scenarios, restarting for each
            // position. For example, with multiplier 2 the third scenario gives value -6. Its
            // profit-loss is then -6, delta -60, gamma -120, theta -180, rho -240 and vega -300.
            int index = -5;
            for (double scenario : request.getScenarios()) {
                int value = index * multiplier;
                ScenarioResult scenarioResult = new ScenarioResult(scenario,
                        value,
                        value * 10,
                        value * 20,
                        value * 30,
                        value * 40,
                        value * 50);
                scenarioResults.add(scenarioResult);
                // skip zero so every mock value is non-zero
                if (++index == 0) {
                    ++index;
                }
            }
            positionResults.add(new PositionResult(positionRequest.getInstrumentSymbol(),
                    positionRequest.getInstrumentType(),
                    scenarioResults));
            ++multiplier;
        }
        return new UnderlyingCalculationResponse(request.getUnderlyingInstrumentSymbol(),
                request.getUnderlyingInstrumentType(),
                positionResults);
    }
}
