/*
 * Sends risk analysis requests to the server. calculateRiskAnalysis serializes the request into a
 * new JSON object and passes it to TwHttpClient.createAsync under the
 * "risk-calculator"/"risk-analysis" path. It then maps the reply through
 * RiskAnalysisCalculationResponseParser. A separate flag starts false and is set by enable;
 * nothing in this class resets it.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class TwRiskCalculatorService implements RiskCalculatorService {
    private static final String RISK_CALCULATOR_PATH = "risk-calculator";
    private static final String RISK_ANALYSIS_PATH = "risk-analysis";

    private final TwHttpClient httpClient;
    private final JsonBuilderFactory jsonBuilderFactory;

    /**
     * Only enable changes this flag, and only from false to true.
     */
    private boolean isEnabled;

    @Inject
    public TwRiskCalculatorService(TwHttpClient httpClient,
                                   JsonBuilderFactory jsonBuilderFactory) {
        this.httpClient = httpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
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
        // A new builder on each call keeps concurrent requests from sharing JSON state.
        JsonObjectBuilder jsonObjectBuilder = jsonBuilderFactory.createObject();
        RiskAnalysisCalculationRequestSerializer.INSTANCE.serialize(request, jsonObjectBuilder);
        // thenApply parses the reply only after the asynchronous call completes, turning the raw
        // source into a RiskAnalysisCalculationResponse.
        return httpClient.createAsync(jsonObjectBuilder, RISK_CALCULATOR_PATH, RISK_ANALYSIS_PATH)
                .thenApply(RiskAnalysisCalculationResponseParser::parse);
    }
}
