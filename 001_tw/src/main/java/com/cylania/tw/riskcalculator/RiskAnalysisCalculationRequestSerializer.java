/*
 * Turns a RiskAnalysisCalculationRequest into the JSON body sent by TwRiskCalculatorService.
 * serialize writes the evaluation time and the rate, then one nested object per underlying in an
 * "underlyings" array. Each underlying object carries its symbol, its type converted by
 * TwSymbolUtil and its price formatted for its instrument, followed by optional "scenarios" and
 * "positions" arrays. Numbers other than the price are written as strings through Double.toString.
 * An array key is only created when CollectionUtil.isPresent accepts the list; otherwise the key
 * is absent rather than an empty array.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.json.JsonArrayBuilder;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.QuotePriceFormatter;

import java.util.List;

import tasty.common.util.CollectionUtil;

/**
 * A single-constant enum used as a stateless singleton.
 */
public enum RiskAnalysisCalculationRequestSerializer
        implements JsonObjectSerializer<RiskAnalysisCalculationRequest> {
    INSTANCE;

    @Override
    public void serialize(RiskAnalysisCalculationRequest target, JsonObjectBuilder builder) {
        builder.put("evaluation-time", target.getEvaluationTime());
        // Double.toString gives text such as "0.05" for 0.05, but it switches to exponent form for
        // small values, e.g. 0.0001 becomes "1.0E-4".
        builder.put("risk-free-rate", Double.toString(target.getRiskFreeRate()));
        serializeUnderlyings(target.getUnderlyings(), builder);
    }

    private void serializeUnderlyings(List<UnderlyingCalculationRequest> underlyings,
                                      JsonObjectBuilder builder) {
        if (CollectionUtil.isPresent(underlyings)) {
            JsonArrayBuilder underlyingsArray = builder.createNestedArray("underlyings");
            for (UnderlyingCalculationRequest underlying : underlyings) {
                serializeUnderlying(underlying, underlyingsArray.addNestedObject());
            }
        }
    }

    private void serializeUnderlying(UnderlyingCalculationRequest underlying,
                                     JsonObjectBuilder builder) {
        builder.put("underlying-instrument-symbol", underlying.getUnderlyingInstrumentSymbol());
        builder.put("underlying-instrument-type",
                TwSymbolUtil.toTwAssetType(underlying.getUnderlyingInstrumentType()));
        // Unlike the other numbers, the price goes through QuotePriceFormatter together with the
        // instrument, so its text depends on that instrument.
        builder.put("underlying-price",
                QuotePriceFormatter.format(underlying.getUnderlyingPrice(),
                        underlying.getUnderlyingInstrument()));
        serializeScenarios(underlying.getScenarios(), builder);
        serializePositions(underlying.getPositions(), builder);
    }

    /**
     * Each scenario is written as a string element in request order, e.g. -10.0 becomes "-10.0".
     */
    private void serializeScenarios(List<Double> scenarios, JsonObjectBuilder builder) {
        if (CollectionUtil.isPresent(scenarios)) {
            JsonArrayBuilder scenariosArray = builder.createNestedArray("scenarios");
            for (double scenario : scenarios) {
                scenariosArray.add(Double.toString(scenario));
            }
        }
    }

    private void serializePositions(List<PositionRequest> positions, JsonObjectBuilder builder) {
        if (CollectionUtil.isPresent(positions)) {
            JsonArrayBuilder positionsArray = builder.createNestedArray("positions");
            for (PositionRequest position : positions) {
                serializePosition(position, positionsArray.addNestedObject());
            }
        }
    }

    private void serializePosition(PositionRequest position, JsonObjectBuilder builder) {
        builder.put("instrument-symbol", position.getInstrumentSymbol());
        builder.put("instrument-type", TwSymbolUtil.toTwAssetType(position.getInstrumentType()));
        builder.put("quantity", Double.toString(position.getQuantity()));
        // Volatility is optional, and a null value produces no "volatility" key at all.
        if (position.getVolatility() != null) {
            builder.put("volatility", Double.toString(position.getVolatility()));
        }
    }
}
